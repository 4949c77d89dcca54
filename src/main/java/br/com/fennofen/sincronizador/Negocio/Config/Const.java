package br.com.fennofen.sincronizador.Negocio.Config;

/**
 * Paths are relative to the folder the program is started in.
 */
public final class Const {

    private Const() {}

    public static String versaoSincronizador = "";

    public static final String DIR_CONFIGURACAO_PROPERTIES = "Configuracao.properties";
    public static final String DIR_PASTA_ARQUIVOS_ENVIAR = "Arquivos/Enviar";
    public static final String DIR_PASTA_ARQUIVOS_ENVIAR_TEMP = DIR_PASTA_ARQUIVOS_ENVIAR + "/TEMP";
    public static final String DIR_PASTA_ARQUIVOS_ENVIADOS_DEMANDER = "Arquivos/EnviadosDemander";
    public static final String DIR_PASTA_ARQUIVOS_ENVIADOS_ERP = "Arquivos/EnviadosERP";
    public static final String DIR_PASTA_BAT_PRE_ENVIO = "Bat/PreEnvio";
    public static final String DIR_PASTA_SCRIPTS = "Scripts";
    public static final String DIR_PASTA_LOGS = "Logs";

    /**
     * A piece whose content was sent within these hours is not sent again.
     */
    public static final int HORAS_IGNORAR_ARQUIVOS_ENVIADOS = 24;
}

/*
 * Maps each working-folder constant of Const to its path. Every call creates the folder and any
 * missing parents, so callers can list or write there at once. Paths stay relative and resolve
 * against the folder the program started in.
 */
package br.com.fennofen.sincronizador.infraestrutura.DiretorioUtils;

import br.com.fennofen.sincronizador.Negocio.Config.Const;

import java.io.File;

/**
 * Each method returns its folder's path, creating the folder when missing.
 */
public class Diretorio {

    public static String obterDiretorioPadraoPastaEnviar() {
        return criarSeNaoExistir(Const.DIR_PASTA_ARQUIVOS_ENVIAR);
    }

    public static String obterDiretorioPadraoPastaTemp() {
        return criarSeNaoExistir(Const.DIR_PASTA_ARQUIVOS_ENVIAR_TEMP);
    }

    public static String obterDiretorioPadraoPastaEnviadosDemander() {
        return criarSeNaoExistir(Const.DIR_PASTA_ARQUIVOS_ENVIADOS_DEMANDER);
    }

    public static String obterDiretorioPadraoPastaEnviadosERP() {
        return criarSeNaoExistir(Const.DIR_PASTA_ARQUIVOS_ENVIADOS_ERP);
    }

    public static String obterDiretorioPadraoArquivoBatPreEnvio() {
        return criarSeNaoExistir(Const.DIR_PASTA_BAT_PRE_ENVIO);
    }

    public static String obterDiretorioPadraoPastaScripts() {
        return criarSeNaoExistir(Const.DIR_PASTA_SCRIPTS);
    }

    public static String obterDiretorioPadraoPastaLogs() {
        return criarSeNaoExistir(Const.DIR_PASTA_LOGS);
    }

    private static String criarSeNaoExistir(String caminho) {
        // The result of mkdirs is ignored. It is false both when the folder already exists and
        // when it cannot be made, so a failure only shows later, when the folder is used.
        new File(caminho).mkdirs();
        return caminho;
    }
}

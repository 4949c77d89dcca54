/*
 * Exports query results from the ERP database as text files for sending. executar loads the
 * configured JDBC driver, opens one connection and runs the .sql scripts of the Scripts folder in
 * name order. gerarArquivo turns each result set into lines and writes them to a .txt named after
 * the script in the send folder, replacing any earlier content. A failing script is logged and the
 * next one still runs, while a failing driver load or connection ends the call with the exception.
 */
package br.com.fennofen.sincronizador.Negocio.geracao_arquivo_busca;

import br.com.fennofen.sincronizador.Aplicacao.UI.ControladorInformacaoDeProcesso;
import br.com.fennofen.sincronizador.Negocio.Config.Configuracao;
import br.com.fennofen.sincronizador.infraestrutura.DiretorioUtils.Diretorio;
import br.com.fennofen.sincronizador.infraestrutura.Logger.MyLogger;
import br.com.fennofen.sincronizador.infraestrutura.Utils.Escritor;
import br.com.fennofen.sincronizador.infraestrutura.Utils.FileUtils;

import java.io.File;
import java.nio.file.Files;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;

/**
 * Runs each .sql script of the Scripts folder on the ERP's database and leaves its rows in the
 * send folder, one line a row, the columns joined by '|'.
 */
public class CtrlGeracaoArquivoBusca {
    private boolean processoAutomatico;
    private boolean geracaoManual;
    /**
     * Must be set before executar whenever scripts exist, since it receives one status line per
     * script.
     */
    private ControladorInformacaoDeProcesso controllerInformacaoDeProcesso;

    public CtrlGeracaoArquivoBusca setProcessoAutomatico(boolean processoAutomatico) {
        this.processoAutomatico = processoAutomatico;
        return this;
    }

    public CtrlGeracaoArquivoBusca setGeracaoManual(boolean geracaoManual) {
        this.geracaoManual = geracaoManual;
        return this;
    }

    public CtrlGeracaoArquivoBusca setControllerInformacaoDeProcesso(ControladorInformacaoDeProcesso controllerInformacaoDeProcesso) {
        this.controllerInformacaoDeProcesso = controllerInformacaoDeProcesso;
        return this;
    }

    public void executar() throws Exception {
        Configuracao configuracao = Configuracao.getInstance();
        // Without connection data no script runs and no file is touched; the call only logs and
        // returns.
        if (!configuracao.temDadosDeConexaoComDB()) {
            MyLogger.exibirMensagemNoLog("Nenhuma conexao com o banco de dados do ERP configurada.");
            return;
        }

        File[] scripts = FileUtils.listFiles(Diretorio.obterDiretorioPadraoPastaScripts(), "sql");
        // listFiles gives no order, so scripts are sorted by name: 01_a.sql runs before 02_b.sql.
        Arrays.sort(scripts, Comparator.comparing(File::getName));

        // Loads the driver class named in the settings before DriverManager looks for a driver. A
        // wrong name throws here, before any connection is opened.
        Class.forName(configuracao.obterClassNameParaDBConfigurado());
        try (Connection conexao = DriverManager.getConnection(configuracao.obterStringConexaoDBBusca(),
                configuracao.obterUsuarioConexaoDBBusca(), configuracao.obterSenhaConexaoDBBusca())) {
            for (File script : scripts) {
                controllerInformacaoDeProcesso.atualizarInfoProcessoEnvio("Executando script " + script.getName());
                // Each script has its own try, so one bad query does not cost the other scripts
                // their files.
                try {
                    gerarArquivo(conexao, script);
                } catch (Exception e) {
                    MyLogger.exibirErroCompletoNoLog("Erro ao executar o script " + script.getName(), e);
                }
            }
        }
    }

    private void gerarArquivo(Connection conexao, File script) throws Exception {
        List<String> linhas = new ArrayList<>();
        try (Statement statement = conexao.createStatement();
             ResultSet resultado = statement.executeQuery(Files.readString(script.toPath()))) {
            int colunas = resultado.getMetaData().getColumnCount();
            while (resultado.next()) {
                List<String> campos = new ArrayList<>();
                for (int coluna = 1; coluna <= colunas; coluna++) {
                    String valor = resultado.getString(coluna);
                    // SQL NULL becomes an empty field, so a row (1, NULL, 'a') is written as 1||a.
                    campos.add(valor == null ? "" : valor);
                }
                linhas.add(String.join("|", campos));
            }
        }

        // Cuts off the last four characters, so clientes.sql gives clientes. listFiles also
        // accepts CLIENTES.SQL, which gives CLIENTES, because only the length is cut.
        String nome = script.getName().substring(0, script.getName().length() - ".sql".length());
        // Overwrites rather than appends, so rerunning a script replaces its previous export. A
        // query with no rows still leaves an empty file.
        new Escritor()
                .comNomeArquivo(nome)
                .comConteudo(linhas)
                .sobrescreverConteudo()
                .noDiretorio(Diretorio.obterDiretorioPadraoPastaEnviar())
                .gravar();
        MyLogger.exibirMensagemNoLog(String.format("Script %s gerou %d linhas.", script.getName(), linhas.size()));
    }
}

/*
 * Checks that CtrlGeracaoArquivoBusca runs each .sql file in Scripts against the configured search
 * database and writes one pipe-separated .txt per script into Arquivos/Enviar. The first test
 * fills a PostgreSQL table over JDBC and expects a failing script not to stop the next one. The
 * second expects no file at all when no URL is configured.
 */
package br.com.fennofen.sincronizador.Negocio.geracao_arquivo_busca;

import br.com.fennofen.sincronizador.AmbienteDeTeste;
import br.com.fennofen.sincronizador.Aplicacao.UI.ControladorInformacaoDeProcesso;
import br.com.fennofen.sincronizador.Negocio.Config.Const;
import br.com.fennofen.sincronizador.infraestrutura.Utils.FileUtils;
import org.junit.jupiter.api.Test;

import javax.swing.JLabel;
import java.io.File;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.Statement;
import java.util.List;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;

/**
 * Needs the PostgreSQL server that .ci/testar starts, named by SINCRONIZADOR_PG_URL.
 */
class CtrlGeracaoArquivoBuscaTest {

    @Test
    void cadaLinhaDoScriptViraUmaLinhaDoArquivoMesmoDepoisDeUmScriptComErro() throws Exception {
        String url = System.getenv("SINCRONIZADOR_PG_URL");
        try (Connection conexao = DriverManager.getConnection(url, "postgres", "");
             Statement statement = conexao.createStatement();
             PreparedStatement insercao = conexao.prepareStatement("INSERT INTO itens_teste VALUES (?, ?, ?)")) {
            // Dropping and recreating the table on each run keeps rows from earlier runs out of
            // the result.
            statement.execute("DROP TABLE IF EXISTS itens_teste");
            statement.execute("CREATE TABLE itens_teste (id TEXT, nome TEXT, observacao TEXT)");
            // Both rows share id 55 and one has a null observacao, which the expected output
            // writes as an empty last field, "55|Parafuso|".
            for (String[] item : new String[][]{{"55", "Parafuso", null}, {"55", "Porca", "fina"}}) {
                insercao.setString(1, item[0]);
                insercao.setString(2, item[1]);
                insercao.setString(3, item[2]);
                insercao.executeUpdate();
            }
        }
        AmbienteDeTeste.configurar("Banco de dados de busca=3", "Url do banco de busca=" + url,
                "Usuario do banco de busca=postgres", "Senha do banco de busca=qualquer");
        // The script names sort the failing script first, so b_itens still producing a file shows
        // that an error does not end the run.
        AmbienteDeTeste.escrever("Scripts/a_com_erro.sql", "SELECT * FROM tabela_que_nao_existe");
        AmbienteDeTeste.escrever("Scripts/b_itens.sql", "SELECT id, nome, observacao FROM itens_teste ORDER BY nome");

        gerar();

        // Each row becomes one line with its columns joined by '|' in SELECT order; ORDER BY nome
        // puts Parafuso before Porca.
        assertEquals(List.of("55|Parafuso|", "55|Porca|fina"), AmbienteDeTeste.ler(new File("Arquivos/Enviar/b_itens.txt")));
        assertFalse(new File("Arquivos/Enviar/a_com_erro.txt").exists());
    }

    @Test
    void semConexaoConfiguradaNadaEGerado() throws Exception {
        // Only the database setting is given, with no URL, user or password, so no connection can
        // be opened.
        AmbienteDeTeste.configurar("Banco de dados de busca=3");
        AmbienteDeTeste.escrever("Scripts/itens.sql", "SELECT 1");

        gerar();

        assertEquals(0, FileUtils.listFiles(Const.DIR_PASTA_ARQUIVOS_ENVIAR, "txt").length);
    }

    private static void gerar() throws Exception {
        new CtrlGeracaoArquivoBusca()
                .setProcessoAutomatico(true)
                .setGeracaoManual(false)
                .setControllerInformacaoDeProcesso(new ControladorInformacaoDeProcesso(new JLabel()))
                .executar();
    }
}

/*
 * Runs ProcessoEnvio end to end against the ServidorImportador HTTP server, started once in a
 * separate JVM on a free local port and stopped after all tests. One send uploads the ERP file's
 * chunks, archives them and the ERP file, and runs the pre-send batch. Sending the same file again
 * must upload nothing new, and after the token is changed a new file must not arrive and its chunk
 * must stay in the temp folder.
 */
package br.com.fennofen.sincronizador.Negocio.Processos;

import br.com.fennofen.sincronizador.AmbienteDeTeste;
import br.com.fennofen.sincronizador.Aplicacao.UI.ControladorInformacaoDeProcesso;
import br.com.fennofen.sincronizador.Negocio.Config.Configuracao;
import br.com.fennofen.sincronizador.Negocio.Config.Const;
import br.com.fennofen.sincronizador.infraestrutura.Utils.FileUtils;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import javax.swing.JLabel;
import javax.swing.JProgressBar;
import java.io.File;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.stream.Stream;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

/**
 * Sends through the upload stand-in of stubs/, started on a free port of this machine.
 */
class ProcessoEnvioTest {
    private static final String TOKEN_VALIDO = "ZW1wcmVzYXx8MTIz";

    @TempDir
    static Path recebidos;
    private static Process servidor;
    private static int porta;

    @BeforeAll
    static void iniciarServidor() throws Exception {
        // Port 0 lets the system pick a free port; the socket closes at once so the server can
        // bind that number.
        try (ServerSocket livre = new ServerSocket(0)) {
            porta = livre.getLocalPort();
        }
        // The server runs from its source file on the same JDK as the tests, taking its folder
        // from the diretorio.stubs system property; inheritIO sends its log to the test output.
        servidor = new ProcessBuilder(Path.of(System.getProperty("java.home"), "bin", "java").toString(),
                System.getProperty("diretorio.stubs") + "/ServidorImportador.java", String.valueOf(porta), recebidos.toString())
                .inheritIO().start();
        // Polls every 100 ms until the server accepts a connection, for at most 301 tries (about
        // 30 s), then rethrows the last connection error.
        for (int tentativa = 0; ; tentativa++) {
            try (Socket conexao = new Socket("localhost", porta)) {
                return;
            } catch (Exception e) {
                if (tentativa == 300) throw e;
                Thread.sleep(100);
            }
        }
    }

    @AfterAll
    static void pararServidor() {
        servidor.destroy();
    }

    @Test
    void enviaOsPedacosArquivaEIgnoraOQueJaFoiEnviado() throws Exception {
        AmbienteDeTeste.configurar("Host envio=http://localhost:" + porta, "Token da empresa=" + TOKEN_VALIDO);
        // An order (16), its item (17), a 26 line for that item and an unrelated 42 record; the
        // test expects two chunks from this file.
        String[] arquivoDoErp = {"16|P1|C1|a|a|a|a|a|a|a|a|a|a|a|a|a|a|a|1", "17|I1|a|C1|a|a|a|a|a|a|P1", "26|G1|I1", "42|cliente"};
        AmbienteDeTeste.escrever("Arquivos/Enviar/ERP.txt", arquivoDoErp);
        AmbienteDeTeste.escrever("Bat/PreEnvio/antes.bat", "echo ok > marcador.txt");

        enviar();

        List<Path> noServidor = recebidos();
        assertEquals(2, noServidor.size());
        for (Path pedaco : noServidor) {
            assertEquals("3.28", Files.readAllLines(pedaco).get(0));
        }
        // After a send, the temp folder is empty, both chunks sit in
        // DIR_PASTA_ARQUIVOS_ENVIADOS_DEMANDER, and the ERP file has moved to EnviadosERP.
        assertEquals(0, FileUtils.listFiles(Const.DIR_PASTA_ARQUIVOS_ENVIAR_TEMP, "txt").length);
        assertEquals(2, FileUtils.listFiles(Const.DIR_PASTA_ARQUIVOS_ENVIADOS_DEMANDER, "txt").length);
        assertFalse(new File("Arquivos/Enviar/ERP.txt").exists());
        assertTrue(new File("Arquivos/EnviadosERP/ERP.txt").exists());
        // The batch's relative output landed in Bat/PreEnvio, so it ran with that folder as its
        // working directory.
        assertTrue(new File("Bat/PreEnvio/marcador.txt").exists());

        AmbienteDeTeste.escrever("Arquivos/Enviar/ERP.txt", arquivoDoErp);
        enviar();
        // The same name and content a second time leaves the count at 2, so the repeat was not
        // uploaded.
        assertEquals(2, recebidos().size());

        Configuracao.getInstance().salvarToken("invalido");
        AmbienteDeTeste.escrever("Arquivos/Enviar/ERP2.txt", "42|outro cliente");
        enviar();
        // With the token changed to "invalido", nothing new arrives and the one chunk of ERP2 is
        // left in the temp folder.
        assertEquals(2, recebidos().size());
        assertEquals(1, FileUtils.listFiles(Const.DIR_PASTA_ARQUIVOS_ENVIAR_TEMP, "txt").length);
    }

    private static void enviar() {
        new ProcessoEnvio()
                .setJpProgressEnvio(new JProgressBar())
                .setControllerInformacaoDeProcesso(new ControladorInformacaoDeProcesso(new JLabel()))
                .executar();
    }

    /**
     * The server writes each upload to FOLDER/lote/arquivo, so files are counted at any depth;
     * try-with-resources closes the Files.walk stream.
     */
    private static List<Path> recebidos() throws Exception {
        try (Stream<Path> arquivos = Files.walk(recebidos)) {
            return arquivos.filter(Files::isRegularFile).toList();
        }
    }
}

/*
 * Starts the application through Main.main on a freshly cleared test environment, then checks two
 * things: a visible window shows the version in its title, and the settings file was written with
 * defaults, 5000 lines per file and an empty company token.
 */
package br.com.fennofen.sincronizador;

import br.com.fennofen.sincronizador.Negocio.Config.Const;
import org.junit.jupiter.api.Test;

import java.awt.Frame;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.List;

import static org.junit.jupiter.api.Assertions.assertTrue;

class MainTest {

    @Test
    void abreAJanelaComAVersaoECriaAsConfiguracoesPadrao() throws Exception {
        AmbienteDeTeste.limpar();

        Main.main(new String[0]);

        // Main.main is expected to return with its window already showing; orElseThrow fails the
        // test if no frame is visible.
        Frame janela = Arrays.stream(Frame.getFrames()).filter(Frame::isVisible).findFirst().orElseThrow();
        try {
            assertTrue(janela.getTitle().contains("5.3.1"), janela.getTitle());
            List<String> configuracoes = Files.readAllLines(Path.of(Const.DIR_CONFIGURACAO_PROPERTIES));
            assertTrue(configuracoes.contains("Linhas por arquivo=5000"), configuracoes.toString());
            assertTrue(configuracoes.contains("Token da empresa="), configuracoes.toString());
        } finally {
            // Disposing in finally keeps the window from outliving a failed assertion.
            janela.dispose();
        }
    }
}

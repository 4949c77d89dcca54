/*
 * Checks how Configuracao rewrites its properties file. After a reread, lines are in sorted order,
 * unknown keys survive, the "Habilitar try with Resources" key is dropped, an empty line limit
 * falls back to 5000 and values may contain '='. A password saved with encryption on must not
 * appear as plain text in the file, yet must read back unchanged.
 */
package br.com.fennofen.sincronizador.Negocio.Config;

import br.com.fennofen.sincronizador.AmbienteDeTeste;
import org.junit.jupiter.api.Test;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

class ConfiguracaoTest {

    @Test
    void relerOArquivoGuardaChavesDesconhecidasEDescartaAsDescontinuadas() throws Exception {
        Configuracao configuracao = AmbienteDeTeste.configurar(
                "Zeta chave desconhecida=valor",
                "Habilitar try with Resources=1",
                "Linhas por arquivo=",
                "Token da empresa=abc==");

        List<String> linhas = Files.readAllLines(Path.of(Const.DIR_CONFIGURACAO_PROPERTIES));
        List<String> ordenadas = new ArrayList<>(linhas);
        Collections.sort(ordenadas);

        // Comparing the file with a sorted copy of itself proves the lines were saved in sorted
        // order.
        assertEquals(ordenadas, linhas);
        assertTrue(linhas.contains("Zeta chave desconhecida=valor"));
        assertFalse(linhas.stream().anyMatch(linha -> linha.startsWith("Habilitar try with Resources")));
        assertEquals(5000, configuracao.obterMaximoLinhasPorArquivo());
        // The token keeps its trailing "==", so only the first '=' of a line separates key from
        // value.
        assertEquals("abc==", configuracao.obterToken());
    }

    @Test
    void senhaCriptografadaVoltaEmTextoPuroSemFicarNoArquivo() throws Exception {
        Configuracao configuracao = AmbienteDeTeste.configurar("Senha do banco de busca=salva sem criptografia");
        assertEquals("salva sem criptografia", configuracao.obterSenhaConexaoDBBusca());

        // Encryption is switched on before the password is saved, so that save writes it
        // encrypted.
        configuracao.salvarSalvarSenhasCriptografadas(true);
        configuracao.salvarSenhaConexaoDBBusca("segredo=1");
        // newInstance rereads the file, so the getInstance call below proves the password survives
        // a reload, not just the value in memory.
        Configuracao.newInstance();

        assertFalse(Files.readString(Path.of(Const.DIR_CONFIGURACAO_PROPERTIES)).contains("segredo"));
        assertEquals("segredo=1", Configuracao.getInstance().obterSenhaConexaoDBBusca());
    }
}

/*
 * Checks that RemocaoArquivosEnviadosAntigos deletes files older than the configured number of
 * days only in EnviadosDemander, whose removal is on. It must leave both a recent file there and
 * an old file in EnviadosERP, whose removal is off.
 */
package br.com.fennofen.sincronizador.Negocio.Processos;

import br.com.fennofen.sincronizador.AmbienteDeTeste;
import org.junit.jupiter.api.Test;

import java.io.File;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

class RemocaoArquivosEnviadosAntigosTest {

    @Test
    void removeOsAntigosSoDaPastaComARemocaoLigada() throws Exception {
        AmbienteDeTeste.configurar(
                "Habilitar remocao arquivos Env Demander=1", "Dias historico arquivos Env Demander=5",
                "Habilitar remocao arquivos Env Erp=0", "Dias historico arquivos Env Erp=5");
        File demanderAntigo = criar("Arquivos/EnviadosDemander/antigo.txt", 10);
        File demanderNovo = criar("Arquivos/EnviadosDemander/novo.txt", 1);
        File erpAntigo = criar("Arquivos/EnviadosERP/antigo.txt", 10);

        new RemocaoArquivosEnviadosAntigos().executar();

        assertFalse(demanderAntigo.exists());
        assertTrue(demanderNovo.exists());
        assertTrue(erpAntigo.exists());
    }

    private static File criar(String caminho, int diasAtras) throws Exception {
        AmbienteDeTeste.escrever(caminho, "linha");
        File arquivo = new File(caminho);
        // Backdates the modification time by whole days of 86,400,000 ms, for example 10 days
        // against the 5-day limit; the long literal keeps larger day counts from overflowing int.
        arquivo.setLastModified(System.currentTimeMillis() - diasAtras * 86_400_000L);
        return arquivo;
    }
}

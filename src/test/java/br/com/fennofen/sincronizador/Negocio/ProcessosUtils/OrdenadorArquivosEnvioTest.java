/*
 * Checks OrdenadorArquivosEnvio.ordenar, which reorders a File array in place. Mode 2 puts the
 * older file first, mode 1 with the flag set sorts by name, and mode 1 with the flag off keeps the
 * given order.
 */
package br.com.fennofen.sincronizador.Negocio.ProcessosUtils;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.attribute.FileTime;
import java.nio.file.Path;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;

class OrdenadorArquivosEnvioTest {

    @Test
    void modo2OrdenaPorDataEOPadraoPorNome(@TempDir Path pasta) throws Exception {
        // Older both by creation (where the file system keeps it) and by modification.
        File antigo = Files.createFile(pasta.resolve("b_antigo.txt")).toFile();
        // The names run against the dates: b_antigo is older yet sorts after a_novo, so each mode
        // yields a different order.
        Thread.sleep(50);
        File novo = Files.createFile(pasta.resolve("a_novo.txt")).toFile();
        Files.setLastModifiedTime(antigo.toPath(), FileTime.fromMillis(System.currentTimeMillis() - 86_400_000L));

        File[] porData = {novo, antigo};
        OrdenadorArquivosEnvio.ordenar(porData, 2, false);
        assertArrayEquals(new File[]{antigo, novo}, porData);

        File[] porNome = {antigo, novo};
        OrdenadorArquivosEnvio.ordenar(porNome, 1, true);
        assertArrayEquals(new File[]{novo, antigo}, porNome);

        File[] semOrdenar = {antigo, novo};
        OrdenadorArquivosEnvio.ordenar(semOrdenar, 1, false);
        assertArrayEquals(new File[]{antigo, novo}, semOrdenar);
    }
}

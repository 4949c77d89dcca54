/*
 * Small file helpers: a filtered folder listing, a delete that tolerates a missing file, and a
 * move that overwrites its target.
 */
package br.com.fennofen.sincronizador.infraestrutura.Utils;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

public final class FileUtils {

    private FileUtils() {}

    /**
     * The files directly in the folder whose extension matches in any case; never null.
     */
    public static File[] listFiles(String pasta, String extensao) {
        File[] arquivos = new File(pasta).listFiles(arquivo -> arquivo.isFile()
                && arquivo.getName().toLowerCase().endsWith("." + extensao.toLowerCase()));
        // File.listFiles returns null when the folder is missing or unreadable; the empty array
        // lets callers loop without a check.
        return arquivos == null ? new File[0] : arquivos;
    }

    public static void deletaArquivo(File arquivo) throws IOException {
        Files.deleteIfExists(arquivo.toPath());
    }

    public static void moverArquivo(File origem, File destino) throws IOException {
        Files.move(origem.toPath(), destino.toPath(), StandardCopyOption.REPLACE_EXISTING);
    }
}

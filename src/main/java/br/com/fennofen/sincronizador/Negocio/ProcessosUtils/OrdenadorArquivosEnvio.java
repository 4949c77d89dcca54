/*
 * Sorts an array of files in place to set the upload order. Mode 2 sorts by each file's creation
 * time, falling back to modification time, and breaks ties by name; any other mode sorts by name
 * only when ordenarPorNomeNoPadrao is true and otherwise leaves the array as it is. Null arrays
 * and arrays of fewer than two files are returned untouched.
 */
package br.com.fennofen.sincronizador.Negocio.ProcessosUtils;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.attribute.BasicFileAttributes;
import java.nio.file.attribute.FileTime;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Map;

public final class OrdenadorArquivosEnvio {

    private OrdenadorArquivosEnvio() {}

    public static void ordenar(File[] arquivos, int modo, boolean ordenarPorNomeNoPadrao) throws IOException {
        if (arquivos == null || arquivos.length < 2) {
            return;
        }

        if (modo != 2) {
            if (ordenarPorNomeNoPadrao) {
                Arrays.sort(arquivos, Comparator.comparing(File::getName));
            }
            return;
        }

        // Times are read once per file before sorting, so the comparator does no disk access and
        // an unreadable file throws IOException before the array is reordered.
        Map<File, FileTime> datas = new HashMap<>();

        for (File arquivo : arquivos) {
            BasicFileAttributes atributos = Files.readAttributes(arquivo.toPath(), BasicFileAttributes.class);
            datas.put(arquivo, obterDataOrdenacao(atributos));
        }

        Arrays.sort(arquivos, Comparator.comparing((File arquivo) -> datas.get(arquivo))
                .thenComparing(File::getName));
    }

    static FileTime obterDataOrdenacao(BasicFileAttributes atributos) {
        FileTime criacao = atributos.creationTime();
        // A creation time at or before the epoch (toMillis of 0 or less) is taken as missing and
        // the last-modified time is used.
        return criacao.toMillis() > 0 ? criacao : atributos.lastModifiedTime();
    }
}

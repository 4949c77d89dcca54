/*
 * Null-safe emptiness checks, and charset detection through the universalchardet detector.
 */
package br.com.fennofen.sincronizador.infraestrutura.Utils;

import org.mozilla.universalchardet.UniversalDetector;

import java.io.File;
import java.io.IOException;

public final class Utils {

    private Utils() {}

    public static boolean isEmpty(String texto) {
        return texto == null || texto.isEmpty();
    }

    public static boolean isNullOrEmpty(File[] arquivos) {
        return arquivos == null || arquivos.length == 0;
    }

    /**
     * The charset name detected from the file's bytes, or "" when none is detected.
     */
    public static String obterEncodeDoArquivo(File arquivo) throws IOException {
        String encode = UniversalDetector.detectCharset(arquivo);
        // When the detector cannot decide it returns null, which is turned into "" so callers can
        // test the result with isEmpty.
        return encode == null ? "" : encode;
    }
}

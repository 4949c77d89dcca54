/*
 * Test helpers that reset the working folder between tests. limpar removes the data folders and
 * the settings file and clears Configuracao's singleton field by reflection. configurar then
 * writes a fresh settings file and builds a new instance from it. escrever and ler handle the
 * UTF-8 text files that tests use as inputs and outputs.
 */
package br.com.fennofen.sincronizador;

import br.com.fennofen.sincronizador.Negocio.Config.Configuracao;
import br.com.fennofen.sincronizador.Negocio.Config.Const;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;
import java.util.stream.Stream;

/**
 * Tests run in the scratch working folder that Maven gives them: this empties it and writes the
 * settings file.
 */
public final class AmbienteDeTeste {

    private AmbienteDeTeste() {}

    public static void limpar() throws Exception {
        for (String pasta : new String[]{"Arquivos", "Bat", "Scripts"}) {
            apagar(Path.of(pasta));
        }
        Files.deleteIfExists(Path.of(Const.DIR_CONFIGURACAO_PROPERTIES));
        // Relies on Configuracao having a field named instance; if it is renamed, getDeclaredField
        // throws NoSuchFieldException.
        Field instancia = Configuracao.class.getDeclaredField("instance");
        instancia.setAccessible(true);
        // The target is null because the field is static.
        instancia.set(null, null);
    }

    public static Configuracao configurar(String... linhas) throws Exception {
        limpar();
        // Each argument becomes one line of the properties file, so configurar("a=1", "b=2")
        // writes two entries.
        Files.write(Path.of(Const.DIR_CONFIGURACAO_PROPERTIES), Arrays.asList(linhas));
        Configuracao.newInstance();
        return Configuracao.getInstance();
    }

    public static void escrever(String caminho, String... linhas) throws IOException {
        // caminho must include a folder. For a bare file name getParent returns null and the call
        // fails.
        Files.createDirectories(Path.of(caminho).getParent());
        Files.write(Path.of(caminho), Arrays.asList(linhas), StandardCharsets.UTF_8);
    }

    public static List<String> ler(File arquivo) throws IOException {
        return Files.readAllLines(arquivo.toPath(), StandardCharsets.UTF_8);
    }

    public static void apagar(Path pasta) throws IOException {
        if (!Files.exists(pasta)) return;
        try (Stream<Path> caminhos = Files.walk(pasta)) {
            // Reverse order puts each file before its folder, so every folder is already empty
            // when it is deleted.
            for (Path caminho : caminhos.sorted(Comparator.reverseOrder()).toArray(Path[]::new)) {
                Files.delete(caminho);
            }
        }
    }
}

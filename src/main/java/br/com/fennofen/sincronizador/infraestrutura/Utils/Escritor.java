/*
 * Collects the name, lines, mode and folder through chained setters and writes them with one call
 * to gravar.
 */
package br.com.fennofen.sincronizador.infraestrutura.Utils;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardOpenOption;
import java.util.List;

/**
 * Writes lines to {@code <diretorio>/<nomeArquivo>.txt} in UTF-8, appending unless
 * sobrescreverConteudo() was called.
 */
public class Escritor {
    private String nomeArquivo;
    private List<String> conteudo;
    private boolean sobrescrever;
    private String diretorio;

    public Escritor comNomeArquivo(String nomeArquivo) {
        this.nomeArquivo = nomeArquivo;
        return this;
    }

    public Escritor comConteudo(List<String> conteudo) {
        this.conteudo = conteudo;
        return this;
    }

    public Escritor sobrescreverConteudo() {
        this.sobrescrever = true;
        return this;
    }

    public Escritor noDiretorio(String diretorio) {
        this.diretorio = diretorio;
        return this;
    }

    /**
     * nomeArquivo, conteudo and diretorio must be set first; any of them left null fails here.
     */
    public void gravar() throws IOException {
        File pasta = new File(diretorio);
        // Creates the folder and its parents, so writing into a new place does not fail.
        pasta.mkdirs();
        // In either mode, CREATE makes the file when it is missing. TRUNCATE_EXISTING then empties
        // an existing file, while APPEND adds the lines after its current content. Each line ends
        // with the platform's line separator.
        StandardOpenOption modo = sobrescrever ? StandardOpenOption.TRUNCATE_EXISTING : StandardOpenOption.APPEND;
        Files.write(new File(pasta, nomeArquivo + ".txt").toPath(), conteudo, StandardCharsets.UTF_8,
                StandardOpenOption.CREATE, StandardOpenOption.WRITE, modo);
    }
}

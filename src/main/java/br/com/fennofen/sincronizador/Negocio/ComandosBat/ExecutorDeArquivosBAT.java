/*
 * Launches a batch file through cmd /c from its own folder and copies each line of its output into
 * the log, prefixed with the file's name, then logs the exit code.
 */
package br.com.fennofen.sincronizador.Negocio.ComandosBat;

import br.com.fennofen.sincronizador.infraestrutura.Logger.MyLogger;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;

/**
 * Runs a .bat file with Windows' command interpreter in the file's folder, logging its output,
 * and waits for it to end.
 */
public class ExecutorDeArquivosBAT {
    private File arquivo;

    public ExecutorDeArquivosBAT setArquivo(File arquivo) {
        this.arquivo = arquivo;
        return this;
    }

    public void executar() throws Exception {
        // setArquivo must be called first. The working directory is the file's folder, so relative
        // paths inside the script resolve there.
        Process processo = new ProcessBuilder("cmd", "/c", arquivo.getAbsolutePath())
                .directory(arquivo.getAbsoluteFile().getParentFile())
                .redirectErrorStream(true)
                .start();
        // Standard error is merged into this stream. Reading it to the end before waitFor keeps
        // the child process from blocking on a full pipe.
        try (BufferedReader saida = new BufferedReader(new InputStreamReader(processo.getInputStream()))) {
            String linha;
            while ((linha = saida.readLine()) != null) {
                MyLogger.exibirMensagemNoLog(arquivo.getName() + ": " + linha);
            }
        }
        MyLogger.exibirMensagemNoLog(arquivo.getName() + " terminou com o codigo " + processo.waitFor() + ".");
    }
}

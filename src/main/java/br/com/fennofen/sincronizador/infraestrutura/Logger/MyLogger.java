/*
 * Every public method ends in escrever, which prints the line to standard output and appends it in
 * UTF-8 to a per-day file named Logs/yyyy-MM-dd.log. exibirMensagemNoLog adds the timestamp. The
 * error variants append the full stack trace, and the detailed variant writes only when
 * Configuracao enables it.
 */
package br.com.fennofen.sincronizador.infraestrutura.Logger;

import br.com.fennofen.sincronizador.Negocio.Config.Configuracao;
import br.com.fennofen.sincronizador.infraestrutura.DiretorioUtils.Diretorio;
import br.com.fennofen.sincronizador.infraestrutura.Utils.DateUtils;

import java.io.FileOutputStream;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;

/**
 * Each message goes, with date and time, to standard output and to the day's file in Logs/.
 */
public final class MyLogger {

    private MyLogger() {}

    public static void adicionarLinhaVazia() {
        escrever("");
    }

    public static void exibirMensagemNoLog(String mensagem) {
        escrever(new SimpleDateFormat("dd/MM/yyyy HH:mm:ss").format(DateUtils.getNow()) + " - " + mensagem);
    }

    /**
     * Written only when the detailed log is on in the settings.
     */
    public static void exibirMensagemDetalhadaNoLog(String mensagem) {
        if (Configuracao.getInstance().isHabilitarLogDetalhado()) {
            exibirMensagemNoLog(mensagem);
        }
    }

    public static void exibirErroCompletoNoLog(Throwable erro) {
        exibirErroCompletoNoLog("Erro:", erro);
    }

    public static void exibirErroCompletoNoLog(String mensagem, Throwable erro) {
        StringWriter pilha = new StringWriter();
        // The trace keeps its own line breaks, so one entry may span many lines with only the
        // first one stamped.
        erro.printStackTrace(new PrintWriter(pilha));
        exibirMensagemNoLog(mensagem + System.lineSeparator() + pilha);
    }

    /**
     * Synchronized so that lines from the event thread, the send thread and the upload workers do
     * not interleave in the file. The file is opened and closed for each line, and its name is
     * worked out each time, so entries written after midnight go to the next day's file.
     */
    private static synchronized void escrever(String linha) {
        System.out.println(linha);
        String arquivo = Diretorio.obterDiretorioPadraoPastaLogs() + "/"
                + new SimpleDateFormat("yyyy-MM-dd").format(DateUtils.getNow()) + ".log";
        try (Writer writer = new OutputStreamWriter(new FileOutputStream(arquivo, true), StandardCharsets.UTF_8)) {
            writer.write(linha + System.lineSeparator());
        } catch (Exception e) {
            // A failed log write goes only to standard error and never reaches the caller; the
            // line was already printed above.
            System.err.println("Nao foi possivel gravar o log: " + e.getMessage());
        }
    }
}

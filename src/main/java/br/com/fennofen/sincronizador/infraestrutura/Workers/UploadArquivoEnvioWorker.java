/*
 * Sends one file as the raw body of an HTTP POST to the web service URL from the settings, with
 * token, lote, file name, hardware address and program version as query parameters. Progress in
 * percent is published after each 8 KB chunk and shown on the shared bar through process, on the
 * event thread. doInBackground then calls onOcorreuErro for any failure of the send, or sucesso
 * otherwise; an exception from either callback is only logged. All setters must run before
 * executar, because the work reads the fields on the worker thread.
 */
package br.com.fennofen.sincronizador.infraestrutura.Workers;

import br.com.fennofen.sincronizador.Negocio.Config.Configuracao;
import br.com.fennofen.sincronizador.Negocio.Config.Const;
import br.com.fennofen.sincronizador.infraestrutura.Logger.MyLogger;
import br.com.fennofen.sincronizador.infraestrutura.Utils.NetworkInfoUtils;

import javax.swing.JProgressBar;
import javax.swing.SwingUtilities;
import javax.swing.SwingWorker;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;

/**
 * Uploads one file to the platform in the background. The callbacks run inside the background
 * work, so isDone() turns true only after them.
 */
public class UploadArquivoEnvioWorker extends SwingWorker<Void, Integer> {
    private File arquivoParaEnvio;
    private JProgressBar progressBar;
    private String loteDoFluxo;
    private ICallbackUploadArquivoEnvio callback;

    public UploadArquivoEnvioWorker setArquivoParaEnvio(File arquivoParaEnvio) {
        this.arquivoParaEnvio = arquivoParaEnvio;
        return this;
    }

    public UploadArquivoEnvioWorker setProgressBar(JProgressBar progressBar) {
        this.progressBar = progressBar;
        return this;
    }

    public UploadArquivoEnvioWorker setLoteDoFluxo(String loteDoFluxo) {
        this.loteDoFluxo = loteDoFluxo;
        return this;
    }

    public UploadArquivoEnvioWorker setCallback(ICallbackUploadArquivoEnvio callback) {
        this.callback = callback;
        return this;
    }

    public void executar() {
        // A SwingWorker runs only once, so calling executar twice on the same worker does not send
        // the file again.
        execute();
    }

    @Override
    protected Void doInBackground() {
        try {
            try {
                enviarArquivo();
            } catch (Exception e) {
                callback.onOcorreuErro(e);
                // Returning here keeps sucesso from running after a failed send.
                return null;
            }
            callback.sucesso();
        } catch (Exception e) {
            MyLogger.exibirErroCompletoNoLog(String.format("Erro no envio do arquivo %s.", arquivoParaEnvio.getName()), e);
        }
        return null;
    }

    private void enviarArquivo() throws IOException {
        SwingUtilities.invokeLater(() -> {
            progressBar.setValue(0);
            progressBar.setVisible(true);
        });

        Configuracao configuracao = Configuracao.getInstance();
        // Each value is URL-encoded, so a file name such as "a b&c.txt" goes out as a+b%26c.txt
        // and cannot break the query.
        String url = configuracao.getURLWebserviceDeEnvio()
                + "?token=" + codificar(configuracao.obterToken())
                + "&lote=" + codificar(loteDoFluxo)
                + "&arquivo=" + codificar(arquivoParaEnvio.getName())
                + "&mac=" + codificar(NetworkInfoUtils.getMacAddress())
                + "&versao=" + codificar(Const.versaoSincronizador);

        // The whole file is read into memory, which also gives the exact length that the fixed
        // streaming mode needs.
        byte[] conteudo = Files.readAllBytes(arquivoParaEnvio.toPath());
        HttpURLConnection conexao = (HttpURLConnection) new URL(url).openConnection();
        try {
            // The same setting serves as both connect and read timeout, in milliseconds.
            conexao.setConnectTimeout(configuracao.obterTimeoutConexaoWS());
            conexao.setReadTimeout(configuracao.obterTimeoutConexaoWS());
            conexao.setRequestMethod("POST");
            conexao.setDoOutput(true);
            conexao.setRequestProperty("Content-Type", "application/octet-stream");
            // A fixed length lets the body stream without buffering; writing more or fewer bytes
            // than conteudo.length makes the request fail.
            conexao.setFixedLengthStreamingMode(conteudo.length);

            try (OutputStream saida = conexao.getOutputStream()) {
                for (int escrito = 0; escrito < conteudo.length; ) {
                    int tamanho = Math.min(8192, conteudo.length - escrito);
                    saida.write(conteudo, escrito, tamanho);
                    escrito += tamanho;
                    // A 20000-byte file is sent in chunks of 8192, 8192 and 3616 bytes, publishing
                    // 40, 81 and 100. An empty file skips the loop, so it publishes nothing and
                    // never divides by zero.
                    publish(escrito * 100 / conteudo.length);
                }
            }

            // Any status other than 200, including other 2xx codes, counts as a failure. The error
            // body, when the server sends one, goes into the exception's message.
            int status = conexao.getResponseCode();
            if (status != HttpURLConnection.HTTP_OK) {
                InputStream erro = conexao.getErrorStream();
                String resposta = erro == null ? "" : new String(erro.readAllBytes(), StandardCharsets.UTF_8);
                throw new IOException(String.format("O envio do arquivo %s respondeu HTTP %d: %s", arquivoParaEnvio.getName(), status, resposta));
            }
        } finally {
            conexao.disconnect();
        }
    }

    @Override
    protected void process(List<Integer> progresso) {
        // SwingWorker may merge several publish calls into one list, so only the last value, the
        // furthest progress, is shown.
        progressBar.setValue(progresso.get(progresso.size() - 1));
    }

    private static String codificar(String valor) {
        return URLEncoder.encode(valor, StandardCharsets.UTF_8);
    }
}

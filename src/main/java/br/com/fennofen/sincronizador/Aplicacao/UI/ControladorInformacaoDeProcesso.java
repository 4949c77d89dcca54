/*
 * Turns send-run events into status texts on one label. Every method ends in
 * atualizarInfoProcessoEnvio, which queues the change on the event thread, so background threads
 * can call any of them.
 */
package br.com.fennofen.sincronizador.Aplicacao.UI;

import br.com.fennofen.sincronizador.infraestrutura.Utils.DateUtils;

import javax.swing.JLabel;
import javax.swing.SwingUtilities;
import java.text.SimpleDateFormat;

/**
 * Shows how a send run goes on the window's status label, always on the event thread.
 */
public class ControladorInformacaoDeProcesso {
    private final JLabel lblStatus;

    public ControladorInformacaoDeProcesso(JLabel lblStatus) {
        this.lblStatus = lblStatus;
    }

    public void mostrarInformacaoProcessoDeEnvio() {
        atualizarInfoProcessoEnvio("Processo de envio em andamento...");
    }

    public void atualizarInfoProcessoEnvio(String texto) {
        SwingUtilities.invokeLater(() -> lblStatus.setText(texto));
    }

    public void mostrarInformacaoAndamentoProcessoDeEnvio(String nomeArquivo) {
        atualizarInfoProcessoEnvio("Enviando arquivo " + nomeArquivo);
    }

    public void exibirMensagemFinalizacaoEnvio() {
        // Uses day/month/year and 24-hour time, the same format as the log stamps. A new
        // SimpleDateFormat is made per call because that class is not thread-safe and this runs
        // off the event thread.
        atualizarInfoProcessoEnvio("Envio finalizado em " + new SimpleDateFormat("dd/MM/yyyy HH:mm:ss").format(DateUtils.getNow()));
    }
}

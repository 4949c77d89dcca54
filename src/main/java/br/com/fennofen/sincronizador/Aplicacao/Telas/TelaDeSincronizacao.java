/*
 * Builds the sync window: a status label, a hidden progress bar and a button. A send run starts
 * from the button or, when the settings allow it, from a repeating Swing timer. Both paths go
 * through iniciarEnvio, which uses the button's enabled state as the flag that a run is going on.
 * The label is handed to ControladorInformacaoDeProcesso and the bar to ProcessoEnvio, which
 * update them as the run proceeds.
 */
package br.com.fennofen.sincronizador.Aplicacao.Telas;

import br.com.fennofen.sincronizador.Aplicacao.UI.ControladorInformacaoDeProcesso;
import br.com.fennofen.sincronizador.Negocio.Config.Configuracao;
import br.com.fennofen.sincronizador.Negocio.Config.Const;
import br.com.fennofen.sincronizador.Negocio.Processos.ProcessoEnvio;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.SwingUtilities;
import javax.swing.Timer;
import java.awt.BorderLayout;

public class TelaDeSincronizacao extends JFrame {
    private final JLabel lblStatus = new JLabel("Aguardando envio.");
    private final JProgressBar jpProgressEnvio = new JProgressBar(0, 100);
    private final JButton btnEnviarAgora = new JButton("Enviar agora");
    /**
     * Must stay declared after lblStatus, because this initializer takes that field's value.
     */
    private final ControladorInformacaoDeProcesso controladorInformacaoDeProcesso = new ControladorInformacaoDeProcesso(lblStatus);

    public TelaDeSincronizacao(String[] args) {
        Configuracao configuracao = Configuracao.getInstance();
        setTitle("Sincronizador " + Const.versaoSincronizador + " - " + configuracao.obterDescricaoAmbienteDeTrabalho());
        setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);

        JPanel painel = new JPanel(new BorderLayout(8, 8));
        painel.setBorder(BorderFactory.createEmptyBorder(12, 12, 12, 12));
        jpProgressEnvio.setStringPainted(true);
        // Stays hidden until an upload worker makes it visible when it starts sending.
        jpProgressEnvio.setVisible(false);
        painel.add(lblStatus, BorderLayout.NORTH);
        painel.add(jpProgressEnvio, BorderLayout.CENTER);
        painel.add(btnEnviarAgora, BorderLayout.SOUTH);
        add(painel);

        btnEnviarAgora.addActionListener(e -> iniciarEnvio());
        if (configuracao.isHabilitarIniciarProcessos()) {
            // The interval setting is in seconds and Timer takes milliseconds, so a value of 60
            // fires every 60000 ms. The timer repeats and is never stopped, so it runs until the
            // program exits. A tick that comes while a run goes on is dropped by iniciarEnvio.
            new Timer(configuracao.obterIntervaloDeCadaEnvio() * 1000, e -> iniciarEnvio()).start();
        }

        setSize(420, 150);
        setLocationRelativeTo(null);
    }

    /**
     * Runs on the event thread; the send itself runs on a thread of its own, since it waits for
     * the uploads. A run asked for while one goes on is skipped.
     */
    private void iniciarEnvio() {
        // Clicks and timer ticks both arrive on the event thread, so this check and the disable
        // below cannot interleave.
        if (!btnEnviarAgora.isEnabled()) return;
        btnEnviarAgora.setEnabled(false);
        new Thread(() -> {
            try {
                new ProcessoEnvio()
                        .setJpProgressEnvio(jpProgressEnvio)
                        .setControllerInformacaoDeProcesso(controladorInformacaoDeProcesso)
                        .executar();
            } finally {
                // The button is re-enabled through the event thread even when executar throws, so
                // a failed run never leaves sending blocked.
                SwingUtilities.invokeLater(() -> btnEnviarAgora.setEnabled(true));
            }
        }, "ProcessoEnvio").start();
    }
}

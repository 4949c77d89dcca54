package br.com.fennofen.sincronizador.infraestrutura.Sentry;

import br.com.fennofen.sincronizador.Negocio.Config.Configuracao;
import br.com.fennofen.sincronizador.Negocio.Config.Const;
import br.com.fennofen.sincronizador.infraestrutura.Logger.MyLogger;
import io.sentry.Sentry;

public final class MySentry {

    private MySentry() {}

    /**
     * Logs the error, then sends it to Sentry when the settings allow. Configuracao reports through
     * here while it is being built, so the settings are read only once it exists.
     */
    public static void enviar(Exception erro, String mensagem) {
        MyLogger.exibirErroCompletoNoLog(mensagem, erro);
        if (!Configuracao.estaCriado() || !Configuracao.getInstance().isHabilitarCapturaErrosPeloSentry()) return;

        try {
            if (!Sentry.isEnabled()) {
                Sentry.init(opcoes -> {
                    opcoes.setDsn(Configuracao.getInstance().obterDSNSentry());
                    opcoes.setRelease(Const.versaoSincronizador);
                });
            }
            Sentry.captureException(erro, escopo -> escopo.setExtra("mensagem", mensagem));
        } catch (Exception e) {
            MyLogger.exibirErroCompletoNoLog("Nao foi possivel enviar o erro ao Sentry.", e);
        }
    }
}

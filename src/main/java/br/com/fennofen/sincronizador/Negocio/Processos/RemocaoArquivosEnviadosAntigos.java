/*
 * Prunes the two sent-file folders, each only when its setting is on and each with its own
 * retention in days from Configuracao. Only .txt files directly in a folder are looked at, and age
 * is judged by modification time.
 */
package br.com.fennofen.sincronizador.Negocio.Processos;

import br.com.fennofen.sincronizador.Negocio.Config.Configuracao;
import br.com.fennofen.sincronizador.infraestrutura.DiretorioUtils.Diretorio;
import br.com.fennofen.sincronizador.infraestrutura.Logger.MyLogger;
import br.com.fennofen.sincronizador.infraestrutura.Utils.FileUtils;

import java.io.File;
import java.util.concurrent.TimeUnit;

/**
 * Deletes the sent files older than the days the settings keep, in each folder whose removal
 * is on.
 */
public class RemocaoArquivosEnviadosAntigos implements Processo {

    @Override
    public void executar() {
        Configuracao configuracao = Configuracao.getInstance();
        if (configuracao.isHabilitadoRemocaoArqPastaEnvDemander()) {
            removerArquivosAntigos(Diretorio.obterDiretorioPadraoPastaEnviadosDemander(), configuracao.obterDiasHistoricoArquivosEnvDemander());
        }
        if (configuracao.isHabilitadoRemocaoArqPastaEnvErp()) {
            removerArquivosAntigos(Diretorio.obterDiretorioPadraoPastaEnviadosERP(), configuracao.obterDiasHistoricoArquivosEnvERP());
        }
    }

    private void removerArquivosAntigos(String pasta, int dias) {
        // With 30 days, a file last modified 31 days ago is deleted and one modified 29 days ago
        // is kept. With 0 days, every file older than now is deleted.
        long limite = System.currentTimeMillis() - TimeUnit.DAYS.toMillis(dias);
        for (File arquivo : FileUtils.listFiles(pasta, "txt")) {
            if (arquivo.lastModified() >= limite) continue;
            // Each deletion has its own try, so a file that cannot be removed does not stop the
            // rest.
            try {
                FileUtils.deletaArquivo(arquivo);
                MyLogger.exibirMensagemDetalhadaNoLog("Removido arquivo antigo " + arquivo.getPath());
            } catch (Exception e) {
                MyLogger.exibirErroCompletoNoLog("Nao foi possivel remover o arquivo " + arquivo.getPath(), e);
            }
        }
    }
}

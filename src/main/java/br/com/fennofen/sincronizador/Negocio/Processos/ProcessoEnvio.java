/*
 * Runs one upload cycle: logs the machine's MAC address, runs any .bat files in the pre-send
 * folder, then drives a fixed sequence of steps. Those steps upload leftover files from the temp
 * folder, split each .txt of the enviar folder with QuebradorDeArquivo and upload the parts,
 * generate the ERP query file, split and upload again, and finally prune old sent files. The
 * progress bar and the process-information controller are set through the chained setters and must
 * be in place before executar, which uses both without checks. loteDoFluxo is filled once per
 * cycle and handed to the hash filter and every upload worker, so all of them share one batch
 * value.
 */
package br.com.fennofen.sincronizador.Negocio.Processos;

import br.com.fennofen.sincronizador.Aplicacao.UI.ControladorInformacaoDeProcesso;
import br.com.fennofen.sincronizador.Negocio.ComandosBat.ExecutorDeArquivosBAT;
import br.com.fennofen.sincronizador.Negocio.Config.Configuracao;
import br.com.fennofen.sincronizador.Negocio.ProcessosUtils.OrdenadorArquivosEnvio;
import br.com.fennofen.sincronizador.Negocio.ProcessosUtils.QuebradorDeArquivo;
import br.com.fennofen.sincronizador.Negocio.geracao_arquivo_busca.CtrlGeracaoArquivoBusca;
import br.com.fennofen.sincronizador.infraestrutura.DiretorioUtils.Diretorio;
import br.com.fennofen.sincronizador.infraestrutura.Logger.MyLogger;
import br.com.fennofen.sincronizador.infraestrutura.Utils.DateUtils;
import br.com.fennofen.sincronizador.infraestrutura.Utils.FileUtils;
import br.com.fennofen.sincronizador.infraestrutura.Utils.NetworkInfoUtils;
import br.com.fennofen.sincronizador.infraestrutura.Utils.Utils;
import br.com.fennofen.sincronizador.infraestrutura.Workers.ICallbackUploadArquivoEnvio;
import br.com.fennofen.sincronizador.infraestrutura.Workers.UploadArquivoEnvioWorker;

import java.io.File;

import javax.swing.JProgressBar;

public class ProcessoEnvio implements Processo {

    private JProgressBar jpProgressEnvio;
    private ControladorInformacaoDeProcesso controllerInformacaoDeProcesso;

    /**
     * Null until iniciarFluxoDoEnvioDeArquivos assigns it at the start of the flow.
     */
    private String loteDoFluxo;

    public ProcessoEnvio setJpProgressEnvio(JProgressBar jpProgressEnvio) {
        this.jpProgressEnvio = jpProgressEnvio;
        return this;
    }

    public ProcessoEnvio setControllerInformacaoDeProcesso(ControladorInformacaoDeProcesso controllerInformacaoDeProcesso) {
        this.controllerInformacaoDeProcesso = controllerInformacaoDeProcesso;
        return this;
    }

    @Override
    public void executar() {
        // Throwable is caught so even errors from the flow reach the finally block, which always
        // logs the end and shows the finish message.
        try {
            MyLogger.adicionarLinhaVazia();
            MyLogger.exibirMensagemNoLog("Iniciado processo de envio para o MAC: " + NetworkInfoUtils.getMacAddress());
            controllerInformacaoDeProcesso.mostrarInformacaoProcessoDeEnvio();

            // Pre-send failures are caught inside executarComando_PreEnvio, so a failing .bat does
            // not stop the upload flow.
            executarComando_PreEnvio();

                iniciarFluxoDoEnvioDeArquivos();

        } catch (Throwable e) {
            MyLogger.exibirErroCompletoNoLog("Aconteceu um erro no processo de envio de dados ao Demanderweb.", e);
        } finally {
            MyLogger.exibirMensagemNoLog("Processo de envio finalizado!");
            controllerInformacaoDeProcesso.exibirMensagemFinalizacaoEnvio();
        }
    }

    /**
     * Runs each .bat of the pre-send folder in the order FileUtils.listFiles returns them; a null
     * or empty list returns at once. The try wraps the whole loop, so one error stops the
     * remaining .bat files but not the caller.
     */
    private void executarComando_PreEnvio() {
        try {
            File[] arquivosBat = FileUtils.listFiles(Diretorio.obterDiretorioPadraoArquivoBatPreEnvio(), "bat");
            if (Utils.isNullOrEmpty(arquivosBat)) return;
            for (File arquivo : arquivosBat) {
                controllerInformacaoDeProcesso.atualizarInfoProcessoEnvio("Executando .bat "+arquivo.getName());
                MyLogger.exibirMensagemNoLog(String.format("Executando comandos do arquivo %s antes de enviar.", arquivo.getName()));
                new ExecutorDeArquivosBAT().setArquivo(arquivo).executar();
                MyLogger.exibirMensagemNoLog(String.format("Finalizados comandos do arquivo %s.", arquivo.getName()));
            }
        }
        catch (Throwable throwable) {
            MyLogger.exibirErroCompletoNoLog("Ocorreu o erro ao executar o comando de pré envio. ", throwable);
        }
    }


    /**************************************************
     * INICIO DO FLUXO DE ARQUIVOS
     **************************************************/
    private void iniciarFluxoDoEnvioDeArquivos() throws Throwable {
        // Taken once so every upload of this cycle carries the same batch.
        loteDoFluxo = DateUtils.obterDataHoraParaLote();

        // Order matters: leftovers in temp go out before new parts are added, the first pass over
        // enviar runs before generation, the second pass picks up whatever is in enviar after
        // CtrlGeracaoArquivoBusca runs, and old sent files are removed only at the end.
        enviarArquivosDaPastaTemp();
        gerarArquivosParaEnvioDaPastaEnviar(true);
        gerarArquivoSelectNoERP();
        gerarArquivosParaEnvioDaPastaEnviar(false);
        removerArquivosAntigosSePrecisar();
    }

    private void ignorarArquivosEnviadosNasUltimasHoras() {
        new ProcessoIgnorarArquivosPorHash()
                .setLote(loteDoFluxo)
                .executar();
    }

    /**
     * Splits each .txt of the enviar folder and uploads right after each split, so the parts of
     * one source go out before the next source is split.
     */
    private void gerarArquivosParaEnvioDaPastaEnviar(boolean primeiraExecucao) throws Throwable {
        MyLogger.exibirMensagemDetalhadaNoLog("Gerando arquivos para enviar.");
        File[] arquivosParaEnviar = FileUtils.listFiles(Diretorio.obterDiretorioPadraoPastaEnviar(), "txt");
        MyLogger.exibirMensagemDetalhadaNoLog("Obtida a lista de " + arquivosParaEnviar.length + " arquivos para enviar.");
        // On the first pass an empty folder is not reported and the sort and loop simply do
        // nothing; on the second pass it is logged and the method returns.
        if (Utils.isNullOrEmpty(arquivosParaEnviar) && !primeiraExecucao) {
            MyLogger.exibirMensagemNoLog("Nenhum arquivo para ser enviado!");
            return;
        }

       // Passing false keeps the listing order unless the configured mode is 2, which sorts by
       // date.
       OrdenadorArquivosEnvio.ordenar(arquivosParaEnviar, Configuracao.getInstance().obterOrdenacaoEnvioEnviar(), false);

        for (File arquivo : arquivosParaEnviar) {
            try {
                MyLogger.exibirMensagemDetalhadaNoLog("Chamado processo de quebra do arquivo.");
                controllerInformacaoDeProcesso.atualizarInfoProcessoEnvio("Quebrando arquivo "+arquivo.getName());
                // If splitting throws, the catch skips the move, the delete and the upload for
                // this file, so the source stays in the enviar folder and the next file is tried.
                new QuebradorDeArquivo().setArquivo(arquivo).executar();
                ProcessosUtils.moverArquivoEnviarTempParaEnviados(arquivo);
                FileUtils.deletaArquivo(arquivo);

                // Uploads what is now in the temp folder before moving on to the next source file.
                enviarArquivosDaPastaTemp();
            } catch (Throwable throwable) {
                MyLogger.exibirErroCompletoNoLog(throwable);
            }
        }
    }

    private void removerArquivosAntigosSePrecisar() {
        new RemocaoArquivosEnviadosAntigos().executar();
    }

    private void gerarArquivoSelectNoERP() throws Throwable {
        new CtrlGeracaoArquivoBusca()
                .setProcessoAutomatico(true)
                .setGeracaoManual(false)
                .setControllerInformacaoDeProcesso(controllerInformacaoDeProcesso)
                .executar();
    }

    /**
     * Returns when the temp folder has no .txt, runs the hash filter, then lists the folder again
     * because the filter runs in between; the second listing is sorted by the configured temp
     * mode, falling back to name order, and each file gets its own worker that is waited for.
     */
    private void enviarArquivosDaPastaTemp() throws Throwable {
        File[] arquivosPastaTemp = FileUtils.listFiles(new Diretorio().obterDiretorioPadraoPastaTemp(), "txt");
        MyLogger.exibirMensagemDetalhadaNoLog("Obtida a lista de " + arquivosPastaTemp.length + " arquivos na pasta TEMP para enviar.");

        if (Utils.isNullOrEmpty(arquivosPastaTemp)) return;

        ignorarArquivosEnviadosNasUltimasHoras();

        File[] arquivosNaoIgnorados = FileUtils.listFiles(new Diretorio().obterDiretorioPadraoPastaTemp(), "txt");

        OrdenadorArquivosEnvio.ordenar(arquivosNaoIgnorados, Configuracao.getInstance().obterOrdenacaoEnvioTemp(), true);

        for (File arquivo : arquivosNaoIgnorados) {
            try  {
                controllerInformacaoDeProcesso.mostrarInformacaoAndamentoProcessoDeEnvio(arquivo.getName());
                UploadArquivoEnvioWorker worker = new UploadArquivoEnvioWorker()
                        .setArquivoParaEnvio(arquivo)
                        .setProgressBar(jpProgressEnvio)
                        .setLoteDoFluxo(loteDoFluxo)
                        .setCallback(new ICallbackUploadArquivoEnvio() {
                            // Rethrows the error to the worker that invoked the callback.
                            @Override
                            public void onOcorreuErro(Exception e) throws Exception {
                                throw e;
                            }

                            // On success the uploaded file is moved, under the same name, to the
                            // Demander sent folder, so a later listing of temp no longer finds it.
                            @Override
                            public void sucesso() throws Exception {
                                File fileDestino = new File(Diretorio.obterDiretorioPadraoPastaEnviadosDemander() + File.separatorChar + arquivo.getName());
                                FileUtils.moverArquivo(arquivo, fileDestino);
                            }
                        });

                worker.executar();

                // Polls every 100 ms until the worker is done or cancelled, or until the summed
                // sleep reaches obterTimeoutConexaoWS; with a value of 30000 that is at most 300
                // waits, after which the loop moves on to the next file.
                int timerAguardado = 0;
                while (!worker.isDone() && !worker.isCancelled() && timerAguardado < Configuracao.getInstance().obterTimeoutConexaoWS()) {
                    timerAguardado += 100;
                    Thread.sleep(100);
                }
            } catch (Throwable throwable) {
                MyLogger.exibirErroCompletoNoLog(String.format("Erro ao enviar o arquivo: %s", arquivo.getName()), throwable);
            } finally {
                // The bar is hidden after each file, whether its upload ended, failed or timed
                // out.
                jpProgressEnvio.setVisible(false);
            }
        }
    }
}

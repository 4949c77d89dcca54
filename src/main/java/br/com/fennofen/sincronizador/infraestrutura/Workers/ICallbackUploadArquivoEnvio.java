/*
 * What an upload worker calls on its own thread after a send fails or succeeds.
 */
package br.com.fennofen.sincronizador.infraestrutura.Workers;

public interface ICallbackUploadArquivoEnvio {
    void onOcorreuErro(Exception e) throws Exception;

    void sucesso() throws Exception;
}

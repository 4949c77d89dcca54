package br.com.fennofen.sincronizador.Negocio.ProcessosUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * The lines of one id, as QuebradorDeArquivo gathers them.
 */
class LinhaArquivos {
    String nomeArquivo;
    List<String> linhas = new ArrayList<>();
    boolean podeQuebrar;

    LinhaArquivos(String id, String primeiraLinha, boolean podeQuebrar) {
        this.nomeArquivo = id;
        this.linhas.add(primeiraLinha);
        this.podeQuebrar = podeQuebrar;
    }
}

/*
 * Entry point: records the synchronizer version in Const, then builds the synchronization screen
 * with the command-line arguments and shows it.
 */
package br.com.fennofen.sincronizador;

import br.com.fennofen.sincronizador.Aplicacao.Telas.TelaDeSincronizacao;
import br.com.fennofen.sincronizador.Negocio.Config.Const;

public class Main {

    public static void main(String[] args) {
        Const.versaoSincronizador = "5.3.1";
        new TelaDeSincronizacao(args)
                .setVisible(true);
    }
}

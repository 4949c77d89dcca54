/*
 * One step of work that a caller starts with executar.
 */
package br.com.fennofen.sincronizador.Negocio.Processos;

public interface Processo {
    void executar();
}

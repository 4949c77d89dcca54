package br.com.fennofen.sincronizador.Negocio.Processos;

import br.com.fennofen.sincronizador.infraestrutura.DiretorioUtils.Diretorio;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

public final class ProcessosUtils {

    private ProcessosUtils() {}

    /**
     * Keeps a copy of the ERP's source file in EnviadosERP; the caller deletes the source.
     */
    public static void moverArquivoEnviarTempParaEnviados(File arquivo) throws IOException {
        File destino = new File(Diretorio.obterDiretorioPadraoPastaEnviadosERP(), arquivo.getName());
        Files.copy(arquivo.toPath(), destino.toPath(), StandardCopyOption.REPLACE_EXISTING);
    }
}

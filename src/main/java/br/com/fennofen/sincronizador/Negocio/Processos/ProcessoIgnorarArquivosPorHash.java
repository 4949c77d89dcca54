/*
 * Compares SHA-256 digests of the .txt files in TEMP with those of the recently modified .txt
 * files in EnviadosDemander, and deletes the TEMP files that match. Each deletion is logged under
 * the lote set through setLote. Recency means the file's modification time falls inside a window
 * of Const.HORAS_IGNORAR_ARQUIVOS_ENVIADOS hours. Any failure ends the whole pass and is logged,
 * and files deleted before it stay deleted.
 */
package br.com.fennofen.sincronizador.Negocio.Processos;

import br.com.fennofen.sincronizador.Negocio.Config.Const;
import br.com.fennofen.sincronizador.infraestrutura.DiretorioUtils.Diretorio;
import br.com.fennofen.sincronizador.infraestrutura.Logger.MyLogger;
import br.com.fennofen.sincronizador.infraestrutura.Utils.FileUtils;

import java.io.File;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.util.HashSet;
import java.util.HexFormat;
import java.util.Set;
import java.util.concurrent.TimeUnit;

/**
 * Deletes from TEMP each piece whose content equals that of a piece sent within the last
 * Const.HORAS_IGNORAR_ARQUIVOS_ENVIADOS hours.
 */
public class ProcessoIgnorarArquivosPorHash implements Processo {
    private String lote;

    public ProcessoIgnorarArquivosPorHash setLote(String lote) {
        this.lote = lote;
        return this;
    }

    @Override
    public void executar() {
        try {
            // With 24 hours, a sent file modified at 10:00 the day before still counts at 09:59
            // but no longer counts at 10:01.
            long limite = System.currentTimeMillis() - TimeUnit.HOURS.toMillis(Const.HORAS_IGNORAR_ARQUIVOS_ENVIADOS);
            Set<String> hashesEnviados = new HashSet<>();
            for (File enviado : FileUtils.listFiles(Diretorio.obterDiretorioPadraoPastaEnviadosDemander(), "txt")) {
                if (enviado.lastModified() >= limite) {
                    hashesEnviados.add(obterHash(enviado));
                }
            }

            for (File arquivo : FileUtils.listFiles(Diretorio.obterDiretorioPadraoPastaTemp(), "txt")) {
                // Matching looks only at content, so a file with another name but the same bytes
                // is also dropped.
                if (hashesEnviados.contains(obterHash(arquivo))) {
                    FileUtils.deletaArquivo(arquivo);
                    MyLogger.exibirMensagemNoLog(String.format("Lote %s: arquivo %s ignorado, o mesmo conteudo ja foi enviado nas ultimas %d horas.",
                            lote, arquivo.getName(), Const.HORAS_IGNORAR_ARQUIVOS_ENVIADOS));
                }
            }
        } catch (Exception e) {
            MyLogger.exibirErroCompletoNoLog("Lote " + lote + ": erro ao ignorar arquivos ja enviados.", e);
        }
    }

    private String obterHash(File arquivo) throws Exception {
        // Reads the whole file into memory. The digest is 64 lowercase hex characters, so equal
        // contents give equal strings.
        return HexFormat.of().formatHex(MessageDigest.getInstance("SHA-256").digest(Files.readAllBytes(arquivo.toPath())));
    }
}

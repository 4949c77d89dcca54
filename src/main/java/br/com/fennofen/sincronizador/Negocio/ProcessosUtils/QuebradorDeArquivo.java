/*
 * Splits one pipe-delimited text file into upload files. Reading groups every valid line by its
 * first field into mapLinhasArquivo, with Comando lines grouped by their second field and placed
 * at the front of that group. Writing then drains the map: records 16, 17 and 26 are first merged
 * into one file where each order line is followed by its items and their grade lines, and each
 * remaining group is written as its own file. Groups that may be split and reach the configured
 * maximum are cut into numbered parts. Every file written starts with a "3.28" line and goes to
 * the temp upload directory; setArquivo must be called before executar.
 */
package br.com.fennofen.sincronizador.Negocio.ProcessosUtils;

import br.com.fennofen.sincronizador.Negocio.Config.Configuracao;
import br.com.fennofen.sincronizador.Negocio.Config.Const;
import br.com.fennofen.sincronizador.infraestrutura.Logger.MyLogger;
import br.com.fennofen.sincronizador.infraestrutura.Utils.DateUtils;
import br.com.fennofen.sincronizador.infraestrutura.Utils.Escritor;
import br.com.fennofen.sincronizador.infraestrutura.Utils.Utils;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.concurrent.ThreadLocalRandom;

public class QuebradorDeArquivo {
    private File                        arquivo;
    /**
     * Ids whose groups are not split by default; a Comando line for the id overrides this, since
     * naoexcluir sets podeQuebrar to true and any other action sets it to false.
     */
    private final List<String>          listaIdsNaoQuebrar = new ArrayList<>(Arrays.asList("32", "42", "57", "62", "78"));
    /**
     * Keyed by record id; being a HashMap, groups other than 16-17-26 are written in no particular
     * order.
     */
    private final HashMap<String, LinhaArquivos> mapLinhasArquivo = new HashMap<>();

    public QuebradorDeArquivo setArquivo(File arquivo) {
        this.arquivo = arquivo;
        return this;
    }

    public void executar() throws Exception {
        montarMapLinhasArquivo();
        criarArquivos();
    }


    private void montarMapLinhasArquivo() throws Exception {
        // A null or missing file leaves the map empty, so executar writes nothing.
        if (arquivo == null || !arquivo.exists()) {
            return;
        }

        BufferedReader bufferedReader = null;
        InputStreamReader inputStreamReader = null;
        try {
            String encoding = Utils.obterEncodeDoArquivo(this.arquivo);
            // An empty detected encoding falls back to UTF-8.
            inputStreamReader = new InputStreamReader(Files.newInputStream(this.arquivo.toPath()), encoding.isEmpty() ? "UTF-8" : encoding);
            bufferedReader = new BufferedReader(inputStreamReader);
            String linha;
            int countLinha = 0;

            while ((linha = bufferedReader.readLine()) != null) {
                countLinha++;
                if (linha.isEmpty())
                    continue;

                try {
                    // split drops trailing empty fields, so "Comando|20|" has only two fields and
                    // reading index 2 throws; the catch logs the line with its number and reading
                    // goes on.
                    String[] linhaSplit = linha.split("\\|");
                    String idAtual = linhaSplit[0];

                    if (isIdInvalido(idAtual)) continue;

                    if (idAtual.equals("Comando")) {
                        String idComando = linhaSplit[1];
                        String acaoComando = linhaSplit[2];
                        if (mapLinhasArquivo.containsKey(idComando)) {
                            // Inserted at index 0 so command lines precede the data lines; a later
                            // Comando for the same id goes in front of the earlier one and
                            // overwrites podeQuebrar.
                            mapLinhasArquivo.get(idComando).linhas.add(0, linha);
                            mapLinhasArquivo.get(idComando).podeQuebrar = podeQuebrarComComando(acaoComando);
                        } else {
                            mapLinhasArquivo.put(idComando, new LinhaArquivos(idComando, linha, podeQuebrarComComando(acaoComando)));
                        }
                    } else {
                        if (mapLinhasArquivo.containsKey(idAtual)) {
                            mapLinhasArquivo.get(idAtual).linhas.add(linha);
                        } else {
                            // The first data line of an id decides podeQuebrar from
                            // listaIdsNaoQuebrar; a Comando line met later can still change it.
                            boolean podeQuebrar = !listaIdsNaoQuebrar.contains(idAtual);
                            mapLinhasArquivo.put(idAtual, new LinhaArquivos(idAtual, linha, podeQuebrar));
                        }
                    }
                } catch (Exception e) {
                    MyLogger.exibirMensagemNoLog("Erro na linha " + countLinha + " (" + linha + "): " + e.getMessage());
                }
            }

        } finally {

            if (bufferedReader != null) {
                bufferedReader.close();
            }

            if (inputStreamReader != null) {
                inputStreamReader.close();
            }
        }
    }

    /**
     * Skips lines whose first field is empty, contains a dot (as the "3.28" header this class
     * writes does) or is "01".
     */
    private boolean isIdInvalido(String id) {
        if (id.isEmpty()) return true;
        if (id.contains(".")) return true;
        if (id.equals("01")) return true;
        return false;
    }

    private void criarArquivos() throws Exception {
        // The merged file is built first because it removes 16, 17 and 26 from the map; the loop
        // then writes each remaining group once and removes it, ending when the map is empty.
        criarArquivoPedidoItemPedido();

        while (!mapLinhasArquivo.entrySet().isEmpty()) {
            Optional<Map.Entry<String, LinhaArquivos>> entry = mapLinhasArquivo.entrySet().stream().findFirst();
            LinhaArquivos linhaArquivos = entry.get().getValue();

            criarArquivoNovo(linhaArquivos.nomeArquivo, linhaArquivos.linhas, linhaArquivos.podeQuebrar);
            mapLinhasArquivo.remove(entry.get().getKey());
        }

    }

    /*******************************
     * PEDIDO ITEM PEDIDO E ITENS DA GRADE
     *******************************/
    private void criarArquivoPedidoItemPedido() throws Exception {
        // Both 16 and 17 are required. If either is missing, 16, 17 and 26 stay in the map, so
        // criarArquivos writes each as its own file.
        if (!mapLinhasArquivo.containsKey("16")) return;
        if (!mapLinhasArquivo.containsKey("17")) return;

        try {
            List<String> listaLinhasParaGravar = new ArrayList<>();

            // These are the map's own lists, so the removals below change them directly.
            List<String> linhasPedidos = mapLinhasArquivo.get("16").linhas;
            List<String> linhasTodosItens = mapLinhasArquivo.get("17").linhas;
            List<String> linhasGrades = new ArrayList<>();

            if (mapLinhasArquivo.containsKey("26")) {
                linhasGrades = mapLinhasArquivo.get("26").linhas;
            }

            // Comando lines of 16 and 17 are no orders or items: they are written as they stand.
            for (String linhaItem : linhasTodosItens) {
                if (linhaItem.startsWith("Comando")) listaLinhasParaGravar.add(linhaItem);
            }

            //Para cada linha do pedido...
            for (String linhaPedido : linhasPedidos) {
                listaLinhasParaGravar.add(linhaPedido);
                // A Comando line carries no order fields, so no items are looked up for it.
                if (linhaPedido.startsWith("Comando")) continue;

                String[] splitLinhaPedido = linhaPedido.split("\\|");
                String idPedidoTabPedido = splitLinhaPedido[1];
                String codPedidoTabPedido = splitLinhaPedido[2];
                // If field 18 and all fields after it are empty, split drops them and this index
                // throws; the finally still removes 16, 17 and 26, and the exception leaves
                // executar, so no other group is written.
                String qtdeItens = splitLinhaPedido[18];

                int qtde = 0;
                if (!qtdeItens.isEmpty()) {
                    qtde = Integer.parseInt(qtdeItens);
                }

                List<String> itensDestePedido = new ArrayList<>();
                List<String> codItensPedido = new ArrayList<>();

                //Obtenho os itens deste pedido...
                for (String linhaItem : linhasTodosItens) {
                    if (linhaItem.startsWith("Comando")) continue;
                    String[] splitLinhaItem = linhaItem.split("\\|");
                    String idPedidoTabItemPedido = splitLinhaItem[10];
                    String codPedidoTabItemPedido = splitLinhaItem[3];

                    // Items match by order id when both ids are filled and by order code
                    // otherwise. Example: an order with id 55 and code A1 claims item lines whose
                    // field 10 is 55; were its id empty, it would claim items whose field 3 is A1.
                    if (idPedidoTabPedido.isEmpty() || idPedidoTabItemPedido.isEmpty()) {
                        if (codPedidoTabItemPedido.equals(codPedidoTabPedido)) {
                            itensDestePedido.add(linhaItem);
                            codItensPedido.add(splitLinhaItem[1]);
                        }
                    } else {
                        if (idPedidoTabItemPedido.equals(idPedidoTabPedido)) {
                            itensDestePedido.add(linhaItem);
                            codItensPedido.add(splitLinhaItem[1]);
                        }
                    }

                    // With a count of 3 the scan stops at the third match; a count of 0 or an
                    // empty field scans every item.
                    if (qtde > 0) {
                        if (qtde == itensDestePedido.size()) {
                            break;
                        }
                    }
                }

                //Agora adiciono os itens inteiros do pedido na minha lista de gravação
                listaLinhasParaGravar.addAll(itensDestePedido);

                // Claimed items are removed so a later order cannot take them again; item lines no
                // order claims are not written, since group 17 is dropped in the finally.
                for (String linhaItemRemover : itensDestePedido) {
                    linhasTodosItens.remove(linhaItemRemover);
                }

                // Grade lines are matched to this order's item codes through field 2 and, like the
                // items, removed once claimed.
                List<String> gradesDestePedido = new ArrayList<>();

                for (String linhaItemGrade : linhasGrades) {
                    for (String codigo : codItensPedido) {
                        String[] splitLinhaItemGrade = linhaItemGrade.split("\\|");
                        if (splitLinhaItemGrade[2].equals(codigo)) {
                            gradesDestePedido.add(linhaItemGrade);
                        }
                    }
                }

                listaLinhasParaGravar.addAll(gradesDestePedido);

                for (String linhaGradeRemover : gradesDestePedido) {
                    linhasGrades.remove(linhaGradeRemover);
                }
            }

            // Written as one group that may be split, regardless of listaIdsNaoQuebrar or any
            // Comando action.
            criarArquivoNovo("16-17-26", listaLinhasParaGravar, true);

        } finally {
            //Removo os objetos do map para não usar
            mapLinhasArquivo.remove("16");
            mapLinhasArquivo.remove("17");
            mapLinhasArquivo.remove("26");
        }
    }

    private void criarArquivoNovo(String nomeArquivo, List<String> lista, boolean podeQuebrar) throws Exception {
        // An empty group writes nothing.
        if (lista.isEmpty()) return;

        /**
         * Se a regra de negócio permite quebrar, e a quantidade de linhas é igual ou superior ao definido pelo usuário de linhas por arquivo
         * eu vou quebrar o arquivo em mais arquivos...
         *
         * Se não permite quebrar ou a quantidade de linhas é inferior à configuração do usuário
         * eu somente gero o arquivo inteiro normalmente
         *
         */

        if (podeQuebrar && lista.size() >= Configuracao.getInstance().obterMaximoLinhasPorArquivo()) {
            List<String> temp = new ArrayList<>();
            // Part numbers start at 1000, so parts are named nomeArquivo_1000, nomeArquivo_1001
            // and so on before the timestamp suffix.
            int contador = 1000;
            String linhaComando = "";
            for (String linha : lista) {
                if (linha.isEmpty()) continue;

                if (linha.startsWith("Comando")) {
                    // The latest Comando line seen is repeated at the top of each new part, so
                    // later parts also start with it.
                    linhaComando = linha;
                }

                boolean isLinhaComposicaoPedido = linha.startsWith("17|") || linha.startsWith("26|");

                // A part is cut once it holds the maximum, but never right before a 17 or 26
                // line, so items and grades stay with their order. With a maximum of 500, a part
                // is written holding 500 lines, plus the header.
                if (temp.size() >= Configuracao.getInstance().obterMaximoLinhasPorArquivo() && !isLinhaComposicaoPedido) {
                    String file = gerarNomeArquivo( nomeArquivo + "_" + contador);
                    escreverArquivo(file, temp);

                    temp = new ArrayList<>();
                    if (!linhaComando.isEmpty()) {
                        temp.add(linhaComando);
                    }
                    temp.add(linha);
                    contador++;
                } else {
                    temp.add(linha);
                }
            }
            // Writes what is left as the last part. Example with 1200 plain lines and a maximum of
            // 500: parts _1000 and _1001 hold 500 lines each and _1002 holds 200; a list of
            // exactly 500 lines enters this branch yet yields only part _1000.
            String file = gerarNomeArquivo( nomeArquivo + "_" + contador);
            escreverArquivo(file, temp);

            // The count covers the last part only and includes the "3.28" line, because
            // escreverArquivo inserted it into temp.
            MyLogger.exibirMensagemNoLog("Criado arquivo " + nomeArquivo + " com " + temp.size() + " linhas.");
        } else {
            String file = gerarNomeArquivo(nomeArquivo);
            escreverArquivo(file, lista);
            MyLogger.exibirMensagemNoLog("Criado arquivo " + nomeArquivo + " com " + lista.size() + " linhas.");
        }
    }

    private String gerarNomeArquivo(String prefixo) {
        // A millisecond timestamp plus a random number below 1000 keeps apart most names of parts
        // written within the same millisecond, though a clash is not ruled out.
        String dataHora = new SimpleDateFormat("yyyyMMddHHmmssSSS").format(DateUtils.getNow());
        int random = ThreadLocalRandom.current().nextInt(1000);
        return prefixo + "_" + dataHora + "_" + random;
    }

    private void escreverArquivo(String nomeArquivo, List<String> lista) throws Exception {
        // Inserts the header into the caller's list itself, which is why the logged line counts
        // include it.
        lista.add(0, "3.28");

        new Escritor()
                .comNomeArquivo(nomeArquivo)
                .comConteudo(lista)
                .sobrescreverConteudo()
                .noDiretorio(Const.DIR_PASTA_ARQUIVOS_ENVIAR_TEMP)
                .gravar();
    }

    private boolean podeQuebrarComComando(String acao) {
        // Only the action naoexcluir, in any letter case, allows splitting.
        return acao.equalsIgnoreCase("naoexcluir");
    }
}

package br.com.fennofen.sincronizador.Negocio.ProcessosUtils;

import br.com.fennofen.sincronizador.AmbienteDeTeste;
import br.com.fennofen.sincronizador.Negocio.Config.Const;
import br.com.fennofen.sincronizador.infraestrutura.Utils.FileUtils;
import org.junit.jupiter.api.Test;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

class QuebradorDeArquivoTest {
    private static final String PEDIDO_P1 = "16|P1|C1|a|a|a|a|a|a|a|a|a|a|a|a|a|a|a|1";
    private static final String PEDIDO_P2 = "16|P2|C2|a|a|a|a|a|a|a|a|a|a|a|a|a|a|a|1";
    private static final String ITEM_I1_DE_P1 = "17|I1|a|C1|a|a|a|a|a|a|P1";
    private static final String ITEM_I9_DE_P1 = "17|I9|a|C1|a|a|a|a|a|a|P1";
    private static final String ITEM_I2_DE_P2 = "17|I2|a|C2|a|a|a|a|a|a|P2";
    private static final String GRADE_DE_I1 = "26|G1|I1";
    private static final String GRADE_DE_I2 = "26|G2|I2";

    @Test
    void juntaPedidosItensEGradesESeparaOsOutrosIds() throws Exception {
        AmbienteDeTeste.configurar("Linhas por arquivo=500");
        List<String> linhas = new ArrayList<>(Arrays.asList(
                GRADE_DE_I2, PEDIDO_P1, ITEM_I1_DE_P1, ITEM_I9_DE_P1, ITEM_I2_DE_P2, PEDIDO_P2, GRADE_DE_I1));
        // 600 lines of type 42 must stay in one chunk even above the 500-line limit (601 lines
        // with the header), while 1100 lines of type 32 must be split.
        for (int i = 0; i < 600; i++) linhas.add("42|nunca quebra " + i);
        for (int i = 0; i < 1100; i++) linhas.add("32|quebra por comando " + i);
        linhas.add("Comando|32|NaoExcluir");

        quebrar(linhas.toArray(new String[0]));

        // Field 18 asks for one item per order, so I9 is left out.
        assertEquals(List.of("3.28", PEDIDO_P1, ITEM_I1_DE_P1, GRADE_DE_I1, PEDIDO_P2, ITEM_I2_DE_P2, GRADE_DE_I2),
                AmbienteDeTeste.ler(pedacos("16-17-26_").get(0)));
        assertEquals(601, AmbienteDeTeste.ler(pedacos("42_").get(0)).size());

        List<File> partes = pedacos("32_");
        int linhasDeDados = 0;
        for (File parte : partes) {
            List<String> conteudo = AmbienteDeTeste.ler(parte);
            assertEquals("3.28", conteudo.get(0));
            assertEquals("Comando|32|NaoExcluir", conteudo.get(1));
            // Apart from the header, a chunk may hold at most 500 lines, and the command line
            // counts among them, so each chunk holds at most 499 data lines: 1100 split as 499 +
            // 499 + 102 gives 3 chunks.
            assertTrue(conteudo.size() - 1 <= 500, parte.getName() + " tem " + (conteudo.size() - 1) + " linhas");
            // Subtracting 2 drops the header and the command line, leaving only data lines.
            linhasDeDados += conteudo.size() - 2;
        }
        assertEquals(3, partes.size());
        assertEquals(1100, linhasDeDados);
    }

    @Test
    void itensEGradesSemPedidoSaemEmArquivosProprios() throws Exception {
        AmbienteDeTeste.configurar();

        quebrar(ITEM_I1_DE_P1, GRADE_DE_I1);

        // With no order line present, the item and its 26 line each go to a chunk named after
        // their own type.
        assertEquals(List.of("3.28", ITEM_I1_DE_P1), AmbienteDeTeste.ler(pedacos("17_").get(0)));
        assertEquals(List.of("3.28", GRADE_DE_I1), AmbienteDeTeste.ler(pedacos("26_").get(0)));
    }

    @Test
    void linhasDeComandoDe16E17SaemComOsPedidos() throws Exception {
        AmbienteDeTeste.configurar();

        quebrar("Comando|16|NaoExcluir", PEDIDO_P1, "Comando|17|NaoExcluir", ITEM_I1_DE_P1);

        // Both command lines come before the data, the 17 command first, even though the input
        // listed the 16 command first.
        assertEquals(List.of("3.28", "Comando|17|NaoExcluir", "Comando|16|NaoExcluir", PEDIDO_P1, ITEM_I1_DE_P1),
                AmbienteDeTeste.ler(pedacos("16-17-26_").get(0)));
    }

    /**
     * Writes the lines to Arquivos/Enviar/ERP.txt and splits that file with the settings already
     * configured by the test.
     */
    private static void quebrar(String... linhas) throws Exception {
        AmbienteDeTeste.escrever("Arquivos/Enviar/ERP.txt", linhas);
        new QuebradorDeArquivo().setArquivo(new File("Arquivos/Enviar/ERP.txt")).executar();
    }

    /**
     * Collects the temp-folder chunks whose names start with the prefix, such as "32_" or the
     * combined "16-17-26_".
     */
    private static List<File> pedacos(String prefixo) {
        List<File> pedacos = new ArrayList<>();
        for (File arquivo : FileUtils.listFiles(Const.DIR_PASTA_ARQUIVOS_ENVIAR_TEMP, "txt")) {
            if (arquivo.getName().startsWith(prefixo)) pedacos.add(arquivo);
        }
        return pedacos;
    }
}

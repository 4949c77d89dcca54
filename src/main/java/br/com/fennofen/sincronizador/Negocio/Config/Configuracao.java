package br.com.fennofen.sincronizador.Negocio.Config;

import br.com.fennofen.sincronizador.infraestrutura.Sentry.MySentry;
import br.com.fennofen.sincronizador.infraestrutura.Utils.CriptografiaUtils;
import br.com.fennofen.sincronizador.infraestrutura.Utils.Utils;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Every setting is stored as text under a human-readable label, and that label is written verbatim
 * as the key in the settings file.
 */
public class Configuracao {
    //CONFIGURAÇÕES
    private static final String dataUltimaBuscaDemander = "Data da ultima busca no DEMANDER";
    /**
     * These label texts are the on-disk keys. Changing a label's text leaves the old entry in the
     * file under the old text, because loading keeps unknown keys and saving writes them back. A
     * label must never contain "=", since loading splits each line at that character.
     */
    private static final String dataUltimaBuscaERP = "Data da ultima busca no ERP";
    private static final String dataUltimoEnvioDemander = "Data do ultimo envio no DEMANDER";
    private static final String diasHistoricoArquivosBuscados = "Dias historico arquivos Buscados";
    private static final String diasHistoricoArquivosEnvDemander = "Dias historico arquivos Env Demander";
    private static final String diasHistoricoArquivosEnvERP = "Dias historico arquivos Env Erp";
    private static final String diasHistoricoArquivosLogs = "Dias historico arquivos Logs";
    private static final String diasHistoricoArquivosZip = "Dias historico arquivos Zip";

    /**
     * Default DSN values that obterDSNSentryProducao and obterDSNSentryHomologacao return when the
     * file has no entry for their keys.
     */
    private static final String urlDSNSentryHomologacao = "https://SENTRY_KEY@sentry.example/118";
    private static final String urlDSNSentryProducao = "https://SENTRY_KEY@sentry.example/22";
    private static final String dsnSentryHomologacao = "DNS Sentry homologacao";
    private static final String dsnSentryProducao = "DNS Sentry producao";

    private static final String encodeDoArquivoDeBusca = "Codificacao do arquivo buscado";
    private static final String habilitarCapturaErrosSentry = "Habilitar captura de erros pelo Sentry";
    private static final String habilitarEnvioBuscaSimultaneamente = "Habilitar busca e envio simultanea";
    private static final String habilitarIniciarProcessos = "Iniciar processos";
    private static final String habilitarIniciarProcessosAposUpdate = "Precisa iniciar processos apos update";
    private static final String habilitarLogDetalhado = "Habilitar log detalhado (0 para nao ou 1 para sim)";
    private static final String habilitarRemocaoArquivosBuscados = "Habilitar remocao arquivos Buscados";
    private static final String habilitarRemocaoArquivosEnvDemander = "Habilitar remocao arquivos Env Demander";
    private static final String habilitarRemocaoArquivosEnvERP = "Habilitar remocao arquivos Env Erp";
    private static final String habilitarRemocaoArquivosLogs = "Habilitar remocao arquivos Logs";
    private static final String habilitarRemocaoArquivosZip = "Habilitar remocao arquivos Zip";
    private static final String habilitarProcessoDeBusca = "Habilitar processo de busca";
    private static final String hostParaSomenteBusca = "Host busca";
    private static final String hostSomenteEnvio = "Host envio";
    private static final String hostParaBuscaEnvio = "Host";

    private static final String indexAmbienteDeTrabalho = "Posicao Ambiente de trabalho";
    private static final String indexBancoDadosDeBusca = "Banco de dados de busca";
    private static final String indexIntervaloDeCadaBusca = "Intervalo de cada busca";
    private static final String indexIntervaloDeCadaEnvio = "Intervalo de cada envio";
    private static final String linhasPorArquivo = "Linhas por arquivo";

    private static final String senhaBancoDadosDeBusca = "Senha do banco de busca";
    private static final String salvarSenhasCriptografadas = "Salvar senhas criptografadas";
    private static final String tempoIntervaloBusca = "Intervalo de cada busca em seg";
    private static final String timeoutConexaoWebservice = "Tempo de espera na conexao com webservice (milis)";
    private static final String tipoLeiauteIntegracao = "Tipo leiaute integracao";
    private static final String tipoRetornoDeDados = "Tipo de retorno de dados";
    private static final String tokenDaEmpresa = "Token da empresa";

    private static final String urlBancoDadosDeBusca = "Url do banco de busca";
    private static final String usuarioBancoDadosDeBusca = "Usuario do banco de busca";
    private static final String habilitarAmbienteDeHomologacao = "Habilitar ambiente de homologacao";
    private static final String portaSocketJava = "Porta Socket JAVA";
    private static final String ordenacaoEnvioTemp = "Ordenacao de envio dos arquivo da pasta TEMP";
    private static final String ordenacaoEnvioEnviar = "Ordenacao de quebra dos arquivos da pasta Enviar";
    /**
     * Keys that salvar leaves out when it writes, so an old file still holding them loses them on
     * the first save after loading.
     */
    private final List<String> configsDescontinuadas = new ArrayList<String>(Arrays.asList("Habilitar try with Resources", "Data do ultimo envio no ERP"));
    /**
     * Holds every setting as text; it is null until carregarEstruturaInicial runs. Getters never
     * write to it, except obterEncodeArquivoDeBusca, which does so through its setter.
     */
    private HashMap<String, String> configuracoes;

    // static variable single_instance of type Singleton
    private static Configuracao instance = null;

    /**
     * Creates the shared object lazily on first use, which reads or creates the settings file at
     * that moment.
     */
    public static Configuracao getInstance() {
        // To ensure only one instance is created
        if (instance == null)
            instance = new Configuracao();
        return instance;
    }

    /**
     * Replaces the shared object with a freshly loaded one, so the file is read again. Callers
     * that kept a reference to the previous object still see its old map.
     */
    public static void newInstance() {
        instance = new Configuracao();
    }

    public static boolean estaCriado() {
        return instance != null;
    }


    /**
     * Loads at construction, so a new object already reflects the file. The constructor is public,
     * so objects other than the shared one can exist.
     */
    public Configuracao() {
        carregarConfiguracoes();
    }

    /**
     * Discards the current map and starts a new one holding only the default entries. Calling this
     * after loading throws away every value read from the file until carregarConfiguracoes runs
     * again.
     */
    public void carregarEstruturaInicial() {
        configuracoes = new HashMap<>();
        // Each getter here reads from the map that was just emptied, so it returns its own
        // fallback. For example, obterIndexIntervaloBusca yields 3 and the stored entry becomes
        // "3".
        configuracoes.put(tokenDaEmpresa, obterToken());
        configuracoes.put(dataUltimaBuscaDemander, obterDataUltimaBuscaDemander());
        configuracoes.put(dataUltimoEnvioDemander, obterDataUltimoEnvioDemander());
        configuracoes.put(dataUltimaBuscaERP, obterDataUltimaBuscaERP());
        configuracoes.put(indexIntervaloDeCadaBusca, String.valueOf(obterIndexIntervaloBusca()));
        configuracoes.put(indexIntervaloDeCadaEnvio, String.valueOf(obterIndexIntervaloEnvio()));
        configuracoes.put(indexAmbienteDeTrabalho, String.valueOf(obterIndexAmbienteDeTrabalho()));
        configuracoes.put(tipoLeiauteIntegracao, String.valueOf(obterTipoLeiauteIntegracao()));
        configuracoes.put(tipoRetornoDeDados, String.valueOf(obterTipoRetornoDados()));
        configuracoes.put(timeoutConexaoWebservice, String.valueOf(obterTimeoutConexaoWS()));
        configuracoes.put(encodeDoArquivoDeBusca, obterEncodeArquivoDeBusca());
        configuracoes.put(linhasPorArquivo, String.valueOf(obterMaximoLinhasPorArquivo()));
        configuracoes.put(habilitarLogDetalhado, isHabilitarLogDetalhado() ? "1" : "0");
        configuracoes.put(habilitarCapturaErrosSentry, isHabilitarCapturaErrosPeloSentry() ? "1" : "0");
        configuracoes.put(salvarSenhasCriptografadas, isSalvarSenhasCriptografadas() ? "1" : "0");
        // Both ordering entries start as "1"; obterOrdenacaoEnvio later reads any value other than
        // "2" as 1.
        configuracoes.put(ordenacaoEnvioTemp, "1");
        configuracoes.put(ordenacaoEnvioEnviar, "1");
    }

    public int obterOrdenacaoEnvioTemp() {
        return obterOrdenacaoEnvio(ordenacaoEnvioTemp);
    }

    public int obterOrdenacaoEnvioEnviar() {
        return obterOrdenacaoEnvio(ordenacaoEnvioEnviar);
    }

    /**
     * Returns 2 only when the stored text, after trimming, is exactly "2". A missing key, "1", "3"
     * or any other text all give 1.
     */
    private int obterOrdenacaoEnvio(String chave) {
        return "2".equals(configuracoes.getOrDefault(chave, "1").trim()) ? 2 : 1;
    }

    /**
     * Normalises the argument so that only 2 and 1 are ever stored: 2 stays 2, and 0, 1 or 5 all
     * store "1".
     */
    public void salvarOrdenacaoEnvioTemp(int ordenacao) {
        configuracoes.put(ordenacaoEnvioTemp, ordenacao == 2 ? "2" : "1");
        salvar();
    }

    public void salvarOrdenacaoEnvioEnviar(int ordenacao) {
        configuracoes.put(ordenacaoEnvioEnviar, ordenacao == 2 ? "2" : "1");
        salvar();
    }

    /**
     * Rewrites the whole file from the map on every call, so each setter costs one full write. The
     * file is opened with append set to false, which truncates it, so entries removed from the map
     * disappear from disk.
     */
    public void salvar() {
        try {
            File arquivoConfiguracao = new File(Const.DIR_CONFIGURACAO_PROPERTIES);
            // Creating the file first is not needed by FileOutputStream, but a failure here is
            // caught by the outer handler and reported the same way as a write failure.
            if (!arquivoConfiguracao.exists()) {
                arquivoConfiguracao.createNewFile();
            }

            // The writer has no charset argument, so it uses the platform default.
            // carregarConfiguracoes reads with the same default, which keeps round trips
            // consistent on one machine.
            try (OutputStream outputStream = new FileOutputStream(arquivoConfiguracao, false);
                 Writer writer = new OutputStreamWriter(outputStream);
                 BufferedWriter fout = new BufferedWriter(writer);) {
                List<String> linhas = new ArrayList<>();

                // Builds one line per key in the form label=value. Discontinued keys are skipped,
                // and a null value would be written as the text "null".
                for (Map.Entry<String, String> linha : configuracoes.entrySet()) {
                    if (configsDescontinuadas.contains(linha.getKey())) {
                        continue;
                    }

                    linhas.add(linha.getKey() + "=" + linha.getValue());
                }

                // HashMap iteration order is unspecified, so sorting the lines alphabetically by
                // label gives the file a stable layout between saves.
                Collections.sort(linhas);
                for (String linha : linhas) {
                    fout.write(linha);
                    fout.newLine();
                }
            } catch (Exception ex) {
                // Write failures are reported through MySentry and then swallowed. The in-memory
                // map keeps the new value even though the file may be stale or partly written.
                MySentry.enviar(ex, "N\u00c3\u00a3o foi poss\u00c3\u00advel salvar o arquivo de configura\u00c3\u00a7\u00c3\u00a3o.");
            }
        } catch (Exception ex) {
            // Catches failures outside the write block, such as createNewFile, and handles them
            // the same way, so salvar never throws to its caller.
            MySentry.enviar(ex, "N\u00c3\u00a3o foi poss\u00c3\u00advel salvar o arquivo de configura\u00c3\u00a7\u00c3\u00a3o.");
        }
    }

    /**
     * Loads in a fixed order: defaults first, then the file, then a rewrite. Keys missing from the
     * file keep their defaults, and keys present only in the file are kept too.
     */
    private void carregarConfiguracoes() {
        try {
            // Defaults must exist before the file is read, so that each line read overrides a
            // default rather than the other way round.
            carregarEstruturaInicial();

            File arquivoConfiguracao = new File(Const.DIR_CONFIGURACAO_PROPERTIES);

            // On first run this writes the defaults, so the read below finds a file instead of
            // failing.
            if (!arquivoConfiguracao.exists()) {
                salvar();
            }

            try (InputStream inputStream = Files.newInputStream(arquivoConfiguracao.toPath());
                 BufferedReader br1 = new BufferedReader(new InputStreamReader(inputStream))) {
                String line;
                while ((line = br1.readLine()) != null) {
                    try {
                        // Lines without "=" are ignored, which also covers blank lines.
                        if (!line.contains("=")) {
                            continue;
                        }

                        // String.split drops trailing empty pieces. A line such as "Host="
                        // therefore yields one element and is skipped by the check below, so the
                        // key keeps its default or stays absent instead of becoming empty.
                        String[] spl = line.split("=");

                        if (spl.length > 1) {
                            String descConfig = spl[0];
                            // The value is taken by removing the "label=" prefix instead of using
                            // spl[1], so any "=" inside the value survives. For example, "Token da
                            // empresa=abc==" splits into ["Token da empresa", "abc"], yet the
                            // value stored is "abc==".
                            String valorConfig = line.replace(descConfig + "=", "");
                            configuracoes.put(descConfig, valorConfig);
                        }
                    } catch (Exception e) {
                        // A failure on one line is reported and the loop goes on, so one bad line
                        // does not stop the rest of the file from loading.
                        MySentry.enviar(e, "N\u00c3\u00a3o foi poss\u00c3\u00advel carregar a linha: [" + line + "] do arquivo de configura\u00c3\u00a7\u00c3\u00a3o.");
                    }
                }
                // Saving right after loading sorts the file, drops discontinued keys and adds any
                // default entries that were missing from it.
                salvar();
            }

        } catch (Exception e) {
            // Any failure in loading is reported and swallowed. The object still exists with
            // whatever the map held at that point.
            MySentry.enviar(e, "N\u00c3\u00a3o foi poss\u00c3\u00advel carregar o arquivo de configura\u00c3\u00a7\u00c3\u00a3o.");
        }
    }

    public void salvarToken(String token) {
        configuracoes.put(tokenDaEmpresa, token);
        salvar();
    }

    /**
     * Returns an empty string when no token has been saved; isTokenDaEmpresaValido checks its
     * form.
     */
    public String obterToken() {
        return configuracoes.getOrDefault(tokenDaEmpresa, "");
    }

    /**
     * The port falls back to 9583 both when the key is missing and when the stored text is not an
     * integer.
     */
    public int obterPortaSocketJava() {
        try {
            return Integer.parseInt(configuracoes.getOrDefault(portaSocketJava, "9583"));
        } catch (Exception e) {
            return 9583;
        }
    }

    /**
     * True only when the port parses to something other than 9583. A file entry explicitly set to
     * "9583" therefore counts as not configured.
     */
    public boolean existePortaSocketJavaConfigurada() {
        try {
            return (obterPortaSocketJava() != 9583);
        } catch (Exception e) {
            return false;
        }
    }

    public void salvarHabilitarAmbienteHomologacao(boolean habilitar) {
        configuracoes.put(habilitarAmbienteDeHomologacao, habilitar ? "1" : "0");
        salvar();
    }

    /**
     * Only the exact text "1" enables this; "true", "01" or " 1" all read as false.
     */
    public boolean obterHabilitarAmbienteHomologacao() {
        try {
            String config = configuracoes.getOrDefault(habilitarAmbienteDeHomologacao, "0");
            return config.equals("1");
        } catch (Exception e) {
            return false;
        }
    }

    public void salvarIndexIntervaloEnvio(int index) {
        configuracoes.put(indexIntervaloDeCadaEnvio, String.valueOf(index));
        salvar();
    }

    /**
     * Both interval indexes default to 3, which obterTimerEmSegundos turns into two hours plus its
     * offset.
     */
    public int obterIndexIntervaloEnvio() {
        try {
            String config = configuracoes.getOrDefault(indexIntervaloDeCadaEnvio, "3");
            return Integer.parseInt(config);
        } catch (Exception e) {
            return 3;
        }
    }

    public void salvarIndexIntervaloBusca(int index) {
        configuracoes.put(indexIntervaloDeCadaBusca, String.valueOf(index));
        salvar();
    }

    public int obterIndexIntervaloBusca() {
        try {
            String config = configuracoes.getOrDefault(indexIntervaloDeCadaBusca, "3");
            return Integer.parseInt(config);
        } catch (Exception e) {
            return 3;
        }
    }

    public void salvarTempoIntervaloBusca(int segundos) {
        configuracoes.put(tempoIntervaloBusca, String.valueOf(segundos));
        salvar();
    }

    /**
     * A value of 0, which is also the default, means no explicit interval in seconds;
     * obterIntervaloDeCadaBusca then uses the index instead.
     */
    public int obterTempoIntervaloBusca() {
        try {
            String config = configuracoes.getOrDefault(tempoIntervaloBusca, "0");
            return Integer.parseInt(config);
        } catch (Exception e) {
            return 0;
        }
    }

    public void salvarIndexAmbienteDeTrabalho(int index) {
        configuracoes.put(indexAmbienteDeTrabalho, String.valueOf(index));
        salvar();
    }

    /**
     * Index 1 selects homologação in the description, URL and host helpers, and any other value
     * selects production. obterDSNSentry, however, treats only 0 as production.
     */
    public int obterIndexAmbienteDeTrabalho() {
        try {
            String config = configuracoes.getOrDefault(indexAmbienteDeTrabalho, "0");
            return Integer.parseInt(config);
        } catch (Exception e) {
            return 0;
        }
    }

    public void salvarIndexBancoDeDadosBusca(int index) {
        configuracoes.put(indexBancoDadosDeBusca, String.valueOf(index));
        salvar();
    }

    /**
     * This index is the single input for obterClassNameParaDBConfigurado and
     * obterDescricaoDoDBDeBusca. The default 0 falls to their default branch.
     */
    public int obterIndexBancoDeDadosBusca() {
        try {
            String config = configuracoes.getOrDefault(indexBancoDadosDeBusca, "0");
            return Integer.parseInt(config);
        } catch (Exception e) {
            return 0;
        }
    }

    public void salvarStringConexaoDBBusca(String url) {
        configuracoes.put(urlBancoDadosDeBusca, url);
        salvar();
    }

    public String obterStringConexaoDBBusca() {
        return configuracoes.getOrDefault(urlBancoDadosDeBusca, "");
    }

    public void salvarUsuarioConexaoDBBusca(String usuario) {
        configuracoes.put(usuarioBancoDadosDeBusca, usuario);
        salvar();
    }

    public String obterUsuarioConexaoDBBusca() {
        return configuracoes.getOrDefault(usuarioBancoDadosDeBusca, "");
    }

    /**
     * The stored form depends on the encryption flag at the time of saving. Null and empty
     * passwords are stored unchanged even when the flag is on.
     */
    public void salvarSenhaConexaoDBBusca(String senha) {
        String senhaParaSalvar = senha;
        
        // Criptografa a senha se a opção estiver habilitada
        if (isSalvarSenhasCriptografadas() && senha != null && !senha.isEmpty()) {
            senhaParaSalvar = CriptografiaUtils.criptografarSenhaSePossivel(senha);
        }
        
        configuracoes.put(senhaBancoDadosDeBusca, senhaParaSalvar);
        salvar();
    }

    /**
     * Decryption is attempted on every non-empty stored value, whatever the current flag is. A
     * value saved while the flag was on is therefore still passed through decryption after the
     * flag is turned off.
     */
    public String obterSenhaConexaoDBBusca() {
        String senhaSalva = configuracoes.getOrDefault(senhaBancoDadosDeBusca, "");
        
        // Se a senha está criptografada, descriptografa ela
        // Mas preserva senhas vazias
        if (senhaSalva != null && !senhaSalva.isEmpty()) {
            return CriptografiaUtils.descriptografarSenhaSePossivel(senhaSalva);
        }
        
        return senhaSalva;
    }

    /**
     * Obtém a senha do banco de dados para exibição na interface (sem descriptografar se estiver criptografada)
     * @return Senha para exibição na interface sem descriptografia
     */
    public String obterSenhaConexaoDBBuscaExibicao() {
        return configuracoes.getOrDefault(senhaBancoDadosDeBusca, "");
    }

    public void salvarSalvarSenhasCriptografadas(boolean habilitar) {
        configuracoes.put(salvarSenhasCriptografadas, habilitar ? "1" : "0");
        salvar();
    }

    /**
     * Only the exact text "1" turns encryption on. Changing this flag does not convert a password
     * that is already stored; that only happens on the next salvarSenhaConexaoDBBusca.
     */
    public boolean isSalvarSenhasCriptografadas() {
        String valor = configuracoes.getOrDefault(salvarSenhasCriptografadas, "0");
        return "1".equals(valor);
    }

    public void salvarDataUltimoEnvioDemander(String data) {
        configuracoes.put(dataUltimoEnvioDemander, data);
        salvar();
    }

    /**
     * When nothing has been saved, the three date getters return the same fixed early timestamp
     * text, so the first run covers everything since then. The value is returned as text and is
     * not parsed here.
     */
    public String obterDataUltimoEnvioDemander() {
        return configuracoes.getOrDefault(dataUltimoEnvioDemander, "2010-01-01 00:00:01");
    }

    public void salvarDataUltimaBuscaDemander(String data) {
        configuracoes.put(dataUltimaBuscaDemander, data);
        salvar();
    }

    public String obterDataUltimaBuscaDemander() {
        return configuracoes.getOrDefault(dataUltimaBuscaDemander, "2010-01-01 00:00:01");
    }

    public void salvarDataUltimaBuscaERP(String data) {
        configuracoes.put(dataUltimaBuscaERP, data);
        salvar();
    }

    public String obterDataUltimaBuscaERP() {
        return configuracoes.getOrDefault(dataUltimaBuscaERP, "2010-01-01 00:00:01");
    }

    public void salvarTipoLeiauteIntegracao(int tipo) {
        configuracoes.put(tipoLeiauteIntegracao, String.valueOf(tipo));
        salvar();
    }

    public int obterTipoLeiauteIntegracao() {
        try {
            String config = configuracoes.getOrDefault(tipoLeiauteIntegracao, "1");
            return Integer.parseInt(config);
        } catch (Exception e) {
            return 1;
        }
    }

    public void salvarTipoRetornoDados(int tipo) {
        configuracoes.put(tipoRetornoDeDados, String.valueOf(tipo));
        salvar();
    }

    public int obterTipoRetornoDados() {
        try {
            String config = configuracoes.getOrDefault(tipoRetornoDeDados, "0");
            return Integer.parseInt(config);
        } catch (Exception e) {
            return 0;
        }
    }

    public void salvarTimeoutConexaoWS(int timeout) {
        configuracoes.put(timeoutConexaoWebservice, String.valueOf(timeout));
        salvar();
    }

    public int obterTimeoutConexaoWS() {
        try {
            String config = configuracoes.getOrDefault(timeoutConexaoWebservice, "1200000");
            return Integer.parseInt(config);
        } catch (Exception e) {
            return 1200000;
        }
    }

    public void salvarEncondeArquivoDeBusca(String encode) {
        configuracoes.put(encodeDoArquivoDeBusca, encode);
        salvar();
    }

    /**
     * Normalises a stored "ANSI", in any letter case, to "Windows-1252" and persists that change,
     * so the file is corrected the first time this getter runs.
     */
    public String obterEncodeArquivoDeBusca() {
        String encode = configuracoes.getOrDefault(encodeDoArquivoDeBusca, "UTF-8");

        if (encode.equalsIgnoreCase("ANSI")) {
            salvarEncondeArquivoDeBusca("Windows-1252");
        }

        // Reads the map again, not the local variable, so that a value rewritten just above is the
        // one returned.
        return configuracoes.getOrDefault(encodeDoArquivoDeBusca, "UTF-8");
    }

    public void salvarHostParaBuscaEEnvio(String host) {
        configuracoes.put(hostParaBuscaEnvio, host);
        salvar();
    }

    public String obterHostParaBuscaEEnvio() {
        return configuracoes.getOrDefault(hostParaBuscaEnvio, "");
    }

    public void salvarHostSomenteBusca(String host) {
        configuracoes.put(hostParaSomenteBusca, host);
        salvar();
    }

    public String obterHostSomenteBusca() {
        return configuracoes.getOrDefault(hostParaSomenteBusca, "");
    }

    public void salvarHostSomenteEnvio(String host) {
        configuracoes.put(hostSomenteEnvio, host);
        salvar();
    }

    public String obterHostSomenteEnvio() {
        return configuracoes.getOrDefault(hostSomenteEnvio, "");
    }

    /**
     * Clamps to the range 500 to 5000 before storing: 200 becomes 500, 8000 becomes 5000 and 1200
     * stays 1200.
     */
    public void salvarMaximoLinhasPorArquivo(int linhas) {
        if (linhas < 500) {
            linhas = 500;
        } else if (linhas > 5000) {
            linhas = 5000;
        }

        configuracoes.put(linhasPorArquivo, String.valueOf(linhas));
        salvar();
    }

    /**
     * Applies the same clamp on reading, so a hand-edited file cannot push the value out of range.
     * Text that does not parse gives 5000.
     */
    public int obterMaximoLinhasPorArquivo() {
        try {
            String config = configuracoes.getOrDefault(linhasPorArquivo, "5000");
            int linhas = Integer.parseInt(config);

            if (linhas < 500) {
                return 500;
            } else if (linhas <= 5000) {
                return linhas;
            } else {
                return 5000;
            }
        } catch (Exception e) {
            return 5000;
        }
    }

    /**
     * These flag setters store the integer as text, and the getters treat only "1" as enabled.
     * Passing 2, for example, stores "2", which reads back as false.
     */
    public void salvarHabilitarCapturaErrosPeloSentry(int habiltar) {
        configuracoes.put(habilitarCapturaErrosSentry, String.valueOf(habiltar));
        salvar();
    }

    public boolean isHabilitarCapturaErrosPeloSentry() {
        try {
            String config = configuracoes.getOrDefault(habilitarCapturaErrosSentry, "0");
            return config.equals("1");
        } catch (Exception e) {
            return false;
        }
    }

    public void salvarHabilitarRemocaoArquivosBuscados(int habiltar) {
        configuracoes.put(habilitarRemocaoArquivosBuscados, String.valueOf(habiltar));
        salvar();
    }

    public boolean isHabilitarRemocaoArquivosBuscados() {
        try {
            String config = configuracoes.getOrDefault(habilitarRemocaoArquivosBuscados, "0");
            return config.equals("1");
        } catch (Exception e) {
            return false;
        }
    }

    public void salvarHabilitarRemocaoArquivosEnvDemander(int habiltar) {
        configuracoes.put(habilitarRemocaoArquivosEnvDemander, String.valueOf(habiltar));
        salvar();
    }

    public boolean isHabilitarRemocaoArquivosEnvDemander() {
        try {
            String config = configuracoes.getOrDefault(habilitarRemocaoArquivosEnvDemander, "0");
            return config.equals("1");
        } catch (Exception e) {
            return false;
        }
    }

    public void salvarHabilitarRemocaoArquivosEnvERP(int habiltar) {
        configuracoes.put(habilitarRemocaoArquivosEnvERP, String.valueOf(habiltar));
        salvar();
    }

    public boolean isHabilitarRemocaoArquivosEnvERP() {
        try {
            String config = configuracoes.getOrDefault(habilitarRemocaoArquivosEnvERP, "0");
            return config.equals("1");
        } catch (Exception e) {
            return false;
        }
    }

    public void salvarHabilitarRemocaoArquivosDeLogs(int habiltar) {
        configuracoes.put(habilitarRemocaoArquivosLogs, String.valueOf(habiltar));
        salvar();
    }

    public boolean isHabilitarRemocaoArquivosDeLogs() {
        try {
            String config = configuracoes.getOrDefault(habilitarRemocaoArquivosLogs, "0");
            return config.equals("1");
        } catch (Exception e) {
            return false;
        }
    }

    public void salvarHabilitarRemocaoArquivosZip(int habiltar) {
        configuracoes.put(habilitarRemocaoArquivosZip, String.valueOf(habiltar));
        salvar();
    }

    public boolean isHabilitarRemocaoArquivosZip() {
        try {
            String config = configuracoes.getOrDefault(habilitarRemocaoArquivosZip, "0");
            return config.equals("1");
        } catch (Exception e) {
            return false;
        }
    }

    public void salvarHabilitarPrecessoDeBusca(int habiltar) {
        configuracoes.put(habilitarProcessoDeBusca, String.valueOf(habiltar));
        salvar();
    }

    /**
     * Unlike the other flags, this one defaults to "1", so the fetch process is on unless the file
     * says otherwise. The catch also returns true.
     */
    public boolean isHabilitarProcessoDeBusca() {
        try {
            String config = configuracoes.getOrDefault(habilitarProcessoDeBusca, "1");
            return config.equals("1");
        } catch (Exception e) {
            return true;
        }
    }

    public void salvarHabilitarEnvioBuscaSimultanea(int habiltar) {
        configuracoes.put(habilitarEnvioBuscaSimultaneamente, String.valueOf(habiltar));
        salvar();
    }

    public boolean isHabilitarEnvioBuscaSimultanea() {
        try {
            String config = configuracoes.getOrDefault(habilitarEnvioBuscaSimultaneamente, "0");
            return config.equals("1");
        } catch (Exception e) {
            return false;
        }
    }

    public void salvarHabilitarLogDetalhado(int habiltar) {
        configuracoes.put(habilitarLogDetalhado, String.valueOf(habiltar));
        salvar();
    }

    public boolean isHabilitarLogDetalhado() {
        try {
            String config = configuracoes.getOrDefault(habilitarLogDetalhado, "0");
            return config.equals("1");
        } catch (Exception e) {
            return false;
        }
    }

    public void salvarDiasHistoricoArquivosBuscados(int dias) {
        configuracoes.put(diasHistoricoArquivosBuscados, String.valueOf(dias));
        salvar();
    }

    public int obterDiasHistoricoArquivosBuscados() {
        try {
            String config = configuracoes.getOrDefault(diasHistoricoArquivosBuscados, "0");
            return Integer.parseInt(config);
        } catch (Exception e) {
            return 0;
        }
    }

    public void salvarDiasHistoricoArquivosEnvDemander(int dias) {
        configuracoes.put(diasHistoricoArquivosEnvDemander, String.valueOf(dias));
        salvar();
    }

    public int obterDiasHistoricoArquivosEnvDemander() {
        try {
            String config = configuracoes.getOrDefault(diasHistoricoArquivosEnvDemander, "0");
            return Integer.parseInt(config);
        } catch (Exception e) {
            return 0;
        }
    }

    public void salvarDiasHistoricoArquivosEnvERP(int dias) {
        configuracoes.put(diasHistoricoArquivosEnvERP, String.valueOf(dias));
        salvar();
    }

    public int obterDiasHistoricoArquivosEnvERP() {
        try {
            String config = configuracoes.getOrDefault(diasHistoricoArquivosEnvERP, "0");
            return Integer.parseInt(config);
        } catch (Exception e) {
            return 0;
        }
    }

    public void salvarDiasHistoricoArquivosDeLogs(int dias) {
        configuracoes.put(diasHistoricoArquivosLogs, String.valueOf(dias));
        salvar();
    }

    public int obterDiasHistoricoArquivosDeLogs() {
        try {
            String config = configuracoes.getOrDefault(diasHistoricoArquivosLogs, "0");
            return Integer.parseInt(config);
        } catch (Exception e) {
            return 0;
        }
    }

    public void salvarDiasHistoricoArquivosZip(int dias) {
        configuracoes.put(diasHistoricoArquivosZip, String.valueOf(dias));
        salvar();
    }

    public int obterDiasHistoricoArquivosZip() {
        try {
            String config = configuracoes.getOrDefault(diasHistoricoArquivosZip, "0");
            return Integer.parseInt(config);
        } catch (Exception e) {
            return 0;
        }
    }

    public void salvarHabilitarIniciarProcessos(int habiltar) {
        configuracoes.put(habilitarIniciarProcessos, String.valueOf(habiltar));
        salvar();
    }

    /**
     * Like most flags, this is off unless the file holds exactly "1".
     */
    public boolean isHabilitarIniciarProcessos() {
        try {
            String config = configuracoes.getOrDefault(habilitarIniciarProcessos, "0");
            return config.equals("1");
        } catch (Exception e) {
            return false;
        }
    }

    public void salvarHabilitarIniciarProcessosAposUpdate(int habiltar) {
        configuracoes.put(habilitarIniciarProcessosAposUpdate, String.valueOf(habiltar));
        salvar();
    }

    public boolean isHabilitarIniciarProcessosAposUpdate() {
        try {
            String config = configuracoes.getOrDefault(habilitarIniciarProcessosAposUpdate, "0");
            return config.equals("1");
        } catch (Exception e) {
            return false;
        }
    }

    public void salvarDSNSentryProducao(String dsn) {
        configuracoes.put(dsnSentryProducao, dsn);
        salvar();
    }

    /**
     * A saved DSN takes precedence over the built-in default for that environment.
     */
    public String obterDSNSentryProducao() {
        return configuracoes.getOrDefault(dsnSentryProducao, urlDSNSentryProducao);
    }

    public void salvarDSNSentryHomologacao(String dsn) {
        configuracoes.put(dsnSentryHomologacao, dsn);
        salvar();
    }

    public String obterDSNSentryHomologacao() {
        return configuracoes.getOrDefault(dsnSentryHomologacao, urlDSNSentryHomologacao);
    }

    /**
     * Index 0 selects the production DSN, and every other index, including values above 1, selects
     * the homologação DSN.
     */
    public String obterDSNSentry() {
        if (obterIndexAmbienteDeTrabalho() == 0) {
            return obterDSNSentryProducao();
        } else {
            return obterDSNSentryHomologacao();
        }
    }

    /**
     * Only the user and the connection string are checked; an empty password still counts as
     * having connection data.
     */
    public boolean temDadosDeConexaoComDB() {
        return !Utils.isEmpty(obterUsuarioConexaoDBBusca()) && !Utils.isEmpty(obterStringConexaoDBBusca());
    }

    /**
     * Only index 1 is homologação; 0, 2 or any other value is described as production.
     */
    public String obterDescricaoAmbienteDeTrabalho() {
        if (obterIndexAmbienteDeTrabalho() == 1) {
            return "Homologação";
        } else {
            return "Produção";
        }
    }

    /**
     * Returns an empty string outside homologação, so callers get no icon path for production.
     */
    public String getDiretorioIconeAmbiente() {
        if (obterIndexAmbienteDeTrabalho() == 1) {
            return "/Img/ic_action_report_blue.png";
        } else {
            return "";
        }
    }

    /**
     * The token counts as valid when it is well-formed Base64 whose decoded text, read in the
     * platform default charset, contains "||". Malformed Base64 throws IllegalArgumentException,
     * which yields false.
     */
    public boolean isTokenDaEmpresaValido() {
        try {
            String teste = new String(Base64.getDecoder().decode(obterToken()));
            return teste.contains("||");
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * These three checks consult the shared object from getInstance, not this object. On a
     * separately constructed instance they can therefore reflect different settings.
     */
    public boolean isBancoDBF() {
        return getInstance().obterClassNameParaDBConfigurado().equals("com.hxtt.sql.dbf.DBFDriver");
    }

    public boolean isBancoMongoDB() {
        return getInstance().obterClassNameParaDBConfigurado().equals("com.mongodb.client.MongoClients");
    }

    public boolean isERPSankhya() {
        return getInstance().obterClassNameParaDBConfigurado().equals("SANKHYA");
    }

    /**
     * Maps the database index to a driver class name. Index 8 yields a client class name and index
     * 11 a plain marker string instead of a JDBC driver, which is what isBancoMongoDB and
     * isERPSankhya compare against.
     */
    public String obterClassNameParaDBConfigurado() {
        switch (obterIndexBancoDeDadosBusca()) {
            case 1:
                return "com.mysql.jdbc.Driver";
            case 2:
                return "oracle.jdbc.driver.OracleDriver";
            case 3:
                return "org.postgresql.Driver";
            case 4:
                return "com.sybase.jdbc2.jdbc.SybDriver";
            case 5:
                return "com.microsoft.sqlserver.jdbc.SQLServerDriver";
            case 6:
                return "com.intersys.jdbc.CacheDriver";
            case 7:
                return "com.ibm.db2.jcc.DB2Driver";
            case 8:
                return "com.mongodb.client.MongoClients";
            case 9:
                return "com.hxtt.sql.dbf.DBFDriver";
            case 10:
                return "com.ddtek.jdbc.openedge.OpenEdgeDriver";
            case 11:
                return "SANKHYA";
            // Index 0, the default when nothing is saved, and any unlisted index all select this
            // driver.
            default://Firebird
                return "org.firebirdsql.jdbc.FBDriver";
        }
    }

    /**
     * The cases must stay aligned with obterClassNameParaDBConfigurado for the same index.
     * obterScriptSqlDataHoraAtualDoBanco also matches these exact texts, including the accented
     * one, so renaming a description changes which query it picks.
     */
    public String obterDescricaoDoDBDeBusca() {
        switch (obterIndexBancoDeDadosBusca()) {
            case 1:
                return "MYSQL";
            case 2:
                return "ORACLE";
            case 3:
                return "POSTGRES";
            case 4:
                return "SYBASE";
            case 5:
                return "SQL SERVER";
            case 6:
                return "CACHÉ";
            case 7:
                return "DB2";
            case 8:
                return "MONGO DB";
            case 9:
                return "DBASE";
            case 10:
                return "PROGRESS";
            case 11:
                return "SANKHYA";
            default://Firebird
                return "FIREBIRD";
        }
    }

    /**
     * The system host follows the same rule as the description: index 1 is homologação and any
     * other index is production.
     */
    public String obterHostSistema() {
        if (obterIndexAmbienteDeTrabalho() == 1) {
            return "https://homologacao.plataforma.example";
        } else {
            return "https://sistema.plataforma.example";
        }
    }

    public String obterHostAnaliseDeHash() {
        return obterHostSistema() + "/ws/integracao/analise-de-hash";
    }

    /**
     * Chooses the host in order of precedence: the send-only host, then the shared host, then the
     * environment's default. The environment path segment and the importer path are appended
     * directly, with no slash handling.
     */
    public String getURLWebserviceDeEnvio() {
        if (!Utils.isEmpty(obterHostSomenteEnvio())) {
            return obterHostSomenteEnvio() + getUrlAuxiliarAmbienteTrabalho() + "webservice/integracao/empresa/importador/importador.php";
        } else if (!Utils.isEmpty(obterHostParaBuscaEEnvio())) {
            return obterHostParaBuscaEEnvio() + getUrlAuxiliarAmbienteTrabalho() + "webservice/integracao/empresa/importador/importador.php";
        } else {
            return getHostEnvioPadraoByAmbiente() + getUrlAuxiliarAmbienteTrabalho() + "webservice/integracao/empresa/importador/importador.php";
        }
    }

    /**
     * Uses the same precedence as the sending URL, but with the fetch-only host first and the
     * export script path.
     */
    public String getURLWebserviceDeBusca() {
        if (!Utils.isEmpty(obterHostSomenteBusca())) {
            return obterHostSomenteBusca() + getUrlAuxiliarAmbienteTrabalho() + "webservice/integracao/empresa/exportacao_dados.php";
        } else if (!Utils.isEmpty(obterHostParaBuscaEEnvio())) {
            return obterHostParaBuscaEEnvio() + getUrlAuxiliarAmbienteTrabalho() + "webservice/integracao/empresa/exportacao_dados.php";
        } else {
            return getHostBuscaPadraoByAmbiente() + getUrlAuxiliarAmbienteTrabalho() + "webservice/integracao/empresa/exportacao_dados.php";
        }
    }

    /**
     * Supplies the leading and trailing slash between the host and the script path, so a
     * configured host is expected to have no trailing slash.
     */
    private String getUrlAuxiliarAmbienteTrabalho() {
        if (obterIndexAmbienteDeTrabalho() == 1) {
            return "/plataforma/homologacao/";
        } else {
            return "/plataforma/producao/";
        }
    }

    private String getHostBuscaPadraoByAmbiente() {
        if (obterIndexAmbienteDeTrabalho() == 1) {
            return "https://ws-homologacao.plataforma.example";
        } else {
            return "https://busca-erp.plataforma.example";
        }
    }

    private String getHostEnvioPadraoByAmbiente() {
        if (obterIndexAmbienteDeTrabalho() == 1) {
            return "https://ws-homologacao.plataforma.example";
        } else {
            return "https://envio-erp.plataforma.example";
        }
    }

    /**
     * Returns null for 0, which is also the default, and for any unlisted value, so callers must
     * handle a null description.
     */
    public String obterDescricaoTipoRetornoDeDados() {
        switch (obterTipoRetornoDados()) {
            case 1:
                return "SIGIN";
            case 2:
                return "OLIMPO";
            case 0:
            default:
                return null;
        }
    }

    /**
     * Builds a query that reads the current date and time, chosen by the database description.
     * Descriptions with no case, such as "DB2" and the index-11 marker, leave the builder empty,
     * and an empty string is returned.
     */
    public String obterScriptSqlDataHoraAtualDoBanco() {
        StringBuilder mStringBuilder = new StringBuilder();
        switch (obterDescricaoDoDBDeBusca()) {
            case "MYSQL":
            case "POSTGRES":
                mStringBuilder.append(" SELECT NOW() ");
                break;
            case "ORACLE":
                mStringBuilder.append(" SELECT localtimestamp, dump(localtimestamp) ");
                break;
            case "FIREBIRD":
                mStringBuilder.append(" SELECT 'Now' FROM rdb$database");
                break;
            case "SQL SERVER":
                mStringBuilder.append(" SELECT CURRENT_TIMESTAMP");
                break;
            case "SYBASE":
            case "CACHÉ":
                mStringBuilder.append(" SELECT GETDATE() ");
                break;
            case "PROGRESS":
                mStringBuilder.append(" SELECT CURRENT-DATE, CURRENT-TIME FROM SYSPROGRESS.SYSCALCTABLE ");
                break;
            case "DBASE":
                mStringBuilder.append("SELECT DATE() AS currentDateTime");
                break;
            case "MONGO DB":
                // For this database, the returned text is an update operator in document form
                // rather than an SQL statement.
                mStringBuilder.append("{ $currentDate: { currentDateTime: true } }");
                break;
        }

        return mStringBuilder.toString();
    }

    /**
     * Codes 99, 1 (the default) and any other unlisted code all map to the standard description.
     */
    public String obterDescricaoTipoLayoutIntegracao() {
        switch (obterTipoLeiauteIntegracao()) {
            case 5:
                return "Lógica";
            case 6:
                return "Delf";
            case 7:
                return "InfoCompany";
            case 8:
                return "Saga";
            case 9:
                return "Sidicom";
            case 10:
                return "InfoCompany - Filial/Vendedor";
            case 99:
            default:
                return "Padrão";
        }
    }

    /**
     * Maps a combo-box position to the marker text for when a script runs. Position 0 and any
     * unknown position mean always.
     */
    public String obterConfigExecutarComboQuando(int posicaoCombo) {
        switch (posicaoCombo) {
            case 1:
                return "ExecutarScriptUmaVezPorDia";
            case 2:
                return "ExecutarScriptNunca";
            case 0:
            default:
                return "ExecutarScriptSempre";
        }
    }

    /**
     * Sending adds 15 seconds to the base interval. With the default index 3 this gives 7200 + 15
     * = 7215 seconds.
     */
    public int obterIntervaloDeCadaEnvio() {
        return obterTimerEmSegundos(obterIndexIntervaloEnvio(), 15);
    }

    /**
     * An explicit interval in seconds greater than 0 wins and is used as is, with no offset.
     * Otherwise the index is used with 15 seconds subtracted; with the default index 3 this gives
     * 7185, so fetch and send timers fall out of step by 30 seconds.
     */
    public int obterIntervaloDeCadaBusca() {
        if (obterTempoIntervaloBusca() > 0) {
            return obterTempoIntervaloBusca();
        }

        return obterTimerEmSegundos(obterIndexIntervaloBusca(), -15);
    }

    /**
     * Converts an interval index to seconds and adds the offset. For example, index 6 with an
     * offset of 15 gives 5 * 60 + 15 = 315.
     */
    private int obterTimerEmSegundos(int index, int segAdicionais) {
        switch (index) {
            case 0: //Equivalente ao de 15 em 15 minutos
                return (15 * 60) + segAdicionais;
            case 1: //Equivalente ao de 30 em 30 minutos
                return (30 * 60) + segAdicionais;
            case 2: //Equivalente ao de 1 em 1 hora
                return 3600 + segAdicionais;
            case 3: //Equivalente ao de 2 em 2 horas
                return (2 * 3600) + segAdicionais;
            case 5: //Equivalente ao de 1 em 1 minuto
                return (1 * 60) + segAdicionais;
            case 6: //Equivalente ao de 5 em 5 minutos
                return (5 * 60) + segAdicionais;
            case 7: //Equivalente ao de 6 em 6 horas
            // Index 4 has no case of its own, so like 7 and any other unlisted index it falls here
            // and gives six hours.
            default:
                return (6 * 3600) + segAdicionais;
        }
    }

    /**
     * Always returns true, so callers that test it always take the conversion path.
     */
    public boolean precisaConverterArquivoBusca() {
        return true;
    }

    /**
     * Removal from a folder is active only when its flag is exactly "1" and its day count is above
     * 0. The days default to 0, so turning on the flag alone does nothing.
     */
    public boolean isHabilitadoRemocaoArqPastaBuscados() {
        return isHabilitarRemocaoArquivosBuscados() && obterDiasHistoricoArquivosBuscados() > 0;
    }

    public boolean isHabilitadoRemocaoArqPastaEnvDemander() {
        return isHabilitarRemocaoArquivosEnvDemander() && obterDiasHistoricoArquivosEnvDemander() > 0;
    }

    public boolean isHabilitadoRemocaoArqPastaEnvErp() {
        return isHabilitarRemocaoArquivosEnvERP() && obterDiasHistoricoArquivosEnvERP() > 0;
    }

    public boolean isHabilitadoRemocaoArqPastaLogs() {
        return isHabilitarRemocaoArquivosDeLogs() && obterDiasHistoricoArquivosDeLogs() > 0;
    }

    public boolean isHabilitadoRemocaoArqPastaZip() {
        return isHabilitarRemocaoArquivosZip() && obterDiasHistoricoArquivosZip() > 0;
    }
}

// Stand-in for the platform's upload web service, which these machines cannot reach.
// Run: java stubs/ServidorImportador.java PORT FOLDER, then set `Host envio=http://localhost:PORT`.
// A POST to a path ending in importador.php with a token that is Base64 text holding "||" is
// stored as FOLDER/<lote>/<arquivo> and answered 200; any other token is refused with 401.

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Base64;
import java.util.HashMap;
import java.util.Map;

public class ServidorImportador {

    public static void main(String[] args) throws IOException {
        Path pasta = Path.of(args[1]);
        HttpServer servidor = HttpServer.create(new InetSocketAddress("localhost", Integer.parseInt(args[0])), 0);
        servidor.createContext("/", troca -> {
            try (troca) {
                if (!troca.getRequestMethod().equals("POST") || !troca.getRequestURI().getPath().endsWith("importador.php")) {
                    responder(troca, 404, "Nao encontrado");
                    return;
                }
                Map<String, String> parametros = lerParametros(troca.getRequestURI().getRawQuery());
                if (!tokenValido(parametros.getOrDefault("token", ""))) {
                    responder(troca, 401, "Token invalido");
                    return;
                }
                Path destino = pasta.resolve(parametros.get("lote")).resolve(parametros.get("arquivo"));
                Files.createDirectories(destino.getParent());
                Files.write(destino, troca.getRequestBody().readAllBytes());
                System.out.println("Recebido " + destino);
                responder(troca, 200, "OK");
            }
        });
        servidor.start();
        System.out.println("Servidor de envio em http://localhost:" + args[0] + ", gravando em " + pasta.toAbsolutePath());
    }

    private static boolean tokenValido(String token) {
        try {
            return new String(Base64.getDecoder().decode(token)).contains("||");
        } catch (IllegalArgumentException e) {
            return false;
        }
    }

    private static Map<String, String> lerParametros(String query) {
        Map<String, String> parametros = new HashMap<>();
        for (String par : (query == null ? "" : query).split("&")) {
            String[] chaveValor = par.split("=", 2);
            if (chaveValor.length == 2) {
                parametros.put(URLDecoder.decode(chaveValor[0], StandardCharsets.UTF_8), URLDecoder.decode(chaveValor[1], StandardCharsets.UTF_8));
            }
        }
        return parametros;
    }

    private static void responder(HttpExchange troca, int status, String corpo) throws IOException {
        byte[] bytes = corpo.getBytes(StandardCharsets.UTF_8);
        troca.sendResponseHeaders(status, bytes.length);
        troca.getResponseBody().write(bytes);
    }
}

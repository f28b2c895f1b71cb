// Stand-in for the vendor's web service (hosts app-vendor.example and lottery-site.example), which can't be had
// here. It serves over HTTPS, on this machine's port 443, the client's domain, the domain exceptions and the
// active language codes from the data files in stubs/data. Its key is the test JVM's trust store.
package stubs.webservice;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.Reader;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.KeyStore;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public class VendorWebService {

    public static final Path DATA = Paths.get("stubs", "data");

    private final HttpsServer server;

    private VendorWebService(HttpsServer server) {
        this.server = server;
    }

    public static VendorWebService start() throws Exception {
        char[] password = System.getProperty("javax.net.ssl.trustStorePassword").toCharArray();
        KeyStore store = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(System.getProperty("javax.net.ssl.trustStore"))) {
            store.load(in, password);
        }
        KeyManagerFactory keys = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        keys.init(store, password);
        SSLContext tls = SSLContext.getInstance("TLS");
        tls.init(keys.getKeyManagers(), null, null);

        HttpsServer server = HttpsServer.create(new InetSocketAddress("127.0.0.1", 443), 0);
        server.setHttpsConfigurator(new HttpsConfigurator(tls));
        server.createContext("/webservice/dominio_cliente.php", exchange -> {
            Properties domains = new Properties();
            try (Reader in = Files.newBufferedReader(DATA.resolve("dominios_clientes.properties"))) {
                domains.load(in);
            }
            String domain = domains.getProperty(query(exchange).getOrDefault("idCliente", ""), "");
            answer(exchange, 200, "{\"message\":\"" + domain + "\"}");
        });
        server.createContext("/webservice/dominios_app.dat", exchange ->
                answer(exchange, 200, String.join("\r\n", Files.readAllLines(DATA.resolve("dominios_app.dat")))));
        server.createContext("/panel/ajax.php", exchange -> {
            if ("getActiveLanguageCodes".equals(query(exchange).get("idAcc"))) {
                answer(exchange, 200, Files.readString(DATA.resolve("codigos_idioma.json")).trim());
            } else {
                answer(exchange, 404, "");
            }
        });
        server.start();
        return new VendorWebService(server);
    }

    public void stop() {
        server.stop(0);
    }

    private static Map<String, String> query(HttpExchange exchange) {
        Map<String, String> params = new HashMap<>();
        String query = exchange.getRequestURI().getQuery();
        for (String param : query == null ? new String[0] : query.split("&")) {
            String[] pair = param.split("=", 2);
            params.put(pair[0], pair.length > 1 ? pair[1] : "");
        }
        return params;
    }

    private static void answer(HttpExchange exchange, int status, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}

/*
 * Stand-in for the game's attestation server (attest-server.example, and dev.attest-server.example for debug
 * builds), which can't be had here. An HTTPS server on 127.0.0.1:443 that the test JVM reaches under those names
 * through jdk.net.hosts.file; its key store (javax.net.ssl.keyStore, made by the build) is also the client's
 * trust store. It answers the form posts of SafetyNetAttester:
 *   checkenabled  1 (attestation on)
 *   getnonce      a new random nonce in Base64, kept until a getgift takes it
 *   getgift       0 when the JWS payload holds a kept nonce and apkPackageName equals pkg; else HTTP 500 with
 *                 the code of the first check that fails (170 nonce, 190 package name)
 */
package attestserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import org.json.JSONObject;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.security.SecureRandom;
import java.util.Base64;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public final class AttestServer {
  private static final String API_PATH = "/android/cgi/safetyNet/index.php/api/";
  private static final int RESULT_CODE_SUCCESS = 0;
  private static final int RESULT_CODE_INVALID_NONCE = 170;
  private static final int RESULT_CODE_INVALID_PACKAGE_NAME = 190;

  private final Set<String> nonces = ConcurrentHashMap.newKeySet();
  private final SecureRandom random = new SecureRandom();
  private HttpsServer server;

  public void start() throws Exception {
    server = create(this::handle);
    server.start();
  }

  /** An HTTPS server on 127.0.0.1:443 with the build's key store, serving the API's path by the handler. */
  public static HttpsServer create(HttpHandler handler) throws Exception {
    char[] password = System.getProperty("javax.net.ssl.keyStorePassword").toCharArray();
    KeyStore keyStore = KeyStore.getInstance("PKCS12");
    try (InputStream in = new FileInputStream(System.getProperty("javax.net.ssl.keyStore"))) {
      keyStore.load(in, password);
    }
    KeyManagerFactory keyManagers = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
    keyManagers.init(keyStore, password);
    SSLContext ssl = SSLContext.getInstance("TLS");
    ssl.init(keyManagers.getKeyManagers(), null, null);
    HttpsServer server = HttpsServer.create(new InetSocketAddress("127.0.0.1", 443), 0);
    server.setHttpsConfigurator(new HttpsConfigurator(ssl));
    server.createContext(API_PATH, handler);
    return server;
  }

  public void stop() {
    server.stop(0);
  }

  private void handle(HttpExchange exchange) throws IOException {
    Map<String, String> form = parseForm(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
    int status = 200;
    String body;
    switch (exchange.getRequestURI().getPath().substring(API_PATH.length())) {
      case "checkenabled":
        body = "1";
        break;
      case "getnonce":
        byte[] nonce = new byte[24];
        random.nextBytes(nonce);
        body = Base64.getEncoder().encodeToString(nonce);
        nonces.add(body);
        break;
      case "getgift":
        int resultCode = verify(form);
        status = resultCode == RESULT_CODE_SUCCESS ? 200 : 500;
        body = String.valueOf(resultCode);
        break;
      default:
        status = 404;
        body = "";
    }
    byte[] out = body.getBytes(StandardCharsets.UTF_8);
    exchange.sendResponseHeaders(status, out.length);
    try (OutputStream os = exchange.getResponseBody()) {
      os.write(out);
    }
  }

  private int verify(Map<String, String> form) {
    JSONObject payload;
    try {
      String[] parts = form.get("jws").split("\\.");
      payload = new JSONObject(new String(Base64.getUrlDecoder().decode(parts[1]), StandardCharsets.UTF_8));
    } catch (Exception e) {
      return RESULT_CODE_INVALID_NONCE;
    }
    if (!nonces.remove(payload.optString("nonce"))) {
      return RESULT_CODE_INVALID_NONCE;
    }
    if (!payload.optString("apkPackageName").equals(form.get("pkg"))) {
      return RESULT_CODE_INVALID_PACKAGE_NAME;
    }
    return RESULT_CODE_SUCCESS;
  }

  private static Map<String, String> parseForm(String query) {
    Map<String, String> form = new HashMap<>();
    for (String pair : query.split("&")) {
      int eq = pair.indexOf('=');
      if (eq > 0) {
        form.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
                 URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
      }
    }
    return form;
  }
}

package ralrarex.android.plugin.safetynet;

import static org.junit.Assert.assertEquals;

import attestserver.AttestServer;

import com.sun.net.httpserver.HttpsServer;

import java.nio.charset.StandardCharsets;
import java.util.Locale;

import main.Main;
import main.PlayServices;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SafetyNetAttesterTest {
  /**
   * JUnit makes a new instance for each test, so each test gets a freshly started Main.
   */
  private final Main main = Robolectric.buildActivity(Main.class).setup().get();

  @Test
  public void deviceIsAttestedByTheServer() throws Exception {
    PlayServices.install();
    assertEquals(SafetyNetAttester.RESULT_CODE_SUCCESS, attestWithServer());
  }

  @Test
  public void noServerIsACommunicationError() {
    PlayServices.install();
    // No server is running, so attest fails with the check-enabled communication error.
    assertEquals(SafetyNetAttester.RESULT_CODE_ERROR_CHECK_ENABLED_COMMUNICATION,
        new SafetyNetAttester().attest(main, 62, 1));
  }

  @Test
  public void noPlayServicesIsAPlayServicesError() throws Exception {
    // The server runs but Play services are not installed, so attest reports the Play services
    // error.
    assertEquals(SafetyNetAttester.RESULT_CODE_ERROR_GOOGLE_PLAY_SERVICES_COMMUNICATION, attestWithServer());
  }

  @Test
  public void verifyAnswersOtherThanOneLineAreReadAsTheServerMeansThem() throws Exception {
    PlayServices.install();
    // A non-200 getgift status gives the JWS validation error; a 200 body whose first line is 0
    // still counts as success.
    assertEquals(SafetyNetAttester.RESULT_CODE_ERROR_JWS_VALIDATION_COMMUNICATION, attestWithGift(503, "busy"));
    assertEquals(SafetyNetAttester.RESULT_CODE_SUCCESS, attestWithGift(200, "0\ngift 1"));
  }

  @Test
  public void localeWithoutCountryIsAttested() throws Exception {
    PlayServices.install();
    Locale locale = Locale.getDefault();
    // Language only, no country. The JVM-wide default is restored in finally.
    Locale.setDefault(Locale.ENGLISH);
    try {
      assertEquals(SafetyNetAttester.RESULT_CODE_SUCCESS, attestWithServer());
    } finally {
      Locale.setDefault(locale);
    }
  }

  private int attestWithGift(int status, String body) throws Exception {
    HttpsServer server = AttestServer.create(exchange -> {
      // The API name is the path's last segment, after the final slash.
      String api = exchange.getRequestURI().getPath().replaceAll(".*/", "");
      // getnonce answers a fixed Base64 nonce, and every API other than getgift answers 1.
      String answer = api.equals("getgift") ? body : api.equals("getnonce") ? "bm9uY2U=" : "1";
      byte[] out = answer.getBytes(StandardCharsets.UTF_8);
      // Only getgift uses the test's status; the others answer 200.
      exchange.sendResponseHeaders(api.equals("getgift") ? status : 200, out.length);
      exchange.getResponseBody().write(out);
      exchange.close();
    });
    server.start();
    try {
      return new SafetyNetAttester().attest(main, 62, 1);
    } finally {
      // stop(0) releases port 443 at once for the next test.
      server.stop(0);
    }
  }

  private int attestWithServer() throws Exception {
    AttestServer server = new AttestServer();
    server.start();
    try {
      return new SafetyNetAttester().attest(main, 62, 1);
    } finally {
      server.stop();
    }
  }
}

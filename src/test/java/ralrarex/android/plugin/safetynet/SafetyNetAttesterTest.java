package ralrarex.android.plugin.safetynet;

import static org.junit.Assert.assertEquals;

import attestserver.AttestServer;

import main.Main;
import main.PlayServices;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SafetyNetAttesterTest {
  private final Main main = Robolectric.buildActivity(Main.class).setup().get();

  @Test
  public void deviceIsAttestedByTheServer() throws Exception {
    PlayServices.install();
    assertEquals(SafetyNetAttester.RESULT_CODE_SUCCESS, attestWithServer());
  }

  @Test
  public void noServerIsACommunicationError() {
    PlayServices.install();
    assertEquals(SafetyNetAttester.RESULT_CODE_ERROR_CHECK_ENABLED_COMMUNICATION,
        new SafetyNetAttester().attest(main, 62, 1));
  }

  @Test
  public void noPlayServicesIsAPlayServicesError() throws Exception {
    assertEquals(SafetyNetAttester.RESULT_CODE_ERROR_GOOGLE_PLAY_SERVICES_COMMUNICATION, attestWithServer());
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

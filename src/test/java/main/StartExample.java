package main;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import attestserver.AttestServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import ralrarex.android.plugin.billing.BillingChecker;
import ralrarex.android.plugin.gmsV2.Interstitial;
import ralrarex.android.plugin.licensingV1.LicenseChecker;
import ralrarex.android.plugin.safetynet.SafetyNetAttester;

/**
 * The README's start: Android (Robolectric) launches Main on a device with Play services and the attestation
 * server stand-in running; then this plays the game's part, calling the plugin for jobs 7-10 once each, and
 * prints what they return. Its name keeps it out of the test command.
 */
@RunWith(RobolectricTestRunner.class)
public class StartExample {
  @Test
  public void start() throws Exception {
    PlayServices.install();
    AttestServer server = new AttestServer();
    server.start();
    try {
      Main main = Robolectric.buildActivity(Main.class).setup().get();

      BillingChecker billing = new BillingChecker();
      billing.playConnect();
      billing.getSkuList();
      billing.testBillingFlow();
      billing.getPurchaseHistoryList();
      System.out.println("billing: state " + billing.getState() + ", connect result " + billing.getConnectResult()
          + ", sku test state " + billing.getTestState() + ", query state " + billing.getQueryState()
          + ", purchaseCheck " + billing.purchaseCheck("googlepass_on_case0")
          + ", googlePassItemCheck " + billing.googlePassItemCheck("googlepass_on_case0"));
      billing.onDestroy();

      Interstitial ad = Interstitial.startInterstitialAd("interstitial-unit");
      int loaded = ad.getState();
      ad.show();
      int shown = ad.getState();
      shadowOf(Looper.getMainLooper()).idle();
      System.out.println("interstitial: states " + loaded + ", " + shown + ", " + ad.getState());

      LicenseChecker licence = new LicenseChecker(main);
      licence.doCheck();
      System.out.println("licence: state " + licence.getState() + ", result " + licence.getResult()
          + ", response code " + licence.getResponseCode());
      licence.onDestroy();

      System.out.println("attestation: result " + new SafetyNetAttester().attest(main, 62, 1));
    } finally {
      server.stop();
    }
  }
}

/*
 * Robolectric tests of the Interstitial ad's states. There is no ad without Play services. With
 * them, the ad loads, shows and is dismissed, or fails to load for an empty unit id. The states
 * are checked as raw numbers: 1 loaded, 2 shown, 3 dismissed after the main looper runs, and 10
 * failed.
 */
package ralrarex.android.plugin.gmsV2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import main.Main;
import main.PlayServices;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class InterstitialTest {
  @Before
  public void start() {
    Robolectric.buildActivity(Main.class).setup();
  }

  @Test
  public void noAdWithoutPlayServices() {
    // startInterstitialAd returns null when Play services are not installed.
    assertNull(Interstitial.startInterstitialAd("unit"));
  }

  @Test
  public void adLoadsShowsAndIsDismissed() {
    PlayServices.install();
    Interstitial ad = Interstitial.startInterstitialAd("unit");
    assertEquals(1, ad.getState());

    ad.show();
    assertEquals(2, ad.getState());
    // The dismissal is seen only after the second show and after idling the main looper.
    ad.show();
    shadowOf(Looper.getMainLooper()).idle();
    assertEquals(3, ad.getState());
  }

  @Test
  public void emptyUnitIdFailsToLoad() {
    PlayServices.install();
    Interstitial ad = Interstitial.startInterstitialAd("");
    assertEquals(10, ad.getState());
    // Calling show on a failed ad leaves the state at 10.
    ad.show();
    assertEquals(10, ad.getState());
  }
}

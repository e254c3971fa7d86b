/*
 * Robolectric test of a license check made from Main's activity. The check must end received,
 * refused and not licensed, and after onDestroy a further doCheck must throw NullPointerException.
 */
package ralrarex.android.plugin.licensingV1;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;

import com.unity3d.player.UnityPlayer;

import main.Main;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LicenseCheckerTest {
  @Test
  public void theServerRefusesAndTheCheckerIsLetGo() {
    Robolectric.buildActivity(Main.class).setup();
    LicenseChecker checker = new LicenseChecker(UnityPlayer.currentActivity);

    // The result is read right after the call, so the check has finished by the time doCheck
    // returns.
    checker.doCheck();

    assertEquals(LicenseChecker.STATE_RECEIVED, checker.getState());
    assertEquals(LicenseChecker.RESULT_DONT_ALLOW, checker.getResult());
    assertEquals(LicenseChecker.RESPONSE_NOT_LICENSED, checker.getResponseCode());

    checker.onDestroy();
    assertThrows(NullPointerException.class, checker::doCheck);
  }
}

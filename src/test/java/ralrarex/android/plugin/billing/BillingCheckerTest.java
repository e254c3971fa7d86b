/*
 * Robolectric tests of BillingChecker against the billing classes on the test classpath, whose
 * store holds no purchases unless StorePurchases adds some. Each test starts Main and connects a
 * new checker first. The tests cover connecting, the SKU query, a purchase flow that ends unpaid,
 * the two pass checks and acknowledgement of updated purchases. The store is emptied after every
 * test because its purchase list is static.
 */
package ralrarex.android.plugin.billing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.StorePurchases;

import java.util.Arrays;

import main.Main;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class BillingCheckerTest {
  /**
   * SKU used for both pass checks.
   */
  private static final String PASS = "googlepass_on_case0";

  private BillingChecker checker;

  @Before
  public void connect() {
    // Starting Main first sets UnityPlayer.currentActivity.
    Robolectric.buildActivity(Main.class).setup();
    checker = new BillingChecker();
    checker.playConnect();
  }

  @After
  public void emptyStore() {
    // Without clearing, purchases added by one test would remain for the next.
    StorePurchases.clear();
  }

  @Test
  public void connectsQueriesTheSkuAndTheFlowEndsUnpaid() {
    assertEquals(BillingChecker.STATE_CONNECTED, checker.getState());
    assertEquals(BillingChecker.RESULT_CONNECT, checker.getConnectResult());

    checker.getSkuList();
    assertEquals(BillingChecker.STATE_SKU_TESTEND, checker.getTestState());

    checker.testBillingFlow();
    // The flow's outcome is seen only in the "BillingChecker" log. Response code 1 is the billing
    // library's USER_CANCELED.
    assertTrue(ShadowLog.getLogsForTag("BillingChecker").stream()
        .anyMatch(item -> item.msg.equals("responsecode:1")));
    checker.onDestroy();
  }

  @Test
  public void unpaidStoreHoldsNoPass() {
    assertEquals(BillingChecker.RESULT_NOT_GOOGLEPASS, checker.purchaseCheck(PASS));
    checker.getPurchaseHistoryList();
    assertEquals(BillingChecker.STATE_CALLEDQUERY, checker.getQueryState());
    assertEquals(BillingChecker.RESULT_NOT_GOOGLEPASS, checker.googlePassItemCheck(PASS));
  }

  @Test
  public void purchasedPassCountsAndPendingCountsOnlyInTheHistory() {
    StorePurchases.put(PASS, Purchase.PurchaseState.PURCHASED);
    StorePurchases.put("pending_item", Purchase.PurchaseState.PENDING);

    // purchaseCheck counts only PURCHASED items, so the pending item is not a pass.
    assertEquals(BillingChecker.RESULT_GOOGLEPASS, checker.purchaseCheck(PASS));
    assertEquals(BillingChecker.RESULT_NOT_GOOGLEPASS, checker.purchaseCheck("pending_item"));
    checker.getPurchaseHistoryList();
    // googlePassItemCheck reads the history that getPurchaseHistoryList fetched, and there the
    // pending item counts too.
    assertEquals(BillingChecker.RESULT_GOOGLEPASS, checker.googlePassItemCheck(PASS));
    assertEquals(BillingChecker.RESULT_GOOGLEPASS, checker.googlePassItemCheck("pending_item"));
  }

  @Test
  public void updatedPurchasesAreAcknowledgedOnlyWhenPurchased() {
    Purchase purchased = StorePurchases.put(PASS, Purchase.PurchaseState.PURCHASED);
    Purchase pending = StorePurchases.put("pending_item", Purchase.PurchaseState.PENDING);

    // Response code 0 is OK. Only the PURCHASED purchase of the two must be acknowledged.
    checker.onPurchasesUpdated(new BillingResult(0), Arrays.asList(purchased, pending));

    assertTrue(purchased.isAcknowledged());
    assertFalse(pending.isAcknowledged());
  }
}

package ralrarex.android.plugin.billing;

import android.util.Log;

import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.AcknowledgePurchaseResponseListener;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchaseHistoryRecord;
import com.android.billingclient.api.PurchaseHistoryResponseListener;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsParams;
import com.android.billingclient.api.SkuDetailsResponseListener;
import com.unity3d.player.UnityPlayer;

import java.util.ArrayList;
import java.util.List;

//--- PlayStore BillingLibraryのチェッククラス
public class BillingChecker implements PurchasesUpdatedListener, AcknowledgePurchaseResponseListener {

    //--- Unityに通知する状態
    public static final int STATE_CONNECTING = 0x0;   // 接続中
    public static final int STATE_CONNECTED = 0x1;    // 接続検証結果が来る
    public static final int STATE_OFFLINE = 0x2;      // 接続に失敗した

    /**
     * These share the values 0 and 1 with the connection states. Each group is read through its
     * own getter: getState, getQueryState or getTestState.
     */
    public static final int STATE_CALLQUERY         = 0x0;  // Queryを実行していない
    public static final int STATE_CALLEDQUERY       = 0x1;  // Queryを実行済み

    public static final int STATE_SKU_TEST      = 0x0;      // SKU取得中
    public static final int STATE_SKU_TESTEND   = 0x1;      // SKU取得終了

    //--- Unityに通知する検証結果
    public static final int RESULT_GOOGLEPASS       = 0x0;  // Googleパス保持
    public static final int RESULT_CONNECT          = 0x1;  // 接続開始
    public static final int RESULT_NOTCONNECT       = 0x2;  // 接続失敗

    /**
     * purchaseCheck and googlePassItemCheck return -1 when the id is not found, and 0, the
     * RESULT_GOOGLEPASS value, when it is.
     */
    public static final int RESULT_NOT_GOOGLEPASS   = -1;   // Googleパス非保持

    //---- フィールド変数
    private String TAG = "BillingChecker";
    private BillingClient billingClient;
    private int mnConnectState;     // 接続検証状態
    private int mnConnectResult;    // 接続検証結果
    private int mnQueryState;       // Query実行状態
    private int mnTestState;        // テスト状態
    private String msErrorCode;     // API通信検証エラーコード
    private List<PurchaseHistoryRecord> purchaseHistoryRecordList_;     // 購入済みアイテムリスト
    private SkuDetails skuDetails_;

    // コンストラクタ
    public BillingChecker(){
        // Only the test state is set here. The other int fields start at 0, so getState reads
        // STATE_CONNECTING and getQueryState reads STATE_CALLQUERY before any call.
        mnTestState = STATE_SKU_TEST;
    }

    // クライント接続
    public void playConnect(){
        // PurchasesUpdateListenerを活用して、クライアントを作成する
        billingClient = BillingClient.newBuilder(UnityPlayer.currentActivity).setListener((PurchasesUpdatedListener) this).enablePendingPurchases().build();

        // The connection is asynchronous, and Unity polls getState and getConnectResult for the
        // outcome. A setup response other than OK changes neither field.
        billingClient.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(BillingResult billingResult) {
                // 接続確立時
                if(billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK){
                    Log.d(TAG, "BillingOK");
                    mnConnectState = STATE_CONNECTED;
                    mnConnectResult = RESULT_CONNECT;
                }
            }

            @Override
            public void onBillingServiceDisconnected() {
                Log.d(TAG, "BillingNG");
                // A disconnect also ends in STATE_CONNECTED, so only getConnectResult tells
                // success from failure.
                mnConnectState = STATE_CONNECTED;
                mnConnectResult = RESULT_NOTCONNECT;    // 失敗
            }
        });
    }

    //-- SKUDetail取得
    public void getSkuList(){
        List<String> skuList = new ArrayList<>();
        // Only this one SKU id is queried, so skuDetails_ can only ever hold its details.
        skuList.add("googlepass_on_case0");

        SkuDetailsParams.Builder params = SkuDetailsParams.newBuilder();
        params.setSkusList(skuList).setType(BillingClient.SkuType.INAPP);
        billingClient.querySkuDetailsAsync(params.build(), new SkuDetailsResponseListener() {
            @Override
            public void onSkuDetailsResponse(BillingResult billingResult, List<SkuDetails> skuDetailsList) {
                // A failed query or a null list leaves mnTestState at STATE_SKU_TEST.
                if(billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK && skuDetailsList != null){
                    for(SkuDetails details : skuDetailsList){
                        String sku = details.getSku();
                        String price = details.getPrice();

                        String json = details.getOriginalJson();

                        Log.d(TAG, "sku:" + sku);
                        Log.d(TAG, "price:" + price);
                        Log.d(TAG, "json:" + json);

                        // If more than one entry comes back, the last one in the list is kept.
                        skuDetails_ = details;
                        mnTestState = STATE_SKU_TESTEND;
                    }
                }
            }
        });
    }

    //-- 購入テストフロー
    public void testBillingFlow(){
        // 購入フロー開始
        BillingFlowParams flowParams = BillingFlowParams.newBuilder().setSkuDetails(skuDetails_).build();

        // 購入フローの開始に成功すれば「response Code ok」が帰ってくる (それだけ）
        BillingResult launchResult = billingClient.launchBillingFlow(UnityPlayer.currentActivity, flowParams);

        // Only the launch code is logged here; the purchase outcome arrives in onPurchasesUpdated.
        // skuDetails_ is set only once getTestState has reported STATE_SKU_TESTEND.
        Log.d(TAG, "launchResult:" + launchResult.getResponseCode());

    }

    //-- 所有 チェック
    public int purchaseCheck(String skuid){
        Log.d(TAG, skuid);
        int ret = -1;
        // queryPurchases answers synchronously and needs a connected client. Its answer means
        // something only after getConnectResult reports RESULT_CONNECT.
        Purchase.PurchasesResult purchaseHstory = billingClient.queryPurchases(BillingClient.SkuType.INAPP);
        if(purchaseHstory.getResponseCode() == BillingClient.BillingResponseCode.OK){

            List<Purchase> purchaseList = purchaseHstory.getPurchasesList();
            Log.d(TAG, "inappcount:" + purchaseList.size());
            for(Purchase purchase: purchaseList){
                // Pending purchases do not count. Only the PURCHASED state with a matching id
                // returns 0.
                if(purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED
                        && skuid.equals(purchase.getSku())){ // 指定したIDに対する
                    ret = 0;
                    break;
                }
            }
        }
        Log.d(TAG, "purchaseCheck:" + ret);
        return ret;
    }

    //-- GooglePassチェック
    public void getPurchaseHistoryList(){
        Log.d(TAG, "getPurchaseHistoryList");
        // This is reset before each query so that a STATE_CALLEDQUERY left by an earlier call is
        // not taken as this call's answer.
        mnQueryState = STATE_CALLQUERY;
        billingClient.queryPurchaseHistoryAsync(BillingClient.SkuType.INAPP, new PurchaseHistoryResponseListener() {
            @Override
            public void onPurchaseHistoryResponse(BillingResult billingResult, List<PurchaseHistoryRecord> list) {
                // A failure other than code 2 leaves the state at STATE_CALLQUERY. Code 2 stores
                // the value of STATE_OFFLINE, which is 2, in the query state.
                if(billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK && list != null){
                    // 成功
                    purchaseHistoryRecordList_ = list;

                    mnQueryState = STATE_CALLEDQUERY;
                }
                else if(billingResult.getResponseCode() == 2){
                    // SERVICE_UNAVAILABLE サービス未接続
                    mnQueryState = STATE_OFFLINE;
                }
            }
        });
    }

    public int googlePassItemCheck(String purchase_skuid){
        Log.d(TAG, "googlePassItemCheck");
        int ret = -1;
        // purchaseHistoryRecordList_ is null until a history query succeeds, so call this only
        // after getQueryState reports STATE_CALLEDQUERY. Unlike purchaseCheck, any record with the
        // id counts, with no purchase-state test.
        for(PurchaseHistoryRecord record : purchaseHistoryRecordList_){
            Log.d(TAG, "購入アイテム" + record.toString());
            Log.d(TAG, "getSku:"+record.getSku());
            if(purchase_skuid.equals(record.getSku())){
                ret = 0;
                break;
            }
        }

        Log.d(TAG, "passcheck:" + ret);
        return  ret;
    }

    //-- purchaseFlow
    @Override
    public void onPurchasesUpdated(BillingResult billingResult, List<Purchase> list) {
        // 購入フロー終了後の呼び出し処理、ここで、購入を受け入れる
        Log.d(TAG, "onpurchasesupdated");
        Log.d(TAG, "responsecode:" + billingResult.getResponseCode());
        // Cancels, errors and a null list are ignored, and nothing is passed back to Unity from
        // here.
        if(billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK && list != null){
            for(Purchase purchase : list){
                // 購入の処理、承認処理とかするメソッド
                handlePurchase(purchase);
            }
        }
    }

    public void handlePurchase(Purchase purchase){
        Log.d(TAG, "handle");
        // Only purchases that are PURCHASED and not yet acknowledged get acknowledged. Play
        // refunds a purchase that stays unacknowledged for three days.
        if(purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED){
            // 未承認ならば。
            if(!purchase.isAcknowledged()){
                AcknowledgePurchaseParams acknowledgePurchaseParams =
                        AcknowledgePurchaseParams.newBuilder()
                                .setPurchaseToken(purchase.getPurchaseToken())
                                .build();

                // 承認実施
                billingClient.acknowledgePurchase(acknowledgePurchaseParams, this);
            }
        }
    }

    @Override
    public void onAcknowledgePurchaseResponse(BillingResult billingResult) {
        // 承認した結果
        int responseCode = billingResult.getResponseCode();
        // The acknowledgement result is only logged; Unity never sees it.
        Log.d(TAG, "承認結果:" + responseCode);
    }

    // ステート
    public int getState() {
        return mnConnectState;
    }
    public int getConnectResult() {
        return mnConnectResult;
    }

    public String getErrorCode() {
        return msErrorCode;
    }

    public int getQueryState(){ return mnQueryState;}
    public int getTestState(){ return mnTestState;}

    //-----------------------------------------------------------------------------
    // onDestroy

    public void onDestroy(){

        if(billingClient != null){
            // 接続終了
            billingClient.endConnection();
        }
        // Because billingClient is now null, every query method needs a fresh playConnect before
        // it can be used again.
        billingClient = null;
        Log.d(TAG, "onDestroy");
    }
}

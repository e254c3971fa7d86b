/*
 * Runs a SafetyNet attestation exchange with a PHP server and reduces the outcome to one integer
 * result code. attest first asks the checkenabled API whether attestation is needed and returns
 * success at once when the server answers 0. Otherwise it connects to Google Play services,
 * fetches a nonce from getnonce, obtains a JWS from the SafetyNet API and posts it to getgift,
 * whose first response line is the result. Every server call runs a ConnectTask and waits for it,
 * so attest blocks its thread. errorCode_ carries a code read from an HTTP 500 body back to attest
 * and verify.
 */
package ralrarex.android.plugin.safetynet;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.util.Base64;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.safetynet.SafetyNet;
import com.google.android.gms.safetynet.SafetyNetApi;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.net.CookieHandler;
import java.net.CookieManager;
import java.net.URL;
import java.nio.charset.Charset;
import java.util.Locale;

import javax.net.ssl.HttpsURLConnection;

import ralrarex.android.plugin.Config;
import ralrarex.android.plugin.Utility;
import ralrarex.android.plugin.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

public final class SafetyNetAttester {
  //  SafetyNet Attestation Stringの検証の結果の項目
  public static final int RESULT_CODE_SUCCESS                = 0;
  /**
   * Codes 101 to 107 name the step whose communication failed, and codes from 110 up report other
   * outcomes. Codes read from server responses are returned unchanged, so attest can yield values
   * outside this list.
   */
  public static final int RESULT_CODE_ERROR                  = 100;
  //  SafetyNet Attestation Stringの検証の結果の項目 の通信系をここに集約できるようにするための中継項目
  public static final int RESULT_CODE_ERROR_COMMUNICATION    = 101;
  //  以下は通信系のエラー項目詳細
  public static final int RESULT_CODE_ERROR_CHECK_ENABLED_COMMUNICATION                 = 102;
  public static final int RESULT_CODE_ERROR_GOOGLE_PLAY_SERVICES_COMMUNICATION          = 103;
  public static final int RESULT_CODE_ERROR_GET_NONCE_COMMUNICATION                     = 104;
  public static final int RESULT_CODE_ERROR_SAFETY_NET_COMMUNICATION                    = 105;
  public static final int RESULT_CODE_ERROR_JWS_VALIDATION_COMMUNICATION                = 106;
  public static final int RESULT_CODE_ERROR_CHECK_ENABLED_PACKAGE_NAME_UNDEFINED        = 107;

  //  SafetyNet Attestation Stringの検証の結果の項目 の通信系以外をここに集約できるようにするための中継項目
  public static final int RESULT_CODE_ACTION_NOT_SUPPORTED   = 110;
  public static final int RESULT_CODE_POST_JWS_NONE          = 120;
  public static final int RESULT_CODE_APPLI_VERSION          = 130;
  public static final int RESULT_CODE_PACKAGE_NAME           = 140;
  public static final int RESULT_CODE_PACKAGE_NAME_DEFINITION= 150;
  public static final int RESULT_CODE_APPLI_VERSION_DEFINITION=160;
  public static final int RESULT_CODE_INVALID_NONCE          = 170;
  public static final int RESULT_CODE_INVALID_TIMESTAMP      = 180;
  public static final int RESULT_CODE_INVALID_PACKAGE_NAME   = 190;
  public static final int RESULT_CODE_INVALID_APK_CERTIFICATE_DIGEST    = 200;
  public static final int RESULT_CODE_INVALID_APK_DIGEST     = 210;
  public static final int RESULT_CODE_INVALID_CTS_PROFILE_MATCH_IS_FALSE = 220;
  public static final int RESULT_CODE_INVALID_BASIC_INTEGRITY_IS_FALSE   = 230;
  public static final int RESULT_CODE_PID_DEFINITION         = 240;
  //-----------------------------------------------------------------------------------------------------------------

  //  通信系のエラーはこの値を使う
  private int errorCode_ = 0;

  /**
   * common グーグルAPI接続クライアント生成
   *
   * @param context コンテキスト
   * @return グーグルAPI接続クライアント
   */
  private final synchronized GoogleApiClient buildGoogleApiClient(Context context) {

    // Only the SafetyNet API is added, since attestation is the client's only use in attest.
    return new GoogleApiClient.Builder(context)
        .addApi(SafetyNet.API)
        .build();

  }//method.

  /**
   * 検証
   * @param activity
   * @param appVersionNumber
   * @param gameID
   * @return
   */
  public final int attest(Activity activity, int appVersionNumber, int gameID) {

    // A server answer of 0 returns success without any attestation. A failed request or a
    // non-integer reply throws, and the catch returns the code stored from an HTTP 500 body, or
    // 102 if none was stored.
    try {
      // SafetyNetが利用可能か判定
      int enabledResultCode = checkSafetyNetEnabled(gameID);
      if(Config.PRINT){
        Log.info("checkSafetyNetEnabled: enabledState = " + enabledResultCode);
      }
      //  判定結果正常時
      if(enabledResultCode == 0){
        return RESULT_CODE_SUCCESS;
      }
    }
    catch (Exception e) {
      //  通信失敗時
      return (errorCode_ == 0 ? RESULT_CODE_ERROR_CHECK_ENABLED_COMMUNICATION : errorCode_);
    }

    // グーグル プレイ サービス接続
    GoogleApiClient client = buildGoogleApiClient(activity);
    // blockingConnect waits on the calling thread. A failed connection returns 103 before any
    // nonce request.
    ConnectionResult connectionResult = client.blockingConnect();
    if (!connectionResult.isSuccess()) {
      if(Config.PRINT){ Log.info("[SafetyNetHelper]　Google Play Services connection failed." );   }
      return RESULT_CODE_ERROR_GOOGLE_PLAY_SERVICES_COMMUNICATION;
    }

    // Cookie manager 設定
    CookieHandler.setDefault(new CookieManager());

    //  nonce値を取得
    byte[] nonce = getRequestNonce();
    // The default CookieManager installed above makes HttpsURLConnection keep cookies from the
    // getnonce response and send them with the later getgift request. A null nonce means that
    // request failed, giving 104.
    if(nonce == null){
      if(Config.PRINT){ Log.info("[SafetyNetHelper]　Failed to get nonce.");  }
      return RESULT_CODE_ERROR_GET_NONCE_COMMUNICATION;
    }
    if(Config.PRINT){
      String nonceBase64 = Base64.encodeToString(nonce, Base64.DEFAULT).trim();
      Log.info("requestNonce: "+nonceBase64);
    }

    // SafetyNet APIにアテステーションリクエスト送信
    SafetyNetApi.AttestationResult result = SafetyNet.SafetyNetApi.attest(client, nonce).await();
    // await() blocks until SafetyNet answers, and a failed status returns 105.
    Status status = result.getStatus();
    if (!status.isSuccess()) {
      if(Config.PRINT){ Log.info("[SafetyNetHelper]　SafetyNet API attestation failed."); }
      return RESULT_CODE_ERROR_SAFETY_NET_COMMUNICATION;
    }

    // アテステーション結果JWS獲得
    String jwsResult = result.getJwsResult();
    // jwsResultの値をヘッダ、内容、署名にセグメント化し、
    // それらをstringで格納した配列を返す
    if(Config.PRINT){
      // This is debug-only logging. A compact JWS has three dot-separated parts, and the second,
      // decoded here as URL-safe Base64, is the JSON payload.
      String[] jwtParts = jwsResult.split("\\.");
      for(int i = 0; i < jwtParts.length; ++i) {
        Log.info("jwtParts["+i+"]: "+jwtParts[i]);
      }
      String payLoad = jwtParts[1];  //  Payload部をbase64decode
      byte[] decodedPayLoad = Base64.decode(payLoad, Base64.URL_SAFE);
      String decodedPayLoadStr = new String(decodedPayLoad);
      try {
        JSONObject decodedObj = new JSONObject(decodedPayLoadStr);
        Log.info(decodedObj.toString());
      }
      catch (JSONException e) {
        Log.info(e);
      }
    }

    // サーバーへJWS送信・認証
    int resultCode = verify(jwsResult, appVersionNumber);
    if(Config.PRINT){ Log.info("Result code: "+resultCode); }
    if (resultCode == RESULT_CODE_SUCCESS) {
      // JWS認証成功
      if(Config.PRINT){ Log.info("Validation success"); }
    }
    else {
      // JWS認証失敗
      if(Config.PRINT){ Log.info("Validation failed"); }
    }
    // The code from verify is returned either way; the branches above only log it.
    return resultCode;
  }

  /**
   * SafetyNetが利用可能か判定
   * @param gameID
   * @throws Exception
   */
  private final int checkSafetyNetEnabled(int gameID) throws Exception {

    //  国コード
    String countryID = Locale.getDefault().getCountry();
    //  パッケージ名
    String packageID = Utility.getPackageName();
    //  端末名
    String device = (Build.DEVICE != null ? Build.DEVICE : "");
    // For example, country "JP" and gameID 5 give "c=JP&pkg=…&pid=5&dev=…", which ConnectTask
    // URL-encodes into a POST body.
    String opt = String.format("c=%s&pkg=%s&pid=%d&dev=%s", countryID, packageID, gameID, device);
    byte[] buff = connectPhp("checkenabled", opt);
    if (buff == null) {
      throw new Exception();
    }
    String checkStr = new String(buff, Charset.forName("UTF-8"));
    // ConnectTask drops line breaks at the end, so a body of "0" plus a newline parses as 0. Any
    // other text throws NumberFormatException, which attest handles like a failed request.
    return Integer.parseInt(checkStr);
  }

  /**
   * サーバーからnonce値を取得
   * @return
   */
  private final byte[] getRequestNonce() {
    //  国コード
    String countryID = Locale.getDefault().getCountry();
    //  端末名
    String device = (Build.DEVICE != null ? Build.DEVICE : "");
    String opt = String.format("c=%s&dev=%s", countryID, device);
    byte[] buff = connectPhp("getnonce", opt);
    if (buff == null) {
      return null;
    }
    // The server sends the nonce Base64-encoded, and the decoded bytes are what the SafetyNet
    // request embeds in the JWS.
    return Base64.decode(buff, Base64.DEFAULT);
  }


  /**
   * サーバーへJWS送信・認証
   *
   * @param signedAttestation
   * @return
   */
  private final int verify(String signedAttestation, int appVersionNumber) {

    //  国コード
    String countryID = Locale.getDefault().getCountry();
    //  パッケージ名
    String packageID = Utility.getPackageName();
    //  端末名
    String device = (Build.DEVICE != null ? Build.DEVICE : "");
    // The JWS consists of Base64url segments and dots with no & or =, so ConnectTask's splitting
    // of this string keeps it whole as the jws value.
    String opt = String.format("c=%s&pkg=%s&ver=%d&dev=%s&jws=%s", countryID, packageID, appVersionNumber, device, signedAttestation);
    byte[] buff = connectPhp("getgift", opt);
    if (buff == null) {
      // A null body with errorCode_ at 0 or 101 gives no usable server code, so 106 is returned.
      // Otherwise the stored code is passed on; for example, a 500 body starting with 130 makes
      // verify return 130.
      if(errorCode_ == RESULT_CODE_ERROR_COMMUNICATION || errorCode_ == RESULT_CODE_SUCCESS){
        return RESULT_CODE_ERROR_JWS_VALIDATION_COMMUNICATION;
      }
      return errorCode_;
    }
    String checkStr = new String(buff, Charset.forName("UTF-8"));
    String[] items = checkStr.split("\n");
    // Only the first response line is the result code, and any later lines are ignored.
    return Integer.parseInt(items[0]);
  }

  /**
   * PHP接続
   * @param apiName
   * @param data
   * @return
   */
  private final byte[] connectPhp(String apiName, String data){
    // Utility.isDebug() selects the development host, and apiName becomes the last path segment,
    // as in .../api/getnonce.
    String url = String.format("https://%s/android/cgi/safetyNet/index.php/api/%s",
                               (Utility.isDebug() ? "dev.attest-server.example" : "attest-server.example"),
                               apiName);
    return connect(url, data);
  }

  /**
   * 接続し、レスポンスのテキスト情報をバイト列で返す
   * @param strUrl
   * @param writeData
   * @return
   */
  private final byte[] connect(String strUrl, String writeData){
    ConnectTask task = new ConnectTask();
    task.execute(strUrl, writeData);                                  // 通信を非同期処理させる.
    // The loop spins while doInBackground reports it is running. task.get() below blocks until the
    // task finishes, so the result is complete when it is read.
    while( task.isRunning() ){ // 通信中.
      Thread.yield();
    }
    byte[] res = null;
    try {                                  // リザルト待ち.
      // Any exception from get() leaves res null, which every caller treats as a failed request.
      res = task.get();
    }
    catch( Exception e ){
      if( Config.PRINT ){ Log.info(e); }
    }
    return res;
  }

  /**
   * Each instance performs one HTTPS request, because an AsyncTask executes only once. Its
   * parameters are the URL and the form data, or null for a GET.
   */
  private class ConnectTask extends AsyncTask<String,Void,byte[]>{
    private boolean isRunning_;
    public boolean isRunning(){ return isRunning_; }
    /**
     * doInBackground(非同期処理実行メソッド)
     *
     * @param param 接続先URLと送信データ
     * @return 結果は、レスポンスのテキスト情報をバイト列で返す
     */
    @Override
    protected byte[] doInBackground(String... param) {

      isRunning_ = true;
      HttpsURLConnection con = null;
      byte[] result = null;
      try {
        String spec = param[0];
        String writeData = param[1];
        URL url = new URL(spec);  //  Create an HttpURLConnection.  This does not establish a connection.
        con = (HttpsURLConnection) url.openConnection();
        if (writeData == null) {
          con.setRequestMethod("GET");
          con.setDoInput(true);
        }
        else {
          con.setRequestMethod("POST");
          con.setDoOutput(true);
          // Each &-separated pair is split at its first = only, so an = inside a value stays in
          // the value. Uri.Builder then percent-encodes names and values, so a device "a b" is
          // sent as dev=a%20b.
          String[] keyData = writeData.split("&");
          Uri.Builder builder = new Uri.Builder();
          for (String keyValue : keyData) {
            String[] pair = keyValue.split("=", 2);
            builder.appendQueryParameter(pair[0], pair[1]);
          }
          String query = builder.build().getEncodedQuery();
          OutputStream os = null;
          BufferedWriter writer = null;
          try {
            os = con.getOutputStream();
            writer = new BufferedWriter(new OutputStreamWriter(os, "UTF-8"));
            writer.write(query);
            writer.flush();
            writer.close();
            os.close();
          }
          catch (IOException e) {
            if (Config.PRINT) {
              Log.info(e);
            }
            return null;
          }
          finally {
            isRunning_ = false;
            if (os != null) {
              os.close();
            }
            if (writer != null) {
              writer.close();
            }
          }
        }
        // Redirects are not followed, so a 3xx reply falls into the unexpected-status branch
        // below. The connect and read steps each time out after 20 seconds.
        con.setInstanceFollowRedirects(false);
        con.setConnectTimeout(20000);
        con.setReadTimeout(20000);
        con.connect();
        try {
          int resCode = con.getResponseCode();
          // On HTTP 500, the first line of the error body is parsed into errorCode_; for example,
          // "170" followed by a message stores 170. A non-numeric first line throws
          // NumberFormatException, which is not an IOException, so the outer catch returns null
          // and errorCode_ keeps its old value.
          if (resCode == HttpsURLConnection.HTTP_INTERNAL_ERROR) {  //  サーバー内部エラー時が返ってきた場合
            BufferedReader br = new BufferedReader(new InputStreamReader(con.getErrorStream()));
            StringBuilder stb = new StringBuilder();
            String line;
            while ((line = br.readLine()) != null) {
              if (Config.PRINT) {
                Log.info("line: " + line);
              }
              stb.append(line);
              stb.append("\n");
            }
            String errorStr = stb.toString();
            String[] errors = errorStr.split("\n");
            errorCode_ = (errors.length > 0) ? Integer.parseInt(errors[0]) : RESULT_CODE_ERROR_COMMUNICATION;
            if (Config.PRINT) {
              Log.info("SafetyNet attest failed." + "\r\n" + errorStr);
            }
            return null;
          }
          if (resCode != HttpsURLConnection.HTTP_OK) {  //  予想外の応答を返した場合
            if (Config.PRINT) {
              Log.info("unknown error with the API.");
            }
            return null;
          }
        }
        catch (IOException e) {
          if (Config.PRINT) {
            Log.info(e);
          }
          return null;
        }
        // Lines are joined with single newlines and no trailing newline. The text is read in the
        // default charset and then re-encoded as UTF-8.
        InputStream is = con.getInputStream();
        StringBuilder sb = new StringBuilder();
        BufferedReader reader = new BufferedReader(new InputStreamReader(is));
        String line;
        while ((line = reader.readLine()) != null) {
          if (sb.length() > 0) {
            sb.append("\n");
          }
          sb.append(line);
        }
        result = sb.toString().getBytes(Charset.forName("UTF-8"));
      }
      catch (Exception e) {
        if (Config.PRINT) {
          Log.info(e);
        }
        return null;
      }
      finally {
        // The outer finally runs on every exit, including the early null returns, so isRunning_ is
        // cleared and the connection is disconnected each time.
        isRunning_ = false;
        if (con != null) {
          con.disconnect();
        }
      }
      return result;
    }
  }

}//class.

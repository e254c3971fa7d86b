package ralrarex.android.plugin.licensingV1;

import android.app.Activity;

import com.android.vending.licensingV1.LicenseCheckerCallback;
import com.android.vending.licensingV1.StrictPolicy;

import ralrarex.android.plugin.Config;

/**
 * This wraps the licensing library checker. The outcome is not returned; it is polled through the
 * getters.
 */
public class LicenseChecker {
	
	//--- マーケットAPI承認結果
	public static final int RESULT_APPLICATION_ERROR	= 0;
	public static final int RESULT_ALLOW				= 1;
	public static final int RESULT_DONT_ALLOW 			= 2;
	
	//--- マーケットAPIのチェック状態
	public static final int STATE_CHECKING				= 0;
	public static final int STATE_RECEIVED				= 1;
	
	//--- マーケットAPIのレスポンスコード
	public static final int RESPONSE_LICENSED				= 0;
	public static final int RESPONSE_NOT_LICENSED			= 1;
	public static final int RESPONSE_LICENSED_OLD_KEY 		= 2;
	public static final int RESPONSE_ERROR_NOT_MARKET_MANAGED 	= 3;
	public static final int RESPONSE_ERROR_SERVER_FAILURE		= 4;
	public static final int RESPONSE_ERROR_OVER_QUOTA 			= 5;
	public static final int RESPONSE_ERROR_CONTACTING_SERVER	= 257;
	public static final int RESPONSE_ERROR_INVALID_PACKAGE_NAME	= 258;
	public static final int RESPONSE_ERROR_NON_MATCHING_UID		= 259;
	
	//---- フィールド変数
	private LicenseCheckerCallback mLicenseCheckerCallback = new MyLicenseCheckerCallback();
	private	com.android.vending.licensingV1.LicenseChecker	mChecker;
	private	int			mnState = STATE_CHECKING;	// チェック状態
	/**
	 * The result defaults to denial, so a read before any callback does not allow access.
	 */
	private	int			mnResult = RESULT_DONT_ALLOW;	// チェック結果
	private	String		msErrorCode;			// マーケットAPIのエラーコード
	private	int			mnResponseCode;			// マーケットAPIのレスポンスコード

	//-----------------------------------------------------------------------------
	// コンストラクタ
	
	public LicenseChecker(Activity activity) {

		// With StrictPolicy only a licensed server response allows access. Any other answer,
		// including a failed server contact, denies it.
		mChecker = new com.android.vending.licensingV1.LicenseChecker(
				activity,
				new StrictPolicy(),
				Config.LICENSE_KEY);
	}
	
	//-----------------------------------------------------------------------------
	// アプリ認証チェック
	
	public void doCheck() {
		
		// Both fields are reset so a result from an earlier check is not read as this one's.
		// mnResponseCode is set to Integer.MAX_VALUE, which lies outside every RESPONSE_ value,
		// until setResponseCode is called.
		mnState = STATE_CHECKING;
		mnResult = RESULT_DONT_ALLOW;
		
		// マーケットAPI初期化
		mnResponseCode = Integer.MAX_VALUE;
		
		// 認証チェック
		mChecker.checkAccess(mLicenseCheckerCallback);
	}
	
	//-----------------------------------------------------------------------------
	// Getter
	
	public int getState() {
		return	mnState;
	}
	public int getResult() {
		return	mnResult;
	}
	public String getErrorCode() {
		return	msErrorCode;
	}
	public int getResponseCode() {
		return	mnResponseCode;
	}
	
	//-----------------------------------------------------------------------------
	// onDestroy

	public void onDestroy() {
		
		if (mChecker != null) {
		
			// This unbinds from the licensing service. doCheck cannot be used afterwards because
			// mChecker is null.
			mChecker.onDestroy();
		}
		mChecker = null;
	}	

	//=============================================================================
	// 認証結果

	private	class MyLicenseCheckerCallback implements LicenseCheckerCallback {
	    
		/** Called when the app is allowed to access market content */
		public void allow() {
			
			mnState = STATE_RECEIVED;
			mnResult = RESULT_ALLOW;
		}
		
		// Called when the app is not allowed to access market content.
		public void dontAllow() {
			
			mnState = STATE_RECEIVED;
			mnResult = RESULT_DONT_ALLOW;
		}

		// Called when an app error has occurred.
		public void applicationError(ApplicationErrorCode errorCode) {
			
			mnState = STATE_RECEIVED;
			mnResult = RESULT_APPLICATION_ERROR;
			
			// doCheck does not clear this field, so it keeps the code from the most recent
			// application error.
			msErrorCode = errorCode.toString();
		}

		public void setResponseCode(int nResponseCode) {
			mnResponseCode = nResponseCode;
		}
	}
}

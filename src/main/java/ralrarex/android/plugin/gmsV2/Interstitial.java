package ralrarex.android.plugin.gmsV2;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.unity3d.player.UnityPlayer;

import ralrarex.android.plugin.Utility;
import ralrarex.android.plugin.gms.api.IInterstitial;
import ralrarex.android.plugin.util.Log;

/**
 * Each instance loads one ad and shows it at most once. Unity polls state_ through getState.
 */
public class Interstitial implements IInterstitial {
	
	private static final int STATE_LOAD			= 0;
	private static final int STATE_LOADED		= 1;
	private static final int STATE_SHOW			= 2;
	private static final int STATE_CLOSE 		= 3;
	private static final int STATE_ERROR		= 10;
	
	private InterstitialAd	ad_		= null;
	private int				state_	= STATE_LOAD;
	
	/**
	 * インタースティシャルの開始
	 * 
	 * @param msUnitId
	 * AdMob ID
	 * 
	 */
	static public Interstitial startInterstitialAd(final String msUnitId) {
		
		// This returns null when Play services are unavailable, so callers must check the result
		// before use.
		if (! Utility.isGooglePlayServicesAvailable()) return null;
		
		Interstitial interstitial = new Interstitial();
		interstitial.start(msUnitId);
		return interstitial;
	}
	
	private void start(final String msUnitId) {
		
		try {
			// The ad is loaded on the UI thread. state_ stays STATE_LOAD until one of the load
			// callbacks runs.
			UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
				public void run() {
					try {
						AdRequest adRequest = new AdRequest.Builder().build();
						InterstitialAd.load(
								UnityPlayer.currentActivity,
								msUnitId,
								adRequest,
								new InterstitialAdLoadCallback() {
									@Override
									public void onAdLoaded(InterstitialAd ad) {
										ad_ = ad;
										state_ = STATE_LOADED;

										ad.setFullScreenContentCallback(new FullScreenContentCallback() {
											@Override
											public void onAdDismissedFullScreenContent() {
												ad_ = null;
												state_ = STATE_CLOSE;
											}

											@Override
											public void onAdFailedToShowFullScreenContent(AdError adError) {
												ad_ = null;
												state_ = STATE_ERROR;
												Log.info(String.format(
													"InterstitialAd failed to show. domain: %s, code: %d, message: %s",
													adError.getDomain(),
													adError.getCode(),
													adError.getMessage()));
											}

											@Override
											public void onAdShowedFullScreenContent() {
												// Clearing the ad once it is shown keeps it from
												// being shown again. state_ stays STATE_SHOW until
												// the ad is dismissed or fails.
												ad_ = null;
											}
										});
									}
									
									@Override
									public void onAdFailedToLoad(LoadAdError adError) {
										ad_ = null;
										state_ = STATE_ERROR;
										Log.info(String.format(
											"InterstitialAd failed to load. domain: %s, code: %d, message: %s",
											adError.getDomain(),
											adError.getCode(),
											adError.getMessage()));
									}
								});
					}
					catch (Exception e) {
						state_ = STATE_ERROR;
					}
				}
			});
		}
		catch (Exception e) {
			// This is reached if posting to the UI thread throws, so a caller never waits on
			// STATE_LOAD for a load that never started.
			state_ = STATE_ERROR;
		}
	}
	
	/**
	 * インタースティシャル表示
	 */
	public void show() {
		if (ad_ == null) return;
		if (state_ != STATE_LOADED) return;
		
		// The state is set before posting, so a second show() call returns at the state check.
		state_ = STATE_SHOW;
		
		UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
			public void run() {
				ad_.show(UnityPlayer.currentActivity);
			}
		});
	}
	
	/**
	 * インタースティシャル状態取得
	 * 
	 * @return
	 * STATE_LOADED	ロード完了
	 * STATE_SHOW	表示中
	 * STATE_CLOSE	閉じた後
	 * STATE_ERROR	エラー発生
	 */
	public int getState() {
		// STATE_LOAD (0) is returned while loading. The constants are private, so callers compare
		// against the raw values 0, 1, 2, 3 and 10.
		return state_;
	}
}

/*
 * Contract for an interstitial ad: show it and poll its numeric state.
 */
package ralrarex.android.plugin.gms.api;

public interface IInterstitial {
  void show();

  int getState();
}

/*
 * Stand-in for an outside mod of Unity's player prefs, which Main calls before Unity starts. It changes no
 * stored value, so it passes no purchase or licence check.
 */
package com;

import android.app.Activity;

public class ModPlayerprefs {
  public static void Modded(Activity activity) {
  }
}

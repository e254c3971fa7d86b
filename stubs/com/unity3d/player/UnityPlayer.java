/*
 * Stand-in for the Unity engine's UnityPlayer (the engine is not rebuilt here): it holds the activity that
 * hosts the game, which UnityPlayerActivity sets when it is created.
 */
package com.unity3d.player;

import android.app.Activity;

public class UnityPlayer {
  public static Activity currentActivity;
}

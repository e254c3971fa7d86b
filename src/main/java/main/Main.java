/*
 * Hosts the Unity player activity and hands activity results and permission results to the plugin
 * Utility class. At creation it calls ModPlayerprefs.Modded, then sets up Unity, then ensures a
 * notification channel.
 */
package main;

import android.content.Intent;
import android.os.Bundle;

import androidx.core.app.ActivityCompat;

import com.ModPlayerprefs;
import com.unity3d.player.UnityPlayerActivity;

import ralrarex.android.plugin.Utility;
import ralrarex.android.plugin.util.Log;

public class Main extends UnityPlayerActivity
        implements ActivityCompat.OnRequestPermissionsResultCallback {
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        // Only this request code is logged, but every result is still forwarded below.
        if (requestCode == 12842219) {
            Log.info("[onActivityResult]");
            Log.info("requestCode:" + requestCode);
            Log.info("resultCode:" + resultCode);
            Log.info("data:" + data);
        }

        Utility.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Called before super.onCreate, so it acts before the Unity player is created.
        ModPlayerprefs.Modded(this);
        super.onCreate(savedInstanceState);
        Utility.CreateNotificationChannelIfNeeded();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions,
                                           int[] grantResults) {
        Utility.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }
}

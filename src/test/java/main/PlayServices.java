package main;

import static org.robolectric.Shadows.shadowOf;

import android.content.pm.PackageInfo;

import com.google.android.gms.common.GoogleApiAvailability;

import org.robolectric.RuntimeEnvironment;

/** Installs Google Play services' package on the Robolectric device, as a device with Play services has it. */
public final class PlayServices {
  public static void install() {
    PackageInfo playServices = new PackageInfo();
    playServices.packageName = GoogleApiAvailability.GOOGLE_PLAY_SERVICES_PACKAGE;
    shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(playServices);
  }
}

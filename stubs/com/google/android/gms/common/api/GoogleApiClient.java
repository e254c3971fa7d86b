/*
 * Stand-in for Google Play services (none here): a client that connects when Play services are present on
 * the device, as GoogleApiAvailability tells it.
 */
package com.google.android.gms.common.api;

import android.content.Context;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;

public final class GoogleApiClient {
  private final Context context;

  private GoogleApiClient(Context context) {
    this.context = context;
  }

  public Context getContext() {
    return context;
  }

  public ConnectionResult blockingConnect() {
    return new ConnectionResult(GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(context));
  }

  public static final class Builder {
    private final Context context;

    public Builder(Context context) {
      this.context = context;
    }

    public Builder addApi(Api api) {
      return this;
    }

    public GoogleApiClient build() {
      return new GoogleApiClient(context);
    }
  }
}

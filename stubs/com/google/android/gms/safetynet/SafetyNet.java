/*
 * Stand-in for Google Play services' SafetyNet (none here): the entry points that SafetyNetAttester uses.
 */
package com.google.android.gms.safetynet;

import com.google.android.gms.common.api.Api;

public final class SafetyNet {
  public static final Api API = new Api();
  public static final SafetyNetApi SafetyNetApi = new SafetyNetApi();
}

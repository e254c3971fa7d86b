/*
 * Stand-in for Google Play services' SafetyNet attestation (none here). It attests the device it runs on
 * as a sound one: an unsigned JWS (alg "none", empty signature) whose parts are Base64url without padding,
 * and whose payload carries the nonce, the time, the client's package name and both integrity verdicts.
 */
package com.google.android.gms.safetynet;

import android.util.Base64;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Status;

import java.nio.charset.StandardCharsets;

public final class SafetyNetApi {
  private static final int JWS_FLAGS = Base64.URL_SAFE | Base64.NO_PADDING | Base64.NO_WRAP;

  public PendingResult<AttestationResult> attest(GoogleApiClient client, byte[] nonce) {
    String payload = String.format(
        "{\"nonce\":\"%s\",\"timestampMs\":%d,\"apkPackageName\":\"%s\",\"ctsProfileMatch\":true,\"basicIntegrity\":true}",
        Base64.encodeToString(nonce, Base64.NO_WRAP), System.currentTimeMillis(), client.getContext().getPackageName());
    String jws = part("{\"alg\":\"none\"}") + "." + part(payload) + ".";
    return new PendingResult<>(new AttestationResult(new Status(Status.SUCCESS), jws));
  }

  private static String part(String json) {
    return Base64.encodeToString(json.getBytes(StandardCharsets.UTF_8), JWS_FLAGS);
  }

  public static final class AttestationResult {
    private final Status status;
    private final String jwsResult;

    AttestationResult(Status status, String jwsResult) {
      this.status = status;
      this.jwsResult = jwsResult;
    }

    public Status getStatus() {
      return status;
    }

    public String getJwsResult() {
      return jwsResult;
    }
  }
}

/*
 * Stand-in for the licensing library (not served by any registry): the policy that allows only a licensed
 * answer from the server.
 */
package com.android.vending.licensingV1;

public class StrictPolicy implements Policy {
}

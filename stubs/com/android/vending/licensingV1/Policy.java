/*
 * Stand-in for the licensing library (not served by any registry): the policy a checker is made with.
 */
package com.android.vending.licensingV1;

public interface Policy {
}

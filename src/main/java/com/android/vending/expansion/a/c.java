/*
 * Holds one int constant, assigned once in a static initializer.
 */
package com.android.vending.expansion.a;

public final class c {
    // Resource id
    public static final int a;

    static {
        a = 2130903166;
    }
}

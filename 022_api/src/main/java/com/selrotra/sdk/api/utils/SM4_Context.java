/*
 * Holds a mode number, a 32-entry long array and a padding flag, all public and mutable.
 */
package com.selrotra.sdk.api.utils;

public class SM4_Context {
    public int mode = 1;
    public long[] sk;
    public boolean isPadding = true;

    public SM4_Context() {
        this.sk = new long[32];
    }
}

/*
 * Holds the SM4 mode, the 32 round subkeys and a padding flag.
 */
package com.bravetor.opac.thirdservice.efz.sm.sm4;

public class SM4Context {
   public int mode = 1;
   public long[] sk = new long[32];
   public boolean isPadding = true;
}

/*
 * Holds SM4 cipher state: a mode value, a padding flag, and 32 round-key slots.
 */
package com.bravetor.opac.common.wst.sm4;

public class SM4_Context {
   public int mode = 1;

   public boolean isPadding = true;

   /**
    * 轮密钥
    */
   public long[] sk;

   public SM4_Context() {
       this.sk = new long[32];
   }
}

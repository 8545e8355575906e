/*
 * Pairs a share short link with an official-account app ID as plain strings that stay null until
 * set.
 */
package com.zaldenex.dto;

import java.io.Serializable;

public class ResDubShare implements Serializable {

   /**
    * Fixes the version identifier of the serialized form.
    */
   private static final long serialVersionUID = 1L;

   /**
    * 分享短链
    */
   private String shareURL;
   /**
    * 公众号appid
    */
   private String appID ;

   public String getShareURL() {
      return shareURL;
   }

   public void setShareURL(String shareURL) {
      this.shareURL = shareURL;
   }

   public String getAppID() {
      return appID;
   }

   public void setAppID(String appID) {
      this.appID = appID;
   }
}

/*
 * Contract that SmsClient runs: send a body, then pass the result of that send to callback.
 */
package com.mobile.sms;

public  interface SmsSendIF  {

   public <T> T sendSms(SmsBody smsBody);

   public <T> void callback(SmsBody smsBody,T t);

}

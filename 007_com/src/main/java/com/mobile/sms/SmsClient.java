/*
 * Checks an SMS body, then runs a sender's two steps in order: send, then callback with the send
 * result.
 */
package com.mobile.sms;

import com.mobile.exception.SysException;

import org.apache.commons.lang3.StringUtils;

public class SmsClient
{

    public void sendSms(SmsBody smsBody,SmsSendIF smsSend)
            throws  SysException
    {

        if (smsBody==null){
            return;
        }
        // A missing app code, mobile or content ends the call silently; isBlank also counts
        // whitespace-only text as missing.
        if (StringUtils.isBlank(smsBody.getAppcode()) || StringUtils.isBlank(smsBody.getMobile()) || StringUtils.isBlank(smsBody.getContent())){
            return;
        }
        Object result = smsSend.sendSms(smsBody);
        smsSend.callback(smsBody,result);
    }

}

/*
 * Declares string-returning calls built from an account or a token, a reader id, a library code
 * and a secret key, plus a boolean authcode add, an ecards check and a map lookup by ptappid.
 */
package com.bravetor.opac.service;

import java.util.Map;

public interface FzAuthCodeService {

    String getBsAuthcode(String account, String bs_num, String libcode, String rdid, String bs_secret_key);

    public String getBsPayPage(String account, String bs_num, String libcode, String rdid, String bs_secret_key,String payReturnUrl);

    public boolean addAuthCode(String rdid, String authcode, String bs_num, String bs_secret_key);

    public String getCreditScore(String payId, String payKey);


    /**
     * Token-only overload of getCreditScore, alongside the form that takes a payId and payKey
     * pair.
     */
    String getCreditScore(String token);

    String getPtBsPayPage(String token, String bs_num, String libcode, String rdid, String bs_secret_key, String payReturnUrl, String paymentPlatformName);
    public boolean getEcards(String rdid);
    public Map getUserInfoFromPTApp(String ptappid);
}

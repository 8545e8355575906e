/*
 * Obtains and refreshes access tokens and fetches a user's identity and face-verification details
 * from a remote auth service over HTTP. Each public call builds a parameter map, signs it with
 * getSign using the caller's private key, sends it through the shared OkHttp3ClientUtil instance
 * and parses the JSON reply. A reply code of 1000 is success and is mapped into AuthToken,
 * UserAuthInfo or UserFaceInfo. The user-info calls and refreshToken turn code 1008 into
 * TokenExpiredException, and any other code raises a plain Exception carrying the raw reply. The
 * user-info calls take the token string that the token calls return, and refreshToken exchanges a
 * refresh token for a new AuthToken.
 */
package com.bravetor.opac.common.msb;

import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.SignatureException;
import java.security.spec.InvalidKeySpecException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * @描述:授权获取用户token工具类
 */

public class AuthUtil {
    /**
     * Host prefix shared by every endpoint; each call appends its own path.
     */
    private static final String BASE_URL = "https://app.zwfw.nmg.gov.cn:4443";


    /**
     * Token pair parsed from a successful token reply; the two Date fields are built from numbers,
     * so a missing field yields the epoch rather than null.
     */
    public static class AuthToken {
        private String token;            //用户授权凭证
        private String refreshToken;     //用户授权刷新凭证
        private Date tokenExpiredTime;          //用户授权凭证过期时间
        private Date refreshTokenExpiredTime;   //刷新凭证过期时间
        private String openId;              //用户的openId

        public String getToken() {
            return token;
        }

        public void setToken(String token) {
            this.token = token;
        }

        public String getRefreshToken() {
            return refreshToken;
        }

        public void setRefreshToken(String refreshToken) {
            this.refreshToken = refreshToken;
        }

        public Date getTokenExpiredTime() {
            return tokenExpiredTime;
        }

        public void setTokenExpiredTime(Date tokenExpiredTime) {
            this.tokenExpiredTime = tokenExpiredTime;
        }

        public Date getRefreshTokenExpiredTime() {
            return refreshTokenExpiredTime;
        }

        public void setRefreshTokenExpiredTime(Date refreshTokenExpiredTime) {
            this.refreshTokenExpiredTime = refreshTokenExpiredTime;
        }

        public String getOpenId() {
            return openId;
        }

        public void setOpenId(String openId) {
            this.openId = openId;
        }
    }

    /**
     * Result of getUserFaceAuthInfo; fields are filled with optString, so a key missing from the
     * reply gives an empty string, not null.
     */
    public static class UserFaceInfo {
        private String realName;
        private String idCard;
        private String openId;
        private String faceUrl;

        public String getRealName() {
            return realName;
        }

        public void setRealName(String realName) {
            this.realName = realName;
        }

        public String getIdCard() {
            return idCard;
        }

        public void setIdCard(String idCard) {
            this.idCard = idCard;
        }

        public String getOpenId() {
            return openId;
        }

        public void setOpenId(String openId) {
            this.openId = openId;
        }

        public String getFaceUrl() {
            return faceUrl;
        }

        public void setFaceUrl(String faceUrl) {
            this.faceUrl = faceUrl;
        }
    }

    /**
     * Result of getUserAuthInfo; as with UserFaceInfo, absent keys in the reply become empty
     * strings.
     */
    public static class UserAuthInfo {
        private String realName;
        private String idCard;
        private String openId;
        private String checkPhone;
        private String mobilePhone;

        public String getMobilePhone() {
            return mobilePhone;
        }

        public void setMobilePhone(String mobilePhone) {
            this.mobilePhone = mobilePhone;
        }

        public String getOpenId() {
            return openId;
        }

        public void setOpenId(String openId) {
            this.openId = openId;
        }

        public String getCheckPhone() {
            return checkPhone;
        }

        public void setCheckPhone(String checkPhone) {
            this.checkPhone = checkPhone;
        }

        public String getRealName() {
            return realName;
        }

        public void setRealName(String realName) {
            this.realName = realName;
        }

        public String getIdCard() {
            return idCard;
        }

        public void setIdCard(String idCard) {
            this.idCard = idCard;
        }
    }

    /**
     * Exchanges an authorization code for an AuthToken. The sign is computed over app_id, code and
     * grant_type before it is put into the map, so it never signs itself; any reply other than
     * 1000 throws from parseAuthTokenResult.
     */
    public static AuthToken getTokenByCode(String appId, String code, String privateKey) throws Exception {
        Map<String, String> params = new HashMap<>();
        params.put("app_id", appId);
        params.put("code", code);
        params.put("grant_type", "authorization_code");
        params.put("sign", getSign(params, privateKey));
        String res = OkHttp3ClientUtil.getInstance().postSync(BASE_URL + "/icity/auth2.0/token", null, params);
        return parseAuthTokenResult(res);
    }

    /**
     * Requests a token with grant_type service_token, signing only app_id and grant_type; parsing
     * and failures follow parseAuthTokenResult.
     */
    public static AuthToken getServiceToken(String appId, String privateKey) throws Exception {
        Map<String, String> params = new HashMap<>();
        params.put("app_id", appId);
        params.put("grant_type", "service_token");
        params.put("sign", getSign(params, privateKey));
        String res = OkHttp3ClientUtil.getInstance().postSync(BASE_URL + "/icity/auth2.0/token", null, params);
        return parseAuthTokenResult(res);
    }

    public static AuthToken refreshToken(String appId, String refreshToken, String privateKey) throws Exception {
        Map<String, String> params = new HashMap<>();
        params.put("app_id", appId);
        params.put("grant_type", "refresh_token");
        params.put("refresh_token", refreshToken);
        params.put("sign", getSign(params, privateKey));
        String res = OkHttp3ClientUtil.getInstance().postSync(BASE_URL + "/icity/auth2.0/token", null, params);
        // The reply is parsed here first only to catch code 1008, so an expired refresh token
        // surfaces as TokenExpiredException instead of the generic Exception that
        // parseAuthTokenResult would throw; the same string is parsed again there.
        JSONObject result = new JSONObject(res);
        if (result.optInt("code") == 1008) {
            throw new TokenExpiredException("refresh_token已过期");
        }
        return parseAuthTokenResult(res);
    }

    /**
     * Fetches identity details for the user behind the token through a GET, with the signed app_id
     * and auth_token as query parameters. Code 1000 maps data.auth_info into UserAuthInfo, 1008
     * throws TokenExpiredException so the caller can refresh, and anything else throws with the
     * raw reply.
     */
    public static UserAuthInfo getUserAuthInfo(String appId, String token, String privateKey) throws Exception {
        Map<String, String> params = getRequestInfoParams(appId, token, privateKey);
        String res = OkHttp3ClientUtil.getInstance().getSync(BASE_URL + "/icity/auth2.0/get_user_info", null, params);
        JSONObject result = new JSONObject(res);
        int code = result.optInt("code");
        if (code == 1000) {
            JSONObject data = result.optJSONObject("data");
            // getJSONObject throws a JSONException when auth_info is absent, whereas the string
            // fields below fall back to empty strings.
            JSONObject authInfo = data.getJSONObject("auth_info");
            UserAuthInfo userAuthInfo = new UserAuthInfo();
            userAuthInfo.setIdCard(authInfo.optString("id_card"));
            userAuthInfo.setRealName(authInfo.optString("real_name"));
            userAuthInfo.setCheckPhone(authInfo.optString("check_phone"));
            userAuthInfo.setMobilePhone(authInfo.optString("mobile_phone"));
            userAuthInfo.setOpenId(authInfo.optString("open_id"));
            return userAuthInfo;
        } else if (code == 1008) {
            throw new TokenExpiredException("token已过期");
        }
        throw new Exception("getUserAuthInfo error,result " + res);
    }

    /**
     * Same flow as getUserAuthInfo against the face-verification endpoint, reading face_url
     * instead of the two phone fields.
     */
    public static UserFaceInfo getUserFaceAuthInfo(String appId, String token, String privateKey) throws Exception {
        Map<String, String> params = getRequestInfoParams(appId, token, privateKey);
        String res = OkHttp3ClientUtil.getInstance().getSync(BASE_URL + "/icity/auth2.0/get_face_auth", null, params);
        JSONObject result = new JSONObject(res);
        int code = result.optInt("code");
        if (code == 1000) {
            JSONObject data = result.optJSONObject("data");
            JSONObject authInfo = data.getJSONObject("auth_info");
            UserFaceInfo userAuthInfo = new UserFaceInfo();
            userAuthInfo.setFaceUrl(authInfo.optString("face_url"));
            userAuthInfo.setIdCard(authInfo.optString("id_card"));
            userAuthInfo.setRealName(authInfo.optString("real_name"));
            userAuthInfo.setOpenId(authInfo.optString("open_id"));
            return userAuthInfo;
        } else if (code == 1008) {
            throw new TokenExpiredException("token已过期");
        }
        throw new Exception("getUserFaceAuthInfo error,result " + res);
    }

    /**
     * Builds the signed query parameters shared by both user-info GETs; sign is added last, so the
     * signature covers only app_id and auth_token.
     */
    private static Map<String, String> getRequestInfoParams(String appId, String token, String privateKey) throws NoSuchAlgorithmException, InvalidKeySpecException, InvalidKeyException, SignatureException {
        Map<String, String> params = new HashMap<>();
        params.put("app_id", appId);
        params.put("auth_token", token);
        params.put("sign", getSign(params, privateKey));
        return params;
    }

    /**
     * Shared parser for all three token requests: only code 1000 yields an AuthToken, read from
     * data.auth_token, where the token string itself sits under the key auth_token and the expiry
     * numbers go straight to Date, which reads them as epoch milliseconds.
     */
    private static AuthToken parseAuthTokenResult(String res) throws Exception {
        JSONObject result = new JSONObject(res);
        if (result.optInt("code") == 1000) {
            JSONObject data = result.optJSONObject("data");
            JSONObject authTokenJson = data.optJSONObject("auth_token");
            AuthToken authToken = new AuthToken();
            authToken.setToken(authTokenJson.optString("auth_token"));
            authToken.setRefreshToken(authTokenJson.optString("refresh_token"));
            authToken.setTokenExpiredTime(new Date(authTokenJson.optLong("token_expired_time")));
            authToken.setRefreshTokenExpiredTime(new Date(authTokenJson.optLong("refresh_token_expired_time")));
            authToken.setOpenId(authTokenJson.optString("open_id"));
            return authToken;
        }
        throw new Exception("get token by code error,result is :" + res);
    }

    /**
     * Builds the string to sign. Keys with null or empty values are dropped, the rest are sorted
     * in natural String order and joined as key=value with '&', and the values are left unencoded.
     * For example, app_id=a1, code=c9 and grant_type=authorization_code give
     * app_id=a1&code=c9&grant_type=authorization_code. That string and privateKey go to
     * RsaSignUtil.sign, whose result becomes the sign parameter.
     */
    public static String getSign(Map<String, String> params, String privateKey)
            throws NoSuchAlgorithmException,
            InvalidKeySpecException, InvalidKeyException, SignatureException {
        List<String> keys = new ArrayList<>();
        for (String k : params.keySet()) {
            // An empty value is left out of the signature but is still sent in the request, as
            // key= in the encoded parameters.
            if (params.get(k) != null && params.get(k).length() > 0) {
                keys.add(k);
            }
        }
        // 按 key 排序
        Collections.sort(keys);
        StringBuilder signBuilder = new StringBuilder();
        int count = 0;
        for (String k : keys) {
            // count keeps a '&' from appearing before the first pair.
            if (count > 0) {
                signBuilder.append("&");
            }
            signBuilder.append(k).append("=").append(params.get(k));
            ++count;
        }
        //对待签名字符串（key=value&...）进行签名
        return RsaSignUtil.sign(privateKey, signBuilder.toString());
    }
}

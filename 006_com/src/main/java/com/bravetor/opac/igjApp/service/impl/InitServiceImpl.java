/*
 * Connects the library's reader records to an external app platform. A signed code query built
 * from the configured "igjAppid" and "igjAppkey" is traded through CodeService and TokenService
 * for init codes and access/refresh token pairs, and an app access token is kept in a Spring
 * cache. A client's request code is turned into the platform user's profile, which either logs in
 * an existing reader by ID-card number through the HTTP session or becomes a new reader whose sex,
 * birth date and native place are derived from the ID-card digits. Remote replies count as
 * successful only with code "200", except in checkToken and the final notifyLib call. Methods that
 * read the servlet request need one bound to the current thread.
 */
package com.bravetor.opac.igjApp.service.impl;

import cn.hutool.core.util.ObjectUtil;

import com.bravetor.opac.common.ClientVisitUtils;
import com.bravetor.opac.common.EncryptDecryptData;
import com.bravetor.opac.controller.json.domain.JsonResult;
import com.bravetor.opac.controller.json.domain.ResultCode;
import com.bravetor.opac.domain.PRcType;
import com.bravetor.opac.domain.Reader;
import com.bravetor.opac.exception.BusinessErrorException;
import com.bravetor.opac.igjApp.domain.bo.CodeQueryBo;
import com.bravetor.opac.igjApp.domain.bo.ReaderBriefBo;
import com.bravetor.opac.igjApp.domain.dto.ExpiresCodeInfoDto;
import com.bravetor.opac.igjApp.domain.dto.ExpiresTokenInfoDto;
import com.bravetor.opac.igjApp.domain.dto.ExpiresUserTokenDto;
import com.bravetor.opac.igjApp.domain.dto.IgjResult;
import com.bravetor.opac.igjApp.domain.dto.UserDto;
import com.bravetor.opac.igjApp.domain.dto.UserQueryDto;
import com.bravetor.opac.igjApp.domain.vo.InitInfoVo;
import com.bravetor.opac.igjApp.domain.vo.ReaderBriefVo;
import com.bravetor.opac.igjApp.domain.vo.TokenInfoVo;
import com.bravetor.opac.igjApp.service.CodeService;
import com.bravetor.opac.igjApp.service.InitService;
import com.bravetor.opac.igjApp.service.TokenService;
import com.bravetor.opac.igjApp.service.UserinfoService;
import com.bravetor.opac.service.ReaderService;
import com.bravetor.opac.service.SystemOptionService;
import com.selledor.utils.IdcardValidator;

import java.text.ParseException;
import java.util.Date;
import java.util.List;

import javax.servlet.http.HttpServletRequest;

import org.apache.commons.codec.binary.Base64;
import org.apache.commons.lang3.BooleanUtils;
import org.apache.commons.lang3.RandomStringUtils;
import org.apache.commons.lang3.StringUtils;
import org.apache.commons.lang3.time.DateUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.BeanUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.cache.Cache;
import org.springframework.cache.CacheManager;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Propagation;
import org.springframework.transaction.annotation.Transactional;
import org.springframework.web.context.request.RequestContextHolder;
import org.springframework.web.context.request.ServletRequestAttributes;

@Service
public class InitServiceImpl implements InitService {

    private static final Logger log = LoggerFactory.getLogger(InitServiceImpl.class);

    @Autowired
    private CodeService codeService;
    @Autowired
    private UserinfoService userinfoService;
    @Autowired
    private TokenService tokenService;
    @Autowired
    private SystemOptionService systemOptionService;
    @Autowired
    private ReaderService readerService;
    /**
     * Key under which getAccessTokenByCache stores the app access token in the "appAccessToken"
     * cache.
     */
    public static final String IGJ_APP_ACCESS = "igjAppAccess";
    /**
     * Key under which the refresh token from the same fetch is stored in the "appRefreshToken"
     * cache.
     */
    public static final String IGJ_APP_REFRESH = "igjAppRefresh";
    @Autowired
    public CacheManager cacheManager;

    @Override
    public JsonResult getInitInfo() {
        // The same query object supplies the timestamp and random series returned to the client,
        // so the client gets exactly the values the init code was issued for.
        final CodeQueryBo codeQueryBo = this.generateCodeQuery();

        final IgjResult<ExpiresCodeInfoDto> initCode = this.codeService.getInitCode(codeQueryBo);
        // Any reply code other than "200", including null, aborts with the whole remote reply
        // attached to the exception.
        if (!StringUtils.equals("200", initCode.getCode())) {
            throw new BusinessErrorException(ResultCode.FAIL, initCode);
        }

        final InitInfoVo initInfoVo = new InitInfoVo();
        initInfoVo.setTimestamp(codeQueryBo.getTimestamp());
        initInfoVo.setRandomSeries(codeQueryBo.getRandomSeries());
        initInfoVo.setCode(initCode.getData().getInitCode());
        initInfoVo.setAppid(this.systemOptionService.getOptionValue("igjAppid"));

        return new JsonResult(ResultCode.SUCCESS, initInfoVo);
    }

    /**
     * Returns the cached app access token, and fetches a fresh pair through getAccessToken only
     * when the entry is missing or holds null. If that fetch throws, nothing is written to either
     * cache. The refresh token is stored next to the access token but is not read here.
     */
    public String getAccessTokenByCache() {
        Cache accessTokenCache = cacheManager.getCache("appAccessToken");
        Cache refreshTokenCache = cacheManager.getCache("appRefreshToken");
        if (accessTokenCache.get(IGJ_APP_ACCESS) == null || accessTokenCache.get(IGJ_APP_ACCESS).get() == null) {
            JsonResult<TokenInfoVo> res = getAccessToken();
            accessTokenCache.put(IGJ_APP_ACCESS, res.getData().getAccessToken());
            refreshTokenCache.put(IGJ_APP_REFRESH, res.getData().getRefreshToken());
            return res.getData().getAccessToken();
        } else {
            return accessTokenCache.get(IGJ_APP_ACCESS, String.class);
        }
    }

    @Override
    public JsonResult getTokenInfo() {
        // getRequestAttributes is null when no request is bound to the thread, so calling this
        // outside a web request fails on getRequest.
        final HttpServletRequest request = ((ServletRequestAttributes) RequestContextHolder.getRequestAttributes()).getRequest();
        String refreshToken = request.getHeader("RefreshToken");
        // Only a non-blank RefreshToken header selects the refresh path. A missing or
        // whitespace-only header gets a brand-new token pair.
        if (StringUtils.isNotBlank(refreshToken)) {
            return this.getRefreshToken(refreshToken);
        }
        return this.getAccessToken();
    }

    /**
     * A two-step exchange. A freshly signed query yields an auth code, and the appid plus that
     * auth code yields the token pair. A failure in either step throws with that step's reply.
     */
    public JsonResult getAccessToken() {
        final CodeQueryBo codeQueryBo = this.generateCodeQuery();

        final IgjResult<ExpiresCodeInfoDto> authCode = this.codeService.getAuthCode(codeQueryBo);
        if (!StringUtils.equals("200", authCode.getCode())) {
            throw new BusinessErrorException(ResultCode.FAIL, authCode);
        }

        final IgjResult<ExpiresTokenInfoDto> accessToken = this.tokenService.getAccessToken(this.systemOptionService.getOptionValue("igjAppid"), authCode.getData().getAuthCode());
        if (!StringUtils.equals("200", accessToken.getCode())) {
            throw new BusinessErrorException(ResultCode.FAIL, accessToken);
        }

        final TokenInfoVo tokenInfoVo = new TokenInfoVo();
        tokenInfoVo.setAccessToken(accessToken.getData().getAccessToken());
        tokenInfoVo.setRefreshToken(accessToken.getData().getRefreshToken());
        return new JsonResult(ResultCode.SUCCESS, tokenInfoVo);
    }

    public JsonResult getRefreshToken(String refreshToken) {
        final IgjResult<ExpiresTokenInfoDto> refresh = this.tokenService.refreshAccessToken(this.systemOptionService.getOptionValue("igjAppid"), refreshToken);
        // Any non-"200" refresh reply falls back to the full getAccessToken flow, so the caller
        // still gets a new pair or that flow's error.
        if (!StringUtils.equals("200", refresh.getCode())) {
            return this.getAccessToken();
        }

        final TokenInfoVo tokenInfoVo = new TokenInfoVo();
        tokenInfoVo.setAccessToken(refresh.getData().getAccessToken());
        tokenInfoVo.setRefreshToken(refresh.getData().getRefreshToken());
        return new JsonResult(ResultCode.SUCCESS, tokenInfoVo);
    }

    /**
     * Each call creates a new timestamp in epoch milliseconds and a new random series. The cipher
     * text is computed from the appkey only after the appid, timestamp and series are set on the
     * object.
     */
    private CodeQueryBo generateCodeQuery() {
        final CodeQueryBo codeQueryBo = new CodeQueryBo();
        codeQueryBo.setAppId(this.systemOptionService.getOptionValue("igjAppid"));
        codeQueryBo.setTimestamp(System.currentTimeMillis());
        // The series has 10 random digits, for example "0482917365". It stays a string, so leading
        // zeros are kept.
        codeQueryBo.setRandomSeries("" + RandomStringUtils.randomNumeric(10));
        codeQueryBo.setCipherText(codeQueryBo.GenerateCipherText(this.systemOptionService.getOptionValue("igjAppkey")));

        return codeQueryBo;
    }

    @Override
    public JsonResult getUserInfo(final UserQueryDto dto) {
        final HttpServletRequest request = ((ServletRequestAttributes) RequestContextHolder.getRequestAttributes()).getRequest();

        // The request-code check is authorised by the cached app token, not by a token from the
        // client.
        String accessToken = this.getAccessTokenByCache();
        // dto.getCode() is the code the client obtained. A "200" reply carries a user access token
        // that is then used to read the profile.
        final IgjResult<ExpiresUserTokenDto> checkCode = this.codeService.checkRequestCode(this.systemOptionService.getOptionValue("igjAppid"), dto.getCode(), accessToken);

        if (!StringUtils.equals("200", checkCode.getCode())) {
            throw new BusinessErrorException(ResultCode.FAIL, checkCode);
        }

        final IgjResult<UserDto> userInfo = this.userinfoService.getUserInfo(this.systemOptionService.getOptionValue("igjAppid"), checkCode.getData().getUserAccessToken());
        if (!StringUtils.equals("200", userInfo.getCode())) {
            throw new BusinessErrorException(ResultCode.FAIL, userInfo);
        }

        // A real-name status of 0 rejects the user with a params error asking them to complete
        // real-name verification before registering a reader card.
        if (0 == userInfo.getData().getRealNameStatus()) {
            throw new BusinessErrorException(ResultCode.PARAMS_ERROR.val(),
                    "请实名后再进行读者证注册！", userInfo);
        }

        // The mobile number becomes the login id, the openId goes into othercardno, and the
        // ID-card number goes into rdCertify.
        final ReaderBriefVo reader = new ReaderBriefVo();
        reader.setRdLoginId(userInfo.getData().getMobileNo());
        reader.setOthercardno(userInfo.getData().getOpenId());
        reader.setRdName(userInfo.getData().getUserName());
        reader.setRdCertify(userInfo.getData().getIDcard());

        return new JsonResult(ResultCode.SUCCESS, reader);
    }

    @Override
    public JsonResult doLogin(final UserQueryDto dto) {
        // Reuses getUserInfo, so all of its remote checks and the real-name check apply here too.
        final JsonResult<ReaderBriefVo> userInfo = this.getUserInfo(dto);

        final Reader tmp = new Reader();
        // The ID-card number is used as both rdid and rdCertify, which matches doRegister setting
        // rdid to the ID-card number.
        tmp.setRdid(userInfo.getData().getRdCertify());
        tmp.setRdCertify(userInfo.getData().getRdCertify());

        final Reader reader = this.readerService.getReader(tmp);
        if (ObjectUtil.isEmpty(reader)) {
            // When no reader matches, the error carries the platform profile.
            throw new BusinessErrorException(ResultCode.VALIDATION_USER_NOTFOUND, userInfo.getData());
        }

        final HttpServletRequest request = ((ServletRequestAttributes) RequestContextHolder.getRequestAttributes()).getRequest();
        // The same Reader object is stored under both the "reader" and "mobileReader" session
        // attributes.
        request.getSession().setAttribute("reader", reader);
        request.getSession().setAttribute("mobileReader", reader);

        return new JsonResult(ResultCode.SUCCESS, userInfo.getData());
    }

    @Override
    public boolean checkToken(String token) {
        final IgjResult<ExpiresTokenInfoDto> check = this.tokenService.checkAccessToken(this.systemOptionService.getOptionValue("igjAppid"), token);
        // Returns true only when verifyResult is Boolean.TRUE, so null or false gives false. The
        // reply code itself is not checked.
        return BooleanUtils.isTrue(check.getData().getVerifyResult());
    }

    /**
     * Validates the ID card, turns away numbers that are already registered, fills in the reader's
     * remaining fields and inserts the record, then tells the platform about the result. Any
     * exception thrown inside rolls back the transaction.
     */
    @Override
    @Transactional(rollbackFor = Exception.class, propagation = Propagation.REQUIRED)
    public JsonResult doRegister(final Reader receiveReader) {
        final HttpServletRequest request = ((ServletRequestAttributes) RequestContextHolder.getRequestAttributes()).getRequest();
        if (receiveReader == null) {
            throw new BusinessErrorException(ResultCode.PARAMS_LACK, null);
        }
        // trimToNull makes a blank or whitespace-only ID card count as missing.
        if (StringUtils.trimToNull(receiveReader.getRdCertify()) == null) {
            throw new BusinessErrorException(ResultCode.PARAMS_LACK.val(), "身份证" + ResultCode.PARAMS_LACK.msg(), null);
        }

        final boolean validatedAllIdcard = new IdcardValidator().isValidatedAllIdcard(receiveReader.getRdCertify());
        if (!validatedAllIdcard) {
            throw new BusinessErrorException(ResultCode.PARAMS_ERROR.val(), "身份证" + ResultCode.PARAMS_ERROR.msg(), null);
        }

        // 以馆代码为密钥解密密码，失败时保留原值
        try {
            // Worked key example: library code "ABC" becomes "ABC00000000", is cut to "ABC00000",
            // then doubled to "ABC00000ABC00000" (16 chars). Codes of 8 or more chars keep their
            // first 8.
            String glc = this.systemOptionService.getOptionValue("GLOBAL_LIBRARY_CODE") + "00000000";
            if (glc.length() > 8) {
                glc = glc.substring(0, 8);
            }
            glc += glc;
            // The password arrives as Base64 text, and the decoded string is what gets decrypted.
            String rdpasswd = EncryptDecryptData.decrypt(glc, new String(Base64.decodeBase64(receiveReader.getRdPasswd())));
            receiveReader.setRdPasswd(rdpasswd);
        } catch (Exception e) {
        }

        // Locking on the interned ID-card string makes concurrent registrations of the same number
        // in this JVM run the existence check and the insert one at a time.
        synchronized (receiveReader.getRdCertify().intern()) {
            final List<Reader> readers = this.readerService.getReadersByRdCertify(receiveReader.getRdCertify(), null);
            if (readers.size() > 0) {
                // An existing registration is reported as SUCCESS_IS_HAVE with a brief of the
                // first matching reader.
                throw new BusinessErrorException(ResultCode.SUCCESS_IS_HAVE, ReaderBriefBo.getByReader(readers.get(0)));
            }

            receiveReader.setRdHostIp(ClientVisitUtils.getRemortIP(request));
            // rdid is set to the ID-card number, which is the key doLogin looks up.
            receiveReader.setRdid(receiveReader.getRdCertify());

            // The reader type must exist. It supplies the deposit, the validity period in days and
            // the default global reader type.
            final PRcType pRcType = this.readerService.getPRcType(receiveReader.getRdType());
            if (pRcType == null) {
                throw new BusinessErrorException(ResultCode.PARAMS_ERROR.val(), "读者类型" + ResultCode.PARAMS_ERROR.msg(), null);
            }
            receiveReader.setRegman("0001smk");
            receiveReader.setRdLib("0001");
            receiveReader.setRdDebt(pRcType.getDeposity());
            receiveReader.setStartDate(new java.util.Date());
            // Example: a valDate of 365 sets the end date 365 days after now.
            receiveReader.setEndDate(DateUtils.addDays(new java.util.Date(), pRcType.getValDate()));
            receiveReader.setRdGlobal(1);
            receiveReader.setGlobal(true);
            receiveReader.setGlobalType(pRcType.getDefault_lib_rdtype());
            // 身份证第17位（15位旧证为末位）：偶数为0，奇数为1
            int sexIndex = receiveReader.getRdCertify().length() == 15 ? 14 : 16;
            int sexInteger = Integer.parseInt(receiveReader.getRdCertify().substring(sexIndex, sexIndex + 1));
            receiveReader.setRdSex(sexInteger % 2 == 0 ? 0 : 1);
            // An 18-digit number holds yyyyMMdd at chars 6 to 13. A 15-digit number holds yyMMdd
            // at chars 6 to 11, so "19" is prefixed, for example "900307" becomes "19900307".
            String borthdayStr = sexIndex == 14 ? "19" + receiveReader.getRdCertify().substring(6, 12) : receiveReader.getRdCertify().substring(6, 14);
            // An unparseable date leaves the birth date unset and does not stop the registration.
            try {
                Date borthDay = DateUtils.parseDate(borthdayStr, "yyyyMMdd");
                receiveReader.setRdBornDate(borthDay);
            } catch (ParseException e) {
            }
            // The first six digits are passed to getNativePlace as an integer.
            receiveReader.setRdNative(IdcardValidator.getNativePlace(Integer.parseInt(receiveReader.getRdCertify().substring(0, 6))));
            // rdcfstate defaults to 1 only when the client sent none.
            if (receiveReader.getRdcfstate() == null) {
                receiveReader.setRdcfstate(1);
            }
            if (!this.readerService.addReader(receiveReader, 0, null)) {
                // A failed insert throws, which rolls back the transaction.
                throw new BusinessErrorException(ResultCode.EXCEPTION, null);
            }
            this.readerService.openReceiveMessageNotifies(receiveReader);
        }

        // The reader is read back from storage after the insert, so the reply shows the stored
        // values.
        final ReaderBriefBo byReader = ReaderBriefBo.getByReader(this.readerService.getReaderByRdid(receiveReader.getRdid()));

        // 通知注册结果
        try {
            // The platform token comes from the "accessToken" request parameter. A failed
            // notification is only logged, so it does not roll back the new reader.
            this.userinfoService.notifyLib(this.systemOptionService.getOptionValue("igjAppid"), request.getParameter("accessToken"), receiveReader.getRdCertify(), true);
        } catch (Exception e) {
            log.error("notifyLib error", e);
        }

        ReaderBriefVo readerBriefVo = new ReaderBriefVo();
        // copyProperties copies only properties with matching names and compatible types.
        BeanUtils.copyProperties(byReader, readerBriefVo);
        return new JsonResult(ResultCode.SUCCESS, "读者证注册成功", readerBriefVo);
    }
}

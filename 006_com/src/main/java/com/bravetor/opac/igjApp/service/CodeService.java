package com.bravetor.opac.igjApp.service;

import com.bravetor.opac.igjApp.domain.bo.CodeQueryBo;
import com.bravetor.opac.igjApp.domain.dto.ExpiresCodeInfoDto;
import com.bravetor.opac.igjApp.domain.dto.ExpiresUserTokenDto;
import com.bravetor.opac.igjApp.domain.dto.IgjResult;

public interface CodeService {

    /**
     * 初始化接口
     * @param codeQueryBo
     * @return
     */
    IgjResult<ExpiresCodeInfoDto> getInitCode(CodeQueryBo codeQueryBo);

    /**
     * 获取授权码
     * @param codeQueryBo
     * @return
     */
    IgjResult<ExpiresCodeInfoDto> getAuthCode(CodeQueryBo codeQueryBo);

    /**
     * 通过授权码进行登录
     * @param appId
     * @param requestCode
     * @param accessToken
     * @return
     */
    IgjResult<ExpiresUserTokenDto> checkRequestCode(String appId, String requestCode, String accessToken);

}

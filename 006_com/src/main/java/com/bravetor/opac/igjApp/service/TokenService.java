package com.bravetor.opac.igjApp.service;

import com.bravetor.opac.igjApp.domain.dto.ExpiresTokenInfoDto;
import com.bravetor.opac.igjApp.domain.dto.IgjResult;

public interface TokenService {

    /**
     * 获取 accessToken
     * @param appId
     * @param appSecret
     * @return
     */
    IgjResult<ExpiresTokenInfoDto> getAccessToken(String appId, String appSecret);

    /**
     *  刷新 accessToken
     * @param appId
     * @param refreshToken
     * @return
     */
    IgjResult<ExpiresTokenInfoDto> refreshAccessToken(String appId, String refreshToken);

    /**
     * 查询 accessToken
     * @param appId
     * @param accessToken
     * @return
     */
    IgjResult<ExpiresTokenInfoDto> checkAccessToken(String appId, String accessToken);

}

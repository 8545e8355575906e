package com.bravetor.opac.igjApp.service;

import com.bravetor.opac.igjApp.domain.dto.IgjResult;
import com.bravetor.opac.igjApp.domain.dto.UserDto;

public interface UserinfoService {

    /**
     * 获取用户信息
     * @param appId
     * @param accessToken
     * @return
     */
    IgjResult<UserDto> getUserInfo(String appId, String accessToken);

    /**
     * 通知 uapp后台 增删 借阅证
     * @param appId
     * @param accessToken
     * @param libId
     * @param isUnbind
     * @return
     */
    IgjResult<?> notifyLib(String appId, String accessToken, String libId, boolean isUnbind);

}

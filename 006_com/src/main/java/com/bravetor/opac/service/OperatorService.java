package com.bravetor.opac.service;

import com.bravetor.opac.domain.OperatorSessionWrapper;

/**
 * Single operation: builds an operator session wrapper from a login name and a plain password.
 */
public interface OperatorService {

    /**
     * 登录成功后创建 OperateSessionWrapper，并将digestPassword存入cookie
     *
     * @param loginName 操作员 loginName
     * @param password  操作员密码
     * @return OperatorSessionWrapper
     */
    public OperatorSessionWrapper createOperatorSessionWrapper(String loginName, String password);


}

package com._3e.http.wrongbook.service;

import com._3e.http.wrongbook.dto._3EReqWrongBookData;
import com._3e.http.wrongbook.dto._3EResOneTypeWrong;
import com._3e.http.wrongbook.dto._3EResWrongBookData;
import com._3e.resolver._3EReqUserInfo;
import com.mobile.exception.BizException;
import com.mobile.exception.SysException;
import com.mobile.http.access.dto.RequestInfo;

/**
 * The three findMyWrongbook variants share one signature and differ only by name, so the compiler
 * cannot catch a call to the wrong one. Only findMyOneTypeWrong declares SysException and
 * BizException in its throws clause.
 */
public interface _3EWrongBookServiceIF {

    /**
     * 查询我的错题本
     * @param reqInfo
     * @param resComm
     * @return
     */
    public _3EResWrongBookData findMyWrongbook(RequestInfo reqInfo, _3EReqUserInfo resComm);

    /**
     * 查询我的错题本
     * @param reqInfo
     * @param resComm
     * @return
     */
    public _3EResWrongBookData findMyWrongbook_1(RequestInfo reqInfo, _3EReqUserInfo resComm);

    /**
     * 查询我的错题本
     * @param reqInfo
     * @param resComm
     * @return
     */
    public _3EResWrongBookData findMyWrongbook_2(RequestInfo reqInfo, _3EReqUserInfo resComm);

    /**
     * 查询某一知识点下的所有错题
     * @param reqInfo
     * @param resComm
     * @param reqData
     * @return
     * @throws SysException 
     */
    public _3EResOneTypeWrong findMyOneTypeWrong(RequestInfo reqInfo, _3EReqUserInfo resComm, _3EReqWrongBookData reqData) throws SysException, BizException;

    /**
     * 保存我的错题本
     * @param reqInfo
     * @param resComm
     * @param reqData
     */
    public void doSaveMyWrongBook(RequestInfo reqInfo, _3EReqUserInfo resComm, _3EReqWrongBookData reqData);

}

/*
 * Declares the ranking operations that the controller delegates to. List queries take request
 * info, the current user and filter criteria, while count queries take only a numeric dub id. Each
 * method declares the checked exceptions its controller handler rethrows.
 */
package com._3e.http.dub.rank.service;

import com._3e.resolver._3EReqUserInfo;
import com.zaldenex.dto.DubRankDto;
import com.zaldenex.dto.ReqFiltrate;
import com.zaldenex.dto.ResDubCount;
import com.zaldenex.dto.ResDubRank;
import com.mobile.common.page.Page;
import com.mobile.exception.BizException;
import com.mobile.exception.SysException;
import com.mobile.http.access.dto.RequestInfo;

import java.util.List;

import org.springframework.dao.DataAccessException;

public interface _3EDubRankServiceIF {

    /**
     * The caller has already parsed dubid to a long; the page argument comes from the request
     * info.
     */
    List<ResDubRank> findRankByDubId(_3EReqUserInfo _3EReqUserInfo, long dubid, Page page) throws BizException, DataAccessException, SysException;

    /**
     * 获取配音的总排行榜
     * @param reqFiltrate
     * @return
     * @throws DataAccessException
     * @throws SysException
     * @throws BizException
     */
    List<DubRankDto> allNetProductionRank(RequestInfo requestInfo, _3EReqUserInfo _3EReqUserInfo, ReqFiltrate reqFiltrate)
            throws DataAccessException, SysException, BizException;

    /**
     * 获取配音用户总数，点赞总数
     * @param dubId
     * @return
     * @throws SysException
     */
    ResDubCount peopleCount(long dubId) throws SysException;
    /**
     * Has the same signature and return type as peopleCount; callers choose between them by
     * endpoint version.
     */
    ResDubCount peopleCount_1(long dubId) throws SysException;

    /**
     * Unlike the v1 declaration, this one does not declare DataAccessException.
     */
    List<DubRankDto> allNetProductionRankV2(RequestInfo requestInfo, _3EReqUserInfo _3EReqUserInfo, ReqFiltrate reqFiltrate)
      throws SysException, BizException;

    /**
     * Takes the same three inputs as the net-wide rank methods.
     */
    List<DubRankDto> dubDiligentStudyRankV2(RequestInfo requestInfo, _3EReqUserInfo _3EReqUserInfo, ReqFiltrate reqFiltrate) throws SysException, BizException;
}

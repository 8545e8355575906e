/*
 * Serves the dub ranking endpoints under /http/3e/dub/rank. Each handler receives the request
 * metadata, the resolved current user and a request body bound through the custom annotations,
 * passes them to the rank service, and wraps whatever list or count comes back in a success
 * response carrying the same message. The handlers hold no state of their own; the only shared
 * piece is the injected service. The per-dub endpoints first parse the dub id from a string, so a
 * malformed id fails before the service is reached.
 */
package com._3e.http.dub.rank.controller;

import com._3e.annotation._3EReqUser;
import com._3e.http.dub.rank.service._3EDubRankServiceIF;
import com._3e.resolver._3EReqUserInfo;
import com.zaldenex.dto.DubRankDto;
import com.zaldenex.dto.ReqDubVoice;
import com.zaldenex.dto.ReqFiltrate;
import com.zaldenex.dto.ResDubCount;
import com.zaldenex.dto.ResDubRank;
import com.mobile.annotation.ReqDataBean;
import com.mobile.annotation.ReqInfoBean;
import com.mobile.common.response.Response;
import com.mobile.common.response.ResponseSuccess;
import com.mobile.exception.BizException;
import com.mobile.exception.SysException;
import com.mobile.http.access.dto.RequestInfo;

import jakarta.servlet.http.HttpServletRequest;
import jakarta.servlet.http.HttpServletResponse;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.dao.DataAccessException;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.ResponseBody;

/**
 * The class-level path is prefixed to every method mapping, so "/allNetProductionRank/v1" is
 * served at /http/3e/dub/rank/allNetProductionRank/v1; no HTTP method is restricted on any
 * mapping.
 */
@RequestMapping(value = "/http/3e/dub/rank" )
@Controller
public class _3EDubRankController {

    /**
     * This is the single service every handler delegates to; the controller adds no filtering,
     * sorting or paging of its own.
     */
    @Autowired
    private _3EDubRankServiceIF _3eDubRankServiceIF;

    /**
     * 获取配音的总排行榜
     * @param _3EReqUserInfo
     * @param reqFiltrate
     * @param request
     * @param response
     * @return
     * @throws DataAccessException
     * @throws SysException
     * @throws BizException
     */
    @RequestMapping(value = "/allNetProductionRank/v1")
    @ResponseBody
    public Response<List<DubRankDto>> allNetProductionRank(@ReqInfoBean RequestInfo requestInfo,
                @_3EReqUser _3EReqUserInfo _3EReqUserInfo,
                @ReqDataBean ReqFiltrate reqFiltrate, HttpServletRequest request ,HttpServletResponse response)
            throws DataAccessException, SysException, BizException {
        // Filtering comes from reqFiltrate and request metadata from requestInfo; the returned
        // list is handed back unchanged.
        List<DubRankDto> list=_3eDubRankServiceIF.allNetProductionRank(requestInfo,_3EReqUserInfo,reqFiltrate);
        return new ResponseSuccess<List<DubRankDto>>(list,"加载成功");
    }

    /**
     * 获取配音的总排行榜
     * @param _3EReqUserInfo
     * @param reqFiltrate
     * @param request
     * @param response
     * @return
     * @throws DataAccessException
     * @throws SysException
     * @throws BizException
     */
    @RequestMapping(value = "/allNetProductionRank/v2")
    @ResponseBody
    public Response<List<DubRankDto>> allNetProductionRankV2(@ReqInfoBean RequestInfo requestInfo,
                                                           @_3EReqUser _3EReqUserInfo _3EReqUserInfo,
                                                           @ReqDataBean ReqFiltrate reqFiltrate, HttpServletRequest request , HttpServletResponse response)
            throws DataAccessException, SysException, BizException {
        // Takes the same inputs as v1 but is routed to the V2 service method, so any difference
        // between the two versions lives inside the service.
        List<DubRankDto> list=_3eDubRankServiceIF.allNetProductionRankV2(requestInfo,_3EReqUserInfo,reqFiltrate);
        return new ResponseSuccess<List<DubRankDto>>(list,"加载成功");
    }

    /**
     * 获取当前配音的排行
     * @param requestInfo
     * @param _3EReqUserInfo
     * @param reqDubVoice
     * @return
     */
    @RequestMapping("/productionRank/v1")
    @ResponseBody
    public Response<List<ResDubRank>> productionRank(@ReqInfoBean RequestInfo requestInfo,
                                                     @_3EReqUser _3EReqUserInfo _3EReqUserInfo,
                                                     @ReqDataBean ReqDubVoice reqDubVoice, HttpServletRequest request , HttpServletResponse response) throws BizException, DataAccessException, SysException {
        // The id arrives as a string; parseLong throws NumberFormatException on null, empty or
        // non-numeric text, and that unchecked exception is not among the declared ones.
        long dubid = Long.parseLong(reqDubVoice.getDubID());

        // Paging for this rank list is taken from requestInfo rather than from the data bean.
        List<ResDubRank> list = _3eDubRankServiceIF.findRankByDubId(_3EReqUserInfo, dubid, requestInfo.getPage());

        // The response shape matches the other handlers; only the element type differs.
        return new ResponseSuccess<List<ResDubRank>>(list, "加载成功");
    }
    /**
     * 获取配音的己认真学习排行榜
     * @param _3EReqUserInfo
     * @param reqFiltrate
     * @param request
     * @param response
     * @return
     * @throws DataAccessException
     * @throws SysException
     * @throws BizException
     */
    @RequestMapping(value = "/dubDiligentStudyRank/v2")
    @ResponseBody
    public Response<List<DubRankDto>> dubDiligentStudyRankV2(@ReqInfoBean RequestInfo requestInfo,
                                                             @_3EReqUser _3EReqUserInfo _3EReqUserInfo,
                                                             @ReqDataBean ReqFiltrate reqFiltrate, HttpServletRequest request , HttpServletResponse response)
            throws DataAccessException, SysException, BizException {
        // This ranking has only a v2 mapping, and it passes the same three inputs as the net-wide
        // rank.
        List<DubRankDto> list=_3eDubRankServiceIF.dubDiligentStudyRankV2(requestInfo,_3EReqUserInfo,reqFiltrate);
        return new ResponseSuccess<List<DubRankDto>>(list,"加载成功");
    }


    @RequestMapping("/peopleCount/v1")
    @ResponseBody
    public Response<ResDubCount> peopleCount(@ReqInfoBean RequestInfo requestInfo,
                                             @_3EReqUser _3EReqUserInfo _3EReqUserInfo,
                                             @ReqDataBean ReqDubVoice reqDubVoice, HttpServletRequest request , HttpServletResponse response) throws SysException {

        // Parsing follows the same rule as productionRank: "123" becomes 123L, while "abc" throws
        // before the service is called.
        long dubId = Long.parseLong(reqDubVoice.getDubID());

        // Only the parsed id is passed on; the user and request info are not used for this count.
        ResDubCount resDubCount=_3eDubRankServiceIF.peopleCount(dubId);
        return new ResponseSuccess<ResDubCount>(resDubCount, "加载成功");
    }
    /**
     * Differs from v1 only in calling peopleCount_1, so both versions share the input parsing and
     * the response shape.
     */
    @RequestMapping("/peopleCount/v2")
    @ResponseBody
    public Response<ResDubCount> peopleCount_1(@ReqInfoBean RequestInfo requestInfo,
                                             @_3EReqUser _3EReqUserInfo _3EReqUserInfo,
                                             @ReqDataBean ReqDubVoice reqDubVoice, HttpServletRequest request , HttpServletResponse response) throws SysException {

        long dubId = Long.parseLong(reqDubVoice.getDubID());

        // The same parsed id goes to the alternate count method; its result type matches v1.
        ResDubCount resDubCount=_3eDubRankServiceIF.peopleCount_1(dubId);
        return new ResponseSuccess<ResDubCount>(resDubCount, "加载成功");
    }
}

/*
 * Exposes the race feature as HTTP endpoints under /http/3e/race. Each handler passes its bound
 * arguments to the injected race service and wraps the result in a ResponseSuccess with a fixed
 * message. Most handlers receive RequestInfo, the caller's _3EReqUserInfo and a DTO through the
 * custom @ReqInfoBean, @_3EReqUser and @ReqDataBean annotations. The cross-origin handlers bind a
 * plain object from request parameters, the certificate handler reads a JSON body, and getpic
 * reads server configuration instead of calling the service. Handlers hold no per-request state,
 * so they can run concurrently on the shared service instance.
 */
package com._3e.http.race.controller;

import com._3e.annotation._3EReqUser;
import com._3e.entity.Parameter;
import com._3e.http.race.dto.MyAuditing;
import com._3e.http.race.dto.MyRaceCup;
import com._3e.http.race.dto.ReqCertificatesList;
import com._3e.http.race.dto._3EReqMyRaceInfo;
import com._3e.http.race.dto._3EReqRaceInfo;
import com._3e.http.race.dto._3EReqRacePhb;
import com._3e.http.race.dto._3EReqRaceType;
import com._3e.http.race.dto._3EReqRaceVoice;
import com._3e.http.race.dto._3EReqRacetoscore;
import com._3e.http.race.dto._3EResIsPromotion;
import com._3e.http.race.dto._3EResOngoingRace;
import com._3e.http.race.dto._3EResRaceInfo;
import com._3e.http.race.dto._3EResRaceOver;
import com._3e.http.race.dto._3EResRacePhbInfo;
import com._3e.http.race.dto._3EResRacetoscore;
import com._3e.http.race.service._3ERaceServiceIF;
import com._3e.resolver._3EReqUserInfo;
import com.alibaba.fastjson.JSON;
import com.mobile.annotation.ReqDataBean;
import com.mobile.annotation.ReqInfoBean;
import com.mobile.common.response.Response;
import com.mobile.common.response.ResponseSuccess;
import com.mobile.common.utils.ServerConfig;
import com.mobile.exception.BizException;
import com.mobile.exception.SysException;
import com.mobile.http.access.dto.RequestInfo;
import com.zalbezo.alioss.AliOssClient;

import java.io.IOException;
import java.text.ParseException;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.dao.DataAccessException;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.CrossOrigin;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.ResponseBody;

@Controller
@RequestMapping("/http/3e/race")
public class _3ERaceController {

    /**
     * The field has the same name as its type. In the handlers below, an expression such as
     * _3ERaceServiceIF.doRace2Score resolves to this injected instance, because Java prefers a
     * variable over a type with the same simple name.
     */
    @Autowired
    private _3ERaceServiceIF _3ERaceServiceIF;

    /**
     * 老师奥数分数加载
     * 
     * @throws JSONException
     */
    @RequestMapping("/racetoscore/v1")
    @ResponseBody
    public Response<_3EResRacetoscore> racetoscore(@ReqInfoBean RequestInfo requestInfo, @_3EReqUser _3EReqUserInfo _3EReqUserInfo,
            @ReqDataBean _3EReqRacetoscore _3EReqRacetoscore) throws SysException, BizException, JSONException, Exception {
        // The handler declares a bare Exception, so any failure from the service, checked or not,
        // passes straight up to the framework's exception handling.
        _3EResRacetoscore _3EResRacetoscore = _3ERaceServiceIF.doRace2Score(requestInfo, _3EReqUserInfo, _3EReqRacetoscore);
        // Wraps the service result as data with the message "加载成功", which is the same wrapping
        // most handlers in this class use.
        return new ResponseSuccess<_3EResRacetoscore>(_3EResRacetoscore, "加载成功");
    }

    /**
     * 老师 学生 我的奥赛
     */
    @RequestMapping("/myongoingrace/v1")
    @ResponseBody
    public Response<List<_3EResOngoingRace>> myongoingrace(@ReqInfoBean RequestInfo requestInfo, @_3EReqUser _3EReqUserInfo _3EReqUserInfo)
            throws BizException, SysException {
        // This endpoint binds no request DTO, so the service can select races only from the
        // RequestInfo and the caller's user info.
        List<_3EResOngoingRace> list = _3ERaceServiceIF.findMyOngoingRace(requestInfo, _3EReqUserInfo);
        return new ResponseSuccess<List<_3EResOngoingRace>>(
                list, "加载成功");
    }

    /**
     * 老师 学生 我的奥赛 -> 赛事报名入口
     */
    @RequestMapping("/myongoingrace/v2")
    @ResponseBody
    public Response<List<_3EResOngoingRace>> myongoingraceV2(@ReqInfoBean RequestInfo requestInfo, @_3EReqUser _3EReqUserInfo _3EReqUserInfo)
            throws BizException, SysException {
        // Has the same inputs as /myongoingrace/v1 but calls a separate service method, so clients
        // of v1 and v2 receive results from different logic.
        List<_3EResOngoingRace> list = _3ERaceServiceIF.findMyOngoingRaceV2(requestInfo, _3EReqUserInfo);
        return new ResponseSuccess<List<_3EResOngoingRace>>(
                list, "加载成功");
    }

    /**
     * 老师 学生 我的奥赛 提分成绩统计
     */
    @RequestMapping("/raceover/v1")
    @ResponseBody
    public Response<List<_3EResRaceOver>> raceover(@ReqInfoBean RequestInfo requestInfo, @_3EReqUser _3EReqUserInfo _3EReqUserInfo) throws BizException,
            SysException {
        // Like the ongoing-race endpoints, this binds only caller info, and the service alone
        // decides which finished races to return.
        List<_3EResRaceOver> list = _3ERaceServiceIF.findOverRace(requestInfo, _3EReqUserInfo);
        return new ResponseSuccess<List<_3EResRaceOver>>(list, "加载成功");
    }

    /**
     * 老师 学生 奥赛列表
     */
    @RequestMapping("/ongoingracelist/v1")
    @ResponseBody
    public Response<List<_3EResOngoingRace>> ongoingracelist(@ReqInfoBean RequestInfo requestInfo, @_3EReqUser _3EReqUserInfo _3EReqUserInfo,
            @ReqDataBean _3EReqRaceType _3EReqRaceType) throws BizException, SysException {
        // The _3EReqRaceType DTO is passed through unchanged and filters the list on the service
        // side.
        List<_3EResOngoingRace> list = _3ERaceServiceIF.findOngoingRaceList(requestInfo, _3EReqUserInfo, _3EReqRaceType);
        return new ResponseSuccess<List<_3EResOngoingRace>>(
                list, "加载成功");
    }

    /**
     * 老师 学生 奥赛列表 v2
     */
    @RequestMapping("/ongoingracelist/v2")
    @ResponseBody
    public Response<List<_3EResOngoingRace>> ongoingracelist_1(@ReqInfoBean RequestInfo requestInfo, @_3EReqUser _3EReqUserInfo _3EReqUserInfo,
            @ReqDataBean _3EReqRaceType _3EReqRaceType) throws BizException, SysException {
        // Uses the same request types as /ongoingracelist/v1 but routes to findOngoingRaceList_1.
        List<_3EResOngoingRace> list = _3ERaceServiceIF.findOngoingRaceList_1(requestInfo, _3EReqUserInfo, _3EReqRaceType);
        return new ResponseSuccess<List<_3EResOngoingRace>>(
                list, "加载成功");
    }

    /**
     * 老师 学生 详情
     */
    @RequestMapping("/raceinfo/v1")
    @ResponseBody
    public Response<_3EResRaceInfo> raceinfo(@ReqInfoBean RequestInfo requestInfo, @_3EReqUser _3EReqUserInfo _3EReqUserInfo,
            @ReqDataBean _3EReqRaceInfo _3EReqRaceInfo) throws BizException, SysException {
        // Returns a single race object chosen by the _3EReqRaceInfo fields.
        _3EResRaceInfo _3EResRaceInfo = _3ERaceServiceIF.findRaceinfo(requestInfo, _3EReqUserInfo, _3EReqRaceInfo);
        return new ResponseSuccess<_3EResRaceInfo>(_3EResRaceInfo, "加载成功");
    }

    /**
     * 老师 学生 详情 v2
     */
    @RequestMapping("/raceinfo/v2")
    @ResponseBody
    public Response<_3EResRaceInfo> raceinfo_1(@ReqInfoBean RequestInfo requestInfo, @_3EReqUser _3EReqUserInfo _3EReqUserInfo,
            @ReqDataBean _3EReqRaceInfo _3EReqRaceInfo) throws BizException, SysException, IOException {
        // Differs from /raceinfo/v1 in that it calls findRaceinfo_1 and also declares IOException.
        _3EResRaceInfo _3EResRaceInfo = _3ERaceServiceIF.findRaceinfo_1(requestInfo, _3EReqUserInfo, _3EReqRaceInfo);
        return new ResponseSuccess<_3EResRaceInfo>(_3EResRaceInfo, "加载成功");
    }

    /**
     * 老师学生通用PHB 列表 话语权 申请名次
     */
    @RequestMapping("/racephb/v1")
    @ResponseBody
    public Response<_3EResRacePhbInfo> racephbinfo(@ReqInfoBean RequestInfo requestInfo,
            @_3EReqUser _3EReqUserInfo _3EReqUserInfo, @ReqDataBean _3EReqRacePhb _3EReqRacePhb) throws BizException, SysException, DataAccessException,
            ParseException {
        // The v1, v2 and v3 ranking endpoints share their inputs and their _3EResRacePhbInfo
        // result and differ only in the service method they call.
        _3EResRacePhbInfo _3EResRacePhbInfo = _3ERaceServiceIF.findRacephbinfo(requestInfo, _3EReqUserInfo, _3EReqRacePhb);
        return new ResponseSuccess<_3EResRacePhbInfo>(_3EResRacePhbInfo, "加载成功");
    }

    /**
     * 老师学生通用PHB 列表 ，奖杯加载 跨年度查看
     */
    @RequestMapping("/racephb/v2")
    @ResponseBody
    public Response<_3EResRacePhbInfo> racephbinfo_1(@ReqInfoBean RequestInfo requestInfo,
            @_3EReqUser _3EReqUserInfo _3EReqUserInfo, @ReqDataBean _3EReqRacePhb _3EReqRacePhb) throws BizException, SysException, DataAccessException,
            ParseException {
        // Calls findRacephbinfo_1. The shape of the request and the response is the same as for
        // /racephb/v1.
        _3EResRacePhbInfo _3EResRacePhbInfo = _3ERaceServiceIF.findRacephbinfo_1(requestInfo, _3EReqUserInfo, _3EReqRacePhb);
        return new ResponseSuccess<_3EResRacePhbInfo>(_3EResRacePhbInfo, "加载成功");
    }

    /**
     * 老师学生通用PHB 列表 ，奖杯加载 跨年度查看 铜牌最后一名
     */
    @RequestMapping("/racephb/v3")
    @ResponseBody
    public Response<_3EResRacePhbInfo> racephbinfo_3(@ReqInfoBean RequestInfo requestInfo,
            @_3EReqUser _3EReqUserInfo _3EReqUserInfo, @ReqDataBean _3EReqRacePhb _3EReqRacePhb) throws BizException, SysException, DataAccessException,
            ParseException {
        // Calls findRacephbinfo_3. The shape of the request and the response is the same as for
        // /racephb/v1.
        _3EResRacePhbInfo _3EResRacePhbInfo = _3ERaceServiceIF.findRacephbinfo_3(requestInfo, _3EReqUserInfo, _3EReqRacePhb);
        return new ResponseSuccess<_3EResRacePhbInfo>(_3EResRacePhbInfo, "加载成功");
    }

    /**
     * 老师学生话语权保存接口
     */
    @RequestMapping("/racevoice/v1")
    @ResponseBody
    public Response<String> racevoice(@ReqInfoBean RequestInfo requestInfo,
            @_3EReqUser _3EReqUserInfo _3EReqUserInfo, @ReqDataBean _3EReqRaceVoice _3EReqRaceVoice) throws BizException, SysException, DataAccessException,
            ParseException {
        // doRacevoice returns nothing to this handler. The response is built from a single fixed
        // string and carries no data from the service.
        _3ERaceServiceIF.doRacevoice(requestInfo, _3EReqUserInfo, _3EReqRaceVoice);
        return new ResponseSuccess<String>("已分享");

    }

    /**
     * 加载图片等的地址
     */
    @RequestMapping("/getpic")
    @ResponseBody
    public Response<Map<String, Object>> getpic() throws BizException, SysException, DataAccessException,
            ParseException {
        // Reads the configuration entry under the key exactly as spelled here, and expects its
        // value to be a JSON object text.
        String MOBLE_RACE_PIC = ServerConfig.getValue("MOBLE_RACE_PIC");
        // Parses the configuration text with fastjson into a map from names to stored paths.
        Map<String, Object> map = JSON.parseObject(MOBLE_RACE_PIC, Map.class);
        // put only replaces values of keys that are already present, so the key set being iterated
        // keeps its size and order while values are rewritten in place.
        for (String key : map.keySet()) {
            // Each value is first turned into a string and then replaced with whatever
            // AliOssClient.genDownLoadUrl returns for it. For example, an entry "a":"x/y.png"
            // becomes "a" mapped to the generated URL for "x/y.png".
            map.put(key, AliOssClient.genDownLoadUrl(map.get(key).toString()));
        }
        // The client receives the same keys as the configuration entry, each paired with its
        // generated URL.
        return new ResponseSuccess<Map<String, Object>>(map, "加载成功");
    }

    /**
     * myRaceAndScore 我的
     */
    @RequestMapping("/myRaceAndScore/v1")
    @ResponseBody
    public Response<_3EResRacePhbInfo> myRaceAndScore(@ReqInfoBean RequestInfo requestInfo,
            @_3EReqUser _3EReqUserInfo _3EReqUserInfo, @ReqDataBean _3EReqRacePhb _3EReqRacePhb) throws BizException, SysException, DataAccessException,
            ParseException {
        // Passes the ranking request DTO to myRaceAndScore and returns the same _3EResRacePhbInfo
        // shape as the /racephb endpoints.
        _3EResRacePhbInfo _3EResRacePhbInfo = _3ERaceServiceIF.myRaceAndScore(requestInfo, _3EReqUserInfo, _3EReqRacePhb);
        return new ResponseSuccess<_3EResRacePhbInfo>(_3EResRacePhbInfo, "加载成功");
    }

    /**
     * MyRaceAndScore 根据stageId获取我拥有的杯数
     */
    @CrossOrigin(origins = "*", maxAge = 1800)
    @RequestMapping("/getMy3ERaceCup/v1")
    @ResponseBody
    public Response<MyRaceCup> getMy3ERaceCupV1(_3EReqMyRaceInfo reqMyRaceInfo) throws DataAccessException,
            SysException, BizException {
        // reqMyRaceInfo has no binding annotation, so Spring fills it from request parameters by
        // property name. With no RequestInfo or user argument, the service receives no caller
        // identity for this cross-origin call.
        MyRaceCup myRaceCup = _3ERaceServiceIF.getMy3ERaceCup(reqMyRaceInfo);
        return new ResponseSuccess<MyRaceCup>(myRaceCup, "加载成功");
    }

    /**
     * 信息核对完，保存信息，计入奖杯信息
     */
    @CrossOrigin(origins = "*", maxAge = 1800)
    @RequestMapping("/doSaveMyAuditing/v1")
    @ResponseBody
    public Response<String> doSaveMyAuditingV1(MyAuditing myAuditing) throws DataAccessException,
            SysException, BizException, JSONException {
        // MyAuditing is bound from request parameters in the same way. Only the fixed message
        // "提交成功" is returned, with no saved data.
        _3ERaceServiceIF.doSaveMyAuditing(myAuditing);
        return new ResponseSuccess<String>("提交成功");
    }

    /**
     * 是否晋升
     */
    @CrossOrigin(origins = "*", maxAge = 1800)
    @RequestMapping("/isPromotion/v1")
    @ResponseBody
    public Response<_3EResIsPromotion> getIsPromotionV1(_3EReqMyRaceInfo reqMyRaceInfo) throws DataAccessException,
            SysException, BizException, ParseException, IOException {
        // Starts as null. A stage other than 0, 1 or 2 matches no branch, so the handler still
        // returns a success response whose data is null; for example, stage 3 yields null data.
        _3EResIsPromotion isPromotion = null;
        // Stage 0 is sent to getPrimaryStageV1.
        if (reqMyRaceInfo.getStage() == 0) {
            isPromotion = _3ERaceServiceIF.getPrimaryStageV1(reqMyRaceInfo);
        }
        else if (reqMyRaceInfo.getStage() == 1) {
            // Stage 1 is sent to getPromotionStageV1.
            isPromotion = _3ERaceServiceIF.getPromotionStageV1(reqMyRaceInfo);
        }
        else if (reqMyRaceInfo.getStage() == 2) {
            // Stage 2 is sent to getUltimateStageV1. Each stage value calls exactly one service
            // method.
            isPromotion = _3ERaceServiceIF.getUltimateStageV1(reqMyRaceInfo);
        }
        return new ResponseSuccess<_3EResIsPromotion>(isPromotion, "加载成功");
    }

    /**
     * 完善学校班级(对赛事中老师的学校与班级信息进行完善)
     */
    @RequestMapping("/saveSchoolName/v1")
    @ResponseBody
    public Response<String> saveSchoolNameV1(@ReqInfoBean RequestInfo requestInfo,
            @_3EReqUser _3EReqUserInfo _3EReqUserInfo, @ReqDataBean _3EReqMyRaceInfo reqMyRaceInfo) throws BizException, SysException, DataAccessException,
            ParseException {
        // Unlike the other handlers that bind _3EReqMyRaceInfo, this one uses the annotated
        // RequestInfo and user binding, so the service knows which caller's school and class to
        // update.
        _3ERaceServiceIF.doSaveSchoolName(requestInfo, _3EReqUserInfo, reqMyRaceInfo);
        return new ResponseSuccess<String>("完善成功");
    }

    /**
     * 获取证书列表
     */
    @RequestMapping(value = "/getCertificatesList/v1")
    @ResponseBody
    public Response<List<Parameter>> getCertificatesListV1(@RequestBody ReqCertificatesList reqCertificatesList) throws BizException, SysException,
            DataAccessException, ParseException, JSONException {
        // This is the only handler here whose DTO comes from a JSON request body through
        // @RequestBody rather than from @ReqDataBean or parameter binding.
        List<Parameter> parameters = _3ERaceServiceIF.getCertificatesListV1(reqCertificatesList);
        return new ResponseSuccess<List<Parameter>>(parameters, "获取成功");
    }
}

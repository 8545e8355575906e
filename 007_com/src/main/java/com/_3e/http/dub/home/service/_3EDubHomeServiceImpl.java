/*
 * Serves the dubbing home screen, region tabs, searches and plate filters by turning DAO and cache
 * query results into response objects. Items are either user works, marked dubType 1 and given an
 * author explain block through DubUtils, or source materials, marked dubType 2. In most methods,
 * stored media paths are rewritten through _7NClient.genDownLoadUrl before the items are returned.
 * Paged section endpoints reject requests whose offset plus limit exceeds a configured ceiling,
 * and editors found by editorDao get two extra pseudo regions. getDubAllPlateV1 builds the filter
 * groups whose plateType codes getDubByPlateV1 reads back, and getDubByPlateAllV1 tags every
 * material with those same codes.
 */
package com._3e.http.dub.home.service;

import com._3e.cachedao.ClassesCacheDao;
import com._3e.cachedao.DubRegionCacheDao;
import com._3e.cachedao.DubUserVoiceCacheDao;
import com._3e.cachedao.DubVideoCacheDao;
import com._3e.common.utils._3EUtil;
import com._3e.dao.AssignDao;
import com._3e.dao.ClassesDao;
import com._3e.dubdao.DubFavoriteDao;
import com._3e.dubdao.DubRegionDao;
import com._3e.dubdao.DubUserVoiceDao;
import com._3e.dubdao.DubVideoDao;
import com._3e.dubdao.EditorDao;
import com._3e.entity.Parameter;
import com._3e.newdao.ParameterDao;
import com._3e.resolver._3EReqUserInfo;
import com.alibaba.fastjson.JSONArray;
import com.zaldenex.dto.DubAssignDto;
import com.zaldenex.dto.DubVideo;
import com.zaldenex.dto.DubVideo_1;
import com.zaldenex.dto.ExplainDto;
import com.zaldenex.dto.ReqDubPlate;
import com.zaldenex.dto.ReqDubVoice;
import com.zaldenex.dto.ResDubHomePage;
import com.zaldenex.dto.ResDubInfo;
import com.zaldenex.dto.ResDubInfoAssign;
import com.zaldenex.dto.ResDubInfo_1;
import com.zaldenex.dto.ResRegion;
import com.zaldenex.entity.DubFavorite;
import com.zaldenex.entity.DubRegion;
import com.zaldenex.entity.DubUserVoice;
import com.zaldenex.entity.DubVideoStatic;
import com.zaldenex.utils.DubUtils;
import com.mobile.common.page.Page;
import com.mobile.common.utils.ClassHelper;
import com.mobile.common.utils.ServerConfig;
import com.mobile.exception.BizException;
import com.mobile.exception.SysException;
import com.mobile.http.access.dto.RequestInfo;
import com.zalbezo._7n._7NClient;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.dao.DataAccessException;
import org.springframework.stereotype.Service;

/**
 * 配音首页
 * 
 */
@Service
public class _3EDubHomeServiceImpl implements _3EDubHomeServiceIF {

    /*
     * 配音素材Dao
     */
    @Autowired
    private DubVideoDao dubVideoDao;

    /*
     * 配音素材Cache Dao
     */
    @Autowired
    private DubVideoCacheDao dubVideoCacheDao;

    /*
     * 配音专区Dao
     */
    @Autowired
    private DubRegionDao dubRegionDao;

    /*
     * 配音专区Cache Dao
     */
    @Autowired
    private DubRegionCacheDao dubRegionCacheDao;

    /*
     * 配音作品Dao
     */
    @Autowired
    private DubUserVoiceDao dubUserVoiceDao;

    /*
     * 配音作品Cache Dao
     */
    @Autowired
    private DubUserVoiceCacheDao dubUserVoiceCacheDao;

    /*
     * 审核Dao
     */
    @Autowired
    private EditorDao editorDao;

    /*
     * 系统参数Dao
     */
    @Autowired
    private ParameterDao parameterDao;

    /*
     * 配音收藏Dao
     */
    @Autowired
    private DubFavoriteDao dubFavoriteDao;

    /*
     * 布置Dao
     */
    @Autowired
    private AssignDao assignDao;

    /*
     * 班级Cache Dao
     */
    @Autowired
    private ClassesCacheDao classesCacheDao;

    /*
     * 班级Dao
     */
    @Autowired
    private ClassesDao classesDao;

    /**
     * Lists materials of one region type, paged by the request's Page. The type comes from the
     * video argument, and a blank type is rejected before any query runs. Each DubVideo row is
     * converted by DubUtils.copyMaterialProperties, and this method does no URL rewriting of its
     * own.
     */
    @Override
    public List<ResDubInfo> findRegionByType(RequestInfo requestInfo, _3EReqUserInfo reqUserInfo,
            DubVideo video) throws BizException, DataAccessException, SysException {

        String type = video.getType();
        Page page = requestInfo.getPage();

        if (StringUtils.isBlank(type)) {
            throw new BizException("专区类型错误!");
        }

        // 返回结果集
        List<ResDubInfo> list = new ArrayList<ResDubInfo>();

        Map<String, Object> map = new HashMap<String, Object>();
        map.put("type", type);
        map.put("page", page);

        // The DAO receives the type and the Page together in one map, so offset and limit are
        // applied by the query rather than by trimming the list here.
        List<DubVideo> dubVideoList = this.dubVideoDao.findByType(map);

        for (DubVideo dubVideo : dubVideoList) {

            ResDubInfo dubInfo = DubUtils.copyMaterialProperties(dubVideo);
            list.add(dubInfo);
        }

        return list;
    }

    /**
     * Returns one page of user works for the "everyday" section (newest works, from
     * dubUserVoiceDao) or the "hotDub" section (hot works, from the cache DAO). Each section has
     * its own configured ceiling. Any other type value falls through both branches and returns an
     * empty list.
     */
    @Override
    public List<ResDubInfo> dubProduction(Page page, DubVideo dubVideo)
            throws DataAccessException, SysException, BizException {

        List<ResDubInfo> list = new ArrayList<ResDubInfo>();
        String type = dubVideo.getType();

        if (StringUtils.isBlank(type)) {
            throw new BizException("作品分区类型错误!");
        }
        Map<String, Object> pageParams = new HashMap<String, Object>();
        pageParams.put("page", page);

        if ("everyday".equals(type)) {
            // Guards against paging past the configured ceiling. With a DUBEVERYDAYMAX of 100,
            // offset 90 and limit 20 give 110 > 100 and throw, while offset 80 and limit 20 give
            // exactly 100 and pass. A non-numeric config value makes Integer.parseInt throw
            // NumberFormatException.
            int pageSize = Integer.parseInt(ServerConfig.getValue("DUBEVERYDAYMAX"));

            // 最大条目限制
            if (page.getLimit() + page.getOffset() > pageSize) {
                throw new BizException("已经没有更多了");
            }

            list = this.dubUserVoiceDao.findNewProduction(pageParams);

        } else if ("hotDub".equals(type)) {
            int pageSize = Integer.parseInt(ServerConfig.getValue("DUBHOTMAX"));

            // 最大条目限制
            if (page.getLimit() + page.getOffset() > pageSize) {
                throw new BizException("已经没有更多了");
            }

            // Hot works come from the cache DAO, while newest works in the branch above come
            // straight from the database DAO.
            list = this.dubUserVoiceCacheDao.findHotProduction(pageParams);
        }

        for (ResDubInfo resDubInfo : list) {
            resDubInfo.setSoundURL(
                    _7NClient.genDownLoadUrl(resDubInfo.getSoundURL(), 0));
            resDubInfo.setVideopic(
                    _7NClient.genDownLoadUrl(resDubInfo.getVideopic(), 0));

            // 用户配音
            resDubInfo.setDubType(1);

            long id = Long.parseLong(resDubInfo.getCopyrighter());
            Map<String, String> map = DubUtils.getAuthorInfo(id);
            ExplainDto explain = DubUtils.setExplain(id, map.get("authorName"),
                    map.get("authorAvatar"), "");
            resDubInfo.setExplain(explain);
        }

        return list;
    }

    /**
     * Returns a map instead of a list. Key "everydaylist" holds newest user works, processed as in
     * dubProduction. Key "hotDublist" holds hot items from findHotProduction_1, converted into
     * DubVideo_1 materials. Only the key for the requested type is present, and an unknown type
     * yields an empty map.
     */
    @Override
    public Map<String, Object> dubProduction_1(Page page, DubVideo dubVideo)
            throws DataAccessException, SysException, BizException {

        String type = dubVideo.getType();

        if (StringUtils.isBlank(type)) {
            throw new BizException("作品分区类型错误!");
        }

        // 最新作品
        List<ResDubInfo> everydaylist = new ArrayList<ResDubInfo>();

        // 热门作品
        List<DubVideo_1> hotDublist = new ArrayList<DubVideo_1>();

        Map<String, Object> pageParams = new HashMap<String, Object>();
        Map<String, Object> reply = new HashMap<String, Object>();
        pageParams.put("page", page);

        if ("everyday".equals(type)) {
            int pageSize = Integer.parseInt(ServerConfig.getValue("DUBEVERYDAYMAX"));

            // 最大条目限制
            if (page.getLimit() + page.getOffset() > pageSize) {
                throw new BizException("已经没有更多了");
            }

            // The same ceiling check and conversion as the everyday branch of dubProduction, but
            // the result is stored under a map key.
            everydaylist = this.dubUserVoiceDao.findNewProduction(pageParams);

            for (ResDubInfo resDubInfo : everydaylist) {
                resDubInfo.setSoundURL(
                        _7NClient.genDownLoadUrl(resDubInfo.getSoundURL(), 0));
                resDubInfo.setVideopic(
                        _7NClient.genDownLoadUrl(resDubInfo.getVideopic(), 0));

                // 用户配音
                resDubInfo.setDubType(1);

                long id = Long.parseLong(resDubInfo.getCopyrighter());
                Map<String, String> map = DubUtils.getAuthorInfo(id);
                ExplainDto explain = DubUtils.setExplain(id,
                        map.get("authorName"), map.get("authorAvatar"), "");
                resDubInfo.setExplain(explain);
            }

            reply.put("everydaylist", everydaylist);

        } else if ("hotDub".equals(type)) {
            int pageSize = Integer.parseInt(ServerConfig.getValue("DUBHOTMAX"));

            // 最大条目限制
            if (page.getLimit() + page.getOffset() > pageSize) {
                throw new BizException("已经没有更多了");
            }

            // Hot items here come from the database DAO, not the cache DAO, and are treated as
            // materials, not works.
            List<DubVideo> Dublist = this.dubUserVoiceDao.findHotProduction_1(pageParams);

            for (DubVideo dubVideo1 : Dublist) {
                DubVideo_1 dubVideo_1 = new DubVideo_1();
                // Properties are copied first, so the five URL setters below overwrite any value
                // that copyProperties placed in those fields. Each URL is converted from the
                // DubVideo's own raw path field.
                ClassHelper.copyProperties(dubVideo1, dubVideo_1);

                dubVideo_1.setSoundURL(
                        _7NClient.genDownLoadUrl(dubVideo1.getSound(), 0));
                dubVideo_1.setVideopic(
                        _7NClient.genDownLoadUrl(dubVideo1.getVideoPic(), 0));
                dubVideo_1.setVideoURL(
                        _7NClient.genDownLoadUrl(dubVideo1.getVideo(), 0));
                dubVideo_1.setSoundEffectURL(
                        _7NClient.genDownLoadUrl(dubVideo1.getSoundEffect(), 0));
                dubVideo_1.setSubtitleURL(
                        _7NClient.genDownLoadUrl(dubVideo1.getSubtitle(), 0));

                // dubType 2 marks these items as materials, and no author lookup is done for them.
                dubVideo_1.setDubType(2);
                hotDublist.add(dubVideo_1);
            }

            reply.put("hotDublist", hotDublist);
        }

        return reply;
    }

    /**
     * Builds the region tab list. An editor is a user for whom findEditorByUid returns a positive
     * count for the student id. An editor gets two pseudo regions, TEST and UNSTART, first,
     * followed by the cached regions in cache order, each copied into a ResRegion. Non-editors get
     * only the cached regions.
     */
    @Override
    public List<ResRegion> regionInfo(_3EReqUserInfo reqUserInfo) {

        // 查询专区缓存
        List<DubRegion> dubRegionlist = this.dubRegionCacheDao.findByType();

        List<ResRegion> list = new ArrayList<ResRegion>();

        // 审核者获取待审核作品和未启用作品
        int row = this.editorDao.findEditorByUid(reqUserInfo.getStudentid());

        // The pseudo regions are added before the cached ones, so they always lead the list for
        // editors.
        if (row > 0) {

            // 未审核专区对象
            ResRegion resRegion = new ResRegion();
            resRegion.setType("TEST");
            resRegion.setTitle("未审核");
            list.add(resRegion);

            // 未启用专区对象
            ResRegion resRegion2 = new ResRegion();
            resRegion2.setType("UNSTART");
            resRegion2.setTitle("未启用");
            list.add(resRegion2);
        }

        for (DubRegion dubRegion : dubRegionlist) {
            ResRegion resRegion = new ResRegion();
            ClassHelper.copyProperties(dubRegion, resRegion);
            list.add(resRegion);
        }

        return list;
    }

    /**
     * A fixed two-entry tab list for the works sections. Its types "hotDub" and "everyday" are the
     * same strings that dubProduction, dubProduction_1 and findSearchProduction branch on.
     */
    @Override
    public List<ResRegion> dubRegionInfo() {

        List<ResRegion> list = new ArrayList<ResRegion>();

        // 作品专区
        ResRegion resRegion1 = new ResRegion();
        resRegion1.setType("hotDub");
        resRegion1.setTitle("热门视频");
        list.add(resRegion1);

        ResRegion resRegion2 = new ResRegion();
        resRegion2.setType("everyday");
        resRegion2.setTitle("最新作品");
        list.add(resRegion2);

        return list;
    }

    /**
     * Loads one item for its detail page. dubType 1 reads a user work plus its video's static data
     * and adds author info and like state. dubType 2 reads a material. Both look up a favorite
     * row, and isFavorite and isSoldOut are then set on the shared result. Any other dubType
     * throws before those flags are set. dubID and dubType must be numeric strings, or parsing
     * throws NumberFormatException.
     */
    @Override
    public ResDubInfo findDubV1(_3EReqUserInfo reqUserInfo, ReqDubVoice reqDubVoice)
            throws BizException, DataAccessException, SysException, ParseException {

        long dubId = Long.parseLong(reqDubVoice.getDubID());
        int dubType = Integer.parseInt(reqDubVoice.getDubType());
        ResDubInfo resDubInfo = new ResDubInfo();
        // The favorite key is the user id, the parsed dub id and the raw dubType string, so a work
        // and a material with the same id are told apart by type.
        Map<String, Object> favoriteParams = new HashMap<>();
        favoriteParams.put("uid", reqUserInfo.getStudentid());
        favoriteParams.put("dubid", dubId);
        favoriteParams.put("type", reqDubVoice.getDubType());
        DubFavorite dubFavorite = null;

        // 查询用户配音作品
        if (dubType == 1) {
            // 配音详情
            DubUserVoice dubUserVoice = this.dubUserVoiceDao.findVoiceByID(dubId);

            // 视频基础信息
            DubVideoStatic dubVideoStatic = dubVideoCacheDao.findDubStaticByID(dubUserVoice.getVideoid());

            // The work row and the static video record, fetched from the cache by the work's
            // videoid, are merged into one response by DubUtils.copyWorksProperties.
            resDubInfo = DubUtils.copyWorksProperties(dubUserVoice, dubVideoStatic);

            long authorId = dubUserVoice.getUid();
            Map<String, String> map = DubUtils.getAuthorInfoV2(authorId);
            ExplainDto explain = DubUtils.setExplain(authorId,
                    map.get("authorName"), map.get("authorAvatar"), "");
            resDubInfo.setExplain(explain);

            // 查询配音收藏
            dubFavorite = this.dubFavoriteDao.findFavoriteByPK(favoriteParams);
            // 查询点赞
            resDubInfo.setIsLike(DubUtils.getIsLike(dubId, reqUserInfo.getStudentid()));

        } else if (dubType == 2) {

            // 素材详情
            DubVideo dubVideo = this.dubVideoDao.findDubByID(dubId);
            // Materials get no author block or like state; only the favorite flag is added below.
            resDubInfo = DubUtils.copyMaterialProperties(dubVideo);

            // 查询配音收藏
            dubFavorite = this.dubFavoriteDao.findFavoriteByPK(favoriteParams);

        } else {
            throw new BizException("查找类型错误");
        }
        // 如果没有收藏记录 未收藏
        if (dubFavorite == null) {
            // isFavorite is 0 when no favorite row exists and 1 when one exists, whatever that row
            // contains.
            resDubInfo.setIsFavorite(0);
        } else {
            resDubInfo.setIsFavorite(1);
        }

        // 开始时间未到时标记为售罄
        Date date = new Date();
        // The start time is compared with the current server time. A start time one hour ahead
        // gives isSoldOut 1, and one an hour ago gives 0.
        if (resDubInfo.getStarttime().after(date)) {
            resDubInfo.setIsSoldOut(1);
        } else {
            resDubInfo.setIsSoldOut(0);
        }

        return resDubInfo;
    }

    /**
     * Fuzzy material search by title within a region type. Spaces are removed, and a % is put
     * before, between and after every remaining character. For example, "ab c" becomes "%a%b%c%",
     * which matches titles holding those characters in that order with anything between them. An
     * empty title splits into one empty string and yields "%%".
     */
    @Override
    public List<ResDubInfo> findSearchDub(RequestInfo requestInfo, ReqDubVoice reqDubVoice)
            throws DataAccessException, SysException {

        Map<String, Object> map = new HashMap<String, Object>();
        String title = reqDubVoice.getTitle();
        title = title.replace(" ", "");
        String[] keys = title.split("");
        StringBuffer keyWord = new StringBuffer("%");
        for (int i = 0; i < keys.length; i++) {
            keyWord.append(keys[i] + "%");
        }

        map.put("keyWord", keyWord.toString());
        map.put("type", reqDubVoice.getRegionType());
        map.put("page", requestInfo.getPage());

        // The pattern, the region type and the request Page are all passed in one map, and every
        // hit is converted by DubUtils.copyMaterialProperties.
        List<DubVideo> dubVideoList = this.dubVideoDao.findByKeyWord(map);
        List<ResDubInfo> list = new ArrayList<ResDubInfo>();

        for (DubVideo dubVideo : dubVideoList) {

            ResDubInfo dubInfo = DubUtils.copyMaterialProperties(dubVideo);
            list.add(dubInfo);
        }

        return list;
    }

    /**
     * Builds the same wildcard pattern and does the same conversion as findSearchDub, but queries
     * findByKeyWord_1 instead.
     */
    @Override
    public List<ResDubInfo> findSearchDub_1(RequestInfo requestInfo, ReqDubVoice reqDubVoice)
            throws DataAccessException, SysException {

        Map<String, Object> map = new HashMap<String, Object>();
        String title = reqDubVoice.getTitle();
        title = title.replace(" ", "");
        String[] keys = title.split("");
        StringBuffer keyWord = new StringBuffer("%");
        for (int i = 0; i < keys.length; i++) {
            keyWord.append(keys[i] + "%");
        }

        map.put("keyWord", keyWord.toString());
        map.put("type", reqDubVoice.getRegionType());
        map.put("page", requestInfo.getPage());

        List<DubVideo> dubVideoList = this.dubVideoDao.findByKeyWord_1(map);
        List<ResDubInfo> list = new ArrayList<ResDubInfo>();

        for (DubVideo dubVideo : dubVideoList) {

            ResDubInfo dubInfo = DubUtils.copyMaterialProperties(dubVideo);
            list.add(dubInfo);
        }

        return list;
    }

    /**
     * Searches by title and records the search as a hot term. The type picks the query. "hot"
     * returns materials and "new" returns user works, both through the plate queries also used by
     * getDubByPlateV1, with the keyword added. Any other value, including null, is passed as type
     * to findByKeyWordV3.
     */
    @Override
    public List<ResDubInfo> doSaveAndFindSearchDubV3(RequestInfo requestInfo,
            ReqDubVoice reqDubVoice) throws DataAccessException, SysException {

        List<ResDubInfo> list = new ArrayList<>();
        Map<String, Object> map = new HashMap<>();

        // 是否教学版
        Integer vision = reqDubVoice.getVision();
        // isTeach is put into the map only when vision equals 1; otherwise the key is absent, not
        // zero.
        if (1 == vision) {
            map.put("isTeach", vision);
        }

        String title = reqDubVoice.getTitle();
        title = title.replace(" ", "");
        // The same pattern building as findSearchDub. The stripped title is also kept, because it
        // becomes the hot-search key below.
        String[] keys = title.split("");
        StringBuffer keyWord = new StringBuffer("%");
        for (int i = 0; i < keys.length; i++) {
            keyWord.append(keys[i] + "%");
        }

        map.put("keyWord", keyWord.toString());
        map.put("page", requestInfo.getPage());

        String type = reqDubVoice.getType();

        if ("hot".equals(type)) {
            // Hot results are materials, so they also get a video URL and dubType 2.
            list = this.dubVideoDao.findHotDubStaticByPlate(map);

            // 生成素材下载地址
            if (list != null && list.size() > 0) {
                for (ResDubInfo resDubInfo : list) {
                    resDubInfo.setVideoURL(_7NClient.genDownLoadUrl(resDubInfo.getVideo(), 0));
                    resDubInfo.setSoundURL(
                            _7NClient.genDownLoadUrl(resDubInfo.getSoundURL(), 0));
                    resDubInfo.setVideopic(
                            _7NClient.genDownLoadUrl(resDubInfo.getVideopic(), 0));

                    // 素材配音
                    resDubInfo.setDubType(2);
                }
            }
        } else if ("new".equals(type)) {
            list = this.dubVideoDao.findNewDubStaticByPlate(map);

            if (list != null && list.size() > 0) {
                for (ResDubInfo resDubInfo : list) {

                    resDubInfo.setSoundURL(
                            _7NClient.genDownLoadUrl(resDubInfo.getSoundURL(), 0));
                    resDubInfo.setVideopic(
                            _7NClient.genDownLoadUrl(resDubInfo.getVideopic(), 0));

                    // 用户配音
                    resDubInfo.setDubType(1);

                    long id = Long.parseLong(resDubInfo.getCopyrighter());
                    Map<String, String> mapInfo = DubUtils.getAuthorInfo(id);
                    ExplainDto explain = DubUtils.setExplain(id, mapInfo.get("authorName"),
                            mapInfo.get("authorAvatar"), "");
                    resDubInfo.setExplain(explain);

                }
            }
        } else {
            // Only this branch sends the type to the query. The hot and new branches select by
            // query instead.
            map.put("type", type);
            List<DubVideo> dubVideoList = this.dubVideoDao.findByKeyWordV3(map);

            for (DubVideo dubVideo : dubVideoList) {
                ResDubInfo dubInfo = DubUtils.copyMaterialProperties(dubVideo);
                list.add(dubInfo);
            }
        }
        // 添加热搜
        if (list != null && list.size() > 0) {
            Parameter parameter = new Parameter();
            parameter.setParatype(36);
            parameter.setValuestr(title);
            Parameter p = parameterDao.getHotSearch(parameter);

            if (p != null) {
                p.setValuelong(p.getValuelong() + 1);
                parameterDao.doUpdateHotSearchNum(p);
            } else {
                parameter.setValuelong(1L);
                parameter.setStatus(1);
                // The new row's id is fetched from the sequence before the insert, so the
                // parameter object is complete when insertParameter runs.
                parameter.setParaid(parameterDao.getSeqParameter());
                parameterDao.insertParameter(parameter);
            }
        }

        return list;
    }

    /**
     * Returns the hot-search ranking read for paratype 36, the same paratype that
     * doSaveAndFindSearchDubV3 writes its counters under.
     */
    @Override
    public List<Parameter> getHotSearchV1(RequestInfo requestInfo,
            ReqDubVoice reqDubVoice) {

        List<Parameter> list = parameterDao.getHotSearchPHB(36);

        return list;
    }

    /**
     * Searches user works by passing the title unchanged as voicename, with no wildcard pattern
     * built here. regionType chooses the hot cache query or the newest-works query. Any other
     * regionType leaves the list empty, and the size check then skips all conversion.
     */
    @Override
    public List<ResDubInfo> findSearchProduction(RequestInfo requestInfo, ReqDubVoice reqDubVoice)
            throws DataAccessException, SysException {

        String title = reqDubVoice.getTitle();
        String regionType = reqDubVoice.getRegionType();

        List<ResDubInfo> list = new ArrayList<ResDubInfo>();
        Map<String, Object> searchParams = new HashMap<String, Object>();

        searchParams.put("voicename", title);
        searchParams.put("page", requestInfo.getPage());

        if ("hotDub".equals(regionType)) {

            list = this.dubUserVoiceCacheDao.findHotProduction(searchParams);

        } else if ("everyday".equals(regionType)) {
            list = this.dubUserVoiceDao.findNewProduction(searchParams);
        }

        if (list.size() != 0) {
            for (ResDubInfo resDubInfo : list) {
                resDubInfo.setSoundURL(
                        _7NClient.genDownLoadUrl(resDubInfo.getSoundURL(), 0));
                resDubInfo.setVideopic(
                        _7NClient.genDownLoadUrl(resDubInfo.getVideopic(), 0));
                resDubInfo.setDubType(1);

                long id = Long.parseLong(resDubInfo.getCopyrighter());
                Map<String, String> map = DubUtils.getAuthorInfo(id);
                ExplainDto explain = DubUtils.setExplain(id, map.get("authorName"),
                        map.get("authorAvatar"), "");
                resDubInfo.setExplain(explain);
            }
        }

        return list;
    }

    /**
     * Searches by a keyword pattern, built as in findSearchDub, and returns ResDubInfo_1 items
     * with five download URLs each. Other region types return an empty list.
     */
    @Override
    public List<ResDubInfo_1> findSearchProduction_1(RequestInfo requestInfo, ReqDubVoice reqDubVoice)
            throws DataAccessException, SysException {

        Map<String, Object> map = new HashMap<String, Object>();
        String title = reqDubVoice.getTitle();
        title = title.replace(" ", "");
        String[] keys = title.split("");
        StringBuffer keyWord = new StringBuffer("%");

        List<ResDubInfo_1> dubVideoList = new ArrayList<>();

        for (int i = 0; i < keys.length; i++) {
            keyWord.append(keys[i] + "%");
        }

        map.put("keyWord", keyWord.toString());
        map.put("type", reqDubVoice.getRegionType());
        map.put("page", requestInfo.getPage());

        if ("hotDub".equals(reqDubVoice.getRegionType())) {
            // "hotDub" hits are materials (dubType 2). Their sound URL is converted from the sound
            // field, and they get no author block.
            dubVideoList = this.dubVideoDao.findByKeyWord_Hot(map);
            for (ResDubInfo_1 resDubInfo_1 : dubVideoList) {
                resDubInfo_1.setSoundURL(
                        _7NClient.genDownLoadUrl(resDubInfo_1.getSound(), 0));
                resDubInfo_1.setVideopic(
                        _7NClient.genDownLoadUrl(resDubInfo_1.getVideopic(), 0));
                resDubInfo_1.setVideoURL(
                        _7NClient.genDownLoadUrl(resDubInfo_1.getVideo(), 0));
                resDubInfo_1.setSoundEffectURL(
                        _7NClient.genDownLoadUrl(resDubInfo_1.getSoundEffect(), 0));
                resDubInfo_1.setSubtitleURL(
                        _7NClient.genDownLoadUrl(resDubInfo_1.getSubtitle(), 0));
                resDubInfo_1.setDubType(2);
            }
        } else if ("everyday".equals(reqDubVoice.getRegionType())) {
            dubVideoList = this.dubVideoDao.findByKeyWord_EveryDay(map);
            for (ResDubInfo_1 resDubInfo_1 : dubVideoList) {
                resDubInfo_1.setSoundURL(
                        _7NClient.genDownLoadUrl(resDubInfo_1.getSoundURL(), 0));
                resDubInfo_1.setVideopic(
                        _7NClient.genDownLoadUrl(resDubInfo_1.getVideopic(), 0));
                resDubInfo_1.setVideoURL(
                        _7NClient.genDownLoadUrl(resDubInfo_1.getVideo(), 0));
                resDubInfo_1.setSoundEffectURL(
                        _7NClient.genDownLoadUrl(resDubInfo_1.getSoundEffect(), 0));
                resDubInfo_1.setSubtitleURL(
                        _7NClient.genDownLoadUrl(resDubInfo_1.getSubtitle(), 0));
                resDubInfo_1.setDubType(1);

                long id = Long.parseLong(resDubInfo_1.getCopyrighter());
                Map<String, String> authorInfo = DubUtils.getAuthorInfo(id);
                ExplainDto explain = DubUtils.setExplain(id, authorInfo.get("authorName"),
                        authorInfo.get("authorAvatar"), "");
                resDubInfo_1.setExplain(explain);
            }
        }

        return dubVideoList;
    }

    /**
     * Searches hot user works by voicename through the cache DAO. Items get sound and cover URLs
     * and dubType 1, and no author explain block is attached in this method.
     */
    @Override
    public List<ResDubInfo> findSearchHotDub(RequestInfo requestInfo, ReqDubVoice reqDubVoice)
            throws DataAccessException, SysException {

        String title = reqDubVoice.getTitle();
        Map<String, Object> map = new HashMap<String, Object>();

        map.put("voicename", title);
        map.put("page", requestInfo.getPage());

        List<ResDubInfo> list = this.dubUserVoiceCacheDao.findHotProduction(map);

        for (ResDubInfo resDubInfo : list) {
            resDubInfo.setSoundURL(
                    _7NClient.genDownLoadUrl(resDubInfo.getSoundURL(), 0));
            resDubInfo.setVideopic(
                    _7NClient.genDownLoadUrl(resDubInfo.getVideopic(), 0));
            resDubInfo.setDubType(1);
        }

        return list;
    }

    /**
     * Returns a page of hot user works under the DUBHOTMAX ceiling, converted the same way as the
     * hotDub branch of dubProduction.
     */
    @Override
    public List<ResDubInfo> hotProduction(Page page)
            throws DataAccessException, SysException, BizException {

        List<ResDubInfo> list = new ArrayList<ResDubInfo>();

        int pageSize = Integer.parseInt(ServerConfig.getValue("DUBHOTMAX"));

        // 最大条目限制
        if (page.getLimit() + page.getOffset() > pageSize) {
            throw new BizException("已经没有更多了");
        }
        Map<String, Object> pageParams = new HashMap<String, Object>();
        pageParams.put("page", page);

        list = this.dubUserVoiceCacheDao.findHotProduction(pageParams);

        for (ResDubInfo resDubInfo : list) {

            resDubInfo.setSoundURL(
                    _7NClient.genDownLoadUrl(resDubInfo.getSoundURL(), 0));
            resDubInfo.setVideopic(
                    _7NClient.genDownLoadUrl(resDubInfo.getVideopic(), 0));

            // 用户配音
            resDubInfo.setDubType(1);

            long id = Long.parseLong(resDubInfo.getCopyrighter());
            Map<String, String> map = DubUtils.getAuthorInfo(id);
            ExplainDto explain = DubUtils.setExplain(id, map.get("authorName"),
                    map.get("authorAvatar"), "");
            resDubInfo.setExplain(explain);
        }

        return list;
    }

    /**
     * Assembles the home page sections in this order: hot materials, newest works, editor pseudo
     * regions, and cached regions sorted by the user's own dubbing history; the teach section is
     * then inserted. Every section uses the request Page. Each pseudo or cached region triggers
     * its own findByType query, so the query count grows with the number of regions.
     */
    @Override
    public List<ResDubHomePage> getDubHomePageV1(RequestInfo requestInfo, _3EReqUserInfo reqUserInfo)
            throws BizException, SysException {

        // 返回值
        List<ResDubHomePage> resDubHomePages = new ArrayList<>();

        Map<String, Object> map = new HashMap<>();

        Page page = requestInfo.getPage();
        map.put("page", page);

        // This single DUBHOTMAX check covers every section, because they all share the same offset
        // and limit.
        int pageSize = Integer.parseInt(ServerConfig.getValue("DUBHOTMAX"));

        // 最大条目限制
        if (page.getLimit() + page.getOffset() > pageSize) {
            throw new BizException("已经没有更多了");
        }

        // 热门视频=============================================================
        ResDubHomePage hotVideo = new ResDubHomePage();
        hotVideo.setType("hot");
        hotVideo.setTitle("热门视频");

        // 热门视频集合
        ArrayList<ResDubInfo> resDubInfoHots = new ArrayList<>();

        // Hot entries are materials built from DubVideo rows. Properties are copied first, then
        // the five media URLs are converted from the raw path fields, and dubType is set to 2.
        List<DubVideo> dubList = this.dubUserVoiceDao.findHotProduction_1(map);

        if (dubList != null && dubList.size() > 0) {
            for (DubVideo dubVideo : dubList) {
                ResDubInfo resDubInfo = new ResDubInfo();
                ClassHelper.copyProperties(dubVideo, resDubInfo);
                resDubInfo.setSoundURL(_7NClient.genDownLoadUrl(dubVideo.getSound(), 0));
                resDubInfo.setVideopic(_7NClient.genDownLoadUrl(dubVideo.getVideoPic(), 0));
                resDubInfo.setVideoURL(_7NClient.genDownLoadUrl(dubVideo.getVideo(), 0));
                resDubInfo.setSoundEffectURL(_7NClient.genDownLoadUrl(dubVideo.getSoundEffect(), 0));
                resDubInfo.setSubtitleURL(_7NClient.genDownLoadUrl(dubVideo.getSubtitle(), 0));
                resDubInfo.setDubType(2);
                resDubInfoHots.add(resDubInfo);
            }
        }
        hotVideo.setSourceMaterials(resDubInfoHots);

        resDubHomePages.add(hotVideo);

        // 最新作品============================================================
        ResDubHomePage newVideo = new ResDubHomePage();
        newVideo.setType("new");
        newVideo.setTitle("最新作品");
        newVideo.setIsWorks(1);

        // 最新作品集合
        ArrayList<ResDubInfo> resDubInfoNews = new ArrayList<>();

        // Uses the same map as the hot query, so the same offset and limit apply. The author
        // lookup here uses getAuthorInfoV2, unlike the list endpoints.
        List<ResDubInfo> newProduction = this.dubUserVoiceDao.findNewProduction(map);

        if (newProduction != null && newProduction.size() > 0) {
            for (ResDubInfo resDubInfo : newProduction) {
                resDubInfo.setSoundURL(
                        _7NClient.genDownLoadUrl(resDubInfo.getSoundURL(), 0));
                resDubInfo.setVideopic(
                        _7NClient.genDownLoadUrl(resDubInfo.getVideopic(), 0));

                // 用户配音
                resDubInfo.setDubType(1);

                long id = Long.parseLong(resDubInfo.getCopyrighter());
                Map<String, String> mapInfo = DubUtils.getAuthorInfoV2(id);
                ExplainDto explain = DubUtils.setExplain(id, mapInfo.get("authorName"),
                        mapInfo.get("authorAvatar"), "");
                resDubInfo.setExplain(explain);

                resDubInfoNews.add(resDubInfo);
            }
        }
        newVideo.setSourceMaterials(resDubInfoNews);

        resDubHomePages.add(newVideo);

        // Pseudo regions and cached regions are collected apart from the first two sections so
        // that all of them can get their materials in one loop below.
        List<ResDubHomePage> resDubHomePagesLast = new ArrayList<>();

        // 查询专区缓存
        List<DubRegion> dubRegionlist = this.dubRegionCacheDao.findByType();

        // 获取用户配音的子专区，按时间排序
        List<String> types = this.dubUserVoiceDao.getDubVoiceByCreated(reqUserInfo.getStudentid());

        // 配音专区按用户作品过的顺序排序
        if (types != null && types.size() >= 0) {
            // Regions the user has dubbed are ordered by their position in types. Regions never
            // dubbed get Integer.MAX_VALUE, and because List.sort is stable they keep their cache
            // order after the dubbed ones. For example, types ["b","a"] and regions a, b, c give
            // b, a, c. The sort rearranges the list returned by findByType in place.
            dubRegionlist.sort(Comparator.comparing(region -> {
                int index = types.indexOf(region.getType());
                return index != -1 ? index : Integer.MAX_VALUE;
            }));
        }

        // 审核者获取待审核作品和未启用作品
        int row = this.editorDao.findEditorByUid(reqUserInfo.getStudentid());

        // Editors get TEST and UNSTART ahead of the sorted regions, so the sort above never moves
        // them.
        if (row > 0) {

            ResDubHomePage resTest = new ResDubHomePage();
            resTest.setType("TEST");
            resTest.setTitle("未审核");
            resDubHomePagesLast.add(resTest);

            ResDubHomePage resUnStart = new ResDubHomePage();
            resUnStart.setType("UNSTART");
            resUnStart.setTitle("未启用");
            resDubHomePagesLast.add(resUnStart);
        }

        for (DubRegion dubRegion : dubRegionlist) {
            ResDubHomePage resDubHomePage = new ResDubHomePage();
            ClassHelper.copyProperties(dubRegion, resDubHomePage);
            resDubHomePagesLast.add(resDubHomePage);
        }

        // 循环封装素材视频到专区对象
        for (ResDubHomePage resDubHomePage : resDubHomePagesLast) {

            String type = resDubHomePage.getType();

            // Only cached regions can reach this throw, because TEST and UNSTART have literal
            // types. One blank region type aborts the whole home page.
            if (StringUtils.isBlank(type)) {
                throw new BizException("专区类型错误!");
            }

            // 返回结果集
            List<ResDubInfo> list = new ArrayList<ResDubInfo>();

            Map<String, Object> videoParams = new HashMap<String, Object>();
            videoParams.put("type", type);
            videoParams.put("page", page);

            // Each region is queried with its own type but the same Page, so every region gets the
            // same offset and limit.
            List<DubVideo> dubVideoList = this.dubVideoDao.findByType(videoParams);

            if (dubVideoList != null && dubVideoList.size() > 0) {
                for (DubVideo dubVideo : dubVideoList) {

                    ResDubInfo dubInfo = DubUtils.copyMaterialProperties(dubVideo);
                    list.add(dubInfo);

                }
            }

            resDubHomePage.setSourceMaterials(list);
        }

        // Region sections are appended after hot and new, so before the teach insert the list
        // reads hot, new, then regions.
        resDubHomePages.addAll(resDubHomePagesLast);

        // 教学专区============================================================
        ResDubHomePage teachVideo = new ResDubHomePage();
        teachVideo.setType("teach");
        teachVideo.setTitle("教学专区");

        // 教学专区集合
        ArrayList<ResDubInfo> resDubInfoTeaches = new ArrayList<>();

        // Teach entries are materials built the same way as the hot entries: properties are
        // copied, then the five URLs are converted and dubType is set to 2.
        List<DubVideo> teachDubList = this.dubUserVoiceDao.findTeachProduction(map);

        if (teachDubList != null && teachDubList.size() > 0) {
            for (DubVideo dubVideo : teachDubList) {
                ResDubInfo resDubInfo = new ResDubInfo();
                ClassHelper.copyProperties(dubVideo, resDubInfo);
                resDubInfo.setSoundURL(_7NClient.genDownLoadUrl(dubVideo.getSound(), 0));
                resDubInfo.setVideopic(_7NClient.genDownLoadUrl(dubVideo.getVideoPic(), 0));
                resDubInfo.setVideoURL(_7NClient.genDownLoadUrl(dubVideo.getVideo(), 0));
                resDubInfo.setSoundEffectURL(_7NClient.genDownLoadUrl(dubVideo.getSoundEffect(), 0));
                resDubInfo.setSubtitleURL(_7NClient.genDownLoadUrl(dubVideo.getSubtitle(), 0));
                resDubInfo.setDubType(2);
                resDubInfoTeaches.add(resDubInfo);
            }
        }
        teachVideo.setSourceMaterials(resDubInfoTeaches);

        // 学生的教学专区放在热门视频和最新作品之后，其他用户放在最前
        if (_3EUtil.isStudent(reqUserInfo.getStudentid())) {
            // Hot and new are always added before this point, so index 2 is within bounds even
            // when every query returns nothing.
            resDubHomePages.add(2, teachVideo);
        } else {
            resDubHomePages.add(0, teachVideo);
        }

        // plateType 0 marks the teach section and 1 every other section. getDubByPlateV1 reads
        // these codes as the teach flag and the big-type filter.
        for (ResDubHomePage resDubHomePage : resDubHomePages) {
            if ("teach".equals(resDubHomePage.getType())) {
                resDubHomePage.setPlateType(0);
            } else {
                resDubHomePage.setPlateType(1);
            }
        }

        return resDubHomePages;
    }

    /**
     * Returns the filter groups for the plate picker as a list of lists. The first group is the
     * cached regions with a "全部" entry prepended and plateType 1 set on all of them. When isTeach
     * is 0, difficulty, time length and sentence count groups follow. For any other value, grade,
     * time length, sentence count and theme groups follow, plus knowledge when it has more than
     * one entry.
     */
    @Override
    public List<List<DubRegion>> getDubAllPlateV1(RequestInfo requestInfo,
            _3EReqUserInfo reqUserInfo, ReqDubPlate dubPlate) {

        List<List<DubRegion>> resultList = new ArrayList<>();

        List<DubRegion> dubbigPlateList = this.dubRegionCacheDao.findByType();
        DubRegion dubRegion = new DubRegion();
        dubRegion.setTitle("全部");
        dubRegion.setType(null);
        // The "全部" entry has a null type, so selecting it sends no bigType filter to
        // getDubByPlateV1. The insert and the plateType loop both act on the list that the cache
        // DAO returned.
        dubbigPlateList.add(0, dubRegion);

        for (DubRegion region : dubbigPlateList) {
            region.setPlateType(1);
        }

        resultList.add(dubbigPlateList);

        long studentId = reqUserInfo.getStudentid();

        _3EUtil.isStudent(studentId);

        // 非教学版
        if (0 == dubPlate.getIsTeach()) {

            // 配音难度
            List<DubRegion> difficultyList = this.dubVideoCacheDao.findDubDifficulty();
            // Groups are appended in a fixed order, and the client sees them only by position and
            // by each region's plateType.
            resultList.add(difficultyList);

            // 配音视频时长
            List<DubRegion> resTimeLengths = this.dubVideoCacheDao.findDubTimeLength();
            resultList.add(resTimeLengths);

            // 配音语句数量
            List<DubRegion> resSentenceNums = this.dubVideoCacheDao.findDubSentenceNum();
            resultList.add(resSentenceNums);

        } else {

            List<DubRegion> gradeList = dubVideoCacheDao.findDubGrade();

            resultList.add(gradeList);

            // 配音视频时长
            List<DubRegion> resTimeLengths = this.dubVideoCacheDao.findDubTimeLength();
            resultList.add(resTimeLengths);

            // 配音语句数量
            List<DubRegion> resSentenceNums = this.dubVideoCacheDao.findDubSentenceNum();
            resultList.add(resSentenceNums);

            // 配音主题
            List<DubRegion> themeList = this.dubVideoCacheDao.findDubTheme();
            resultList.add(themeList);

            // 配音知识点标签
            List<DubRegion> knowledgeList = this.dubVideoCacheDao.findDubKnowledge();

            // A knowledge group with zero or one entry is left out of the result entirely.
            if (knowledgeList.size() > 1) {
                resultList.add(knowledgeList);
            }
        }
        return resultList;
    }

    /**
     * Filters materials or works by the plates the client selected. dubPlate arrives as a JSON
     * array of DubRegion objects. Each element's plateType chooses a query key and its type
     * supplies the value: 0 isTeach, 1 bigType, 2 difficultyType, 3 timeLengthType, 4
     * sentenceNumType, 5 gradeType, 6 themeType, 7 knowledgeType. A later element of the same
     * plateType overwrites an earlier one, and a null or empty type adds nothing.
     */
    @Override
    public List<ResDubInfo> getDubByPlateV1(RequestInfo requestInfo,
            _3EReqUserInfo reqUserInfo, ReqDubPlate dubPlate) throws SysException, ParseException {

        List<ResDubInfo> list = new ArrayList<ResDubInfo>();
        String dubRegionString = dubPlate.getDubPlate();
        // Every occurrence of "##" is removed from the text before parsing, including any inside a
        // type value.
        dubRegionString = dubRegionString.replace("##", "");

        Map<String, Object> map = new HashMap<>();

        Page page = requestInfo.getPage();
        map.put("page", page);

        // For example, [{"plateType":1,"type":"hot"},{"plateType":2,"type":"3"}] yields bigType
        // "hot" and difficultyType 3. A null or empty array skips every query and returns the
        // empty list.
        List<DubRegion> dubRegions = JSONArray.parseArray(dubRegionString,
                DubRegion.class);

        if (dubRegions != null && dubRegions.size() > 0) {
            for (DubRegion dubRegion : dubRegions) {
                Integer plateType = dubRegion.getPlateType();

                // 0是教学专区
                if (0 == plateType) {

                    // 是否教学版入参
                    String type = dubRegion.getType();
                    if (type != null && !"".equals(type)) {
                        // For the teach plate only presence matters: any non-empty type sets
                        // isTeach to 1, whatever its text.
                        map.put("isTeach", 1);
                    }

                    // 大类专区 1是配音专区
                } else if (1 == plateType) {

                    // 大类入参
                    String type = dubRegion.getType();
                    if (type != null && !"".equals(type)) {
                        map.put("bigType", type);
                    }

                    // 2是配音难度
                } else if (2 == plateType) {

                    // 配音难度入参
                    String type = dubRegion.getType();
                    if (type != null && !"".equals(type)) {
                        // Types for plates 2 to 7 must be integer strings. Otherwise
                        // Integer.parseInt throws NumberFormatException before any query runs.
                        map.put("difficultyType", Integer.parseInt(type));
                    }

                    // 3是配音视频时长
                } else if (3 == plateType) {

                    // 配音视频时长入参
                    String type = dubRegion.getType();
                    if (type != null && !"".equals(type)) {
                        map.put("timeLengthType", Integer.parseInt(type));
                    }

                    // 4是配音语句数量
                } else if (4 == plateType) {

                    // 配音语句数量入参
                    String type = dubRegion.getType();
                    if (type != null && !"".equals(type)) {
                        map.put("sentenceNumType", Integer.parseInt(type));
                    }

                    // 5是配音适用年级
                } else if (5 == plateType) {

                    // 配音适用年级入参
                    String type = dubRegion.getType();
                    if (type != null && !"".equals(type)) {
                        map.put("gradeType", Integer.parseInt(type));
                    }

                    // 6是配音主题分类
                } else if (6 == plateType) {

                    String type = dubRegion.getType();
                    if (type != null && !"".equals(type)) {
                        map.put("themeType", Integer.parseInt(type));
                    }

                    // 7是配音知识点标签
                } else if (7 == plateType) {

                    String type = dubRegion.getType();
                    if (type != null && !"".equals(type)) {
                        map.put("knowledgeType", Integer.parseInt(type));
                    }
                }

            }

            // bigType selects the query. "hot" returns materials and "new" returns user works.
            // Anything else, including a missing bigType, uses the general material query, which
            // is the only one that supports the assignment annotation.
            String bigType = (String) map.get("bigType");

            if ("hot".equals(bigType)) {
                list = this.dubVideoDao.findHotDubStaticByPlate(map);

                // 生成素材下载地址
                if (list != null && list.size() > 0) {
                    for (ResDubInfo resDubInfo : list) {
                        resDubInfo.setSoundURL(
                                _7NClient.genDownLoadUrl(resDubInfo.getSoundURL(), 0));
                        resDubInfo.setVideopic(
                                _7NClient.genDownLoadUrl(resDubInfo.getVideopic(), 0));
                        resDubInfo.setVideoURL(
                                _7NClient.genDownLoadUrl(resDubInfo.getVideo(), 0));

                        // 素材配音
                        resDubInfo.setDubType(2);
                    }
                }
            } else if ("new".equals(bigType)) {
                list = this.dubVideoDao.findNewDubStaticByPlate(map);

                if (list != null && list.size() > 0) {
                    for (ResDubInfo resDubInfo : list) {

                        resDubInfo.setSoundURL(
                                _7NClient.genDownLoadUrl(resDubInfo.getSoundURL(), 0));
                        resDubInfo.setVideopic(
                                _7NClient.genDownLoadUrl(resDubInfo.getVideopic(), 0));

                        // 用户配音
                        resDubInfo.setDubType(1);

                        long id = Long.parseLong(resDubInfo.getCopyrighter());
                        // Works found through plates use getAuthorInfoV2 for the author block.
                        Map<String, String> mapInfo = DubUtils.getAuthorInfoV2(id);
                        ExplainDto explain = DubUtils.setExplain(id, mapInfo.get("authorName"),
                                mapInfo.get("authorAvatar"), "");
                        resDubInfo.setExplain(explain);
                    }
                }
            } else {
                list = this.dubVideoDao.findDubStaticByPlate(map);

                // When toAssign is 1, results are tagged with the classes the requesting teacher
                // assigned each material to within the current school year. The year runs from
                // September 1 00:00:00 to August 31 23:59:59. A request before September 1 of year
                // Y uses Y-1 to Y, and one on or after that day uses Y to Y+1.
                if (dubPlate.getToAssign() == 1) {

                    Date date = new Date();
                    // 九月一号时刻
                    Date Time91 = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
                            .parse(new SimpleDateFormat("yyyy").format(date) + "-09-01 00:00:00");

                    Date startTime = null;
                    Date endTime = null;

                    // 当前时刻在九月一号以前
                    if (date.before(Time91)) {
                        startTime = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(
                                Integer.valueOf(new SimpleDateFormat("yyyy").format(date)) - 1 + "-09-01 00:00:00");
                        endTime = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(
                                Integer.valueOf(new SimpleDateFormat("yyyy").format(date)) + "-08-31 23:59:59");
                    } else {
                        startTime = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(
                                Integer.valueOf(new SimpleDateFormat("yyyy").format(date)) + "-09-01 00:00:00");
                        endTime = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(
                                Integer.valueOf(new SimpleDateFormat("yyyy").format(date)) + 1 + "-08-31 23:59:59");
                    }

                    // These keys go into the same map already used by the material query, which
                    // has run, so they affect only the assignment lookup.
                    map.put("startTime", startTime);
                    map.put("endTime", endTime);
                    map.put("assignType", "D");
                    map.put("teacherId", reqUserInfo.getStudentid());

                    // 本学年内素材布置班级Id集合
                    List<DubAssignDto> assignDtos = this.assignDao.findDubVideoClassesByTeacherId(map);

                    // Each assignment row is matched against every result by video id, and
                    // matching items take its classesIds. If two rows share a video id, the later
                    // one wins. The cost is rows times results.
                    for (DubAssignDto assignDto : assignDtos) {
                        for (ResDubInfo resDubInfo : list) {

                            if (resDubInfo.getVideoID() == assignDto.getVideoId()) {
                                resDubInfo.setClassesIds(assignDto.getClassesIds());
                            }
                        }
                    }
                }

                // General materials get sound, cover and video URLs and dubType 2, whether or not
                // they were tagged with classes.
                if (list != null && list.size() > 0) {
                    for (ResDubInfo resDubInfo : list) {
                        resDubInfo.setSoundURL(
                                _7NClient.genDownLoadUrl(resDubInfo.getSoundURL(), 0));
                        resDubInfo.setVideopic(
                                _7NClient.genDownLoadUrl(resDubInfo.getVideopic(), 0));
                        resDubInfo.setVideoURL(
                                _7NClient.genDownLoadUrl(resDubInfo.getVideo(), 0));

                        // 素材配音
                        resDubInfo.setDubType(2);
                    }
                }
            }
        }
        return list;
    }

    /**
     * Returns every material from findAllDubStatic, called with an empty map that has no page or
     * filter keys. The materials are optionally tagged with assigned classes, using the same
     * school-year window as getDubByPlateV1. Each item gets a list of plate tags that use the
     * plateType codes getDubByPlateV1 filters on.
     */
    @Override
    public List<ResDubInfoAssign> getDubByPlateAllV1(RequestInfo requestInfo, _3EReqUserInfo reqUserInfo,
            ReqDubPlate dubPlate) throws SysException, ParseException {

        Map<String, Object> map = new HashMap<>();

        List<ResDubInfoAssign> list = this.dubVideoDao.findAllDubStatic(map);

        if (dubPlate.getToAssign() == 1) {

            Date date = new Date();
            // 九月一号时刻
            Date Time91 = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
                    .parse(new SimpleDateFormat("yyyy").format(date) + "-09-01 00:00:00");

            Date startTime = null;
            Date endTime = null;

            // 当前时刻在九月一号以前
            if (date.before(Time91)) {
                startTime = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
                        .parse(Integer.valueOf(new SimpleDateFormat("yyyy").format(date)) - 1 + "-09-01 00:00:00");
                endTime = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
                        .parse(Integer.valueOf(new SimpleDateFormat("yyyy").format(date)) + "-08-31 23:59:59");
            } else {
                startTime = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
                        .parse(Integer.valueOf(new SimpleDateFormat("yyyy").format(date)) + "-09-01 00:00:00");
                endTime = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
                        .parse(Integer.valueOf(new SimpleDateFormat("yyyy").format(date)) + 1 + "-08-31 23:59:59");
            }

            // The map gains these keys only after findAllDubStatic has run, so they reach the
            // assignment lookup alone.
            map.put("startTime", startTime);
            map.put("endTime", endTime);
            map.put("assignType", "D");
            map.put("teacherId", reqUserInfo.getStudentid());

            // 本学年内素材布置班级Id集合
            List<DubAssignDto> assignDtos = this.assignDao.findDubVideoClassesByTeacherId(map);

            for (DubAssignDto assignDto : assignDtos) {
                for (ResDubInfoAssign resDubInfoAssign : list) {

                    if (resDubInfoAssign.getVideoID() == assignDto.getVideoId()) {
                        resDubInfoAssign.setClassesIds(assignDto.getClassesIds());
                    }
                }
            }
        }

        if (list != null && list.size() > 0) {
            for (ResDubInfoAssign resDubInfo : list) {
                resDubInfo.setVideopic(
                        _7NClient.genDownLoadUrl(resDubInfo.getVideopic(), 0));
                resDubInfo.setVideoURL(
                        _7NClient.genDownLoadUrl(resDubInfo.getVideo(), 0));

                // 素材配音
                resDubInfo.setDubType(2);

                // Each item gets six tag maps, with plateType 1, 3, 4, 5, 6 and 7, and each holds
                // its values as a bracketed string; for example, type x gives "[x]".
                List<Map<String, Object>> maps = new ArrayList<>();

                // 设置专区分类参数
                Map<String, Object> typePlate = new HashMap<>();
                typePlate.put("plateType", 1);
                typePlate.put("values", "[" + resDubInfo.getType() + "]");
                maps.add(typePlate);

                Map<String, Object> timeLengthPlate = new HashMap<>();
                timeLengthPlate.put("plateType", 3);
                // Buckets are 0 to 60 → [1], over 60 up to 120 → [2], over 120 up to 180 → [3],
                // over 180 up to 300 → [4], and above 300 → [5]; for example, 150 falls in [3]. A
                // negative length matches no branch, and its map carries plateType only.
                if (0 <= resDubInfo.getTimeLength() && resDubInfo.getTimeLength() <= 60) {
                    timeLengthPlate.put("values", "[1]");
                } else if (60 < resDubInfo.getTimeLength() && resDubInfo.getTimeLength() <= 120) {
                    timeLengthPlate.put("values", "[2]");
                } else if (120 < resDubInfo.getTimeLength() && resDubInfo.getTimeLength() <= 180) {
                    timeLengthPlate.put("values", "[3]");
                } else if (180 < resDubInfo.getTimeLength() && resDubInfo.getTimeLength() <= 300) {
                    timeLengthPlate.put("values", "[4]");
                } else if (300 < resDubInfo.getTimeLength()) {
                    timeLengthPlate.put("values", "[5]");
                }
                maps.add(timeLengthPlate);

                Map<String, Object> sentCountPlate = new HashMap<>();
                sentCountPlate.put("plateType", 4);
                // Buckets are 1 to 2 → [1], 3 to 5 → [2], 6 to 9 → [3], and 10 and up → [4]; for
                // example, 7 gives [3]. A count of 0 or below sets no values, and its map carries
                // plateType only.
                if (1 <= resDubInfo.getSentCount() && resDubInfo.getSentCount() <= 2) {
                    sentCountPlate.put("values", "[1]");
                } else if (3 <= resDubInfo.getSentCount() && resDubInfo.getSentCount() <= 5) {
                    sentCountPlate.put("values", "[2]");
                } else if (6 <= resDubInfo.getSentCount() && resDubInfo.getSentCount() <= 9) {
                    sentCountPlate.put("values", "[3]");
                } else if (10 <= resDubInfo.getSentCount()) {
                    sentCountPlate.put("values", "[4]");
                }
                maps.add(sentCountPlate);

                Map<String, Object> gradePlate = new HashMap<>();
                gradePlate.put("plateType", 5);
                // Grade, theme and knowledge strings are wrapped in brackets as they are. A null
                // string concatenates as "null", giving "[null]".
                gradePlate.put("values", "[" + resDubInfo.getGradeAffiliationStr() + "]");
                maps.add(gradePlate);

                Map<String, Object> themePlate = new HashMap<>();
                themePlate.put("plateType", 6);
                themePlate.put("values", "[" + resDubInfo.getThemeStr() + "]");
                maps.add(themePlate);

                Map<String, Object> knowledgePlate = new HashMap<>();
                knowledgePlate.put("plateType", 7);
                knowledgePlate.put("values", "[" + resDubInfo.getKnowledgeStr() + "]");
                maps.add(knowledgePlate);

                // The tag list replaces whatever list the item held, once per item, after all six
                // maps are built.
                resDubInfo.setList(maps);
            }
        }

        return list;
    }
}

/*
 * Static helpers that turn dub entities and DTOs into ResDubInfo and ExplainDto responses, look up
 * author names and avatars, read a user's like state, drop cached hot lists and fetch follow
 * relations. Storage paths for video, sound, subtitles, pictures and avatars pass through
 * _7NClient.genDownLoadUrl(path, 0) before they reach a response. Author and follow lookups first
 * classify the user with _3EUtil.getStudentType: types 0 and 1 use VBaseUser data, 4 and 5 use
 * VUnivBaseUser data. The only shared state is the static SimpleDBIF bean, taken from
 * ApplicationEngine at class initialisation, so the application context must be ready before first
 * use.
 */
package com.zaldenex.utils;

import com._3e.cachedao.VBaseUserCacheDao;
import com._3e.common.utils._3EUtil;
import com._3e.entity.VBaseUser;
import com.zaldenex.dto.DubVideo;
import com.zaldenex.dto.ExplainDto;
import com.zaldenex.dto.ResDubInfo;
import com.zaldenex.entity.DubSupport;
import com.zaldenex.entity.DubUserVoice;
import com.zaldenex.entity.DubVideoStatic;
import com.mobile.cache.CacheHelper;
import com.mobile.common.db.service.SimpleDBIF;
import com.mobile.common.listener.ApplicationEngine;
import com.mobile.exception.BizException;
import com.mobile.exception.SysException;
import com.dorralin.dao.VUnivBaseUserDao;
import com.dorralin.entity.VUnivBaseUser;
import com.zalbezo._7n._7NClient;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.HashMap;
import java.util.Map;

public class DubUtils {

	/**
	 * Looked up once by bean name when the class initialises; only getIsLike queries through it.
	 */
	private static SimpleDBIF simpleDBIF = (SimpleDBIF) ApplicationEngine.getBean("_3ESimpleDBIF");
	/**
	 * 转换作品字段
	 * 
	 * @param dubUserVoice
	 * @param dubVideoStatic
	 * @return
	 * @throws SysException
	 * @throws ParseException 
	 */
	public static ResDubInfo copyWorksProperties(DubUserVoice dubUserVoice, DubVideoStatic dubVideoStatic)
			throws SysException, ParseException {
		// Sound, IDs, name, created date and both counters come from the user's work; video,
		// subtitles, effects, picture and catalogue fields come from dubVideoStatic.
		ResDubInfo resDubInfo = new ResDubInfo();
		resDubInfo.setVoiceID(dubUserVoice.getVoiceid());
		resDubInfo.setVideoID(dubUserVoice.getVideoid());
		resDubInfo.setVideoName(dubUserVoice.getVoicename());
		resDubInfo.setVideoURL(_7NClient.genDownLoadUrl(dubVideoStatic.getVideo(), 0));
		resDubInfo.setSoundURL(_7NClient.genDownLoadUrl(dubUserVoice.getProduction(), 0));
		resDubInfo.setSoundEffectURL(_7NClient.genDownLoadUrl(dubVideoStatic.getSoundeffect(), 0));
		resDubInfo.setSubtitleURL(_7NClient.genDownLoadUrl(dubVideoStatic.getSubtitle(), 0));
		resDubInfo.setDescription(dubVideoStatic.getDescription());
		resDubInfo.setCreated(dubUserVoice.getCreated());
		resDubInfo.setStarttime(dubVideoStatic.getStarttime());
		resDubInfo.setDifficulty(dubVideoStatic.getDifficulty());
		resDubInfo.setSource(dubVideoStatic.getSource());
		resDubInfo.setCrowd(dubVideoStatic.getCrowd());
		resDubInfo.setLabel(dubVideoStatic.getLabel());
		resDubInfo.setVideopic(_7NClient.genDownLoadUrl(dubVideoStatic.getVideopic(), 0));
		resDubInfo.setKeyword(dubVideoStatic.getKeyword());
		resDubInfo.setPlayCount(dubUserVoice.getPlaycount());
		resDubInfo.setSummary(dubVideoStatic.getSummary());
		resDubInfo.setLikeCount(dubUserVoice.getLikecount());
		resDubInfo.setCopyrighter(dubVideoStatic.getCopyrighter());
		// 只有 2024-08-19 之后创建的作品才显示评分
		if(dubUserVoice.getCreated().after(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse("2024-08-19 00:00:00"))){
			// The score turns into text via String.valueOf, so 87.5 becomes "87.5".
			resDubInfo.setScore(String.valueOf(dubUserVoice.getScore()));
		}else{
			// Works created on or before the cutoff get null rather than "0.0"; a work created at
			// exactly the cutoff instant lands here too, because after() is strict.
			resDubInfo.setScore(null);
		}
		
		// Type 1 marks a user's work; copyMaterialProperties uses 2 for material.
		resDubInfo.setDubType(1);
		return resDubInfo;
	}
	
	
	/**
	 * 转换素材字段
	 * 
	 * @param dubVideo
	 * @return
	 * @throws SysException
	 */
	public static ResDubInfo copyMaterialProperties(DubVideo dubVideo) throws SysException {

		// Everything comes from the one DubVideo; unlike copyWorksProperties it adds dubCount,
		// timeLength, sentCount and assignTime, and leaves voiceID, likeCount and score unset.
		ResDubInfo resDubInfo = new ResDubInfo();
		resDubInfo.setVideoID(dubVideo.getVideoID());
		resDubInfo.setVideoName(dubVideo.getVideoName());
		resDubInfo.setVideoURL(_7NClient.genDownLoadUrl(dubVideo.getVideo(), 0));
		resDubInfo.setSoundURL(_7NClient.genDownLoadUrl(dubVideo.getSound(), 0));
		resDubInfo.setSoundEffectURL(_7NClient.genDownLoadUrl(dubVideo.getSoundEffect(), 0));
		resDubInfo.setSubtitleURL(_7NClient.genDownLoadUrl(dubVideo.getSubtitle(), 0));
		resDubInfo.setDescription(dubVideo.getDescription());
		resDubInfo.setCreated(dubVideo.getCreated());
		resDubInfo.setStarttime(dubVideo.getStarttime());
		resDubInfo.setDifficulty(dubVideo.getDifficulty());
		resDubInfo.setSource(dubVideo.getSource());
		resDubInfo.setCrowd(dubVideo.getCrowd());
		resDubInfo.setLabel(dubVideo.getLabel());
		resDubInfo.setVideopic(_7NClient.genDownLoadUrl(dubVideo.getVideoPic(), 0));
		resDubInfo.setKeyword(dubVideo.getKeyWord());
		resDubInfo.setPlayCount(dubVideo.getPlayCount());
		resDubInfo.setDubCount(dubVideo.getDubCount());
		resDubInfo.setSummary(dubVideo.getSummary());
		resDubInfo.setCopyrighter(dubVideo.getCopyrighter());
		resDubInfo.setDubType(2);
		resDubInfo.setTimeLength(dubVideo.getTimeLength());
		resDubInfo.setSentCount(dubVideo.getSentCount());
		resDubInfo.setAssignTime(dubVideo.getAssignTime());
		// Null and empty knowledge pass through unchanged; any other text gets the label prefixed,
		// so "past tense" becomes "知识点：past tense".
		if(dubVideo.getKnowledge() == null || "".equals(dubVideo.getKnowledge())) {
			resDubInfo.setKnowledge(dubVideo.getKnowledge());
		}else {
			resDubInfo.setKnowledge("知识点："+dubVideo.getKnowledge());
		}
		
		return resDubInfo;
	}
	
	/**
	 * 设置讲解
	 * @param authorId
	 * @param authorName
	 * @param authorAvatar
	 * @param authorAward
	 * @return
	 * @throws SysException
	 */
	public static ExplainDto setExplain(long authorId, String authorName, String authorAvatar, String authorAward)
			throws SysException {
		// Stores authorAvatar exactly as given, while the Map overload converts its avatar with
		// genDownLoadUrl; production and voiceid stay unset until addExplainDub.
		ExplainDto explainDto = new ExplainDto();
		explainDto.setAuthorId(authorId);
		explainDto.setAuthorName(authorName);
		explainDto.setAuthorAvatar(authorAvatar);
		explainDto.setAuthorAward(authorAward);
		return explainDto;
	}
	
	/**
	 * 添加讲解配音
	 * @param dubUserVoice
	 * @return
	 * @throws SysException
	 */
	public static ExplainDto addExplainDub(ExplainDto explainDto, DubUserVoice dubUserVoice) throws SysException {
		// Fills in the given explainDto in place and returns that same object, so a null
		// explainDto or dubUserVoice throws NullPointerException.
		explainDto.setProduction(_7NClient.genDownLoadUrl(dubUserVoice.getProduction(), 0));
		explainDto.setVoiceid(dubUserVoice.getVoiceid());
		return explainDto;
	}
	
	
	/**
	 * 设置讲解
	 * @param authorId
	 * @param authorMap
	 * @return
	 * @throws SysException
	 */
	public static ExplainDto setExplain(long authorId, Map<String, String> authorMap) throws SysException {
		// Reads four keys; a map from getAuthorInfo or getAuthorInfoV2 holds only authorName and
		// authorAvatar, so authorAward comes out null and production is built from a null path.
		ExplainDto explainDto = new ExplainDto();
		explainDto.setAuthorId(authorId);
		explainDto.setAuthorName(authorMap.get("authorName"));
		explainDto.setAuthorAvatar(_7NClient.genDownLoadUrl(authorMap.get("authorAvatar"), 0));
		explainDto.setAuthorAward(authorMap.get("authorAward"));
		explainDto.setProduction(_7NClient.genDownLoadUrl(authorMap.get("production"), 0));
		return explainDto;
	}


	/**
	 * 获取用户姓名头像等信息
	 * 
	 * @param authorId
	 * @return
	 * @throws SysException
	 */
	public static Map<String, String> getAuthorInfo(long authorId) throws SysException {

		Map<String, String> map = new HashMap<>();
		// getStudentType must return a numeric string: Integer.parseInt throws an unchecked
		// NumberFormatException otherwise, and nothing here catches it.
		int authorType = Integer.parseInt(_3EUtil.getStudentType(authorId));
		Map<String, Object> studentMap = new HashMap<>();
		studentMap.put("studentid", authorId);
		String authorName = "";
		String authorAvatar = "";
		String authorAward = "";
		// Types other than 0, 1, 4 and 5 hit default, and both map entries come back as empty
		// strings.
		switch (authorType) {
		case 0:
		case 1:
			VBaseUserCacheDao vBaseUserCacheDao = ApplicationEngine.getBean(VBaseUserCacheDao.class);
			// findById must find the user; its result is dereferenced with no null check.
			VBaseUser vBaseUser = vBaseUserCacheDao.findById(authorId);
			authorName = vBaseUser.getNickname();
			authorAvatar = _7NClient.genDownLoadUrl(vBaseUser.getAvatar(), 0);
			break;
		case 4:
		case 5:
			VUnivBaseUserDao vUnivBaseUserDao = ApplicationEngine.getBean(VUnivBaseUserDao.class);
			VUnivBaseUser vUnivBaseUser = vUnivBaseUserDao.findById(authorId);
			authorName = vUnivBaseUser.getNickname();
			authorAvatar = _7NClient.genDownLoadUrl(vUnivBaseUser.getAvatar(), 0);
			break;
		default:
			break;
		}

		map.put("authorName", authorName);
		map.put("authorAvatar", authorAvatar);
		return map;
	}

	
	
	/**
	 * Same flow as getAuthorInfo, but authorName is the user's truename instead of the nickname.
	 */
	public static Map<String, String> getAuthorInfoV2(long authorId) throws SysException {

		Map<String, String> map = new HashMap<>();
		int authorType = Integer.parseInt(_3EUtil.getStudentType(authorId));
		Map<String, Object> studentMap = new HashMap<>();
		studentMap.put("studentid", authorId);
		String authorName = "";
		String authorAvatar = "";
		String authorAward = "";
		switch (authorType) {
		case 0:
		case 1:
			VBaseUserCacheDao vBaseUserCacheDao = ApplicationEngine.getBean(VBaseUserCacheDao.class);
			VBaseUser vBaseUser = vBaseUserCacheDao.findById(authorId);
			authorName = vBaseUser.getTruename();
			authorAvatar = _7NClient.genDownLoadUrl(vBaseUser.getAvatar(), 0);
			break;
		case 4:
		case 5:
			VUnivBaseUserDao vUnivBaseUserDao = ApplicationEngine.getBean(VUnivBaseUserDao.class);
			VUnivBaseUser vUnivBaseUser = vUnivBaseUserDao.findById(authorId);
			authorName = vUnivBaseUser.getTruename();
			authorAvatar = _7NClient.genDownLoadUrl(vUnivBaseUser.getAvatar(), 0);
			break;
		default:
			break;
		}

		map.put("authorName", authorName);
		map.put("authorAvatar", authorAvatar);
		return map;
	}
	
	/**
	 * 点赞
	 * 
	 * @param voiceid
	 * @param uid
	 * @return
	 */
	public static int getIsLike(long voiceid,long uid){
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("uid", uid);
		map.put("voiceid", voiceid);
		// Looks up the single row for this voice and user pair; no row gives 0, otherwise the
		// stored islike value is returned unchanged.
		DubSupport dubSupport=simpleDBIF.queryForEntity(DubSupport.class, " voiceid = :voiceid AND uid = :uid ", map);
		int islike =0;
		if(dubSupport==null){
			islike =0;
		}else {
			islike=dubSupport.getIslike();
		}
		return islike;
	}
	
	
	/**
	 * 删除缓存
	 */
	public static void delHotCache(){
		// Keys are deleted by exact name, so only the listed offsets go: a _20_ key at offset 200,
		// for example, survives because that loop stops at 180.
		CacheHelper.del("DUBREMENSHIPIN_4_0");
		for(int i=0;i<10;i++){
			// Limit, then offset: i=0 gives "DUBREMENSHIPIN_20_0", i=9 gives
			// "DUBREMENSHIPIN_20_180".
			CacheHelper.del("DUBREMENSHIPIN_20_"+20*i);
		}
		for(int i=0;i<20;i++){
			// Offsets 0 to 380 in steps of 20, so i=2 gives "DUBREMENSHIPIN_10_40".
			CacheHelper.del("DUBREMENSHIPIN_10_"+20*i);
		}
		for(int i=0;i<5;i++){
			// Five keys, from "DUBUSERVOICERANKLIST_1_100_20_0" for i=0 to
			// "DUBUSERVOICERANKLIST_1_100_20_80" for i=4.
			CacheHelper.del("DUBUSERVOICERANKLIST_1_100_20_"+20*i);
		}
	}
	
	
	/**
	 * 获取互关
	 * @param uid
	 * @return
	 * @throws SysException
	 * @throws BizException
	 */
	public static Map<String, String[]> getMyFollows(long uid) throws SysException, BizException {
		// Unlike getAuthorInfo, an unknown user type throws BizException instead of returning an
		// empty result; otherwise the map is whatever _3EUtil returns.
		Map<String, String[]> followShipMap = new HashMap<>();
		int userType = Integer.parseInt(_3EUtil.getStudentType(uid));
		switch (userType) {
		case 0:
		case 1:
			followShipMap = _3EUtil.getMyFollowShip(uid);
			break;
		case 4:
		case 5:
			followShipMap = _3EUtil.getMyUnivFollowShip(uid);
			break;
		default:
			throw new BizException("用户非学生或老师");
		}
		return followShipMap;
	}
}

/*
 * Service over WeChat auto-reply rules and per-library WeChat account settings, storing through
 * WeixinAutoReplyRuleDAO and, for the no-argument rule listing, through WechatAccountMapper. Both
 * rule listings are cached in thirtyMinutesCache, and every rule write empties that whole cache
 * before touching the DAO so the next listing reloads from storage. Account writes go straight to
 * the DAO without touching the cache. The two saveOrUpdate methods choose insert or update by a
 * different test: a null id for rules, no existing row for the libcode for accounts.
 */
package com.bravetor.opac.service.impl;

import com.bravetor.opac.dao.WeixinAutoReplyRuleDAO;
import com.bravetor.opac.domain.Pager;
import com.bravetor.opac.domain.WeixinAutoReplyRule;
import com.bravetor.opac.domain.WxAccount;
import com.bravetor.opac.mapper.WechatAccountMapper;
import com.bravetor.opac.service.WeixinAutoReplyRuleService;

import java.sql.Timestamp;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.cache.CacheManager;
import org.springframework.cache.annotation.Cacheable;
import org.springframework.dao.DataAccessException;
import org.springframework.stereotype.Service;

@Service
public class WeixinAutoReplyRuleServiceImpl implements WeixinAutoReplyRuleService {

	/** Logger for this class and subclasses. */
	private static final Logger logger = LoggerFactory.getLogger(WeixinAutoReplyRuleServiceImpl.class);

	@Autowired
	private WeixinAutoReplyRuleDAO weixinAutoReplyRuleDao;
	@Autowired
	public WechatAccountMapper wechatAccountMapper;
	
	/**
	 * Used only by clear to reach thirtyMinutesCache.
	 */
	@Autowired
	private CacheManager cacheManager;

	@Override
	public boolean insert(WeixinAutoReplyRule item) {
		// Runs before the DAO call, so the cache is emptied even when the insert then fails;
		// success means the DAO returned a count above zero.
		clear();
		return weixinAutoReplyRuleDao.insert(item) > 0;
	}

	@Override
	public boolean delete(WeixinAutoReplyRule item) {
		clear();
		return weixinAutoReplyRuleDao.delete(item) > 0;
	}

	@Override
	public boolean update(WeixinAutoReplyRule item) {
		clear();
		return weixinAutoReplyRuleDao.update(item) > 0;
	}

	/**
	 * Both queryAllRules overloads share this cache name but use Spring's default key: the
	 * no-argument call is stored under an empty key and the two-argument one under (isbranch,
	 * libcode), so their entries never overwrite each other.
	 */
	@Cacheable("thirtyMinutesCache")
	@Override
	public List<WeixinAutoReplyRule> queryAllRules() {
		// Reads through WechatAccountMapper, not the DAO used by every other method here.
		return wechatAccountMapper.queryAllRules();
	}

	@Override
	public boolean saveOrUpdate(WeixinAutoReplyRule item) {
		clear();
		boolean result = false;
		try {
			// A null id means a new rule, which gets both timestamps; an existing rule keeps its
			// createTime and only lastModifyTime is renewed. The two currentTimeMillis calls are
			// separate, so the two new timestamps can differ by a millisecond.
			if (item.getId()==null) {
				item.setCreateTime(new Timestamp(System.currentTimeMillis()));
				item.setLastModifyTime(new Timestamp(System.currentTimeMillis()));
				result = weixinAutoReplyRuleDao.insert(item) > 0;
			} else {
				item.setLastModifyTime(new Timestamp(System.currentTimeMillis()));
				result = weixinAutoReplyRuleDao.update(item) > 0;
			}
		} catch (DataAccessException e) {
			logger.error("save or update weixin auto reply rule occured an error;", e);
		}
		return result;
	}

	@Override
	public List<String> getKeyWords(String libcode) {
		return weixinAutoReplyRuleDao.getKeyWords(libcode);
	}

	@Override
	public Pager queryRules(Pager pager, String keyword, String libcode) {
		return weixinAutoReplyRuleDao.queryRules(pager, keyword, libcode);
	}

	@Override
	public WeixinAutoReplyRule getWeixinAutoReplyRuleById(Integer id) {
		return weixinAutoReplyRuleDao.getWeixinAutoReplyRuleById(id);
	}

	
	@Cacheable("thirtyMinutesCache")
	@Override
	public List<WeixinAutoReplyRule> queryAllRules(boolean isbranch, String libcode) {
		return weixinAutoReplyRuleDao.queryAllRules(isbranch, libcode);
	}

	@Override
	public List<WxAccount> queryWxConfigList() {
		return weixinAutoReplyRuleDao.queryWxConfigList();
	}

	@Override
	public boolean insert(WxAccount wxAccount) {
		// Account writes leave thirtyMinutesCache as it is.
		return weixinAutoReplyRuleDao.insert(wxAccount)>0;
	}

	@Override
	public boolean delete(WxAccount wxAccount) {
		return weixinAutoReplyRuleDao.delete(wxAccount)>0;
	}

	@Override
	public boolean update(WxAccount wxAccount) {
		return weixinAutoReplyRuleDao.update(wxAccount)>0;
	}

	@Override
	public boolean saveOrUpdate(WxAccount wxAccount) {
		boolean result = false;
		try {
			// Existence is decided by looking up the libcode, so an account with an existing
			// libcode is updated and the id field plays no part.
			if (getWxAccountBylibcode(wxAccount.getLibcode())==null) {
				result = weixinAutoReplyRuleDao.insert(wxAccount) > 0;
			} else {
				result = weixinAutoReplyRuleDao.update(wxAccount) > 0;
			}
		} catch (DataAccessException e) {
			logger.error("save or update weixin auto reply rule occured an error;", e);
		}
		return result;
	}

	@Override
	public WxAccount getWxAccountBylibcode(String libcode) {
		return weixinAutoReplyRuleDao.getWxAccountBylibcode(libcode);
	}

	
	public void clear() {
		// Empties the entire named cache, both rule listings and any other entries stored under
		// that name.
		cacheManager.getCache("thirtyMinutesCache").clear();
	}

	@Override
	public WxAccount getWxAccountByAccount(String account) {
		return weixinAutoReplyRuleDao.getWxAccountByAccount(account);
	}

	@Override
	public WxAccount getCentralLibraryAccount() {
		return weixinAutoReplyRuleDao.getCentralLibraryAccount();
	}

}

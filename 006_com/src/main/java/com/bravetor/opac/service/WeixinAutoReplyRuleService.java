/*
 * Declares management of two record types through overloaded CRUD methods: auto-reply rules and
 * WeChat account configurations. saveOrUpdate, insert, delete and update exist for both
 * WeixinAutoReplyRule and WxAccount, so the static type of the argument selects the operation.
 * Accounts can also be looked up by library code, by account name, or as the central library
 * account.
 */
package com.bravetor.opac.service;

import com.bravetor.opac.domain.Pager;
import com.bravetor.opac.domain.WeixinAutoReplyRule;
import com.bravetor.opac.domain.WxAccount;

import java.util.List;

/**
 * 微信自动回复的服务逻辑。内部数据已经从缓存中查询出来。
 * 通过查询缓存获取自动回复数据。
 */
public interface WeixinAutoReplyRuleService {

	boolean saveOrUpdate(final WeixinAutoReplyRule rule);

	boolean insert(final WeixinAutoReplyRule rule);

	boolean delete(final WeixinAutoReplyRule rule);

	boolean update(WeixinAutoReplyRule rule);

	List<WeixinAutoReplyRule> queryAllRules();
	/**
	 * Adds a cache switch and a publicId filter to the no-argument queryAllRules.
	 */
	List<WeixinAutoReplyRule> queryAllRules(final boolean shouldUseCache, final String publicId);

	List<String> getKeyWords(final String accountName);

	/**
	 * Takes a Pager and returns a Pager, filtered by public id and library code.
	 */
	Pager queryRules(final Pager pager, final String publicId, final String libcode);

	WeixinAutoReplyRule getWeixinAutoReplyRuleById(final Integer id);

	List<WxAccount> queryWxConfigList();

	boolean saveOrUpdate(final WxAccount wxConfig);

	boolean insert(final WxAccount wxConfig);

	boolean delete(final WxAccount wxConfig);

	boolean update(final WxAccount wxConfig);

	WxAccount getWxAccountBylibcode(final String libcode);

	WxAccount getWxAccountByAccount(final String account);

	WxAccount getCentralLibraryAccount();

}

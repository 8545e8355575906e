package com.bravetor.opac.mapper;

import com.bravetor.opac.domain.Pager;
import com.bravetor.opac.domain.WeixinAutoReplyRule;
import com.bravetor.opac.domain.WxAccount;

import java.util.List;

import org.apache.ibatis.annotations.Param;

/**
 * Holds both auto-reply rules and account settings; insert, update and delete write rules, and
 * insertWxAccount, updateWxAccount and deleteWxAccount write account settings (a statement is found
 * by method name, so an overload would share the other entity's statement).
 */
public interface WechatAccountMapper {

    int insert(WeixinAutoReplyRule rule);

    int update(WeixinAutoReplyRule rule);

    int delete(WeixinAutoReplyRule rule);

    List<WeixinAutoReplyRule> queryAllRules();

    List<String> getKeyWords(String libcode);

    List<WeixinAutoReplyRule> queryRules(@Param(value = "pager") Pager pager,
                                         @Param(value = "keyword") String keyword,
                                         @Param(value = "libcode") String libcode);

    WeixinAutoReplyRule getWeixinAutoReplyRuleById(Integer id);

    /**
     * Overloads the no-argument queryAllRules with a branch flag and library code filter.
     */
    List<WeixinAutoReplyRule> queryAllRules(@Param(value = "isbranch") boolean isbranch,
                                            @Param(value = "libcode") String libcode);

    List<WxAccount> queryWxConfigList();

    int insertWxAccount(WxAccount wxAccount);

    int updateWxAccount(WxAccount wxAccount);

    int deleteWxAccount(WxAccount wxAccount);

    WxAccount getWxAccountBylibcode(String libcode);

    WxAccount getWxAccountByAccount(String account);


    /**
     * Takes no key, because the central library account is found without a library code.
     */
    WxAccount getCentralLibraryAccount();
}

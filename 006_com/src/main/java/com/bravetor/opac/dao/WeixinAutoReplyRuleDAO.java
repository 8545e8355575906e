/*
 * Declares persistence for WeChat auto-reply rules and for WxAccount configuration, with both
 * sharing the insert, update and delete names through overloading by argument type. Rules can be
 * listed in full, filtered by branch flag and account, paged by library code and keyword, or
 * fetched by id. getKeyWords picks stored keywords out of a message text. Accounts are looked up
 * by library code, by account name, or as the central library's entry. Most write and list methods
 * declare Spring's unchecked DataAccessException.
 */
package com.bravetor.opac.dao;

import com.bravetor.opac.domain.Pager;
import com.bravetor.opac.domain.WeixinAutoReplyRule;
import com.bravetor.opac.domain.WxAccount;

import java.util.List;

import org.springframework.dao.DataAccessException;

public interface WeixinAutoReplyRuleDAO {
         
            /**
             * 添加一个微信图书馆自动回复规则
             * */
            public int insert(WeixinAutoReplyRule autoReplyRule) throws DataAccessException;
            
            /**
             * 更新图书馆自动回复规则
             * */
            public int update(WeixinAutoReplyRule autoReplyRule) throws DataAccessException;
            
            /**
             * 删除图书馆自动回复规则
             * */
            public int delete(WeixinAutoReplyRule autoReplyRule) throws DataAccessException;
            
            
            /**
             * 获取全部微信图书馆自动回复规则
             * */
            public List<WeixinAutoReplyRule> queryAllRules() throws DataAccessException;

            
            /**
             * 从字符串中过滤出关键词  ，并用逗号的格式分隔  同时后面加空格
             * 各关键词  按数据库中的顺序排列
             * */
            public List<String> getKeyWords(String msgContent);

            /**
             * @param pager 分页
             * @param keyword  按关键词搜索
             * @param  libcode  根据馆library/account过滤
             * @return Pager
             */
            public Pager queryRules(Pager pager, String libcode,String keyword);

            public WeixinAutoReplyRule getWeixinAutoReplyRuleById(Integer id);

            /**
             * Overload of queryAllRules that narrows the list by branch flag and account instead
             * of returning every rule.
             */
            public List<WeixinAutoReplyRule> queryAllRules(boolean branch, String wxAccount) throws DataAccessException;

            /** 微信参数数据操作方法  **/

            public List<WxAccount> queryWxConfigList();

            /**
             * Chosen over the rule insert by the static type of the argument.
             */
            public int insert(WxAccount wxAccount) throws DataAccessException;

            public int update(WxAccount wxAccount) throws DataAccessException;

            public int delete(WxAccount wxAccount) throws DataAccessException;

            /**
             * 获取指定图书馆名称的参数类
             * @param libcode
             * @return
             */
            public WxAccount getWxAccountBylibcode(String libcode);
            
            public WxAccount getWxAccountByAccount(String wxAccount);
            
            /**
             * 获取总馆参数配置信息
             * */
            public WxAccount getCentralLibraryAccount();
             
            
        

 }

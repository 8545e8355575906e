/*
 * Serializable record of one WeChat command invocation: sender id, raw command text, an operation
 * code, flags for book or news searches, keyword, paging and the call time. It holds only fields
 * and plain accessors, with no logic.
 */
package com.bravetor.opac.domain.weixin;

import java.io.Serializable;
import java.util.Date;

/**
 * 传递参数的类
 */
public class WXRdInvokeHistory implements Serializable {
    /**
     * An explicit version id keeps serialized forms compatible across recompiles; change it only
     * when a field change makes stored forms unreadable.
     */
    private static final long serialVersionUID = 7374583596588977805L;
    private String weixinId;
    private String commond;        //传过来的命令
    private char op;                //操作
    /**
     * The three boolean flags default to false when never set.
     */
    private boolean searchBook;    //是否检索图书
    private boolean news;        // 是否搜索最新新闻
    private boolean searchNews;    // 搜索新闻
    private String keyWord;        //关键词
    /**
     * The boxed paging fields stay null until set, so callers must check before unboxing.
     */
    private Integer pageNo;
    /**
     * The field is spelled PageSize with a capital P, but its accessors are getPageSize and
     * setPageSize, so bean-style access works through the methods.
     */
    private Integer PageSize;
    private Date invokeTime;

    public String getKeyWord() {
        return keyWord;
    }

    public void setKeyWord(String keyWord) {
        this.keyWord = keyWord;
    }

    public String getWeixinId() {
        return weixinId;
    }

    public void setWeixinId(String weixinId) {
        this.weixinId = weixinId;
    }

    public String getCommond() {
        return commond;
    }

    public void setCommond(String commond) {
        this.commond = commond;
    }

    public char getOp() {
        return op;
    }

    public void setOp(char op) {
        this.op = op;
    }

    public boolean isNews() {
        return news;
    }

    public void setNews(boolean news) {
        this.news = news;
    }

    public boolean isSearchNews() {
        return searchNews;
    }

    public void setSearchNews(boolean searchNews) {
        this.searchNews = searchNews;
    }

    public Integer getPageNo() {
        return pageNo;
    }

    public void setPageNo(Integer pageNo) {
        this.pageNo = pageNo;
    }

    public Integer getPageSize() {
        return PageSize;
    }

    public void setPageSize(Integer pageSize) {
        PageSize = pageSize;
    }

    public boolean isSearchBook() {
        return searchBook;
    }

    public void setSearchBook(boolean searchBook) {
        this.searchBook = searchBook;
    }

    public Date getInvokeTime() {
        return invokeTime;
    }

    /**
     * Stores the caller's Date object itself, so later changes to that object show up here.
     */
    public void setInvokeTime(Date invokeTime) {
        this.invokeTime = invokeTime;
    }
}

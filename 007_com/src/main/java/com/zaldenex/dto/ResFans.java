/*
 * Bundles profile details returned for a user: level information in an ExplainDto, plus int flags
 * and counts for following, classmate status, talent status, works and fan count.
 */
package com.zaldenex.dto;

import java.io.Serializable;

/**
 * @desc   封装获取用户信息返回数据
 */

public class ResFans implements Serializable {
    private static final long serialVersionUID = 1L;
    private ExplainDto exp;                //等级信息

    /**
     * The int flags isfollow, isclassmate and istalent default to 0 when never set, and nothing
     * here limits them to particular values.
     */
    private int isfollow;               //是否是我的粉丝

    private int isclassmate;            //是否是同班同学

    private int production;             //作品数，最新一个配音id

    private int fansCount;              //粉丝数量

    private int istalent;               //是否是达人

    /**
     * Returns the same ExplainDto reference that was set, not a copy.
     */
    public ExplainDto getExp() {
        return exp;
    }

    public void setExp(ExplainDto exp) {
        this.exp = exp;
    }

    public int getIsfollow() {
        return isfollow;
    }

    public void setIsfollow(int isfollow) {
        this.isfollow = isfollow;
    }

    public int getIsclassmate() {
        return isclassmate;
    }

    public void setIsclassmate(int isclassmate) {
        this.isclassmate = isclassmate;
    }

    public int getProduction() {
        return production;
    }

    public void setProduction(int production) {
        this.production = production;
    }

    public int getFansCount() {
        return fansCount;
    }

    public void setFansCount(int fansCount) {
        this.fansCount = fansCount;
    }

    public int getIstalent() {
        return istalent;
    }

    public void setIstalent(int istalent) {
        this.istalent = istalent;
    }
}

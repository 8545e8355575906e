/*
 * Bundles the query parameters that _3EExamServiceIF passes to its rank, history, paper-loading
 * and exam-list methods; _3ESouthLessonServiceIF.findSouthPaperV1 accepts it too. Fields a caller
 * never sets keep Java defaults, 0 for ints and null for Strings, except isoral and type, which
 * start at 1. No setter checks its value against the codes listed in the field comments.
 */
package com._3e.http.exam.dto;

import java.io.Serializable;

public class _3EReqExamInfo implements Serializable
{
    /**
     * The version UID is fixed at 1, and changing it stops older serialized instances from
     * deserializing.
     */
    private static final long serialVersionUID = 1L;

    /**考试类型 practice 练习   exam 考试 */
    private int objType;
    /**考试id */
    private int examid;
    /**
     * 考试类型
     * testexam 模考
     * examexam  考试
     * bookexam 测试
     */
    private String examType;
    /**考卷id */
    private int exampaperid;
    /**分类 rankexam排行榜 historyexam历史记录 examrevise考试修订 bookrevise教材修订
     * 
     */
    private String fenlei;
    /**0 下次考试延期 1 本次考试延期  */
    private int isoral = 1;
    /**放弃考试ID -1为网络*/
    private String examid_1;
    /**班级年级*/
    private String classlevels;
    /**商品ID*/
    private int goodsid;
    /**地区ID*/
    private int cityAreaid;
    
    /**延期考试ID*/
    private int tagid;
    /**班级ID*/
    private String classesIds;
    
    /**类型，1主观，2客观*/
    private int type = 1;
    
    
    /**
     * classesIds is one String rather than a collection, and nothing here splits or checks it.
     */
    public String getClassesIds()
    {
        return classesIds;
    }

    
    public void setClassesIds(String classesIds)
    {
        this.classesIds = classesIds;
    }

    public int getTagid()
    {
        return tagid;
    }
    
    public void setTagid(int tagid)
    {
        this.tagid = tagid;
    }

    public int getGoodsid()
    {
        return goodsid;
    }
    
    public void setGoodsid(int goodsid)
    {
        this.goodsid = goodsid;
    }
    
    public int getCityAreaid()
    {
        return cityAreaid;
    }
    
    public void setCityAreaid(int cityAreaid)
    {
        this.cityAreaid = cityAreaid;
    }
    
    public String getClasslevels()
    {
        return classlevels;
    }
    
    public void setClasslevels(String classlevels)
    {
        this.classlevels = classlevels;
    }
    
    public String getExamid_1()
    {
        return examid_1;
    }
    
    public void setExamid_1(String examid_1)
    {
        this.examid_1 = examid_1;
    }
    
    public int getIsoral()
    {
        return isoral;
    }
    
    /**
     * This overwrites the starting value of 1 and accepts any int, though the field comment lists
     * only 0 and 1.
     */
    public void setIsoral(int isoral)
    {
        this.isoral = isoral;
    }
    
    public String getFenlei()
    {
        return fenlei;
    }
    
    public void setFenlei(String fenlei)
    {
        this.fenlei = fenlei;
    }
    
    public int getObjType()
    {
        return objType;
    }
    
    public void setObjType(int objType)
    {
        this.objType = objType;
    }
    
    public String getExamType()
    {
        return examType;
    }
    
    public int getExamid()
    {
        return examid;
    }
    
    public void setExamid(int examid)
    {
        this.examid = examid;
    }
    
    public void setExamType(String examType)
    {
        this.examType = examType;
    }
    
    public int getExampaperid()
    {
        return exampaperid;
    }
    
    public void setExampaperid(int exampaperid)
    {
        this.exampaperid = exampaperid;
    }
    
    /**
     * Prints only objType, examid, examType, exampaperid and fenlei, so the other eight instance
     * fields never appear in logs built from this output.
     */
    @Override
    public String toString()
    {
        return "_3EReqExamInfo [objType=" + objType + ", examid=" + examid + ", examType=" + examType
            + ", exampaperid=" + exampaperid + ", fenlei=" + fenlei + "]";
    }

    public int getType()
    {
        return type;
    }


    
    /**
     * This overwrites the starting value of 1, and nothing restricts it to the two codes in the
     * field comment.
     */
    public void setType(int type)
    {
        this.type = type;
    }
    
}

/*
 * Reads rows of the "v_userownbook" view, each pairing a user with a textbook and its course,
 * version, picture, link, recommendation, category and flag fields. It has no @PK and no logic
 * beyond accessors and a toString for logging. Flag-like fields mix types: isout, cateid,
 * ispicture and iscn are ints, while isrecommend is a String.
 */
package com._3e.entity;

import com.mobile.common.db.annotation.Table;

import java.io.Serializable;

/**
 * 用户和教材关系视图
 */
@Table(value = "v_userownbook")
public class VUserBook implements Serializable {

    /**
     * Fixed stream version; changing it breaks reading back earlier serialized instances.
     */
    private static final long serialVersionUID = 5037187312766565666L;

    private long uid;//用户id
    private int lessonid;//教材id
    private String lessonname;//教材名称
    private String coursetype;
    private String coursecode;
    /**
     * Kept as an int with no range check; 0 when the view leaves it unset.
     */
    private int orderid;//教材权限
    private String packagepic;//教材封面
    private String mobilpic;
    private String version;
    /**
     * A String here, unlike the int versionno in ResPackage.
     */
    private String versionno;
    private String url;
    /**
     * Text, not an int flag, so comparisons on it must be string comparisons.
     */
    private String isrecommend;
    private String bookname;
    private int isout;//线上、线下课
    
    private String language;//语言
    /**
     * Int field whose note reads as a booking flag, despite the id-style name.
     */
    private int cateid;//是否预约
    private String category;//系列
    private int ispicture;//是否支持图解
    private int iscn;//是否中文


    public int getIspicture() {
        return ispicture;
    }

    public void setIspicture(int ispicture) {
        this.ispicture = ispicture;
    }



    public int getIsout() {
        return isout;
    }

    public void setIsout(int isout) {
        this.isout = isout;
    }


    public long getUid() {
        return uid;
    }

    public void setUid(long uid) {
        this.uid = uid;
    }

    public int getLessonid() {
        return lessonid;
    }

    public void setLessonid(int lessonid) {
        this.lessonid = lessonid;
    }

    public String getLessonname() {
        return lessonname;
    }

    public void setLessonname(String lessonname) {
        this.lessonname = lessonname;
    }

    public String getCoursetype() {
        return coursetype;
    }

    public void setCoursetype(String coursetype) {
        this.coursetype = coursetype;
    }

    public String getCoursecode() {
        return coursecode;
    }

    public void setCoursecode(String coursecode) {
        this.coursecode = coursecode;
    }

    public int getOrderid() {
        return orderid;
    }

    public void setOrderid(int orderid) {
        this.orderid = orderid;
    }

    public String getPackagepic() {
        return packagepic;
    }

    public void setPackagepic(String packagepic) {
        this.packagepic = packagepic;
    }


    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public String getVersionno() {
        return versionno;
    }

    public void setVersionno(String versionno) {
        this.versionno = versionno;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getIsrecommend() {
        return isrecommend;
    }

    public void setIsrecommend(String isrecommend) {
        this.isrecommend = isrecommend;
    }

    public String getBookname() {
        return bookname;
    }

    public void setBookname(String bookname) {
        this.bookname = bookname;
    }

    public String getMobilpic() {
        return mobilpic;
    }

    public void setMobilpic(String mobilpic) {
        this.mobilpic = mobilpic;
    }

    public String getLanguage() {
        return language;
    }

    public void setLanguage(String language) {
        this.language = language;
    }

    public int getCateid() {
        return cateid;
    }

    public void setCateid(int cateid) {
        this.cateid = cateid;
    }

    public String getCategory() {
        return category;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public int getIscn() {
        return iscn;
    }

    public void setIscn(int iscn) {
        this.iscn = iscn;
    }

    /**
     * Builds one line from uid through cateid in declaration order, quoting string fields in
     * single quotes; a null lessonname prints as lessonname='null'. With uid 5 and lessonid 3 it
     * starts VUserBook{uid=5, lessonid=3, lessonname=.... It prints 16 of the 19 fields, leaving
     * out category, ispicture and iscn, so new fields show up only if added here.
     */
    @Override
    public String toString() {
        return "VUserBook{" +
                "uid=" + uid +
                ", lessonid=" + lessonid +
                ", lessonname='" + lessonname + '\'' +
                ", coursetype='" + coursetype + '\'' +
                ", coursecode='" + coursecode + '\'' +
                ", orderid=" + orderid +
                ", packagepic='" + packagepic + '\'' +
                ", mobilpic='" + mobilpic + '\'' +
                ", version='" + version + '\'' +
                ", versionno='" + versionno + '\'' +
                ", url='" + url + '\'' +
                ", isrecommend='" + isrecommend + '\'' +
                ", bookname='" + bookname + '\'' +
                ", isout=" + isout +
                ", language='" + language + '\'' +
                ", cateid=" + cateid +
                '}';
    }
}

/*
 * Describes one textbook package, tagged @Table("ResPackage"), by lesson id, course type and code,
 * version, pictures, names and a Chinese-language flag. It is Serializable and only carries values
 * through getters and setters. No field carries @PK, unlike most tables in this package.
 */
package com._3e.entity;

import com.mobile.common.db.annotation.Table;

import java.io.Serializable;

/**
 * 教材表
 */
@Table(value="ResPackage")
public class ResPackage implements Serializable{

    /**
     * Fixed stream version; changing it breaks reading back earlier serialized instances.
     */
    private static final long serialVersionUID = 2962788319846503357L;
    /**
     * Lesson key shared in meaning with VUserBook.lessonid, both held as int.
     */
    private int lessonid;
    private String coursetype;
    private String coursecode;
    /**
     * Version label kept as text, separate from the numeric versionno below.
     */
    private String version;
    /**
     * Held as an int here, while VUserBook holds versionno as a String, so copying between the two
     * needs a conversion.
     */
    private int versionno;
    /**
     * packagepic and mobilpic are two independent picture strings; neither falls back to the
     * other.
     */
    private String packagepic;
    private String packagename;  
    private String packagetitle;
    private String mobilpic;
    /**
     * Int flag read as "is Chinese" in VUserBook; 0 when unset.
     */
    private int iscn;
    
    public int getLessonid() {
        return lessonid;
    }
    public void setLessonid(int lessonid) {
        this.lessonid = lessonid;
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
    public String getVersion() {
        return version;
    }
    public void setVersion(String version) {
        this.version = version;
    }
    public int getVersionno() {
        return versionno;
    }
    public void setVersionno(int versionno) {
        this.versionno = versionno;
    }
    public String getPackagepic() {
        return packagepic;
    }
    public void setPackagepic(String packagepic) {
        this.packagepic = packagepic;
    }
    public String getPackagename() {
        return packagename;
    }
    public void setPackagename(String packagename) {
        this.packagename = packagename;
    }
    public String getPackagetitle() {
        return packagetitle;
    }
    public void setPackagetitle(String packagetitle) {
        this.packagetitle = packagetitle;
    }
    public String getMobilpic() {
        return mobilpic;
    }
    public void setMobilpic(String mobilpic) {
        this.mobilpic = mobilpic;
    }
    public int getIscn() {
        return iscn;
    }
    public void setIscn(int iscn) {
        this.iscn = iscn;
    }
     
}

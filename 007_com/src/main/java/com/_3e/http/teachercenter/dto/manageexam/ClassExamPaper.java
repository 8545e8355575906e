/*
 * Links one class, given by a long id and a name, to its exam papers, which are held together in a
 * single string.
 */
package com._3e.http.teachercenter.dto.manageexam;

import java.io.Serializable;

public class ClassExamPaper implements Serializable{

    private static final long serialVersionUID = -4307026923832923664L;
    
    /**
     * As a primitive long, an unset id reads as 0. This differs from the String class ids in the
     * request classes.
     */
    private long classesId;
    
    private String className;
    
    private String exampapers;

    public long getClassesId() {
        return classesId;
    }

    public void setClassesId(long classesId) {
        this.classesId = classesId;
    }

    public String getExampapers() {
        return exampapers;
    }

    public void setExampapers(String exampapers) {
        this.exampapers = exampapers;
    }

    public String getClassName() {
        return className;
    }

    public void setClassName(String className) {
        this.className = className;
    }
}

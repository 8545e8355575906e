/*
 * Serializable request bean for a paper id, an oral flag, a class-levels string and a type. The
 * isoral and type fields start at 1, and the accessors only read or overwrite the fields.
 */
package com._3e.http.teachercenter.dto.management;

import java.io.Serializable;

public class _3EReqAdimission implements Serializable {

    private static final long serialVersionUID = -9014855511359924894L;

    /**
     * 试卷id
     */
    private String paperid;

    /**
     * 默认1
     */
    private int isoral = 1;

    private String classlevels;

    /**
     * 默认1
     */
    private Integer type = 1;

    public int getIsoral() {
        return isoral;
    }

    public void setIsoral(int isoral) {
        this.isoral = isoral;
    }

    public String getPaperid() {
        return paperid;
    }

    public void setPaperid(String paperid) {
        this.paperid = paperid;
    }

    public String getClasslevels() {
        return classlevels;
    }

    public void setClasslevels(String classlevels) {
        this.classlevels = classlevels;
    }

    public Integer getType() {
        return type;
    }

    /**
     * Because type is boxed, passing null clears the default and getType then returns null, while
     * isoral, a primitive int, can never be null.
     */
    public void setType(Integer type) {
        this.type = type;
    }
}

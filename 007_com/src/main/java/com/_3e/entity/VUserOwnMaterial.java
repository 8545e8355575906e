/*
 * Reads rows of the "v_userownmaterial" view, each pairing a user with a material: its id, title,
 * teacher, original voice path, network-only flag and picture. It is Serializable, has no @PK, and
 * offers accessors plus a toString that prints every field.
 */
package com._3e.entity;

import com.mobile.common.db.annotation.Table;

import java.io.Serializable;

/**
 * 查看自己的材料视图
 */
@Table(value = "v_userownmaterial")
public class VUserOwnMaterial implements Serializable {


    /**
     * Fixed stream version; changing it breaks reading back earlier serialized instances.
     */
    private static final long serialVersionUID = 4195710288264922795L;

    private long uid;
    private long materialid;
    private String title;
    /**
     * Teacher key held as a long, matching TeacherOwnExam.teacherid.
     */
    private long teacherid;
    private String origivoice;
    /**
     * Int flag; reads 0 when unset, so an unset row looks like not network-only.
     */
    private int isnetmate;//是否纯网络材料
    private String picture;


    public long getUid() {
        return uid;
    }

    public void setUid(long uid) {
        this.uid = uid;
    }

    public long getMaterialid() {
        return materialid;
    }

    public void setMaterialid(long materialid) {
        this.materialid = materialid;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public long getTeacherid() {
        return teacherid;
    }

    public void setTeacherid(long teacherid) {
        this.teacherid = teacherid;
    }

    public String getOrigivoice() {
        return origivoice;
    }

    public void setOrigivoice(String origivoice) {
        this.origivoice = origivoice;
    }

    public int getIsnetmate() {
        return isnetmate;
    }

    public void setIsnetmate(int isnetmate) {
        this.isnetmate = isnetmate;
    }

    public String getPicture() {
        return picture;
    }

    public void setPicture(String picture) {
        this.picture = picture;
    }

    /**
     * Lists all seven fields in declaration order, quoting the three strings; with uid 7 and a
     * null title the output holds uid=7 and title='null'.
     */
    @Override
    public String toString() {
        return "VUserOwnMaterial{" +
                "uid=" + uid +
                ", materialid=" + materialid +
                ", title='" + title + '\'' +
                ", teacherid=" + teacherid +
                ", origivoice='" + origivoice + '\'' +
                ", isnetmate=" + isnetmate +
                ", picture='" + picture + '\'' +
                '}';
    }
}

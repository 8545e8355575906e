/*
 * Holds one resource-navigation link as a plain serializable bean: display name, description,
 * target URL, an icon as a boxed byte array, integer flags for showing the icon and opening in a
 * new window, a display order and the recno key. Each accessor reads or writes one field directly
 * with no checks or defaults, so anything not set stays null.
 */
package com.bravetor.opac.domain;

import java.io.Serializable;

/**
 * 资源导航Domain模型
 * 
 */
public class ResourceLink implements Serializable {

    /**
     * Fixed stream identifier; changing it makes Java serialization reject instances written under
     * the old value.
     */
    private static final long serialVersionUID = 4464849667740300689L;

    private String linkName; // 链接名称

    private String linkDesc; // 链接描述

    private String linkUrl; // 链接地址

    /**
     * Boxed Byte[] rather than byte[], so raw bytes must be copied element by element to fill it,
     * and any element may be null.
     */
    private Byte[] linkImage; // 链接图标

    private Integer showImage; // 是否显示图标 1显示 0不显示

    /**
     * As with showImage, only 1 and 0 are described, but any Integer, including null, is accepted.
     */
    private Integer searchMod; // 1弹出新窗口 0原窗口

    private Integer isRemoveXG; // 检索时是否去掉控格化词

    private Integer showOrder; // 显示顺序

    private Long recno; // 主键

    private Integer isEncode;

    private String encodeCharset;

    public String getLinkName() {
        return linkName;
    }

    public void setLinkName(String linkName) {
        this.linkName = linkName;
    }

    public String getLinkDesc() {
        return linkDesc;
    }

    public void setLinkDesc(String linkDesc) {
        this.linkDesc = linkDesc;
    }

    public String getLinkUrl() {
        return linkUrl;
    }

    public void setLinkUrl(String linkUrl) {
        this.linkUrl = linkUrl;
    }

    /**
     * Returns the stored array itself, so a caller that changes its elements changes this link's
     * icon too.
     */
    public Byte[] getLinkImage() {
        return linkImage;
    }

    public void setLinkImage(Byte[] linkImage) {
        this.linkImage = linkImage;
    }

    public Integer getShowImage() {
        return showImage;
    }

    public void setShowImage(Integer showImage) {
        this.showImage = showImage;
    }

    public Integer getSearchMod() {
        return searchMod;
    }

    public void setSearchMod(Integer searchMod) {
        this.searchMod = searchMod;
    }

    public Integer getIsRemoveXG() {
        return isRemoveXG;
    }

    public void setIsRemoveXG(Integer isRemoveXG) {
        this.isRemoveXG = isRemoveXG;
    }

    public Integer getShowOrder() {
        return showOrder;
    }

    public void setShowOrder(Integer showOrder) {
        this.showOrder = showOrder;
    }

    public Long getRecno() {
        return recno;
    }

    public void setRecno(Long recno) {
        this.recno = recno;
    }

    public Integer getIsEncode() {
        return isEncode;
    }

    public void setIsEncode(Integer isEncode) {
        this.isEncode = isEncode;
    }

    public String getEncodeCharset() {
        return encodeCharset;
    }

    public void setEncodeCharset(String encodeCharset) {
        this.encodeCharset = encodeCharset;
    }
}

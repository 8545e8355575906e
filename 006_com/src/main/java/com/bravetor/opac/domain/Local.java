/*
 * Carries one location record as a mutable, serializable JavaBean with plain getters and setters
 * and no logic.
 */
package com.bravetor.opac.domain;

import java.io.Serializable;

public class Local implements Serializable {

    private static final long serialVersionUID = 1L;
    private String libcode;
    private String localcode;
    private String name;
    private String cirType;
    /**
     * showOrder is an Integer, so it is null when never set, and code that sorts on it or unboxes
     * it must handle null first.
     */
    private Integer showOrder;

    public String getCirType() {
        return cirType;
    }

    public void setCirType(String cirType) {
        this.cirType = cirType;
    }

    public String getLibcode() {
        return libcode;
    }

    public void setLibcode(String libcode) {
        this.libcode = libcode;
    }

    public String getLocalcode() {
        return localcode;
    }

    public void setLocalcode(String localcode) {
        this.localcode = localcode;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public Integer getShowOrder() {
        return showOrder;
    }

    public void setShowOrder(Integer showOrder) {
        this.showOrder = showOrder;
    }
}

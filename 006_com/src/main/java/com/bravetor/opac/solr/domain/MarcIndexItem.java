/*
 * Holds the index settings for one marcname and booktype pair. These are string field
 * specifications with getters and setters, a few of which start from fixed defaults, plus a
 * toString that prints every field as name[value]. MarcIndexParam files each item under marcname
 * followed by booktype, so both values should be set before the item is added.
 */
package com.bravetor.opac.solr.domain;

import java.io.Serializable;

public class MarcIndexItem implements Serializable {

    private static final long serialVersionUID = -6334127639096250463L;

    /**
     * Together with booktype, forms the lookup key in MarcIndexParam; changing either after the
     * item is added leaves it stored under the old key.
     */
    private String marcname;

    /**
     * A primitive int, so it defaults to 0 and is appended to marcname as decimal text: marcname
     * "m" with booktype 2 gives key "m2".
     */
    private int booktype;

    private String language;

    /**
     * These specifications start as null and stay null unless set, so toString prints them as
     * null.
     */
    private String autidx;

    private String claidx;

    private String ctrlidx;

    private String isbnidx;

    private String ordidx;

    private String pubidx;

    private String subidx;

    private String titidx;

    private String uniidx;

    /**
     * Unlike the fields above, these four start from fixed specifications that the setters may
     * replace.
     */
    private String pubdateidx = "210$d";

    private String priceidx = "010$d";

    private String langidx = "101$a";

    private String pinyinsortidx = "200A";

    /**
     * Null by default, like the first group.
     */
    private String nationidx;

    private String picbookidx;

    /**
     * These default to the empty string rather than null, so toString shows them as empty
     * brackets.
     */
    private String callnoidx = "";

    private String ancientidx = "";

    private String ancientvalueidx = "";

    /**
     * Builds the text by concatenation, so null fields print as the word null; a fresh item starts
     * "marcname[null], booktype[0], language[null]".
     */
    @Override
    public String toString() {
        return "marcname[" + marcname + "], booktype[" + booktype + "], language["
                + language + "], autidx[" + autidx
                + "], claidx[" + claidx + "], ctrlidx[" + ctrlidx + "], isbnidx["
                + isbnidx + "], ordidx[" + ordidx
                + "], pubidx[" + pubidx + "], subidx[" + subidx + "], titidx["
                + titidx + "], uniidx[" + uniidx
                + "], pubdateidx[" + pubdateidx + "], priceidx[" + priceidx
                + "], langidx[" + langidx
                + "], pinyinsortidx[" + pinyinsortidx + "], nationidx["
                + nationidx + "], picbookidx[" + picbookidx
                + "], callnoidx[" + callnoidx + "], ancientidx[" + ancientidx
                + "], ancientvalueidx[" + ancientvalueidx + "]";
    }

    public String getMarcname() {
        return marcname;
    }

    public void setMarcname(String marcname) {
        this.marcname = marcname;
    }

    public int getBooktype() {
        return booktype;
    }

    public void setBooktype(int booktype) {
        this.booktype = booktype;
    }

    public String getLanguage() {
        return language;
    }

    public void setLanguage(String language) {
        this.language = language;
    }

    public String getAutidx() {
        return autidx;
    }

    public void setAutidx(String autidx) {
        this.autidx = autidx;
    }

    public String getClaidx() {
        return claidx;
    }

    public void setClaidx(String claidx) {
        this.claidx = claidx;
    }

    public String getCtrlidx() {
        return ctrlidx;
    }

    public void setCtrlidx(String ctrlidx) {
        this.ctrlidx = ctrlidx;
    }

    public String getIsbnidx() {
        return isbnidx;
    }

    public void setIsbnidx(String isbnidx) {
        this.isbnidx = isbnidx;
    }

    public String getOrdidx() {
        return ordidx;
    }

    public void setOrdidx(String ordidx) {
        this.ordidx = ordidx;
    }

    public String getPubidx() {
        return pubidx;
    }

    public void setPubidx(String pubidx) {
        this.pubidx = pubidx;
    }

    public String getSubidx() {
        return subidx;
    }

    public void setSubidx(String subidx) {
        this.subidx = subidx;
    }

    public String getTitidx() {
        return titidx;
    }

    public void setTitidx(String titidx) {
        this.titidx = titidx;
    }

    public String getUniidx() {
        return uniidx;
    }

    public void setUniidx(String uniidx) {
        this.uniidx = uniidx;
    }

    public String getPubdateidx() {
        return pubdateidx;
    }

    public void setPubdateidx(String pubdateidx) {
        this.pubdateidx = pubdateidx;
    }

    public String getPriceidx() {
        return priceidx;
    }

    public void setPriceidx(String priceidx) {
        this.priceidx = priceidx;
    }

    public String getLangidx() {
        return langidx;
    }

    public void setLangidx(String langidx) {
        this.langidx = langidx;
    }

    public String getPinyinsortidx() {
        return pinyinsortidx;
    }

    public void setPinyinsortidx(String pinyinsortidx) {
        this.pinyinsortidx = pinyinsortidx;
    }

    public String getNationidx() {
        return nationidx;
    }

    public void setNationidx(String nationidx) {
        this.nationidx = nationidx;
    }

    public String getPicbookidx() {
        return picbookidx;
    }

    public void setPicbookidx(String picbookidx) {
        this.picbookidx = picbookidx;
    }

    public String getCallnoidx() {
        return callnoidx;
    }

    public void setCallnoidx(String callnoidx) {
        this.callnoidx = callnoidx;
    }

    public String getAncientidx() {
        return ancientidx;
    }

    public void setAncientidx(String ancientidx) {
        this.ancientidx = ancientidx;
    }

    public String getAncientvalueidx() {
        return ancientvalueidx;
    }

    public void setAncientvalueidx(String ancientvalueidx) {
        this.ancientvalueidx = ancientvalueidx;
    }

}

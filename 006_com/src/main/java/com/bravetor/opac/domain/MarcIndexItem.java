/*
 * Holds a set of index settings, keyed by marcname, booktype and language, as a mutable,
 * serializable JavaBean. Most fields are plain strings set through setters, but four start with
 * preset strings and three start with empty strings. toString prints every field in one bracketed
 * line.
 */
package com.bravetor.opac.domain;

import java.io.Serializable;

public class MarcIndexItem implements Serializable{
	
	/**
	 * The explicit serialVersionUID keeps serialized instances readable across recompiles as long
	 * as the field set stays compatible.
	 */
	private static final long serialVersionUID = -6334127639096250463L;
	/**
	 * The fields from marcname to uniidx start as null, and booktype starts as 0, until a setter
	 * runs.
	 */
	private String marcname;
    private int booktype;
    private String language;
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
     * pubdateidx, priceidx, langidx and pinyinsortidx start with these preset strings, so a fresh
     * instance already has values for them; a setter can still replace them with null.
     */
    private String pubdateidx = "210$d";
    private String priceidx = "010$d";
    private String langidx = "101$a";
    private String pinyinsortidx = "200A";
    /**
     * nationidx and picbookidx have no initializer and stay null until set.
     */
    private String nationidx;
    private String picbookidx;
    /**
     * callnoidx, ancientidx and ancientvalueidx default to empty strings rather than null, so a
     * check for an unset value here must test for emptiness, not just for null.
     */
    private String callnoidx = "";
    private String ancientidx = "";
    private String ancientvalueidx = "";
    
    @Override
    public String toString() {
        // Builds the text in one StringBuilder chain, writing each field as name[value] and
        // separating the fields with commas.
        StringBuilder strBuild = new StringBuilder();
        // StringBuilder.append prints a null String as the word null and an empty one as nothing,
        // so a fresh instance yields marcname[null], booktype[0], ..., pubdateidx[210$d], ...,
        // callnoidx[], ancientidx[], ancientvalueidx[].
        strBuild.append("marcname[").append(marcname)
                .append("], booktype[").append(booktype)
                .append("], language[").append(language)
                .append("], autidx[").append(autidx)
                .append("], claidx[").append(claidx)
                .append("], ctrlidx[").append(ctrlidx)
                .append("], isbnidx[").append(isbnidx)
                .append("], ordidx[").append(ordidx)
                .append("], pubidx[").append(pubidx)
                .append("], subidx[").append(subidx)
                .append("], titidx[").append(titidx)
                .append("], uniidx[").append(uniidx)
                .append("], pubdateidx[").append(pubdateidx)
                .append("], priceidx[").append(priceidx)
                .append("], langidx[").append(langidx)
                .append("], pinyinsortidx[").append(pinyinsortidx)
                .append("], nationidx[").append(nationidx)
                .append("], picbookidx[").append(picbookidx)
                .append("], callnoidx[").append(callnoidx)
                .append("], ancientidx[").append(ancientidx)
                .append("], ancientvalueidx[").append(ancientvalueidx)
                .append("]");
        // The output lists only the fields appended above, so a field added to the class must also
        // be appended here to appear.
        return strBuild.toString();
    }

    /**
     * The accessors below return and replace each field directly, with no validation or trimming.
     */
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

    /**
     * Returns the preset value until setPubdateidx overrides it.
     */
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

    /**
     * Returns an empty string, not null, on an instance whose callnoidx was never set.
     */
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

    /**
     * Stores the given value as is, including null, replacing the empty-string default.
     */
    public void setAncientvalueidx(String ancientvalueidx) {
        this.ancientvalueidx = ancientvalueidx;
    }
    
    
}

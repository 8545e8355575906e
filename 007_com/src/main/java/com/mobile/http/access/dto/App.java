/*
 * Application section of a request header: code and version are marked @Required, and the language
 * type is optional.
 */
package com.mobile.http.access.dto;

import com.mobile.annotation.Required;

public class App {
    @Required
    private String appcode;
    @Required
    private String appversion;
    /**
     * If left blank, transformHeader sets this to "zh-en".
     */
    private String languagetype;


    public String getAppcode() {
        return appcode;
    }

    public void setAppcode(String appcode) {
        this.appcode = appcode;
    }

    public String getAppversion() {
        return appversion;
    }

    public void setAppversion(String appversion) {
        this.appversion = appversion;
    }

    public String getLanguagetype() {
        return languagetype;
    }

    public void setLanguagetype(String languagetype) {
        this.languagetype = languagetype;
    }


}

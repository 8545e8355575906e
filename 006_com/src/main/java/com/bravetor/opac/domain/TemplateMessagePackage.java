/*
 * Groups the values carried together for one message request: uid, upwd, token, reader id, an
 * openids string, a list of Loan entries, a type and a library code. Fields are public and also
 * exposed through getters and setters.
 */
package com.bravetor.opac.domain;

import java.util.ArrayList;
import java.util.List;

public class TemplateMessagePackage {

    public String uid;
    public String upwd;
    public String token;
    public String rdid;
    public String openids;
    /**
     * Starts as an empty ArrayList, so getLoan returns a non-null list until setLoan replaces it.
     * setLoan stores the caller's list itself, possibly null.
     */
    public List<Loan> Loan = new ArrayList<Loan>();
    public String type;
    public String libcode;

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getUpwd() {
        return upwd;
    }

    public void setUpwd(String upwd) {
        this.upwd = upwd;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getLibcode() {
        return libcode;
    }

    public void setLibcode(String libcode) {
        this.libcode = libcode;
    }

    public String getRdid() {
        return rdid;
    }

    public void setRdid(String rdid) {
        this.rdid = rdid;
    }

    public String getOpenids() {
        return openids;
    }

    public void setOpenids(String openids) {
        this.openids = openids;
    }

    public List<Loan> getLoan() {
        return Loan;
    }

    public void setLoan(List<Loan> loan) {
        Loan = loan;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }
}

/*
 * Plain mutable bean of string fields with one getter and setter pair per field and only the
 * default constructor, so every value is null until its setter runs. It defines no equals,
 * hashCode or toString, so two instances compare by identity and print in the default Object form.
 */
package com.bravetor.opac.domain.vo;

public class CallBackReader {
    /**
     * Kept as text rather than a boolean, so any check on it is a string comparison done by the
     * caller.
     */
    private String success;
    private String rdId;
    private String rdPhone;
    private String rdName;
    private String rdType;
    private String rdCertify;
    private String rdSex;
    private String rdState;
    private String rdGlobal;
    private String rdLib;
    private String rdLibCode;
    /**
     * The Str-suffixed fields hold dates or times as plain strings; nothing here parses or checks
     * their format.
     */
    private String rdInTimeStr;
    private String rdStartDateStr;
    private String rdAccountStatus;
    private String rdEndDateStr;
    private String rdAccount;
    /**
     * These three fields lack the rd prefix but travel in the same object, so one instance carries
     * them together with the reader values.
     */
    private String webserviceUrl;
    private String libraryId;
    private String opacKey;

    /**
     * Returns the stored string as is, or null if setSuccess was never called.
     */
    public String getSuccess() {
        return success;
    }

    /**
     * Accepts any string, including null or empty, without checks.
     */
    public void setSuccess(String success) {
        this.success = success;
    }

    public String getRdId() {
        return rdId;
    }

    public void setRdId(String rdId) {
        this.rdId = rdId;
    }

    public String getRdPhone() {
        return rdPhone;
    }

    public void setRdPhone(String rdPhone) {
        this.rdPhone = rdPhone;
    }

    public String getRdName() {
        return rdName;
    }

    public void setRdName(String rdName) {
        this.rdName = rdName;
    }

    public String getRdType() {
        return rdType;
    }

    public void setRdType(String rdType) {
        this.rdType = rdType;
    }

    public String getRdCertify() {
        return rdCertify;
    }

    public void setRdCertify(String rdCertify) {
        this.rdCertify = rdCertify;
    }

    public String getRdLib() {
        return rdLib;
    }

    public void setRdLib(String rdLib) {
        this.rdLib = rdLib;
    }

    public String getRdLibCode() {
        return rdLibCode;
    }

    public void setRdLibCode(String rdLibCode) {
        this.rdLibCode = rdLibCode;
    }

    public String getRdInTimeStr() {
        return rdInTimeStr;
    }

    public void setRdInTimeStr(String rdInTimeStr) {
        this.rdInTimeStr = rdInTimeStr;
    }

    public String getRdStartDateStr() {
        return rdStartDateStr;
    }

    public void setRdStartDateStr(String rdStartDateStr) {
        this.rdStartDateStr = rdStartDateStr;
    }

    public String getRdAccountStatus() {
        return rdAccountStatus;
    }

    public void setRdAccountStatus(String rdAccountStatus) {
        this.rdAccountStatus = rdAccountStatus;
    }

    public String getRdEndDateStr() {
        return rdEndDateStr;
    }

    public void setRdEndDateStr(String rdEndDateStr) {
        this.rdEndDateStr = rdEndDateStr;
    }

    public String getRdAccount() {
        return rdAccount;
    }

    /**
     * Stores the value unchanged; nothing ties it to rdAccountStatus, so the two may disagree.
     */
    public void setRdAccount(String rdAccount) {
        this.rdAccount = rdAccount;
    }

    public String getWebserviceUrl() {
        return webserviceUrl;
    }

    public void setWebserviceUrl(String webserviceUrl) {
        this.webserviceUrl = webserviceUrl;
    }

    public String getLibraryId() {
        return libraryId;
    }

    public void setLibraryId(String libraryId) {
        this.libraryId = libraryId;
    }

    /**
     * Returns the reference held in opacKey, so callers sharing this object see any later
     * setOpacKey change.
     */
    public String getOpacKey() {
        return opacKey;
    }

    public void setOpacKey(String opacKey) {
        this.opacKey = opacKey;
    }

    /**
     * The rdSex, rdGlobal and rdState accessors come after the others, out of field order; their
     * placement has no effect on behaviour.
     */
    public String getRdSex() {
        return rdSex;
    }

    public void setRdSex(String rdSex) {
        this.rdSex = rdSex;
    }

    public String getRdGlobal() {
        return rdGlobal;
    }

    public void setRdGlobal(String rdGlobal) {
        this.rdGlobal = rdGlobal;
    }

    public String getRdState() {
        return rdState;
    }

    public void setRdState(String rdState) {
        this.rdState = rdState;
    }
}

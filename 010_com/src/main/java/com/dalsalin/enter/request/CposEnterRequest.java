/*
 * Carries the merchant registration data that CposEnter.Enter serializes with Gson, so each field
 * name becomes a JSON key in the posted body and the values go out as given, with no checks or
 * conversion here. Besides merchant, settlement account, contact and payment-service data, it
 * holds four fields whose keys doPost writes into the outgoing map itself.
 */
package com.dalsalin.enter.request;

import java.util.List;

public class CposEnterRequest {

    private String expanderCd;//推荐人

    private String merchantName;//商户名称

    private String merchantShortName;//商户简称

    private String merchantType;//商户身份

    private String merchantLevel;//商户类型

    private String parentCustomerId;

    /**
     * 0：POS端 1：管理系统端
     */
    private String openType;

    /**
     * 工商注册名称
     */
    private String gszcName;

    /**
     * Gson writes this list as a JSON array of QualificationInfo objects under
     * "qualificationInfos", and net.sf.json keeps it as a nested array in the map passed to
     * signing.
     */
    private List<QualificationInfo> qualificationInfos;

    private String manageOrgId;

    /**
     * 营业地址
     */
    private String merchantAddr;

    /**
     * 省：用户登录之后，返回的省份信息
     */
    private String province;

    /**
     * 市：用户登录之后，返回的城市信息
     */
    private String city;

    /**
     * 02 对公，01 对私
     */
    private String accountType;

    private String account;

    private String accountName;

    /**
     * The JSON key is "banckCode" exactly as spelt, because Gson takes the field name; the same
     * holds for merchantConsacts and payChennel, so renaming any field changes the key the server
     * receives.
     */
    private String banckCode;

    private String bankName;

    private String openBranch;

    private String merchantConsacts;

    private String telephone;

    private String payChennel;

    /**
     * Serialized like qualificationInfos, as a nested JSON array of PayService objects.
     */
    private List<PayService> payServices;

    /**
     * Gson omits this field while it is null. A value set here is present in the map during
     * signing, and doPost then replaces it with CposEnter's own thdSysNme.
     */
    private String thdSysNme;

    /**
     * Any value set here is overwritten before signing, because doPost puts its own timestamp into
     * the map first.
     */
    private String timestamp;

    /**
     * Left null, Gson omits it, so the only encryptedSign in the body is the one doPost computes.
     * A non-null value would sit in the map while it is signed and then be replaced.
     */
    private String encryptedSign;

    /**
     * Same handling as encryptedSign: doPost replaces it with its SHA1 digest after signing, and
     * any value set here is in the map that gets signed and digested.
     */
    private String summaryPlain;


    public String getBanckCode()
    {
        return banckCode;
    }

    public String getOpenBranch()
    {
        return openBranch;
    }

    public String getPayChennel()
    {
        return payChennel;
    }

    public void setBanckCode(String banckCode)
    {
        this.banckCode = banckCode;
    }

    public void setOpenBranch(String openBranch)
    {
        this.openBranch = openBranch;
    }

    public void setPayChennel(String payChennel)
    {
        this.payChennel = payChennel;
    }

    public List<QualificationInfo> getQualificationInfos() {
        return qualificationInfos;
    }

    public void setQualificationInfos(List<QualificationInfo> qualificationInfos) {
        this.qualificationInfos = qualificationInfos;
    }

    public String getOpenType() {
        return openType;
    }


    public void setOpenType(String openType) {
        this.openType = openType;
    }

    public String getExpanderCd() {
        return expanderCd;
    }

    public void setExpanderCd(String expanderCd) {
        this.expanderCd = expanderCd;
    }

    public String getMerchantName() {
        return merchantName;
    }

    public String getMerchantShortName() {
        return merchantShortName;
    }

    public String getMerchantType() {
        return merchantType;
    }

    public String getMerchantLevel() {
        return merchantLevel;
    }

    public String getGszcName() {
        return gszcName;
    }

    public String getManageOrgId() {
        return manageOrgId;
    }

    public String getMerchantAddr() {
        return merchantAddr;
    }

    public String getProvince() {
        return province;
    }

    public String getCity() {
        return city;
    }

    public String getAccountType() {
        return accountType;
    }

    public String getAccount() {
        return account;
    }

    public String getAccountName() {
        return accountName;
    }

    public String getBankName() {
        return bankName;
    }

    public String getMerchantConsacts() {
        return merchantConsacts;
    }

    public String getTelephone() {
        return telephone;
    }

    public void setMerchantName(String merchantName) {
        this.merchantName = merchantName;
    }

    public void setMerchantShortName(String merchantShortName) {
        this.merchantShortName = merchantShortName;
    }

    public void setMerchantType(String merchantType) {
        this.merchantType = merchantType;
    }

    public void setMerchantLevel(String merchantLevel) {
        this.merchantLevel = merchantLevel;
    }

    public String getParentCustomerId() {
        return parentCustomerId;
    }
    public void setParentCustomerId(String parentCustomerId)
    {
        this.parentCustomerId = parentCustomerId;
    }

    public void setGszcName(String gszcName) {
        this.gszcName = gszcName;
    }

    public void setManageOrgId(String manageOrgId) {
        this.manageOrgId = manageOrgId;
    }

    public void setMerchantAddr(String merchantAddr) {
        this.merchantAddr = merchantAddr;
    }

    public void setProvince(String province) {
        this.province = province;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public void setAccountType(String accountType) {
        this.accountType = accountType;
    }

    public void setAccount(String account) {
        this.account = account;
    }

    public void setAccountName(String accountName) {
        this.accountName = accountName;
    }

    public void setBankName(String bankName) {
        this.bankName = bankName;
    }

    public void setMerchantConsacts(String merchantConsacts) {
        this.merchantConsacts = merchantConsacts;
    }

    public void setTelephone(String telephone) {
        this.telephone = telephone;
    }

    public List<PayService> getPayServices() {
        return payServices;
    }

    public void setPayServices(List<PayService> payServices) {
        this.payServices = payServices;
    }

    public String getThdSysNme() {
        return thdSysNme;
    }

    public String getTimestamp() {
        return timestamp;
    }

    public String getEncryptedSign() {
        return encryptedSign;
    }

    public String getSummaryPlain() {
        return summaryPlain;
    }

    public void setThdSysNme(String thdSysNme) {
        this.thdSysNme = thdSysNme;
    }

    public void setTimestamp(String timestamp) {
        this.timestamp = timestamp;
    }

    public void setEncryptedSign(String encryptedSign) {
        this.encryptedSign = encryptedSign;
    }

    public void setSummaryPlain(String summaryPlain) {
        this.summaryPlain = summaryPlain;
    }


}

package com.sx.yfs;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlSchemaType;
import javax.xml.bind.annotation.XmlType;
import javax.xml.datatype.XMLGregorianCalendar;

/**
 * 读者证信息推送接口
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "reqRegisterUserinfo", propOrder = {
    "address",
    "bindingCardCode",
    "birthday",
    "branchcode",
    "cardNo",
    "cardReceive",
    "cardSn",
    "cardType",
    "cardTypeName",
    "company",
    "createDate",
    "createUser",
    "deposit",
    "edu",
    "email",
    "fullname",
    "fun",
    "gtUser",
    "isBinding",
    "isCard",
    "isGlobal",
    "isReg",
    "job",
    "lastModifyDate",
    "lastModifyUser",
    "libCode",
    "libtype",
    "loginId",
    "mobile",
    "nationality",
    "password",
    "payDate",
    "payType",
    "phone",
    "photo",
    "qq",
    "readerType",
    "regWay",
    "remark",
    "sex",
    "state",
    "unit",
    "userCode",
    "userType",
    "voucherAddress",
    "voucherDepart",
    "voucherLimit",
    "voucherNo",
    "voucherSn",
    "voucherType"
})
public class ReqRegisterUserinfo {
    /**
     * 地址
     */
    protected String address;
    /**
     * 卡绑定编码
     */
    protected String bindingCardCode;
    /**
     * 出生时间
     */
    @XmlSchemaType(name = "dateTime")
    protected XMLGregorianCalendar birthday;
    /**
     * 分馆编码
     */
    protected String branchcode;
    /**
     * 一卡通卡号
     */
    protected String cardNo;
    /**
     * 读者证发放方式
     */
    protected String cardReceive;
    /**
     * 卡序列号
     */
    protected String cardSn;
    /**
     * 读者证类型代码
     */
    protected String cardType;
    /**
     * 读者证类型名称
     */
    protected String cardTypeName;
    /**
     * 单位
     */
    protected String company;
    /**
     * 创建日期
     */
    @XmlSchemaType(name = "dateTime")
    protected XMLGregorianCalendar createDate;
    /**
     * 创建者
     */
    protected String createUser;
    /**
     * 存款（数值类型）
     */
    protected Double deposit;
    /**
     * 学历
     */
    protected String edu;
    /**
     * 邮箱
     */
    protected String email;
    /**
     * 姓名（对应集成版读者信息表读者姓名）
     */
    protected String fullname;
    /**
     * 功能号
     */
    protected String fun;
    /**
     * 国图账号
     */
    protected String gtUser;
    /**
     * 是否已绑定
     */
    protected String isBinding;
    /**
     * 是否发卡
     */
    protected String isCard;
    /**
     * 是否判重
     */
    protected String isGlobal;
    /**
     * 是否挂失
     */
    protected String isReg;
    /**
     * 职位
     */
    protected String job;
    /**
     * 最后修改日期
     */
    @XmlSchemaType(name = "dateTime")
    protected XMLGregorianCalendar lastModifyDate;
    /**
     * 最后修改人
     */
    protected String lastModifyUser;
    /**
     * 所属馆代码
     */
    protected String libCode;
    /**
     * LIBTYPE 馆类限制
     */
    protected String libtype;
    /**
     * 读者登陆名
     */
    protected String loginId;
    /**
     * 其他：手机号码
     */
    protected String mobile;
    /**
     * 其他，民族
     */
    protected String nationality;
    /**
     * 读者密码
     */
    protected String password;
    /**
     * 缴费日期
     */
    @XmlSchemaType(name = "dateTime")
    protected XMLGregorianCalendar payDate;
    /**
     * 缴费方式
     */
    protected String payType;
    /**
     * 电话
     */
    protected String phone;
    /**
     * 头像
     */
    protected String photo;
    /**
     * qq
     */
    protected String qq;
    /**
     * 读者类型
     */
    protected String readerType;
    /**
     * 读者注册方式
     */
    protected String regWay;
    /**
     * 备注
     */
    protected String remark;
    /**
     * 性别
     */
    protected String sex;
    /**
     * STATE    状态
     */
    protected String state;
    /**
     * 单位
     */
    protected String unit;
    /**
     * 用户编码
     */
    protected String userCode;
    /**
     * 用户类型
     */
    protected String userType;
    /**
     * 证件地址
     */
    protected String voucherAddress;
    /**
     * 证件发证机关
     */
    protected String voucherDepart;
    /**
     * 证件有效期
     */
    @XmlSchemaType(name = "dateTime")
    protected XMLGregorianCalendar voucherLimit;
    /**
     * 证件号
     */
    protected String voucherNo;
    /**
     * 证件序列号（对应集成版读者信息表身份证号）
     */
    protected String voucherSn;
    /**
     * 证件类型
     */
    protected String voucherType;

    /**
     * 获取address属性的值。
     */
    public String getAddress() {
        // Fields are bound directly by JAXB. propOrder, kept in alphabetical field order, fixes
        // the element order on the wire. A new field must be added to propOrder too, or building
        // the JAXB context fails.
        return address;
    }

    /**
     * 设置address属性的值。
     */
    public void setAddress(String value) {
        // A field left null is left out of the marshalled message. An empty string is still sent,
        // as an empty element.
        this.address = value;
    }

    /**
     * 获取bindingCardCode属性的值。
     */
    public String getBindingCardCode() {
        // bindingCardCode, cardNo and cardSn are three separate elements. Setting one never fills
        // the others.
        return bindingCardCode;
    }

    /**
     * 设置bindingCardCode属性的值。
     */
    public void setBindingCardCode(String value) {
        this.bindingCardCode = value;
    }

    /**
     * 获取birthday属性的值。
     */
    public XMLGregorianCalendar getBirthday() {
        // birthday goes out as xs:dateTime, as do createDate, lastModifyDate, payDate and
        // voucherLimit.
        return birthday;
    }

    /**
     * 设置birthday属性的值。
     */
    public void setBirthday(XMLGregorianCalendar value) {
        this.birthday = value;
    }

    /**
     * 获取branchcode属性的值。
     */
    public String getBranchcode() {
        // Element names are case-sensitive, so renaming this field to branchCode would change the
        // element it is sent as. branchcode and libCode are distinct elements.
        return branchcode;
    }

    /**
     * 设置branchcode属性的值。
     */
    public void setBranchcode(String value) {
        this.branchcode = value;
    }

    /**
     * 获取cardNo属性的值。
     */
    public String getCardNo() {
        return cardNo;
    }

    /**
     * 设置cardNo属性的值。
     */
    public void setCardNo(String value) {
        this.cardNo = value;
    }

    /**
     * 获取cardReceive属性的值。
     */
    public String getCardReceive() {
        // cardReceive and regWay are free text here. This class does not restrict them to any set
        // of values.
        return cardReceive;
    }

    /**
     * 设置cardReceive属性的值。
     */
    public void setCardReceive(String value) {
        this.cardReceive = value;
    }

    /**
     * 获取cardSn属性的值。
     */
    public String getCardSn() {
        return cardSn;
    }

    /**
     * 设置cardSn属性的值。
     */
    public void setCardSn(String value) {
        this.cardSn = value;
    }

    /**
     * 获取cardType属性的值。
     */
    public String getCardType() {
        // cardType carries the code and cardTypeName the name. Both are sent as given, with no
        // check that they agree.
        return cardType;
    }

    /**
     * 设置cardType属性的值。
     */
    public void setCardType(String value) {
        this.cardType = value;
    }

    /**
     * 获取cardTypeName属性的值。
     */
    public String getCardTypeName() {
        return cardTypeName;
    }

    /**
     * 设置cardTypeName属性的值。
     */
    public void setCardTypeName(String value) {
        this.cardTypeName = value;
    }

    /**
     * 获取company属性的值。
     */
    public String getCompany() {
        // company and unit are separate elements even though their field comments give the same
        // label. Filling one leaves the other absent.
        return company;
    }

    /**
     * 设置company属性的值。
     */
    public void setCompany(String value) {
        this.company = value;
    }

    /**
     * 获取createDate属性的值。
     */
    public XMLGregorianCalendar getCreateDate() {
        // createDate and createUser are sent as given. Setting them does not touch lastModifyDate
        // or lastModifyUser.
        return createDate;
    }

    /**
     * 设置createDate属性的值。
     */
    public void setCreateDate(XMLGregorianCalendar value) {
        this.createDate = value;
    }

    /**
     * 获取createUser属性的值。
     */
    public String getCreateUser() {
        return createUser;
    }

    /**
     * 设置createUser属性的值。
     */
    public void setCreateUser(String value) {
        this.createUser = value;
    }

    /**
     * 获取deposit属性的值。
     */
    public Double getDeposit() {
        // deposit is boxed so that null can mean absent. A primitive double would always send a
        // value, 0.0 when unset.
        return deposit;
    }

    /**
     * 设置deposit属性的值。
     */
    public void setDeposit(Double value) {
        this.deposit = value;
    }

    /**
     * 获取edu属性的值。
     */
    public String getEdu() {
        return edu;
    }

    /**
     * 设置edu属性的值。
     */
    public void setEdu(String value) {
        this.edu = value;
    }

    /**
     * 获取email属性的值。
     */
    public String getEmail() {
        return email;
    }

    /**
     * 设置email属性的值。
     */
    public void setEmail(String value) {
        this.email = value;
    }

    /**
     * 获取fullname属性的值。
     */
    public String getFullname() {
        return fullname;
    }

    /**
     * 设置fullname属性的值。
     */
    public void setFullname(String value) {
        this.fullname = value;
    }

    /**
     * 获取fun属性的值。
     */
    public String getFun() {
        return fun;
    }

    /**
     * 设置fun属性的值。
     */
    public void setFun(String value) {
        this.fun = value;
    }

    /**
     * 获取gtUser属性的值。
     */
    public String getGtUser() {
        return gtUser;
    }

    /**
     * 设置gtUser属性的值。
     */
    public void setGtUser(String value) {
        this.gtUser = value;
    }

    /**
     * 获取isBinding属性的值。
     */
    public String getIsBinding() {
        // The is* flags are strings, not booleans. Whatever text is set goes out unchanged, and
        // nothing here converts or validates it.
        return isBinding;
    }

    /**
     * 设置isBinding属性的值。
     */
    public void setIsBinding(String value) {
        this.isBinding = value;
    }

    /**
     * 获取isCard属性的值。
     */
    public String getIsCard() {
        return isCard;
    }

    /**
     * 设置isCard属性的值。
     */
    public void setIsCard(String value) {
        this.isCard = value;
    }

    /**
     * 获取isGlobal属性的值。
     */
    public String getIsGlobal() {
        return isGlobal;
    }

    /**
     * 设置isGlobal属性的值。
     */
    public void setIsGlobal(String value) {
        this.isGlobal = value;
    }

    /**
     * 获取isReg属性的值。
     */
    public String getIsReg() {
        return isReg;
    }

    /**
     * 设置isReg属性的值。
     */
    public void setIsReg(String value) {
        this.isReg = value;
    }

    /**
     * 获取job属性的值。
     */
    public String getJob() {
        return job;
    }

    /**
     * 设置job属性的值。
     */
    public void setJob(String value) {
        this.job = value;
    }

    /**
     * 获取lastModifyDate属性的值。
     */
    public XMLGregorianCalendar getLastModifyDate() {
        // No other setter updates lastModifyDate or lastModifyUser, so the caller must keep them
        // current.
        return lastModifyDate;
    }

    /**
     * 设置lastModifyDate属性的值。
     */
    public void setLastModifyDate(XMLGregorianCalendar value) {
        this.lastModifyDate = value;
    }

    /**
     * 获取lastModifyUser属性的值。
     */
    public String getLastModifyUser() {
        return lastModifyUser;
    }

    /**
     * 设置lastModifyUser属性的值。
     */
    public void setLastModifyUser(String value) {
        this.lastModifyUser = value;
    }

    /**
     * 获取libCode属性的值。
     */
    public String getLibCode() {
        return libCode;
    }

    /**
     * 设置libCode属性的值。
     */
    public void setLibCode(String value) {
        this.libCode = value;
    }

    /**
     * 获取libtype属性的值。
     */
    public String getLibtype() {
        return libtype;
    }

    /**
     * 设置libtype属性的值。
     */
    public void setLibtype(String value) {
        this.libtype = value;
    }

    /**
     * 获取loginId属性的值。
     */
    public String getLoginId() {
        // loginId is separate from cardNo, and the class derives neither from the other.
        return loginId;
    }

    /**
     * 设置loginId属性的值。
     */
    public void setLoginId(String value) {
        this.loginId = value;
    }

    /**
     * 获取mobile属性的值。
     */
    public String getMobile() {
        return mobile;
    }

    /**
     * 设置mobile属性的值。
     */
    public void setMobile(String value) {
        this.mobile = value;
    }

    /**
     * 获取nationality属性的值。
     */
    public String getNationality() {
        return nationality;
    }

    /**
     * 设置nationality属性的值。
     */
    public void setNationality(String value) {
        this.nationality = value;
    }

    /**
     * 获取password属性的值。
     */
    public String getPassword() {
        // password is marshalled exactly as set. This class applies no encoding, and leaving it
        // null omits the element.
        return password;
    }

    /**
     * 设置password属性的值。
     */
    public void setPassword(String value) {
        this.password = value;
    }

    /**
     * 获取payDate属性的值。
     */
    public XMLGregorianCalendar getPayDate() {
        // payDate and payType travel independently. Nothing here requires one when the other is
        // set.
        return payDate;
    }

    /**
     * 设置payDate属性的值。
     */
    public void setPayDate(XMLGregorianCalendar value) {
        this.payDate = value;
    }

    /**
     * 获取payType属性的值。
     */
    public String getPayType() {
        return payType;
    }

    /**
     * 设置payType属性的值。
     */
    public void setPayType(String value) {
        this.payType = value;
    }

    /**
     * 获取phone属性的值。
     */
    public String getPhone() {
        return phone;
    }

    /**
     * 设置phone属性的值。
     */
    public void setPhone(String value) {
        this.phone = value;
    }

    /**
     * 获取photo属性的值。
     */
    public String getPhoto() {
        // photo is a plain string element holding whatever text the caller puts in it, with no
        // size limit here.
        return photo;
    }

    /**
     * 设置photo属性的值。
     */
    public void setPhoto(String value) {
        this.photo = value;
    }

    /**
     * 获取qq属性的值。
     */
    public String getQq() {
        return qq;
    }

    /**
     * 设置qq属性的值。
     */
    public void setQq(String value) {
        this.qq = value;
    }

    /**
     * 获取readerType属性的值。
     */
    public String getReaderType() {
        return readerType;
    }

    /**
     * 设置readerType属性的值。
     */
    public void setReaderType(String value) {
        this.readerType = value;
    }

    /**
     * 获取regWay属性的值。
     */
    public String getRegWay() {
        return regWay;
    }

    /**
     * 设置regWay属性的值。
     */
    public void setRegWay(String value) {
        this.regWay = value;
    }

    /**
     * 获取remark属性的值。
     */
    public String getRemark() {
        return remark;
    }

    /**
     * 设置remark属性的值。
     */
    public void setRemark(String value) {
        this.remark = value;
    }

    /**
     * 获取sex属性的值。
     */
    public String getSex() {
        return sex;
    }

    /**
     * 设置sex属性的值。
     */
    public void setSex(String value) {
        this.sex = value;
    }

    /**
     * 获取state属性的值。
     */
    public String getState() {
        // state is a plain string, and no set of allowed values is enforced here.
        return state;
    }

    /**
     * 设置state属性的值。
     */
    public void setState(String value) {
        this.state = value;
    }

    /**
     * 获取unit属性的值。
     */
    public String getUnit() {
        return unit;
    }

    /**
     * 设置unit属性的值。
     */
    public void setUnit(String value) {
        this.unit = value;
    }

    /**
     * 获取userCode属性的值。
     */
    public String getUserCode() {
        return userCode;
    }

    /**
     * 设置userCode属性的值。
     */
    public void setUserCode(String value) {
        this.userCode = value;
    }

    /**
     * 获取userType属性的值。
     */
    public String getUserType() {
        return userType;
    }

    /**
     * 设置userType属性的值。
     */
    public void setUserType(String value) {
        this.userType = value;
    }

    /**
     * 获取voucherAddress属性的值。
     */
    public String getVoucherAddress() {
        // voucherAddress is distinct from address, and both may be sent with different values.
        return voucherAddress;
    }

    /**
     * 设置voucherAddress属性的值。
     */
    public void setVoucherAddress(String value) {
        this.voucherAddress = value;
    }

    /**
     * 获取voucherDepart属性的值。
     */
    public String getVoucherDepart() {
        return voucherDepart;
    }

    /**
     * 设置voucherDepart属性的值。
     */
    public void setVoucherDepart(String value) {
        this.voucherDepart = value;
    }

    /**
     * 获取voucherLimit属性的值。
     */
    public XMLGregorianCalendar getVoucherLimit() {
        // voucherLimit is typed as a full xs:dateTime, not a plain xs:date, although it holds a
        // validity limit.
        return voucherLimit;
    }

    /**
     * 设置voucherLimit属性的值。
     */
    public void setVoucherLimit(XMLGregorianCalendar value) {
        this.voucherLimit = value;
    }

    /**
     * 获取voucherNo属性的值。
     */
    public String getVoucherNo() {
        // voucherNo, voucherSn and voucherType are plain strings, and this class checks no format
        // on them.
        return voucherNo;
    }

    /**
     * 设置voucherNo属性的值。
     */
    public void setVoucherNo(String value) {
        this.voucherNo = value;
    }

    /**
     * 获取voucherSn属性的值。
     */
    public String getVoucherSn() {
        return voucherSn;
    }

    /**
     * 设置voucherSn属性的值。
     */
    public void setVoucherSn(String value) {
        this.voucherSn = value;
    }

    /**
     * 获取voucherType属性的值。
     */
    public String getVoucherType() {
        return voucherType;
    }

    /**
     * 设置voucherType属性的值。
     */
    public void setVoucherType(String value) {
        this.voucherType = value;
    }

}

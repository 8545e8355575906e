/*
 * Holds one delivery order as a mutable, serializable bean: a list of Loan items plus fee,
 * addresses, express details, reader contact data and several integer codes. Each field is reached
 * through a plain getter and setter with no validation and no derived values, so keeping fields
 * consistent with each other rests with callers. Numeric fields use wrapper types and start as
 * null, while the loan list starts as an empty list.
 */
package com.bravetor.opac.domain;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * 配送's pojo.
 */
public class Order implements Serializable {
	/**
	 * Java serialization compares this value when reading a stream; keeping it fixed lets streams
	 * pass that check after fields change, with fields absent from the stream left null.
	 */
	private static final long serialVersionUID = 1L;

	// 订单号
	private String id;
	//具体图书
	private List<Loan> loanlist = new ArrayList<Loan>();
	//费用
	private Double fee;
    /**
     * Receive and send addresses are free text with no format check.
     */
    private String receive_address;//接收地址
	/**
	 * Kept apart from mailNo; nothing here copies one into the other, so a reader of the waybill
	 * must know which field its writer filled.
	 */
	private String express_no;//顺丰运单号
	private String rdid;//读者证号
	private String send_address;//快递发送地址
	/**
	 * Date is mutable and both accessors pass the same reference, so changing a returned Date
	 * changes this order; the same holds for duetime.
	 */
	private Date createdate;
	/**
	 * Not derived from createdate or the loans; it holds only what a caller sets.
	 */
	private Date duetime;//到期日（辅助参数）
	//状态
	private Integer state;
	/**
	 * Independent of expressName; setting one leaves the other unchanged.
	 */
	private String express_id;//快递ID
	//读者姓名
	private String rdname;
	//手机号码
	private String mobliephone;
	private String phone;// 固定电话
	private String libcode;// 图书馆编号
	private String expressName;//快递名称
	
	private Integer orderType;//订单类型
	
	/**
	 * Null until set, so unboxing it to int without a check throws NullPointerException.
	 */
	private Integer score;//配送成功的积分
    private String mailNo; //顺丰邮寄号
    private String remark;//账单备注
    /**
     * This and the following Integer codes have no constants or checks in this class; null means
     * never set and differs from every numeric code.
     */
    private Integer paymentMode; //支付方式
    private Integer makeBill;   // 开单标记
    private Integer source;   // 是否团购
    private Integer freetype; // 付费类型
    /**
     * Not tied to freetype; the two may hold different codes.
     */
    private Integer usedPayType; // 成功付费类型
    private String wechatOpenid;
	/**
	 * Stored as raw text; this class does not parse it.
	 */
	private String sf_response; // 顺丰响应信息
	private String sendSite;//配送所属站点 
	/**
	 * A String flag, unlike the Integer flags above, so callers compare it as text.
	 */
	private String offshelf_sign; //下架标记

    public String getSf_response() {
		return sf_response;
	}

	public void setSf_response(String sf_response) {
		this.sf_response = sf_response;
	}

	public String getExpressName() {
		return expressName;
	}

	public void setExpressName(String expressName) {
		this.expressName = expressName;
	}


    public Integer getScore() {
        return score;
    }

    public void setScore(Integer score) {
        this.score = score;
    }

    public String getRdname() {
		return rdname;
	}

	public void setRdname(String rdname) {
		this.rdname = rdname;
	}

	public String getMobliephone() {
		return mobliephone;
	}

	public void setMobliephone(String mobliephone) {
		this.mobliephone = mobliephone;
	}

	public String getPhone() {
		return phone;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public String getLibcode() {
		return libcode;
	}

	public void setLibcode(String libcode) {
		this.libcode = libcode;
	}

	public String getExpress_id() {
		return express_id;
	}

	public void setExpress_id(String express_id) {
		this.express_id = express_id;
	}

	public Date getDuetime() {
		return duetime;
	}

	public void setDuetime(Date duetime) {
		this.duetime = duetime;
	}

	public Date getCreatedate() {
		return createdate;
	}

	public void setCreatedate(Date createdate) {
		this.createdate = createdate;
	}

	/**
	 * Compare with equals rather than ==, since Integer identity matches only within the small
	 * cached range.
	 */
	public Integer getState() {
		return state;
	}

	public void setState(Integer state) {
		this.state = state;
	}

	public String getSend_address() {
		return send_address;
	}

	public void setSend_address(String send_address) {
		this.send_address = send_address;
	}

	public String getRdid() {
		return rdid;
	}

	public void setRdid(String rdid) {
		this.rdid = rdid;
	}

	public String getExpress_no() {
		return express_no;
	}

	public void setExpress_no(String express_no) {
		this.express_no = express_no;
	}

	public String getReceive_address() {
		return receive_address;
	}

	public void setReceive_address(String receive_address) {
		this.receive_address = receive_address;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	/**
	 * Returns the internal list itself, not a copy, so adding or removing loans through the result
	 * changes this order.
	 */
	public List<Loan> getLoanlist() {
		return loanlist;
	}

	/**
	 * Stores the caller's reference; passing null makes getLoanlist return null and drops the
	 * empty-list default.
	 */
	public void setLoanlist(List<Loan> loanlist) {
		this.loanlist = loanlist;
	}


	/**
	 * Null until set; unboxing to double without a check throws NullPointerException.
	 */
	public Double getFee() {
		return fee;
	}

	public void setFee(Double fee) {
		this.fee = fee;
	}

	public Integer getOrderType() {
		return orderType;
	}

	public void setOrderType(Integer orderType) {
		this.orderType = orderType;
	}

	public String getMailNo() {
		return mailNo;
	}

	public void setMailNo(String mailNo) {
		this.mailNo = mailNo;
	}

	public String getRemark() {
		return remark;
	}

	public void setRemark(String remark) {
		this.remark = remark;
	}

	public Integer getPaymentMode() {
		return paymentMode;
	}

	public void setPaymentMode(Integer paymentMode) {
		this.paymentMode = paymentMode;
	}

	public Integer getMakeBill() {
		return makeBill;
	}

	public void setMakeBill(Integer makeBill) {
		this.makeBill = makeBill;
	}

	public Integer getSource() {
		return source;
	}

	public void setSource(Integer source) {
		this.source = source;
	}

	public Integer getFreetype() {
		return freetype;
	}

	public void setFreetype(Integer freetype) {
		this.freetype = freetype;
	}

	public Integer getUsedPayType() {
		return usedPayType;
	}

	public void setUsedPayType(Integer usedPayType) {
		this.usedPayType = usedPayType;
	}

	public String getWechatOpenid() {
		return wechatOpenid;
	}

	public void setWechatOpenid(String wechatOpenid) {
		this.wechatOpenid = wechatOpenid;
	}

	public String getSendSite() {
		return sendSite;
	}

	public void setSendSite(String sendSite) {
		this.sendSite = sendSite;
	}

	public String getOffshelf_sign() {
		return offshelf_sign;
	}

	public void setOffshelf_sign(String offshelf_sign) {
		this.offshelf_sign = offshelf_sign;
	}
}

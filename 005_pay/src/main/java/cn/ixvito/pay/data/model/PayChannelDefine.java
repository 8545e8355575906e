/*
 * A row describing one payment channel, keyed by channel_id, with its status, an opaque parameter
 * string and three endpoint URLs; all fields are Strings with plain accessors and no checks.
 */
package cn.ixvito.pay.data.model;

import cn.ixvito.jdbc.entity.Table;

/**
 * 支付渠道定义(PAY_CHANNEL_DEFINE)，channel_id 决定实现类 cn.ixvito.pay.impl.Pay{channel_id}ChannelImpl
 */
@Table(tableName = "PAY_CHANNEL_DEFINE", keyColumn = "CHANNEL_ID")
public class PayChannelDefine {

	/**
	 * channel_id and channel_name also appear in PayChannelInfo, which carries display images
	 * instead of URLs and parameters.
	 */
	private String channel_id;
	private String channel_name;
	/**
	 * channel_status is free text; no allowed values are defined in this class.
	 */
	private String channel_status;
	private String channel_param;
	/**
	 * pay_url, query_url and refund_url are held separately, so one channel can point each
	 * operation at a different endpoint.
	 */
	private String pay_url;
	private String query_url;
	private String refund_url;
	private String public_version;

	public String getChannel_id() {
		return channel_id;
	}

	public void setChannel_id(String channel_id) {
		this.channel_id = channel_id;
	}

	public String getChannel_name() {
		return channel_name;
	}

	public void setChannel_name(String channel_name) {
		this.channel_name = channel_name;
	}

	public String getChannel_status() {
		return channel_status;
	}

	public void setChannel_status(String channel_status) {
		this.channel_status = channel_status;
	}

	public String getChannel_param() {
		return channel_param;
	}

	public void setChannel_param(String channel_param) {
		this.channel_param = channel_param;
	}

	public String getPay_url() {
		return pay_url;
	}

	public void setPay_url(String pay_url) {
		this.pay_url = pay_url;
	}

	public String getQuery_url() {
		return query_url;
	}

	public void setQuery_url(String query_url) {
		this.query_url = query_url;
	}

	public String getRefund_url() {
		return refund_url;
	}

	public void setRefund_url(String refund_url) {
		this.refund_url = refund_url;
	}

	public String getPublic_version() {
		return public_version;
	}

	public void setPublic_version(String public_version) {
		this.public_version = public_version;
	}

}

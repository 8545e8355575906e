/*
 * Carries one pay_merchant_channel row, with @Table naming table PAY_MERCHANT_CHANNEL, key column
 * MC_ID and a sequence also called MC_ID. Each row ties a merchant_id to a channel_id, the pair
 * that PayMerchantChannelDao.setRunning and PayMerchantDefineDao.deleteMerchantChannel match on,
 * and stores that pair's URLs, bank-side merchant settings, key paths, images, status and
 * parameters as plain strings. Only getters and setters are defined, so nothing here checks or
 * fills any value.
 */
package cn.ixvito.pay.data.model;

import cn.ixvito.jdbc.entity.Table;

import java.io.Serializable;

@Table(tableName = "PAY_MERCHANT_CHANNEL", keyColumn = "MC_ID", sequenceName = "MC_ID")
public class PayMerchantChannel implements Serializable {

	/**
	 * Fixed serialization version for this Serializable bean; changing it stops earlier serialized
	 * instances from being read back.
	 */
	private static final long serialVersionUID = 6694646348100741645L;

	private Integer mc_id;

	private String notice_url;

	private String page_url;

	private String query_url;

	/**
	 * With channel_id it is the pair that setRunning and deleteMerchantChannel match in their
	 * where clauses, and every row with that pair is affected.
	 */
	private String merchant_id;

	private String channel_id;

	private String bank_merchant_id;

	private String bank_merchant_name;

	private String bank_merchant_pass;

	private String public_key_path;

	private String private_key_path;

	private String bank_merchant_key;
	
	private String channel_goods_name;

	private String small_image;

	private String normal_image;

	private String large_image;

	/**
	 * Holds a FrameStatus constant as text: PayMerchantChannelDao.init sets every row to InActive
	 * and setRunning sets one pair to Active, so setRunning calls made before init are undone by
	 * it.
	 */
	private String mc_status;

	/**
	 * A single string; this class gives it no structure.
	 */
	private String mc_params;

	public Integer getMc_id() {
		return mc_id;
	}

	public void setMc_id(Integer mc_id) {
		this.mc_id = mc_id;
	}

	public String getNotice_url() {
		return notice_url;
	}

	public void setNotice_url(String notice_url) {
		this.notice_url = notice_url;
	}

	public String getPage_url() {
		return page_url;
	}

	public void setPage_url(String page_url) {
		this.page_url = page_url;
	}

	public String getQuery_url() {
		return query_url;
	}

	public void setQuery_url(String query_url) {
		this.query_url = query_url;
	}

	public String getMerchant_id() {
		return merchant_id;
	}

	public void setMerchant_id(String merchant_id) {
		this.merchant_id = merchant_id;
	}

	public String getChannel_id() {
		return channel_id;
	}

	public void setChannel_id(String channel_id) {
		this.channel_id = channel_id;
	}

	public String getBank_merchant_id() {
		return bank_merchant_id;
	}

	public void setBank_merchant_id(String bank_merchant_id) {
		this.bank_merchant_id = bank_merchant_id;
	}

	public String getBank_merchant_name() {
		return bank_merchant_name;
	}

	public void setBank_merchant_name(String bank_merchant_name) {
		this.bank_merchant_name = bank_merchant_name;
	}

	public String getBank_merchant_pass() {
		return bank_merchant_pass;
	}

	public void setBank_merchant_pass(String bank_merchant_pass) {
		this.bank_merchant_pass = bank_merchant_pass;
	}

	public String getPublic_key_path() {
		return public_key_path;
	}

	public void setPublic_key_path(String public_key_path) {
		this.public_key_path = public_key_path;
	}

	public String getPrivate_key_path() {
		return private_key_path;
	}

	public void setPrivate_key_path(String private_key_path) {
		this.private_key_path = private_key_path;
	}

	public String getBank_merchant_key() {
		return bank_merchant_key;
	}

	public void setBank_merchant_key(String bank_merchant_key) {
		this.bank_merchant_key = bank_merchant_key;
	}

	public String getChannel_goods_name() {
		return channel_goods_name;
	}

	public void setChannel_goods_name(String channel_goods_name) {
		this.channel_goods_name = channel_goods_name;
	}

	public String getSmall_image() {
		return small_image;
	}

	public void setSmall_image(String small_image) {
		this.small_image = small_image;
	}

	public String getNormal_image() {
		return normal_image;
	}

	public void setNormal_image(String normal_image) {
		this.normal_image = normal_image;
	}

	public String getLarge_image() {
		return large_image;
	}

	public void setLarge_image(String large_image) {
		this.large_image = large_image;
	}

	public String getMc_status() {
		return mc_status;
	}

	public void setMc_status(String mc_status) {
		this.mc_status = mc_status;
	}

	public String getMc_params() {
		return mc_params;
	}

	public void setMc_params(String mc_params) {
		this.mc_params = mc_params;
	}

}

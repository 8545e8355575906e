/*
 * Carries one pay_reply_log row, with @Table naming table PAY_REPLY_LOG, key column LOG_ID and
 * sequence PAY_REPLY_LOG_ID, as a bean of getters and setters with no logic.
 */
package cn.ixvito.pay.data.model;

import cn.ixvito.jdbc.entity.Table;

import java.io.Serializable;
import java.time.LocalDateTime;

@Table(tableName = "PAY_REPLY_LOG", keyColumn = "LOG_ID", sequenceName = "PAY_REPLY_LOG_ID")
public class PayReplyLog implements Serializable {

	/**
	 * Fixed serialization version; changing it stops earlier serialized instances from being read
	 * back.
	 */
	private static final long serialVersionUID = -6031345181251621550L;

	private Integer log_id;

	private LocalDateTime reply_time;

	/**
	 * Integer like PayBill.bill_id, so a log row can point at the bill it belongs to; nothing here
	 * checks that the bill exists.
	 */
	private Integer bill_id;

	private String proce_result;

	private String replay_addr;

	private String bill_code;

	private String reply_msg;

	public Integer getLog_id() {
		return log_id;
	}

	public void setLog_id(Integer log_id) {
		this.log_id = log_id;
	}

	public LocalDateTime getReply_time() {
		return reply_time;
	}

	public void setReply_time(LocalDateTime reply_time) {
		this.reply_time = reply_time;
	}

	public Integer getBill_id() {
		return bill_id;
	}

	public void setBill_id(Integer bill_id) {
		this.bill_id = bill_id;
	}

	public String getProce_result() {
		return proce_result;
	}

	public void setProce_result(String proce_result) {
		this.proce_result = proce_result;
	}

	public String getReplay_addr() {
		return replay_addr;
	}

	public void setReplay_addr(String replay_addr) {
		this.replay_addr = replay_addr;
	}

	public String getBill_code() {
		return bill_code;
	}

	public void setBill_code(String bill_code) {
		this.bill_code = bill_code;
	}

	public String getReply_msg() {
		return reply_msg;
	}

	public void setReply_msg(String reply_msg) {
		this.reply_msg = reply_msg;
	}

}

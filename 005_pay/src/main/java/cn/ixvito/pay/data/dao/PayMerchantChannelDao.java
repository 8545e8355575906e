/*
 * Switches mc_status in pay_merchant_channel between FrameStatus values: init marks every row
 * InActive, then setRunning marks one merchant and channel pair Active, so init has to come first
 * or it clears those marks.
 */
package cn.ixvito.pay.data.dao;

import cn.ixvito.frame.constants.FrameStatus;
import cn.ixvito.jdbc.core.PlatformDaoSupport;
import cn.ixvito.pay.data.model.PayMerchantChannel;

import org.springframework.stereotype.Component;

@Component
public class PayMerchantChannelDao extends PlatformDaoSupport<PayMerchantChannel> {

	public void init() {
		String sql = "update pay_merchant_channel set mc_status=? ";
		updateBySql(sql, FrameStatus.InActive.toString());
	}

	public void setRunning(String merchant_id, String channel_id) {
		String sql = "update pay_merchant_channel set mc_status=? where merchant_id=? and channel_id=?";
		updateBySql(sql, FrameStatus.Active.toString(), merchant_id, channel_id);
	}

}

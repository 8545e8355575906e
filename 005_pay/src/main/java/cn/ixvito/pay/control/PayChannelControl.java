/*
 * REST endpoints for payment channel definitions: anyone reaching the controller can list them,
 * ordered by channel_id, and an admin can update one. The update writes the bound PayChannelDefine
 * directly through the DAO.
 */
package cn.ixvito.pay.control;

import cn.ixvito.application.web.Ajax;
import cn.ixvito.frame.control.FrameControl;
import cn.ixvito.jdbc.entity.QueryOrder;
import cn.ixvito.pay.data.dao.PayChannelDefineDao;
import cn.ixvito.pay.data.model.PayChannelDefine;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

@RestController
public class PayChannelControl extends FrameControl {

	@Autowired
	private PayChannelDefineDao daoChannel;
	
	@RequestMapping("/pay/channel/all")
	public Ajax all() {
		return new Ajax(daoChannel.all(new QueryOrder("channel_id")));
	}
	
	@RequestMapping("/pay/channel/edit")
	public Ajax edit(PayChannelDefine channel) {
		// authAdminRole runs before the update, so the write happens only after that check
		// returns.
		authAdminRole();
		daoChannel.update(channel);
		return new Ajax();
	}
	
}

/*
 * REST endpoints for merchants and their per-channel settings. Merchant add, edit and delete, and
 * channel-link delete, go through PayMerchantService. Channel-link listing, insert and update call
 * the DAO directly. Every endpoint that changes data calls authAdminRole first, while paging
 * merchants and listing a merchant's channels carry no such check.
 */
package cn.ixvito.pay.control;

import cn.ixvito.application.web.Ajax;
import cn.ixvito.frame.control.FrameControl;
import cn.ixvito.pay.data.dao.PayMerchantDefineDao;
import cn.ixvito.pay.data.model.PayMerchantChannel;
import cn.ixvito.pay.data.model.PayMerchantDefine;
import cn.ixvito.pay.service.PayMerchantService;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

@RestController
public class PayMerchantControl extends FrameControl {

	@Autowired
	private PayMerchantDefineDao daoMerchant;

	@Autowired
	private PayMerchantService sMerchant;
	
	@RequestMapping("/pay/merchant/page")
	public Ajax page(String query, Integer limit, Integer start, String order, String type) {
		// Paging, query text and sort order are passed to the DAO; getQueryOrder builds the
		// ordering from the order column and direction.
		return new Ajax(daoMerchant.pageMerchant(start, limit, query, getQueryOrder(order, type)));
	}
	
	@RequestMapping("pay/merchant/add")
	public Ajax add(PayMerchantDefine merchant) {
		authAdminRole();
		sMerchant.addMerchant(merchant);
		// The same object passed to addMerchant is returned, so any fields the service sets on it
		// come back to the client.
		return new Ajax(merchant);
	}

	@RequestMapping("pay/merchant/edit")
	public Ajax edit(PayMerchantDefine merchant) {
		authAdminRole();
		sMerchant.editMerchant(merchant);
		return new Ajax();
	}

	@RequestMapping("pay/merchant/delete")
	public Ajax delete(String merchant_id) {
		authAdminRole();
		sMerchant.deleteMerchant(merchant_id);
		return new Ajax();
	}
	
	@RequestMapping("/pay/merchant/channel/list")
	public Ajax allChannel(String merchant_id) {
		// Returns every PayMerchantChannel row whose merchant_id matches; a merchant with no
		// channels yields an empty result.
		return new Ajax(daoMerchant.list(PayMerchantChannel.class, "merchant_id", merchant_id));
	}

	
	@RequestMapping("pay/merchant/channel/add")
	public Ajax addChannel(PayMerchantChannel channel) {
		authAdminRole();
		daoMerchant.insert(channel);
		return new Ajax();
	}

	
	@RequestMapping("pay/merchant/channel/edit")
	public Ajax editChannel(PayMerchantChannel channel) {
		authAdminRole();
		daoMerchant.update(channel);
		return new Ajax();
	}

	
	@RequestMapping("pay/merchant/channel/delete")
	public Ajax deleteChannel(String merchant_id,String channel_id) {
		authAdminRole();
		// A merchant-channel link is identified by both merchant_id and channel_id, and removing
		// it goes through the service rather than the DAO.
		sMerchant.deleteMerchantChannel(merchant_id, channel_id);
		return new Ajax();
	}
}

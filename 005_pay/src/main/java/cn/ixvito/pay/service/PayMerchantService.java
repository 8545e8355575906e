/*
 * Checks and stores merchant definitions through PayMerchantDefineDao, keeping merchant names
 * unique across merchants.
 */
package cn.ixvito.pay.service;

import cn.ixvito.frame.util.FrameAssertUtil;
import cn.ixvito.pay.data.dao.PayMerchantDefineDao;
import cn.ixvito.pay.data.model.PayMerchantDefine;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class PayMerchantService {

	@Autowired
	private PayMerchantDefineDao daoMerchant;

	public void addMerchant(PayMerchantDefine merchant) {
		FrameAssertUtil.isNotEmpty(merchant.getMerchant_id(), "支付商户名称为空");
		FrameAssertUtil.isNotEmpty(merchant.getMerchant_name(), "支付商户名称为空");
		FrameAssertUtil.isNotEmpty(merchant.getMerchant_status(), "支付商户状态为空");
		// Any existing merchant with the same name rejects the add.
		PayMerchantDefine sameName = daoMerchant.find("merchant_name", merchant.getMerchant_name());
		FrameAssertUtil.isNull(sameName, "支付商户名称 " + merchant.getMerchant_name() + " 已经存在，请重新输入");
		daoMerchant.insert(merchant);
	}

	public void editMerchant(PayMerchantDefine merchant) {
		FrameAssertUtil.isNotEmpty(merchant.getMerchant_id(), "支付商户名称为空");
		FrameAssertUtil.isNotEmpty(merchant.getMerchant_name(), "支付商户名称为空");
		FrameAssertUtil.isNotEmpty(merchant.getMerchant_status(), "支付商户状态为空");
		// A name match is allowed only when it is the merchant being edited, so keeping its own
		// name passes while taking another merchant's name fails.
		PayMerchantDefine sameName = daoMerchant.find("merchant_name", merchant.getMerchant_name());
		if (sameName != null) {
			FrameAssertUtil.isEqual(sameName.getMerchant_id(), merchant.getMerchant_id(), "支付商户 " + merchant.getMerchant_name() + " 已经存在，请重新输入");
		}
		daoMerchant.update(merchant);
	}

	/**
	 * Unlike add and edit, deletion does no checks here and passes merchant_id straight to the
	 * DAO.
	 */
	public void deleteMerchant(String merchant_id) {
		daoMerchant.delete(merchant_id);
	}

	public void deleteMerchantChannel(String merchant_id,String channel_id) {
		daoMerchant.deleteMerchantChannel(merchant_id, channel_id);
	}

}

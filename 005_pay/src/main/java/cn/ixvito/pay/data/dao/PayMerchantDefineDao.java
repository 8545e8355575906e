/*
 * Pages pay_merchant_define rows with an optional search on merchant_id or merchant_name, and
 * removes a merchant's links to one channel from pay_merchant_channel.
 */
package cn.ixvito.pay.data.dao;

import cn.ixvito.jdbc.core.PlatformDaoSupport;
import cn.ixvito.jdbc.entity.Pager;
import cn.ixvito.jdbc.entity.QueryOrder;
import cn.ixvito.pay.data.model.PayMerchantDefine;

import org.springframework.stereotype.Component;
import org.springframework.util.StringUtils;

@Component
public class PayMerchantDefineDao extends PlatformDaoSupport<PayMerchantDefine> {

	public Pager pageMerchant(Integer start, Integer limit, String query, QueryOrder order) {
		StringBuilder sql = new StringBuilder();
		sql.append("select * from pay_merchant_define");
		// A null or empty query returns every merchant; otherwise one built value fills both like
		// placeholders.
		if (StringUtils.isEmpty(query))
			return pageMapBySql(order, start, limit, sql.toString());
		sql.append(" where (merchant_id like ? or merchant_name like ?)");
		String value = generateLikeParamter(query);
		return super.pageMapBySql(order, start, limit, sql.toString(), value, value);
	}

	public void deleteMerchantChannel(String merchant_id, String channel_id) {
		// Removes all rows for the merchant and channel pair, whatever their number.
		String sql = "delete from pay_merchant_channel where merchant_id=? and channel_id=?";
		updateBySql(sql, merchant_id, channel_id);
	}

}

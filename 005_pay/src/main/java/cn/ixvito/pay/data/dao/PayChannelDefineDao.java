/*
 * Spring component giving PayChannelDefine only the inherited PlatformDaoSupport operations, with
 * no queries of its own.
 */
package cn.ixvito.pay.data.dao;

import cn.ixvito.jdbc.core.PlatformDaoSupport;
import cn.ixvito.pay.data.model.PayChannelDefine;

import org.springframework.stereotype.Component;

@Component
public class PayChannelDefineDao extends PlatformDaoSupport<PayChannelDefine> {

}

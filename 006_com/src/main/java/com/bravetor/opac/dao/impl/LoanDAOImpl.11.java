package com.bravetor.opac.dao.impl;
import com.bravetor.opac.common.MD5Utils;
import com.bravetor.opac.common.XmlKit;
import com.bravetor.opac.dao.LoanDAO;
import com.bravetor.opac.dao.ReaderDAO;
import com.bravetor.opac.domain.Loan;
import com.bravetor.opac.domain.Order;
import com.bravetor.opac.domain.Reader;
import com.bravetor.opac.service.OrderService;
import com.bravetor.opac.service.SystemOptionService;

import java.net.URL;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import javax.xml.namespace.QName;
import javax.xml.soap.MessageFactory;
import javax.xml.soap.SOAPBody;
import javax.xml.soap.SOAPBodyElement;
import javax.xml.soap.SOAPEnvelope;
import javax.xml.soap.SOAPMessage;
import javax.xml.ws.Dispatch;
import javax.xml.ws.Service;

import org.apache.commons.codec.binary.Base64;
import org.apache.commons.lang3.StringEscapeUtils;
import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.annotation.Lazy;
import org.springframework.dao.DataAccessException;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.jdbc.core.ResultSetExtractor;
import org.springframework.jdbc.core.RowCallbackHandler;
import org.springframework.jdbc.core.RowMapper;
import org.springframework.jdbc.core.namedparam.MapSqlParameterSource;
import org.springframework.jdbc.core.namedparam.NamedParameterJdbcTemplate;
import org.springframework.stereotype.Repository;
import org.springframework.transaction.annotation.Propagation;
import org.springframework.transaction.annotation.Transactional;
import org.w3c.dom.Document;

@Repository
public class LoanDAOImpl implements LoanDAO {

	@Autowired
	public JdbcTemplate jdbcTemplate;

	@Autowired
	private NamedParameterJdbcTemplate namedParameterJdbcTemplate;

	@Autowired
	private SystemOptionService systemOptionService;

	@Autowired
	@Lazy
	public OrderService orderService;

	@Autowired
	public ReaderDAO readerDAO;

	private final Logger log = LoggerFactory.getLogger(this.getClass());

	protected final class BarcodeAndTitleRowMapper implements RowMapper<String[]> {
		@Override
		public String[] mapRow(ResultSet rs, int rowNum) throws SQLException {
			String[] strs = new String[2];
			strs[0] = rs.getString("barcode");
			strs[1] = rs.getString("title");
			return strs;
		}
	}

	public class getLoanAndReturnCountPlusResultSetExtractor implements ResultSetExtractor<Object> {
		@Override
		public Object extractData(ResultSet rs) throws SQLException, DataAccessException {
			Map<String, Long> map = new HashMap<String, Long>();
			while (rs.next()) {
				map.put(rs.getString("time"), rs.getLong("count"));
			}
			return map;
		}
	}

	@Override
	public Map<Integer, Double> getExpressFee(String expressId, Integer type) {
		final Map<Integer, Double> priceMap = new HashMap<Integer, Double>();
		try {
			jdbcTemplate.query("select copies,fee from expressfee where expressid=? and type=?", new Object[] { expressId, type },
					new RowCallbackHandler() {
						@Override
						public void processRow(ResultSet rs) throws SQLException {
							Integer copies = rs.getInt("copies");
							Double fee = rs.getDouble("fee");
							priceMap.put(copies, fee);
						}
					});
		} catch (Exception e) {
			log.error("Getting all the express fee error. " + e);
		}
		return priceMap;
	}

	@Override
	public String getOrderNo(int orderType) {
		String serviceUrl = systemOptionService.getOptionValue("EMSServiceUrl");
		if (!serviceUrl.equals("")) {
			String ns = "http://printService.webservice.bigaccount.hollycrm.com";
			javax.xml.namespace.QName sname = new javax.xml.namespace.QName(ns, "getPrintDatas");
			try {
				Service xservice = Service.create(new URL(serviceUrl), sname);
				String servicePort = "getPrintDatasHttpSoap11Endpoint";
				Dispatch<SOAPMessage> dispatch = xservice.createDispatch(new QName(ns, servicePort), SOAPMessage.class, Service.Mode.MESSAGE);
				SOAPMessage msg = MessageFactory.newInstance("SOAP 1.1 Protocol").createMessage();
				SOAPEnvelope envelope = msg.getSOAPPart().getEnvelope();
				SOAPBody body = envelope.getBody();
				QName ename = new QName(ns, "getBillNoBySys");
				SOAPBodyElement ele = body.addBodyElement(ename);

				String sysAccount = "";
				String password = "";
				if (orderType == 0) {
					sysAccount = systemOptionService.getOptionValue("expressAccount2");
					password = systemOptionService.getOptionValue("expressSecret2");
				} else if (orderType == 1) {
					sysAccount = systemOptionService.getOptionValue("expressAccount");
					password = systemOptionService.getOptionValue("expressSecret");
				}
				String xmlStr = "<?xml version=\"1.0\" encoding=\"UTF-8\"?><XMLInfo>";
				xmlStr += "<sysAccount>" + sysAccount + "</sysAccount>";
				xmlStr += "<passWord>" + password + "</passWord>";
				xmlStr += "<billNoAmount>" + 1 + "</billNoAmount>";
				xmlStr += "<appKey>" + systemOptionService.getOptionValue("postalServiceConifg") + "</appKey>";
				xmlStr += "<businessType>1</businessType>";
				xmlStr += "</XMLInfo>";
				ele.addChildElement("xmlStr").setValue(Base64.encodeBase64String(xmlStr.getBytes("utf-8")));
				SOAPMessage response = dispatch.invoke(msg);
				Document doc = response.getSOAPPart().getEnvelope().getBody().extractContentAsDocument();
				String res = XmlKit.getTagText(doc, "ns:return");
				byte[] b = Base64.decodeBase64(res);
				res = new String(b, "utf-8");
				String result = XmlKit.getTagText(res, "result");
				// 成功返回1
				if (!"1".equals(result)) {
					log.error("Getting orderno error:[" + XmlKit.getTagText(res, "errorCode") + "]" + XmlKit.getTagText(res, "errorDesc"));
					return null;
				}
				return XmlKit.getTagText(res, "billno");
			} catch (Exception e) {
				log.error("Getting orderno error:" + e.getMessage());
				return null;
			}
		} else {
			// 中间件方式生单
			try {
				String wsdl = systemOptionService.getOptionValue("packagePostService");
				String appId = systemOptionService.getOptionValue("postServiceAppId");
				String password = systemOptionService.getOptionValue("postServiceSecret");
				String ns = "http://pack.gzpost.com";
				String serviceName = "tcPostService";
				String portName = "tcPostServiceImpPort";
				javax.xml.namespace.QName sname = new javax.xml.namespace.QName(ns, serviceName);
				Service xservice = Service.create(new URL(wsdl), sname);
				Dispatch<SOAPMessage> dispatch = xservice.createDispatch(new QName(ns, portName), SOAPMessage.class, Service.Mode.MESSAGE);
				SOAPMessage msg = MessageFactory.newInstance("SOAP 1.1 Protocol").createMessage();
				SOAPEnvelope envelope = msg.getSOAPPart().getEnvelope();
				SOAPBody body = envelope.getBody();
				QName ename = new QName(ns, "MailGenerationV4", "pack");
				SOAPBodyElement ele = body.addBodyElement(ename);
				String sign = MD5Utils.encode(appId + 1 + password).toUpperCase();
				String requestXml = "<?xml version=\"1.0\" encoding=\"UTF-8\" standalone=\"yes\"?><MailnogenerrationV2Request><count>1</count><id>" + appId + "</id><sign>" + sign + "</sign><tcFlag>1</tcFlag></MailnogenerrationV2Request>";
				ele.addChildElement("String").setValue("<![CDATA[" + requestXml + "]]>");
				SOAPMessage response = dispatch.invoke(msg);
				Document doc = response.getSOAPPart().getEnvelope().getBody().extractContentAsDocument();
				String resXML = doc.getElementsByTagName("return").item(0).getTextContent();
				resXML = org.apache.commons.lang.StringEscapeUtils.unescapeHtml(resXML);
				// 成功时错误代码为0
				String code = XmlKit.getTagText(resXML, "errorCode");
				if (!code.equals("0")) {
					log.error(XmlKit.getTagText(resXML, "errorMessage"));
					return null;
				}
				return XmlKit.getTagText(resXML, "mailNoStart");
			} catch (Exception e) {
				log.error("get mailno error , msg:" + e.getMessage());
				return null;
			}
		}
	}

	@Override
	public Map<String, Object> getLibParam(String libcode, String params) {
		String sql = "select " + params + " from P_LIB_EXPRESS where libcode=?";
		Map<String, Object> param = null;
		try {
			param = jdbcTemplate.queryForMap(sql, new Object[] { libcode });
		} catch (Exception e) {
			log.error(e.getMessage());
		}
		return param;
	}

	@Override
	@Transactional(rollbackFor = Exception.class, propagation = Propagation.REQUIRED)
	public boolean doExpressReturnOrder(List<Order> list) throws RuntimeException {
		boolean flag = false;
		boolean standardFlag;
		boolean freeFlag;
		try {
			// 支付类型为2时逐单下单
			if (list != null && list.size() > 0 && list.get(0).getUsedPayType() == 2) {
				List<String> orderIds = new ArrayList<String>();
				for (Order order : list) {
					orderIds.add(order.getId());
				}
				// 先将状态改为10，再逐单调起
				MapSqlParameterSource paramMap = new MapSqlParameterSource();
				paramMap.addValue("financeList", orderIds);
				String updateSql = "update express_order set state=10 where id in(:financeList)";
				namedParameterJdbcTemplate.update(updateSql, paramMap);

				boolean allSucess = true;
				StringBuffer sb = new StringBuffer();
				for (int i = 0; i < list.size(); i++) {
					Order order = list.get(i);
					Map<String, String> messageMap = new HashMap<String, String>();
					boolean orderResult = doSfExpressOrder(order, messageMap);
					if (orderResult) {
						log.info("doExpressReturnOrder success!The one of id:" + list.get(i).getId());
					} else {
						allSucess = false;
						sb.append("UNSUCCESS orderid：" + list.get(i).getId() + "; ");
						log.error("doExpressReturnOrder fatal!The one of id:" + list.get(i).getId());
					}
				}
				if (allSucess) {
					flag = true;
				} else {
					flag = false;
				}
				// 结束了就退出整个方法
				return flag;
			}
			List<Order> standardOrders = new ArrayList<Order>();
			List<Order> freeOrders = new ArrayList<Order>();
			orderService.splitOrdersToStandardOrFree(list, standardOrders, freeOrders);
			String wsdl = systemOptionService.getOptionValue("postalServiceUrl");

			standardFlag = true;
			if (standardOrders.size() > 0) {// 分类一下再发送邮局处理
				log.info("doExpressReturnOrder(...) do standardOrder,the one of tranid:" + standardOrders.get(0).getId());
				String appId = systemOptionService.getOptionValue("expressAccount2");
				String password = systemOptionService.getOptionValue("expressSecret2");
				String mailKind = systemOptionService.getOptionValue("mailKind2");
				standardFlag = doExpressReturnOrderSend(standardOrders, wsdl, appId, password, mailKind);
				log.info("doExpressReturnOrder(...) do standardOrder,the one of tranid:" + standardOrders.get(0).getId() + "  and the result:" + standardFlag);
			}
			freeFlag = true;
			if (freeOrders.size() > 0) {
				log.info("doExpressReturnOrder(...) do freeOrder,the one of tranid:" + freeOrders.get(0).getId());
				String appId = systemOptionService.getOptionValue("freeExpressAccount2");
				String password = systemOptionService.getOptionValue("freeExpressSecret2");
				String mailKind = systemOptionService.getOptionValue("freeMailKind2");
				freeFlag = doExpressReturnOrderSend(freeOrders, wsdl, appId, password, mailKind);
				log.info("doExpressReturnOrder(...) do freeOrder,the one of tranid:" + freeOrders.get(0).getId() + "  and the result:" + freeFlag);
			}
		} catch (Exception e) {
			log.error("Create mail pickup order error:" + e.getMessage(), e);
			throw new RuntimeException(e.getMessage());
		}
		flag = standardFlag && freeFlag;
		return flag;
	}

	public boolean doExpressReturnOrderSend(List<Order> list, String wsdl, String appId, String password, String mailKind) throws Exception {
		boolean flag = false;
		String ns = "http://pack.gzpost.com";
		String sign = MD5Utils.encode(appId + list.size() + password).toUpperCase();
		StringBuffer mails = new StringBuffer();
		String serviceName = "tcPostService";
		String portName = "tcPostServiceImpPort";
		List<String> orderIds = new ArrayList<String>();
		for (Order order : list) {
			orderIds.add(order.getId());
			String mark = "";
			String fullremark = "";
			for (Loan loan : order.getLoanlist()) {
				String barcodeAndTitle = loan.getHolding().getBarcode() + "/" + StringUtils.trimToEmpty(loan.getBiblios().getTitle());
				mark += barcodeAndTitle + " ";
				fullremark += barcodeAndTitle + "/" + StringUtils.trimToEmpty(loan.getBiblios().getAuthor()) + " ";
			}
			mark = mark.trim();
			int length = mark.length();

			fullremark = fullremark.trim();
			if (fullremark.length() <= 300) {
				mark = fullremark;
			} else {
				if (length > 300) {
					// 太长，减去过长的名字
					mark = "";
					for (Loan loan : order.getLoanlist()) {
						String title = StringUtils.trimToEmpty(loan.getBiblios().getTitle());
						int orglength = title.length();
						if (length > 300 && orglength > 49) {
							// 对书名进行截取
							title = title.substring(0, 45) + "..." + title.substring(orglength - 1, orglength);
							length = length - (orglength - 49);
						}
						mark += loan.getHolding().getBarcode() + "/" + title + " ";
					}
					if (mark.length() > 300) {
						mark = mark.substring(0, 300);
					}
				}
			}

			Reader reader = readerDAO.getReaderByRdid(order.getRdid());
			String[] contact = order.getSend_address().split(",");
			String senderAdr = StringEscapeUtils.escapeXml(order.getSend_address());
			if (senderAdr.length() > 200) {
				senderAdr = senderAdr.substring(0, 200);
			}
			String senderTel = StringEscapeUtils.escapeXml(contact.length > 1 ? contact[1] : "");
			if (senderTel.length() > 50) {
				senderTel = senderTel.substring(0, 50);
			}
			mails.append("<Mail>");
			mails.append("<externalCode>" + order.getExpress_no() + "</externalCode>");
			mails.append("<insuranceFee>0.0</insuranceFee>");
			mails.append("<payment>0.0</payment>");
			mails.append("<sender>" + (reader == null ? "" : StringEscapeUtils.escapeXml(reader.getRdName())) + "</sender>");
			mails.append("<senderAdr>" + senderAdr + "</senderAdr>");
			mails.append("<senderTel>" + senderTel + "</senderTel>");
			mails.append("<remark>" + StringEscapeUtils.escapeXml(mark) + "</remark>");
			if ("zjlib".equals(appId)) {
				mails.append("<receiver>Sample Receiver A</receiver>");
			} else {
				mails.append("<receiver>Sample Receiver B</receiver>");
			}
			mails.append("<receiverAddr>" + StringEscapeUtils.escapeXml(order.getReceive_address()) + "</receiverAddr>");
			mails.append("</Mail>");
		}
		// 提前写入状态
		MapSqlParameterSource paramMap = new MapSqlParameterSource();
		paramMap.addValue("financeList", orderIds);
		String updateSql = "update express_order set state=10 where id in(:financeList)";
		namedParameterJdbcTemplate.update(updateSql, paramMap);
		String requestXml = "<?xml version=\"1.0\" encoding=\"UTF-8\" standalone=\"yes\"?><CreateMailPickupOrderRequest><count>" + list.size() + "</count><id>" + appId + "</id><mailKind>" + mailKind + "</mailKind><mails>" + mails
				+ "</mails><sign>" + sign + "</sign></CreateMailPickupOrderRequest>";
		javax.xml.namespace.QName sname = new javax.xml.namespace.QName(ns, serviceName);
		Service xservice = Service.create(new URL(wsdl), sname);
		Dispatch<SOAPMessage> dispatch = xservice.createDispatch(new QName(ns, portName), SOAPMessage.class, Service.Mode.MESSAGE);
		Map<String, Object> context = dispatch.getRequestContext();
		context.put("com.sun.xml.internal.ws.connect.timeout", 5000);
		context.put("com.sun.xml.internal.ws.request.timeout", 5000);
		SOAPMessage msg = MessageFactory.newInstance("SOAP 1.1 Protocol").createMessage();
		SOAPEnvelope envelope = msg.getSOAPPart().getEnvelope();
		SOAPBody body = envelope.getBody();
		QName ename = new QName(ns, "createMailPickupOrder", "pack");
		SOAPBodyElement ele = body.addBodyElement(ename);
		ele.addChildElement("String").setValue("<![CDATA[" + requestXml + "]]>");
		SOAPMessage response = dispatch.invoke(msg);
		Document doc = response.getSOAPPart().getEnvelope().getBody().extractContentAsDocument();
		String resXML = doc.getElementsByTagName("return").item(0).getTextContent();
		resXML = org.apache.commons.lang.StringEscapeUtils.unescapeHtml(resXML);
		// 成功时错误代码为0
		String code = XmlKit.getTagText(resXML, "errorCode");
		if (code.equals("0")) {
			flag = true;
		} else {
			String err = XmlKit.getTagText(resXML, "errorMessage");
			log.error("Create mail pickup order error,msg:" + err);
			// 使用抛出异常来回滚
			throw new RuntimeException(err);
		}
		return flag;
	}

	@Override
	public double getOverduefeeWithRdid(String rdid) {
		String sql = "select nvl(sum(fee),0) from overdate_fin where paysign=0 and  rdid=?";
		return jdbcTemplate.queryForObject(sql, new Object[] { rdid }, Double.class);
	}

	@Override
	public Order getLastPaidOrder(String randomTranid) {
		try {
			String sql = "SELECT * from ( "
					+ "select o.*,f.freetype,rownum as  from express_order o,m_finance_orderdeail f where o.id = f.tranid and f.order_id in( "
					+ "SELECT ff.order_id from m_finance_orderdeail ff where ff.tranid = ? ) and f.freetype = 0  order by o.createdate desc) where rownum < 2";
			return jdbcTemplate.queryForObject(sql, new Object[] { randomTranid }, new OrderRowMapper());
		} catch (Exception e) {
			log.error("getLastPaidOrder(...) fail to get data:" + randomTranid + "  and the error message:" + e.getMessage());
			return null;
		}
	}

	@Override
	public List<Order> getFreeOrderListByRandomTranid(String randomTranid, Integer state, Integer freetype) {
		StringBuffer sb = new StringBuffer("");
		if (state == null) {
			sb.append(" and o.state = 10 ");
		} else {
			sb.append(" and o.state =  " + state);
		}
		if (freetype == null) {
			sb.append(" and f.freetype != 0");
		} else {
			sb.append(" and f.freetype = " + freetype);
		}
		String sqlQuery = "select o.*,f.freetype,rownum as  from express_order o,m_finance_orderdeail f where o.id = f.tranid and f.order_id in( " + "SELECT ff.order_id from m_finance_orderdeail ff where ff.tranid = ? ) "
				+ sb.toString();
		return jdbcTemplate.query(sqlQuery, new Object[] { randomTranid }, new OrderRowMapper());
	}

	@Override
	public List<String[]> getBarcodeAndTitleListByBarcodesInOrder(List<String> barcodes) {
		HashMap<String, Object> paraMap = new HashMap<String, Object>();
		paraMap.put("barcodes", barcodes);
		String sql = "select d.barcode,d.title from express_order e,express_orderDetail d  " + "where e.id=d.express_id and order_type=1 and (e.state=0 or e.state=1 or e.state=2 or e.state=10) and d.barcode in (:barcodes)";
		List<String[]> result = namedParameterJdbcTemplate.query(sql, paraMap, new BarcodeAndTitleRowMapper());
		return result;
	}

	@Override
	public int getUnReturnBookSizeByTranid(String tranid) {
		String sql = "SELECT count(*) from loan_work l where l.barcode in (  select ed.barcode from express_orderdetail ed where ed.express_id = ?)";
		Integer count = jdbcTemplate.queryForObject(sql, Integer.class, tranid);
		return count == null ? 0 : count.intValue();
	}

	@Override
	public Map<String, List<String>> getUnUpdateLoanworkOrdersMsgByTargetTranids(List<String> tranids) {
		String sql = "select e.id,ed.barcode from express_order e,express_orderDetail ed,loan_work l where e.id = ed.express_id and ed.barcode = l.barcode "
				+ " and e.create_man = l.rdid " + " and e.state = 3 and e.order_type = 1 " + " and to_char(e.duetime, 'yyyy-mm-dd') = to_char(l.loandate, 'yyyy-mm-dd') and e.id in (:tranids)";
		HashMap<String, Object> paramMap = new HashMap<String, Object>();
		paramMap.put("tranids", tranids);
		final Map<String, List<String>> resultMap = new TreeMap<String, List<String>>();
		namedParameterJdbcTemplate.query(sql, paramMap, new RowCallbackHandler() {
			public void processRow(ResultSet rs) throws SQLException {
				String id = rs.getString("id");
				if (resultMap.containsKey(id)) {
					List<String> rowIdList = resultMap.get(id);
					rowIdList.add(rs.getString("barcode"));
				} else {
					List<String> rowIdList = new ArrayList<String>();
					rowIdList.add(rs.getString("barcode"));
					resultMap.put(id, rowIdList);
				}
			}
		});

		return resultMap;
	}

}

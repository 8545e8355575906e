package com.bravetor.opac.dao.impl;
import com.bravetor.opac.common.MD5Utils;
import com.bravetor.opac.common.XmlKit;
import com.bravetor.opac.dao.BibliosDAO;
import com.bravetor.opac.dao.HoldingDAO;
import com.bravetor.opac.dao.LoanDAO;
import com.bravetor.opac.domain.Biblios;
import com.bravetor.opac.domain.Holding;
import com.bravetor.opac.domain.Loan;
import com.bravetor.opac.domain.Order;
import com.bravetor.opac.domain.Reader;
import com.bravetor.opac.service.OrderService;
import com.bravetor.opac.service.SystemOptionService;

import java.net.URL;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.xml.namespace.QName;
import javax.xml.soap.MessageFactory;
import javax.xml.soap.SOAPBody;
import javax.xml.soap.SOAPBodyElement;
import javax.xml.soap.SOAPEnvelope;
import javax.xml.soap.SOAPMessage;
import javax.xml.ws.Dispatch;
import javax.xml.ws.Service;
import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.annotation.Lazy;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.jdbc.core.RowMapper;
import org.springframework.stereotype.Repository;
import org.springframework.transaction.annotation.Propagation;
import org.springframework.transaction.annotation.Transactional;
import org.springframework.transaction.interceptor.TransactionAspectSupport;
import org.w3c.dom.Document;

@Repository
public class LoanDAOImpl implements LoanDAO{
	private SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
	@Autowired
	public JdbcTemplate jdbcTemplate;

	@Autowired
	private SystemOptionService systemOptionService;

	@Autowired
	private BibliosDAO bibliosDAO;

	@Autowired
	@Lazy
	private HoldingDAO holdingDao;

	@Autowired
	@Lazy
	public OrderService orderService;

	private final Logger log = LoggerFactory.getLogger(getClass());

	@Override
	public List<Loan> getLoanListByOrderID(String id, String rdid) {
		String sqlQuery = "select e.libcode,d.barcode,d.title,d.loandate,"
				+ "d.returndate,d.isbn,d.bookrecno from express_order e,"
				+ "express_orderDetail d where e.id=d.express_id and e.id=?";
		return jdbcTemplate.query(sqlQuery, new Object[] { id },
				new SimpleLoanMapper());
	}

	@Override
	public List<Loan> getLoanListByOrderID(String id) {
		String sqlQuery = "select e.libcode,d.barcode,d.title,d.loandate,"
				+ "d.returndate,d.isbn,d.bookrecno from express_order e,"
				+ "express_orderDetail d where e.id=d.express_id and e.id=?";
		return jdbcTemplate.query(sqlQuery, new Object[] { id },
				new SimpleLoanMapper());
	}

	/**
	 * Runs one extra biblios lookup per row to fill in publisher and author; a missing record
	 * leaves them unset. Null timestamps leave the matching date strings unset.
	 */
	private final class SimpleLoanMapper implements RowMapper<Loan> {

		@Override
		public Loan mapRow(ResultSet rs, int rowNum) throws SQLException {
			Loan loan = new Loan();
			Biblios biblios = new Biblios();
			Holding holding = new Holding();
			String barcode = rs.getString("barcode");
			holding.setBarcode(barcode);
			Timestamp rStamp = rs.getTimestamp("returndate");
			Timestamp lStamp = rs.getTimestamp("loandate");
			loan.setLoanDate(lStamp);
			loan.setReturnDate(rStamp);
			if (rStamp != null)
				loan.setReturnDateInStr(sdf.format(rStamp));
			lStamp = rs.getTimestamp("loandate");
			if (lStamp != null)
				loan.setLoanDateInStr(sdf.format(lStamp));
			holding.setOrglib(rs.getString("libcode"));
			// getLong yields 0 for a NULL bookrecno, and that 0 is then used for the lookup.
			biblios.setBookrecno(rs.getLong("bookrecno"));
			biblios.setTitle(rs.getString("title"));
			biblios.setIsbn(rs.getString("isbn"));
			Biblios temp = bibliosDAO.getBibliosByBookrecno(biblios.getBookrecno());
			if(temp!=null) {
				biblios.setPublisher(temp.getPublisher());
				biblios.setAuthor(temp.getAuthor());
			}

			loan.setBiblios(biblios);
			loan.setHolding(holding);
			return loan;
		}

	}

	@Override
	public List<Map<String, Object>> getExpressMapByType(Integer type) {
		List<Map<String, Object>> maps = null;
		String sqlQuery = "select e.id,e.name,e.phone,e.website from express e where e.id in "
				+ "(select distinct ec.EXPRESS_ID from express_config ec,p_lib_express pe where ec.LIBCODE = pe.LIBCODE and pe.type=?) order by e.name asc";
		try {
			// If this query throws for any reason, the simpler query on p_lib_express is tried.
			// Its own failure propagates, and its result is not sorted by name.
			maps = jdbcTemplate.queryForList(sqlQuery, new Object[] { type });
		} catch (Exception e) {
			sqlQuery = "select e.id,e.name,e.phone,e.website from express e where e.id in (select distinct p.express_id from p_lib_express p where p.type=?)";
			maps = jdbcTemplate.queryForList(sqlQuery, new Object[] { type });
		}

		return maps;
	}

	@Override
	public List<Map<String, Object>> getExpressMapById(String id) {
		String sqlQuery = "select e.id,e.name,e.phone,e.website from express e where e.id = ?";
		return jdbcTemplate.queryForList(sqlQuery, new Object[] { id });
	}

	@Override
	@Deprecated
	public boolean cancelOrder(String mailNo, List<String> messeages,
			Reader reader) {
		// mailNo is passed as the payno, and the messages list is ignored.
		return cancelExpressLoanOrder(mailNo, null, reader);
	}

	@Override
	@Transactional(rollbackFor = { Exception.class }, propagation = Propagation.REQUIRED)
	public boolean cancelExpressLoanOrder(String payno,String expressNo, Reader reader) {
		log.info("cancelExpressLoanOrder payno:"+payno+" expressNo:"+expressNo);
		boolean flag=false;
		try{
			List<com.bravetor.opac.domain.Order>orders= this.getOrderListByPayno(payno);
			String glc=systemOptionService.getOptionValue("GLOBAL_LIBRARY_CODE");
			Order order0=orders.get(0);
			log.info("orders size:"+orders.size());
			for (Order order : orders) {
				log.info("for order.getExpress_no:"+order.getExpress_no());
				// With a blank expressNo, every order of the payno is cancelled.
				if(StringUtils.isNotBlank(expressNo) && !expressNo.equals(order.getExpress_no())){
					log.info("continue..");
					continue;
				}
				// order0 starts as the first order and ends as the last one that matched
				// expressNo; the refund and carrier steps after the loop use only it. An empty
				// order list makes get(0) throw, which ends in the generic failure.
				order0=order;
				// When the global library code is P2GD020003, only orders in state 10, 0 or 1 may
				// be cancelled; any other state throws, and the outer catch turns that into a
				// generic failure that rolls back the transaction.
				if("P2GD020003".equals(glc) && (!order.getState().equals(10) && !order.getState().equals(0) && !order.getState().equals(1))) {
					log.error("cancelExpressLoanOrder(String payno,Reader reader) order.state is not matter:"+order.getState());
					throw new RuntimeException("订单不能取消.");
				}
				if("P2GD020003".equals(glc) && order.getState().equals(0)){
					// For unpaid-looking orders (state 0) the payment service is asked first: -1
					// blocks the cancel, and 1 moves the in-memory order to state 10, so it is
					// treated as paid from here on. Other results leave it at 0.
					int paymentStatus = orderService.checkPaymentStatus(order.getUsedPayType(),order.getId());
					if(paymentStatus==-1){
						log.error("Couldn't check the payment status when canceling order:"+order.getId());
						throw new RuntimeException("订单不能取消.");
					}else if(paymentStatus==1){//付款后取消订单，未反馈
						order.setState(10);
					}
				}

				int status = 5;//退单
				String remark = "订单取消";
				// A paid postal order (type 0, state 10) goes to state 14 with a refund remark
				// instead of the plain cancel state 5.
				if(order.getOrderType().equals(0) && order.getState().equals(10)){//已付款的邮递订单改为申请退款
					remark = "订单申请退款";
					status = 14;
				}
				
				String sqlQuery = "update express_order set state=? where id=?";
				flag = jdbcTemplate.update(sqlQuery,
						new Object[] { status, order.getId() }) != 0;
				
				// 40i03:邮递取消   40i13:自提取消
				String logType = "40i03";
				if (order.getOrderType().equals(1)) {
					logType = "40i13";
				}
				String query = "select libcode from express_order where express_no=?";
				String libcode = jdbcTemplate.queryForObject(query,
						new Object[] { order.getId() }, String.class);
				jdbcTemplate
						.update("INSERT INTO log_cir(regtime,logtype,libcode,userid,ipaddr, data2,data3,data4,loan_time,return_time,data5)  VALUES (sysdate,?,?,?,?,?,?,?,?,?,?)",
								logType, libcode, reader.getRdid(),
								reader.getRdHostIp(), reader.getRdid(),
								order.getId(), "", null, null,remark);
			}
			// Only P2GD020003 with a postal order0 goes on to refund and carrier cancellation;
			// every other case returns the result of the last state update.
			if(!"P2GD020003".equals(glc) || !order0.getOrderType().equals(0)){//只有P2GD020003走下面的流程。
				return flag;
			}
			
			
			// Pay types other than 2 refund first and then cancel with the carrier; type 2 cancels
			// each shipment first and refunds afterwards.
			if(order0.getUsedPayType().intValue()!=2){//对于非微信支付的，取消时money退款处理。
				Double totalFee = orderService.getTotalFeeByTranid(order0.getId());
				if(totalFee!=null && totalFee>0 && order0.getState().equals(10)){
					String refundMsg = "";
					boolean refundFlag = false;
					Map<String,Object> resmap = orderService.orderRefund(order0.getId());
					// errcode goes through String.valueOf, so both a numeric and a string 0 count
					// as success. A null map or a non-zero code throws, which rolls back the state
					// updates above.
					if(resmap!=null && !"0".equals(String.valueOf(resmap.get("errcode")))){
						refundMsg = (String) resmap.get("errmsg");
					}else if(resmap==null){
						refundMsg="退款异常";
					}else if("0".equals(String.valueOf(resmap.get("errcode")))){
						refundFlag = true;
					}
					if(!refundFlag){
						log.error("cancelExpressLoanOrder(String payno,Reader reader) msg:"+refundMsg);
						throw new RuntimeException(refundMsg);
					}
				}
				List<Order> standardOrder=new ArrayList<Order>();
				List<Order> freeOrder=new ArrayList<Order>();
				// Standard and free orders are sent with different account and secret options.
				// When the free batch succeeds, only the first free order's id is set to state 15.
				orderService.splitOrdersToStandardOrFree(orders, standardOrder, freeOrder);
				String wsdl = systemOptionService.getOptionValue("postalServiceUrl");
				boolean flagStandard=true;
				if(standardOrder.size()>0){
					log.info("cancelExpressLoanOrder(...) do standardOrder,the one of tranid:"+standardOrder.get(0).getId());
					String appId = systemOptionService.getOptionValue("expressAccount2");
					String password = systemOptionService.getOptionValue("expressSecret2");
					flagStandard=cancelExpressLoanOrderSend(standardOrder, wsdl, appId, password);
					log.info("cancelExpressLoanOrder(...) do standardOrder,the one of tranid:"+standardOrder.get(0).getId()+"  and the result:"+flagStandard);
				}
				boolean flagFree=true;
				if(freeOrder.size()>0){
					log.info("cancelExpressLoanOrder(...) do freeOrders,the one of tranid:"+freeOrder.get(0).getId());
					String appId = systemOptionService.getOptionValue("freeExpressAccount2");
					String password = systemOptionService.getOptionValue("freeExpressSecret2");
					flagFree=cancelExpressLoanOrderSend(freeOrder,wsdl,appId,password);
					log.info("cancelExpressLoanOrder(...) do freeOrders,the one of tranid:"+freeOrder.get(0).getId()+"  and the result:"+flagFree);
					if(flagFree){
						updateOrderState(freeOrder.get(0).getId(), 15);
					}
				}
				// Both flags start true, so an empty group never causes failure.
				flag=flagStandard&&flagFree;
			}else{
				//微信支付：逐单取消快递后再退款
				Map<String,String> msgMap=new HashMap<String, String>();
				for(int i=0;i<orders.size();i++){
					log.info("order.getId():"+orders.get(i).getId()+" order.getState():"+orders.get(i).getState());
					// An order is cancelled with the carrier when it is in state 10 or is a postal
					// order, but never while it is in state 0.
					if((orders.get(i).getState().intValue()==10||orders.get(i).getState().intValue()==10||orders.get(i).getOrderType().intValue()==0)
							&&orders.get(i).getState().intValue()!=0){
						boolean cancelResult = this.cancelSfExpressOrderWithNoOrder(orders.get(i).getId(),msgMap);
						if(!cancelResult){
							//取消失败后回滚数据,提示用户相关错误信息
							log.error("cancelExpressLoanOrder(...) do cancelSfExpressOrder(...) error,the one of tranid:"+orders.get(0).getId()+"  and the result:"+msgMap.get("message"));
							// The carrier's code and message are stored on the reader, so the
							// caller can show them after the rollback.
							reader.setReferer(msgMap.get("code")+":"+msgMap.get("message"));
							throw new RuntimeException("CancelOrder error and data rollback." + "sfExpress message:"+msgMap.get("message"));
						}else{
							log.info("cancelExpressLoanOrder(...) do cancelSfExpressOrder(...) success,the one of tranid:"+orders.get(0).getId());
							msgMap.clear();
						}
					}					
				}
				//取消成功，进行退款操作。只对未反馈以后的操作。
				if(order0.getState().intValue()==10||order0.getState().intValue()==1){
					Map<String, Object> refundMap = orderService.paymentByWechatRefund(order0.getId());//微信支付退款取消处理
					String errcode = (String) refundMap.get("errcode");
					String errmsg = (String) refundMap.get("errmsg");
					if(!"0".equals(errcode)){
						throw new RuntimeException("CancelOrder error and data rollback." + "wedchat pay refund message:"+errmsg);
					}
				}
				return true;
			}
		}catch(Exception e){
			log.error("cancelOrder error,msg:" + e.getMessage(), e);
			throw new RuntimeException("订单取消失败");
		}
		
		return flag;
	}

	/**
	 * Orders not in state 10 are skipped, so this returns true when none of them is paid. An empty
	 * wsdl throws before any request is made.
	 */
	public boolean cancelExpressLoanOrderSend(List<Order>orders,String wsdl,String appId,String password)throws RuntimeException{
		boolean flag=true;
		if (wsdl.equals("")) {
			log.error("cancelExpressLoanOrder(String payno,Reader reader) postalServiceUrl value is empty");
			throw new RuntimeException("No Service found.");
		}
		String ns = "http://pack.gzpost.com";
		// requestid is fixed at 1, so the sign is the upper-case MD5 of appId + "1" + password;
		// for appId "A" and password "P" the hashed text is "A1P".
		int requestid = 1;
		String sign = MD5Utils.encode(appId + requestid + password)
				.toUpperCase();
		for (Order order : orders) {
			if(!order.getState().equals(10)){
				continue;
			}
			String requestXml="<?xml version=\"1.0\" encoding=\"UTF-8\" standalone=\"yes\"?>"+
					"<MailCancelRequest><externalCode>"+order.getId()+"</externalCode>"+
					"<id>"+appId+"</id><sign>"+sign+"</sign></MailCancelRequest>";
			try { 
				QName sname = new QName(ns, "tcPostService");
				Service xservice = Service.create(new URL(wsdl), sname);
				Dispatch<SOAPMessage> dispatch = xservice.createDispatch(
						new QName(ns, "tcPostServiceImpPort"),
						SOAPMessage.class, javax.xml.ws.Service.Mode.MESSAGE);
				Map<String, Object> context = dispatch.getRequestContext();
				// Both timeouts are 5000 ms. These keys belong to the JDK's internal JAX-WS
				// runtime, and other runtimes ignore them.
				context.put("com.sun.xml.internal.ws.connect.timeout", 5000);
				context.put("com.sun.xml.internal.ws.request.timeout", 5000);
				final SOAPMessage msg = MessageFactory.newInstance(
						"SOAP 1.1 Protocol").createMessage();
				SOAPEnvelope envelope = msg.getSOAPPart().getEnvelope();
				SOAPBody body = envelope.getBody();
				QName ename = new QName(ns, "mailCancel", "pack");
				SOAPBodyElement ele = body.addBodyElement(ename);
				ele.addChildElement("String").setValue("<![CDATA["+ requestXml +"]]>");
				SOAPMessage response = dispatch.invoke(msg);
				Document doc = response.getSOAPPart().getEnvelope().getBody()
						.extractContentAsDocument();
				String resXML = doc.getElementsByTagName("return").item(0)
						.getTextContent();
				// The reply carries XML as text inside return, so it is HTML-unescaped before
				// errorCode is read.
				resXML = org.apache.commons.lang.StringEscapeUtils.unescapeHtml(resXML);
				String code = XmlKit.getTagText(resXML, "errorCode");
				// errorCode "0" means success. Any other code throws with errorMessage, and the
				// catch rethrows keeping only the message, so the first failure stops the
				// remaining orders.
				if(code.equals("0")){
					flag=true;
				}else{
					flag=false;
					log.error("cancelExpressLoanOrder(String payno,Reader reader) Express Post interface has error msg");
					throw new RuntimeException(XmlKit.getTagText(resXML,
							"errorMessage"));
				}
			} catch (Exception e) {
				log.error("cancelOrder error,msg:" + e.getMessage(), e);
				throw new RuntimeException(e.getMessage());
			}
		}
		return flag;
	}
	
	// 取消订单
	@Override
	@Transactional(rollbackFor = { Exception.class }, propagation = Propagation.REQUIRED)
	public boolean cancelOrder(String payno, Reader reader) {
		boolean flag=false;
		try{
			List<Order>orders= this.getOrderListByPayno(payno);
			for (Order order : orders) {
				// The state=0 guard lets only unpaid orders be cancelled, and it also resets
				// printFlag. flag is overwritten on each pass, so the return value reflects the
				// last order.
				String sqlQuery = "update express_order set state=5,printFlag=0 where id=? and state=0";
				flag = jdbcTemplate.update(sqlQuery,
						new Object[] { order.getId() }) != 0;
				// Only self-pickup orders (type 1) release their items: prelendbook rows go from 1
				// to 0 and each holding goes to state 2.
				if(order.getOrderType().equals(1)){//只有自提单才释放书目，改书目状态
					List<Loan> list=this.getLoanListByOrderID(order.getId(),order.getRdid());
					for (Loan loan : list) {
						//改prelenbook状态为0
						jdbcTemplate.update("update prelendbook set state = 0 where state=1 and barcode =? and rdid=?", new Object[]{loan.getHolding().getBarcode(),order.getRdid()});
						//释放书目
						holdingDao.updateHoldingState(loan.getHolding().getBarcode(), 2, false);
					}
				}
				
				// 40i03:邮递取消   40i13:自提取消
				String logType = "40i03";
				if (order.getOrderType().equals(1)) {
					logType = "40i13";
				}
				// A log row is written only when the cancel update actually changed a row.
				if (flag) {
					String query = "select libcode from express_order where express_no=?";
					String libcode = jdbcTemplate.queryForObject(query,
							new Object[] { order.getId() }, String.class);
					jdbcTemplate
							.update("INSERT INTO log_cir(regtime,logtype,libcode,userid,ipaddr, data2,data3,data4,loan_time,return_time)  VALUES (sysdate,?,?,?,?,?,?,?,?,?)",
									logType, libcode, reader.getRdid(),
									reader.getRdHostIp(), reader.getRdid(),
									order.getId(), "", null, null);
				}
			}
		}catch(Exception e){
			log.error("cancelOrder error,msg:" + e.getMessage(), e);
			// This method swallows the exception, so it has to mark the transaction rollback-only
			// itself and return false. That requires a transaction to be active.
			TransactionAspectSupport.currentTransactionStatus()
			.setRollbackOnly();
			flag = false;
		}
		return flag;
	}

	// 查询订单
	@Override
	public Order getOrderById(String id, String rdid) {
		// The result is restricted to orders created by rdid; no match throws instead of returning
		// null.
		return (Order) jdbcTemplate
				.queryForObject(
						"select o.*,e.name from express_order o,express e where o.express_id=e.id and o.id=? and o.create_man=?",
						new Object[] { id, rdid }, new OrderRowMapper());
	}

	// 根据查询订单id查询
	@Override
	public Order getOrderById(String id) {
		// The inner join with m_finance_orderdeail means an order without a finance row yields
		// null, as does any error, including no row or several rows.
		try{
			return (Order) jdbcTemplate
					.queryForObject(
							"select o.*,e.name,f.freetype from express_order o,express e ,m_finance_orderdeail f where o.id = f.tranid and  o.express_id=e.id and o.id=?",
							new Object[] { id }, new OrderRowMapper());
		}catch(Exception e){
			log.error("Erorr getting order by id:" + id +e.getMessage());
			return null;
		}
	}
	
	@Override
	public Order getOrderByMailno(String mailno) {
		try{
			return (Order) jdbcTemplate
					.queryForObject(
							"select o.*,e.name,f.freetype from express_order o,express e ,m_finance_orderdeail f where o.id = f.tranid and  o.express_id=e.id and o.mailno=?",
							new Object[] { mailno }, new OrderRowMapper());
		}catch(Exception e){
			log.error("getOrderByMailno(...) has Erorr,the mailno and error message:" + mailno +e.getMessage());
			return null;
		}
	}

	// 评分
	@Override
	public boolean addcomment(String id, Integer score) {
		return jdbcTemplate.update("update express_order set score=? where id=?",new Object[]{score,id}) != 0;
	}

	/**
	 * Core columns are required. Each optional column is read in its own try/catch, so the same
	 * mapper serves queries that omit it; getInt gives 0 for SQL NULL.
	 */
	private final class OrderRowMapper implements RowMapper<Order> {
		@Override
		public Order mapRow(ResultSet rs, int rowNum) throws SQLException {
			Order order = new Order();
			order.setId(rs.getString("id"));
			order.setRdid(rs.getString("create_man"));
			order.setSend_address(rs.getString("send_address"));
			order.setReceive_address(rs.getString("receive_address"));
			order.setExpress_no(rs.getString("express_no"));
			order.setMailNo(rs.getString("mailno"));
			order.setCreatedate(rs.getTimestamp("createdate"));
			order.setState(rs.getInt("state"));
			order.setDuetime(rs.getTimestamp("duetime"));
			order.setScore(rs.getInt("score"));
			order.setLibcode(rs.getString("libcode"));
			order.setOrderType(rs.getInt("order_type"));
			order.setPaymentMode(rs.getInt("paymentmode"));
			order.setMakeBill(rs.getInt("ismakebill"));
			try{
				order.setRemark(rs.getString("remark"));
			}catch(Exception e){
				log.warn("There is no column label 'remark'");
			}
			try{
				order.setExpressName(rs.getString("name"));
			}catch(Exception e){
				log.warn("There is no column label 'name'");
			}
			try{
				order.setExpress_id(rs.getString("express_id"));
			}catch(Exception e){
				log.warn("There is no column label 'express_id'");
			}
			try{
				order.setFreetype(rs.getInt("freetype"));
			}catch(Exception e){
				log.warn("There is no column label 'freetype'");
			}
			try{
				order.setUsedPayType(rs.getInt("usedPayType"));
			}catch(Exception e){
				log.warn("There is no column label 'usedPayType'");
			}
			try{
				order.setWechatOpenid(rs.getString("wechatOpenid"));
			}catch(Exception e){
				log.warn("There is no column label 'wechatOpenid'");
			}
			try{
				order.setSf_response(rs.getString("sf_response"));
			}catch(Exception e){
				log.warn("There is no column label 'sf_response'");
			}
			
			return order;
		}
	}

	@Override
	public boolean addSfResponse(String id, String sfResponse) {
		return jdbcTemplate.update("update express_order set sf_response=? where id=?",new Object[]{sfResponse,id}) != 0;
	}
}

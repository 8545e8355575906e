package com.bravetor.opac.dao.impl;

import com.bravetor.opac.common.CommonUtils;
import com.bravetor.opac.common.MD5Utils;
import com.bravetor.opac.dao.HoldingDAO;
import com.bravetor.opac.dao.LoanDAO;
import com.bravetor.opac.domain.Address;
import com.bravetor.opac.domain.Holding;
import com.bravetor.opac.domain.Loan;
import com.bravetor.opac.domain.Order;
import com.bravetor.opac.domain.Paginator;
import com.bravetor.opac.domain.Prelend;
import com.bravetor.opac.domain.Reader;
import com.bravetor.opac.domain.UnderLeaseHistory;
import com.bravetor.opac.service.OrderService;
import com.bravetor.opac.service.SystemOptionService;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.annotation.Lazy;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.jdbc.core.RowMapper;
import org.springframework.jdbc.core.namedparam.MapSqlParameterSource;
import org.springframework.jdbc.core.namedparam.NamedParameterJdbcTemplate;
import org.springframework.stereotype.Repository;
import org.springframework.transaction.annotation.Propagation;
import org.springframework.transaction.annotation.Transactional;
import org.springframework.transaction.interceptor.TransactionAspectSupport;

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
	private HoldingDAO holdingDao;
	@Autowired
	@Lazy
	public OrderService orderService;
	private final Logger log = LoggerFactory.getLogger(getClass());

	@SuppressWarnings("unchecked")
	@Override
	public Map<String, Map<String, Object>> getExpressBookConfig() {
		String sql = "select libcode,returnbook_address,expressbooks_enabletime,expressbooks_rdtype,expressbooks_bctype,expressbooks_local, "
				+ "is_allow_expressbooks,expressbooks_defaultnum,is_allow_expressloan,expressloan_defaultnum,expressloan_rdtype,"
				+ "expressloan_bctype,expressloan_local,loanbook_address from p_libpara";
		List<Map<String, Object>> list = jdbcTemplate.queryForList(sql);
		// Rows with a null libcode are skipped, and with a duplicate libcode the last row wins. An
		// empty table yields the immutable Collections.EMPTY_MAP.
		if (list != null && list.size() > 0) {
			Map<String, Map<String, Object>> configMap = new HashMap<String, Map<String, Object>>();
			for (Map<String, Object> map : list) {
				if (map.get("libcode") != null) {
					configMap.put((String) map.get("libcode"), map);
				}
			}
			return configMap;
		}
		return Collections.EMPTY_MAP;
	}

	@Override
	public List<String> getPackgeBarcodeList(String rdid, int order_type) {
		// Type 0 orders are limited to this reader's own orders, while other types match orders
		// from all readers. Only states 0, 1, 2 and 10 count.
		if(order_type==0){
			String sql="select d.barcode from express_order e,express_orderDetail d  where e.id=d.express_id and order_type=? and create_man=?and (e.state=0 or e.state=1 or e.state=2 or e.state=10)";
			return jdbcTemplate.queryForList(sql,new Object[]{order_type,rdid},String.class);
		}
		String sql="select d.barcode from express_order e,express_orderDetail d  where e.id=d.express_id and order_type=? and (e.state=0 or e.state=1 or e.state=2 or e.state=10)";
		return jdbcTemplate.queryForList(sql,new Object[]{order_type},String.class);
	}

	@Override
	public List<Loan> getCurrentLoanListByBarcodes(List<String> barcodeList, String rdid) {
		MapSqlParameterSource paramMap = new MapSqlParameterSource();
		paramMap.addValue("barcodeList", barcodeList);
		paramMap.addValue("rdid", rdid);
		String sqlFromAndFilter = " from loan_work l,biblios b,holding h where h.barcode in  (:barcodeList) and rdid=:rdid and l.barcode=h.barcode and b.bookrecno=h.bookrecno ";
		List<Loan> loanList= new ArrayList<Loan>();
		// With group renew enabled, rows from rdclusterloan are unioned in, with null for columns
		// that table lacks. UNION also drops duplicate rows. barcodeList is expanded into the IN
		// clause, so it should be non-empty.
		if("1".equals(systemOptionService.getOptionValue("isEnableGroupRenew"))){
			String sqlFromCenterAndFilter = " from rdclusterloan where barcode in (:barcodeList) and rdid=:rdid ";
			String sqlQuery="select * from (select rownum as rn,t.* from (select * from ( select rdid,volnum,cirtype,barcode,curlocal,orglocal,loancount,loandate,bookrecno,title,author,classno,isbn,booktype,publisher,returndate,callno,totalrenewnum,orglib from (select l.rdid,h.volnum,h.cirtype,l.barcode,h.curlocal,h.orglocal,l.loancount,l.loandate,b.bookrecno,b.title,"
					+ "b.author,b.classno,b.isbn,b.booktype,b.publisher,l.returndate,h.callno,h.totalrenewnum,h.orglib "+sqlFromAndFilter+" )"
					+ " union select rdid,null volnum,cirtype,barcode,null curlocal,null orglocal,loancount,loandate,bookrecno,title,null author,null classno,null isbn,null booktype,null publisher,returndate,callno,null totalrenewnum,orglib "+sqlFromCenterAndFilter+") order by loandate desc) t) ";
			loanList= namedParameterJdbcTemplate.query(sqlQuery,paramMap,new CurrentLoanRowMapper());
		}else{
			String sqlQuery = "select * from (select rownum as rn,t.rdid,t.loancount,t.barcode,t.curlocal,t.orglocal,t.loandate,t.bookrecno,t.title,t.volnum,t.author,t.classno,t.isbn,t.publisher,t.booktype,t.cirtype,t.returndate,t.callno,t.totalrenewnum,t.orglib from (select l.rdid,h.volnum,h.cirtype,l.barcode,h.curlocal,h.orglocal,l.loancount,l.loandate,b.bookrecno,b.title,"
					+ "b.author,b.classno,b.isbn,b.booktype,b.publisher,l.returndate,h.callno,h.totalrenewnum,h.orglib "+sqlFromAndFilter+" order by loandate desc) t) ";
			loanList = namedParameterJdbcTemplate.query(sqlQuery, paramMap, new CurrentLoanRowMapper());
		}
		return loanList;

	}

	@Override
	public Map<String, Object> getExpressInfoByLibcode(String libcode, Integer type) {
		String sql="select e.name,e.phone,p.books_count,p.delivery_fee,p.error_prompt_email,p.nopayday  from express e,p_lib_express p where e.id=p.express_id and p.type=? and p.libcode=? and rownum=1";
		// Because of rownum=1, at most one row is returned. No match or any other error is logged
		// and null is returned.
		try {
			return jdbcTemplate.queryForMap(sql, new Object[] { type, libcode });
		} catch (Exception e) {
			log.error("Get expressInfo by libcode["+libcode+"] and type["+type+"]."+e.getMessage());
		}
		return null;
	}

	@Override
	public List<Address> getReaderAddressList(String rdid) {
		String sql="select * from express_rdaddress where rdid=? order by duetime desc";
		return jdbcTemplate.query(sql, new Object[]{rdid},new AddressRowMapper());

	}
	private final class AddressRowMapper implements RowMapper<Address> {

		@Override
		public Address mapRow(ResultSet rs, int rowNum) throws SQLException {
			Address address=new Address();
			address.setAddress(rs.getString("address"));
			address.setId(rs.getLong("id"));
			address.setMobilephone(rs.getString("mobilephone"));
			address.setPhone(rs.getString("phone"));
			address.setPostcode(rs.getString("postcode"));
			address.setRdid(rs.getString("rdid"));
			return address;
		}
	}
	@Override
	public Address getAddressById(Long id) {
		return jdbcTemplate.queryForObject("select * from express_rdaddress where id=?",
				new Object[] { id }, new AddressRowMapper());
	}

	@Override
	public boolean updateAddress(Address address) {
		// duetime is refreshed so that the edited address sorts first in getReaderAddressList.
		String sql="update express_rdaddress set address=?,mobilephone=?,duetime=sysdate,phone=?,postcode=? where id=?";
		return jdbcTemplate.update(sql,
				new Object[] { address.getAddress(), address.getMobilephone() ,address.getPhone(),address.getPostcode(),address.getId()}) != 0;
	}

	@Override
	public boolean addAddress(Address address) {
		String sql="insert into express_rdaddress(id,address,rdid,mobilephone,duetime,phone,postcode) values(express_rdaddress_seq.nextval,?,?,?,sysdate,?,?)";
		return jdbcTemplate.update(sql,
				new Object[] { address.getAddress(), address.getRdid() ,address.getMobilephone(),address.getPhone(),address.getPostcode()}) != 0;
	}

	@Override
	public int getAddressCount(String rdid) {
		return jdbcTemplate.queryForObject("select count(*) from express_rdaddress where rdid=?",
				new Object[] { rdid }, Integer.class);
	}

	@Override
	public boolean deleteAddressById(Long id) {
		return jdbcTemplate.update("delete from express_rdaddress where id=?",
				new Object[] { id }) != 0;
	}

	@Override
	public boolean insertOrderLog(List<Order> list, Reader reader,String logtype,String state) {
		// Each order writes one log row with the reader id in data2 and the order id in data3.
		// true is returned whenever no exception escapes.
		for (Order order : list) {
			jdbcTemplate.update(
					"INSERT INTO log_cir(regtime,logtype,libcode,userid,ipaddr, data2,data3,data4,loan_time,return_time)  VALUES (sysdate,?,?,?,?,?,?,?,?,?)",
					logtype,reader.getRdLib(), 
					reader.getRdid(), 
					reader.getRdHostIp(),
					reader.getRdid(), 
					order.getId(), 
					state,
					null, 
					null);
		
		}
		return true;
	}
	
	@Override
	@Transactional(rollbackFor = Exception.class, propagation = Propagation.REQUIRED)
	public boolean addOrder(List<Order> list) {
		try {
			String orderSql="insert into express_order(id,createdate,create_man,state,send_address,receive_address,duetime,express_no,express_id,libcode,order_type,mailno,paymentmode,ismakebill,printflag,source,usedPayType,sendsite,offshelf_sign) values(?,sysdate,?,?,?,?,sysdate,?,?,?,?,?,?,?,0,?,?,?,?)";
			String detailSql = "insert into express_orderDetail(id,express_id,barcode,bookrecno,title,loandate,returndate,isbn) values(express_orderdetail_seq.nextval,?,?,?,?,?,?,?)";
			String financeSql="insert into M_FINANCE_ORDERDEAIL( id,fee,feetype,order_id,createdate,tranid,regtime) values(M_FINANCE_ORDERDEAIL_SEQ.nextval,?,?,?,sysdate,?,sysdate)";
			// The free-order variant and, further down, the finance type and M_FINANCE_ORDER owner
			// are all taken from the first order. The list must be non-empty, or the resulting
			// exception is caught and false is returned.
			String expressid=list.get(0).getExpress_id();
			if(expressid!=null){
				Integer express_id=Integer.valueOf(expressid);
				boolean canDoActiveFreeOrder = orderService.canDoActiveFreeOrder(orderService.getExpressFreeConfig(express_id));
				if(canDoActiveFreeOrder){
					financeSql="insert into M_FINANCE_ORDERDEAIL( id,fee,feetype,order_id,createdate,tranid,regtime,freetype) values(M_FINANCE_ORDERDEAIL_SEQ.nextval,?,?,?,sysdate,?,sysdate,1)";
				}
			}
			String glc = systemOptionService.getOptionValue("GLOBAL_LIBRARY_CODE");
			// This id ties together all M_FINANCE_ORDERDEAIL rows and the single M_FINANCE_ORDER
			// row written at the end, so it must be the same value for every order in the list.
			String id=MD5Utils.encode(UUID.randomUUID().toString());

			// For this library code the shared id is replaced by an order number from
			// orderService, and the first order's id is sent as the merchant order number. A null
			// response or missing "data" aborts the whole batch.
			if("P2FJ0592021".equals(glc)){
				int fee  = 0;
				for(Order ord : list){
					fee +=ord.getFee()*100;
				}
				Map<String,Object> map  = new HashMap<String,Object>();
				//用第一个订单号当做支付的订单号
				map.put("mchntOrderNo", list.get(0).getId());
				map.put("amount", fee);
				map.put("originalAmount", fee);
				map.put("notifyUrl", systemOptionService.getOptionValue("GLOBAL_OPAC_BASEURL")+"/bookReturn/paymentNotify"); //支付回调地址
				map.put("source", "smk");
				map.put("payScene", "02");
				map.put("name", list.get(0).getRdname());
				map.put("cardNo", list.get(0).getRdid());
				// Send addresses are stored as "address,phone", so the part after the first comma
				// is the phone. With no comma, the mobile is sent as "".
				String[] contact  = list.get(0).getSend_address().split(",");
				String senderTel = contact.length >1?contact[1]:"";
				map.put("mobile", senderTel);
				Map<String, Object> resmap = orderService.getOrderNo(map);
				if(resmap==null||resmap.get("data")==null){
					if(resmap==null) {
						throw new RuntimeException("addOrder(...) can't get id value");
					} else {
						throw new RuntimeException("addOrder(...) can't get id value,status"+resmap.get("status")+",message"+resmap.get("message"));
					}
				}
				id = (String) ((Map<String,Object>)resmap.get("data")).get("orderNo");
			}

			double totalFee=0.0d;
			for (Order order : list) {
				String mailno=order.getId();
				// For this library code a new mail number is generated unless the pay type is
				// exactly 2. Otherwise the order id doubles as the mail number.
				if("P2GD020003".equals(glc)&&(order.getUsedPayType()==null||order.getUsedPayType().intValue()!=2)){
					mailno=	this.getOrderNo(order.getOrderType());
				}
				// The total is summed across all orders and written once to M_FINANCE_ORDER. Each
				// order's own fee goes to its detail row.
				totalFee+=order.getFee();
				String phone=order.getMobliephone();
				if(StringUtils.isBlank(phone)){
					phone=StringUtils.trimToEmpty(order.getPhone());
				}
				// Commas are stripped from the phone and replaced by spaces in the address so that
				// the stored value has exactly one comma separating them. For example, "12 Main
				// St, Apt 3" with phone "555" becomes "12 Main St  Apt 3,555".
				phone=StringUtils.trimToEmpty(phone).replaceAll(",", "");
				String sendAddress=order.getSend_address();
				String receiveAddress=order.getReceive_address();
				String feetype="103";
				String logtype = "40i11";
				// Order type 0 appends the phone to the send address, has an empty fee type and
				// uses log type 40i01. Every other type appends it to the receive address and
				// keeps 103 and 40i11.
				if(order.getOrderType().equals(0)){
					sendAddress=StringUtils.trimToEmpty(sendAddress).replaceAll(",", " ")+","+phone;
					feetype="";
					logtype = "40i01";
				}else{
					receiveAddress=StringUtils.trimToEmpty(receiveAddress).replaceAll(",", " ")+","+phone; 
				}
				// Encoding runs after the phone is appended, so the stored value is the encoded
				// form of the combined string.
				sendAddress = CommonUtils.xssEncode(sendAddress);
				receiveAddress = CommonUtils.xssEncode(receiveAddress);
				jdbcTemplate.update(orderSql,new Object[]{order.getId(),order.getRdid(),0,sendAddress,
						receiveAddress,order.getExpress_no(),order.getExpress_id(),order.getLibcode(),order.getOrderType(),
						mailno,order.getPaymentMode(),order.getMakeBill(),order.getSource(),order.getUsedPayType(),
						order.getSendSite(),order.getOffshelf_sign()});
				jdbcTemplate.update(financeSql, new Object[]{order.getFee(),feetype,id,order.getId()});
				for (Loan loan : order.getLoanlist()) {
					jdbcTemplate.update(detailSql,new Object[]{order.getId(),loan.getHolding().getBarcode(),loan.getBiblios().getBookrecno(),
							loan.getBiblios().getTitle(),loan.getLoanDate(),loan.getReturnDate(),loan.getBiblios().getIsbn()});
					String toRdid = order.getRdid();
					// For this library code, each book in a type 1 order also gets a prelendbook
					// row, and its holding state is then set to 10.
					if (glc.equals("P1ZJ0571017") && order.getOrderType().equals(1)) {
						Prelend prelend = new Prelend();
						prelend.setBarcode(loan.getHolding().getBarcode());
						prelend.setExpFlag(2); 
						prelend.setExpFee(order.getFee());
						prelend.setLocationFlag(0); 
						prelend.setExpFeecode(order.getExpress_id());
						prelend.setLinkMan(order.getRdname());
						if (StringUtils.isNotBlank(order.getMobliephone())) {
							prelend.setPhoneCode(order.getMobliephone());
						} else {
							prelend.setPhoneCode(order.getPhone());
						}
						prelend.setSendSite(order.getReceive_address());
						prelend.setSendRemark(loan.getBiblios().getTitle());
						Holding holding = holdingDao.getHoldingByBarcode(loan.getHolding().getBarcode());
						jdbcTemplate.update(
								"insert into prelendbook (rdid,libcode,barcode,bookname,expflag,"
										+ "expfee,locationflag,locationcode,state,registerdate,"
										+ "handledate,notifynum,expfeecode,linkman,phonecode,sendsite,sendremark,reglocal) "
										+ "values(?,?,?,?,?,?,?,?,1,sysdate,sysdate,0,?,?,?,?,?,?)",
										new Object[] { toRdid, holding.getOrglib(), 
												holding.getBarcode(), holding.getBiblios().getTitle(),
												prelend.getExpFlag(), 
												prelend.getExpFee(),
												prelend.getLocationFlag(), 
												prelend.getLocationCode(),
												prelend.getExpFeecode(), 
												prelend.getLinkMan(), 
												prelend.getPhoneCode(),
												prelend.getSendSite(),
												prelend.getSendRemark(),		
												holding.getCurlocal() });
						
						holdingDao.updateHoldingState(holding.getBarcode(), 10, false);
						
					}
					
				} 
				jdbcTemplate.update("INSERT INTO log_cir(regtime,logtype,libcode,userid,ipaddr, data2,data3,data4,loan_time,return_time)  VALUES (sysdate,?,?,?,?,?,?,?,?,?)",
						logtype,//订单创建
						order.getLibcode(), 
						order.getRdid(), 
						"",
						order.getRdid(), 
						order.getId(), 
						order.getUsedPayType(),
						null, 
						null);
				
			}
			String financeType="2";
			if(list.get(0).getOrderType().equals(0)){
				financeType="3";
			}
			jdbcTemplate.update("insert into M_FINANCE_ORDER(id,create_man,state,createdate,fee,type) values(?,?,0,sysdate,?,?) ",new Object[]{id,list.get(0).getRdid(),totalFee,financeType});

			return true;
		} catch (Exception e) {
			log.error("Adding order error:"+e.getMessage(),e);
			// Errors are swallowed here: the transaction is marked rollback-only and false is
			// returned, so every insert below, and any outer transaction joined through REQUIRED,
			// is undone even though no exception reaches the caller.
			TransactionAspectSupport.currentTransactionStatus().setRollbackOnly();
			return false;
		}
		
	}

	@Override
	public Map<String, Object> getSerRenewInfo(String libcode, String ruleno) {
		String sql = "select borrowdate,renewnum,renew_type from p_serloan where libcode=? and ruleno=? ";
		Map<String, Object> renewMap = null;
		List<Map<String, Object>> list = null;
		list = jdbcTemplate.queryForList(sql, new Object[] { libcode, ruleno });
		if (list != null && list.size() > 0) {
			// Only the first matching rule row is used. null is returned when none exists.
			renewMap = list.get(0);
		}
		return renewMap;
	}

	@Override
	public Boolean addUnderLeaseHistory(UnderLeaseHistory history) {
		boolean result = true;
		String sql="insert into UNDERLEASE_HISTORY(from_Rdid,to_Rdid,from_Rdtype,to_Rdtype,duetime,num,bookrecno,barcode) values(?,?,?,?,?,?,?,?)";
		int update = jdbcTemplate.update(sql, new Object[]{history.getFromRdid(),history.getToRdid(),
				history.getFromRdtype(),history.getToRdtype(),history.getDuetime(),history.getNum(),history.getBookrecno(),history.getBarcode()});
		// Success means exactly one row was inserted.
		if(update!=1){
			result = false;
		}
		return result;
	}

	@Override
	@Transactional(rollbackFor=Exception.class,propagation=Propagation.REQUIRED)
	public boolean renewByRowid(Loan loan, Reader reader, Date returnDate) {
		boolean re=true;
		// Unlike addOrder, a failure is rethrown as a RuntimeException so that the transaction
		// rolls back. A normal return always means both statements ran.
		try {
			jdbcTemplate.update("update ser_loanwork set returndate = ?,loancount=loancount+1 where recno=? and rdid=?", 
					new Object[]{new Timestamp(returnDate.getTime()),loan.getRowid(),reader.getRdid()});

			jdbcTemplate.update("INSERT INTO log_cir(regtime,logtype,libcode,userid,ipaddr, tablename,data2,data3,data4,loan_time,return_time)  VALUES (?,?,?,?,?,?,?,?,?,?,?)",
					new Timestamp(System.currentTimeMillis()),"40a06",reader.getRdLib(), reader.getRdid(), reader.getRdHostIp(),"",
					reader.getRdid(), loan.getBiblios().getTitle(), "",loan.getLoanDate(),returnDate);



		} catch (Exception e) {
			re=false;
			log.error("renew by rowid error:"+e.getMessage(),e);
			throw new RuntimeException("数据异常，回滚所做的更新!");
		}
		return re;
	}

	@Override
	public Long getLastUnderleaseNum(String barCode) {
		String sql="select max(num) from UNDERLEASE_HISTORY where barcode=?";
		// max over no rows gives SQL NULL, so a barcode with no history returns null rather than
		// 0.
		Long lastUnderleaseNum = jdbcTemplate.queryForObject(sql, new Object[]{barCode}, Long.class);
		return lastUnderleaseNum;
	}

	@Override
	public boolean violateUnderleaseHistory(String fromRdid, String toRdid, String barcode) {
		try {
			Calendar cal = Calendar.getInstance();
			cal.add(Calendar.MONTH, -6);
			Date date = cal.getTime();
			
			String sql = "select count(id) from UNDERLEASE_HISTORY where barcode=? and duetime >? and " +
					"(from_Rdid in(?,?) or to_Rdid in(?,?)) ";
			// Any UNDERLEASE_HISTORY row from the last six months for this barcode counts if
			// either reader appears on either side. Argument order matches the placeholders:
			// barcode, date, then the two readers twice.
			int violateCount = jdbcTemplate.queryForObject(sql, new Object[]{barcode,date,toRdid,fromRdid,
					toRdid,fromRdid},Integer.class);
			if(violateCount<=0){
				return false;
			}
		} catch (Exception e) {
			// A failed check is reported as a violation rather than as allowed.
			log.error("验证转借频率出错",e);
			return true;
		}
		return true;
	}
	
	@Override
	public List<Loan> getCurrentLoanList(boolean doPage, Paginator paginator,boolean searching, String searchFilter) {
		return getCurrentLoanList(null, doPage, paginator, searching, searchFilter,null);
	}

	@Override
	public String getLoanWorkOperator(String rdid, String barcode) {
		String sql = "select userid from log_cir where logtype='30001' and data2=?"
				+ " and data3=?"
				+ " order by regtime desc";

		// The newest log row of type 30001 for this reader and barcode gives the operator. null is
		// returned when there is none.
		List<String> query = jdbcTemplate.queryForList(sql, new Object[]{rdid, barcode}, String.class);
		if(query.size()>0){
			return query.get(0);
		}else{

			return null;
		}
	}
	
	
}

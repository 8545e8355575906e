package com.bravetor.opac.dao.impl;

import com.bravetor.opac.dao.LoanDAO;
import com.bravetor.opac.domain.DebtOrder;
import com.bravetor.opac.domain.Loan;
import com.bravetor.opac.domain.Order;
import com.bravetor.opac.domain.Paginator;
import com.bravetor.opac.domain.Reader;
import com.bravetor.opac.service.FinanceService;
import com.bravetor.opac.service.SystemOptionService;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.jdbc.core.RowMapper;
import org.springframework.stereotype.Repository;
import org.springframework.transaction.annotation.Propagation;
import org.springframework.transaction.annotation.Transactional;
import org.springframework.transaction.interceptor.TransactionAspectSupport;

@Repository
public class LoanDAOImpl implements LoanDAO {

  @Autowired
  public JdbcTemplate jdbcTemplate;
  
  @Autowired
  private SystemOptionService systemOptionService;

  @Autowired
  private FinanceService financeService;
  
  private final Logger log = LoggerFactory.getLogger(getClass());

  @Override
  public List<Loan> getCurrentLoanHistory(String duetime,boolean doPage, Paginator paginator, boolean searching,Map<String, Object> param) {
    List<Object> data = new ArrayList<Object>();
    String sql = "";
    sql += "select data3,data2,logtype,regtime from log_cir  where (logtype=? or logtype=?) ";
    data.add("30001");
    data.add("30002");
    if(duetime!=null){
      sql += " and regtime>to_date(?,'yyyy-mm-dd hh24:mi:ss') ";
      data.add(duetime);
    }
    if(null!=param.get("libcode")&&!"".equals(param.get("libcode"))){
      sql += " and libcode=? ";
      data.add(param.get("libcode"));
    }
    sql += " order by regtime ";
    if(null!=param.get("rdlib")&&!"".equals(param.get("rdlib"))){
      sql="select log_cir.data3,log_cir.data2,log_cir.logtype,log_cir.regtime,reader.rdlib FROM ("+sql+")log_cir " +
          " left join reader on log_cir.data2=reader.rdid where reader.rdlib=? ";
      data.add(param.get("rdlib"));
    }
    sql = "select l.data3,l.data2,l.logtype,l.regtime,h.totalrenewnum,h.callno,h.curlocal,h.bookrecno,h.cirtype,h.barcode  from ("+sql+") l" +
    		" left join holding h on l.data3 = h.barcode where 1=1 ";
    if(null!=param.get("orglib")&&!"".equals(param.get("orglib"))){
      sql += " and h.orglib=?";
      data.add(param.get("orglib"));
    }
    if(null!=param.get("callno")&&!"".equals(param.get("callno"))){
      sql += " and h.callno like ?";
      data.add("%"+param.get("callno")+"%");
    }
    if(null!=param.get("barcode")&&!"".equals(param.get("barcode"))){
      sql += " and h.barcode=?";
      data.add(param.get("barcode"));
    }
    sql = "select rownum as rn, " +
    		" lh.data3,lh.data2,lh.logtype,lh.regtime,  lh.totalrenewnum,lh.callno,lh.curlocal,lh.bookrecno,lh.cirtype,lh.barcode, "+
    		" b.publisher,b.title,b.classno,b.author,b.booktype,b.isbn from ( "+sql+" )lh left join biblios b on lh.bookrecno = b.bookrecno where 1=1";
    if(null!=param.get("author")&&!"".equals(param.get("author"))){
      sql += " and b.author like ?";
      data.add("%"+param.get("author")+"%");
    }
    if(null!=param.get("title")&&!"".equals(param.get("title"))){
      sql += " and b.title like ?";
      data.add("%"+param.get("title")+"%");
    }
    int totalSize = jdbcTemplate.queryForObject("select count(*) from (" + sql + ")", data.toArray(), Integer.class);
    paginator.init(totalSize);
    String sqlQuery =  "select * from ( " + sql + " ) where 1=1 ";
    log.info("LoanDao getCurrentLoanHistory sql:" + sql);
    List<Loan> loanList = new ArrayList<Loan>();
    if(doPage){
      sqlQuery +="and rn between ? and ?";
      data.add(paginator.getStartIndex()+1);
      data.add(paginator.getEndIndex());
      loanList = jdbcTemplate.query(sqlQuery,data.toArray(),new HistoryLoanRowMapper());
    }else{
      loanList = jdbcTemplate.query(sqlQuery,data.toArray(),new HistoryLoanRowMapper());
    }
    return loanList;
  }

  @Override
  @Transactional(rollbackFor = Exception.class, propagation = Propagation.REQUIRED)
  public boolean deleteOrder(String mailNo, Reader reader) {
    boolean flag = false;
    try {
      String sqlQuery = "update express_order set state=13 where id=?";
      flag = jdbcTemplate.update(sqlQuery,new Object[]{mailNo})!=0;
      if(flag){
        String q = "select libcode from express_order where express_no=?";
        String libcode = jdbcTemplate.queryForObject(q, new Object[]{mailNo}, String.class);
        jdbcTemplate.update("INSERT INTO log_cir(regtime,logtype,libcode,userid,ipaddr, data2,data3,data4,loan_time,return_time)  VALUES (sysdate,?,?,?,?,?,?,?,?,?)", 
            new Object[]{"40i37",libcode,reader.getRdid(),reader.getRdHostIp(),reader.getRdid(),mailNo,"",null,null});
      }
    } catch (Exception e) {
      log.error("deleteOrder error,msg:"+e.getMessage(),e);
      TransactionAspectSupport.currentTransactionStatus().setRollbackOnly();
      flag=false;
    }
    return flag;
  }

  @Override
  public List<Loan> getCurLoanByCertify(String certify, boolean doPage, Paginator paginator) {
    String sqlFromAndFilter = " from loan_work l,reader r,biblios b,holding h where l.rdid=r.rdid and r.rdcertify=? and l.barcode=h.barcode and b.bookrecno=h.bookrecno ";
    List<Loan> loanList = new ArrayList<Loan>();
    int totalSize = jdbcTemplate.queryForObject("select count(*) " + sqlFromAndFilter, new Object[] { certify }, Integer.class);
    paginator.init(totalSize);
    String sqlQuery = "select * from (select rownum as rn,t.rdid,t.loancount,t.barcode,t.curlocal,t.orglocal,t.loandate,t.bookrecno," +
        "t.title,t.volnum,t.author,t.classno,t.isbn,t.publisher,t.booktype,t.cirtype,t.returndate,t.callno,t.totalrenewnum,t.orglib from " +
        "(select l.rdid,h.volnum,h.cirtype,l.barcode,h.curlocal,h.orglocal,l.loancount,l.loandate,b.bookrecno,b.title,b.author,b.classno,b.isbn,b.publisher,b.booktype,l.returndate,h.callno,h.totalrenewnum,h.orglib " + sqlFromAndFilter +
        " order by loandate desc) t) ";
    if (doPage) {
      sqlQuery += "where rn between ? and ?";
      loanList = jdbcTemplate.query(sqlQuery, new Object[]{certify, paginator.getStartIndex() + 1, paginator.getEndIndex()},
          new CurrentLoanRowMapper());
    } else {
      loanList = jdbcTemplate.query(sqlQuery, new Object[]{certify}, new CurrentLoanRowMapper());
    }
    return loanList;
  }

  @Override
  public List<Loan> getSMcardLoanHistory(String cardid,String begin,String end, Paginator paginator,String searchFilter) {
    List<Object> params = new ArrayList<Object>();
    params.add("30001");
    params.add("30002");
    String sqlFromAndFilter = "from log_cir l,reader_cardinfo r,biblios b," +
            "holding h where (logtype=? or logtype=?) and h.bookrecno = b.bookrecno and h.barcode = l.data3 " +
            "and l.data2=r.rdid ";
    if(!"".equals(cardid)){
      sqlFromAndFilter+=" and r.cardid=? ";
      params.add(cardid);
    }
    String glc = systemOptionService.getOptionValue("GLOBAL_LIBRARY_CODE");
    if (glc.equals("P2SD0631027")) {
      // 该馆读者卡号长度为19
      sqlFromAndFilter += " and length(r.cardid)=19 ";
    }

    if(searchFilter!=null){
      sqlFromAndFilter += searchFilter;
    }
    if (!"".equals(begin)) {
      sqlFromAndFilter += " and l.regtime > to_date(?,'yyyy-mm-dd') ";
      params.add(begin);
    } else if (!"".equals(end)) {
      sqlFromAndFilter += " and l.regtime < to_date(?,'yyyy-mm-dd hh24:mi:ss') ";
      params.add(end + " 23:59:59");
    }
    int totalSize = jdbcTemplate.queryForObject("select count(*) " + sqlFromAndFilter, params.toArray(), Integer.class);
    paginator.init(totalSize);
    String sqlQuery = "select * from (select rownum as rn,t.totalrenewnum,t.publisher," +
            "t.bookrecno,t.title,t.classno,t.data3,t.data2,t.logtype,t.regtime,t.callno," +
            "t.author,t.curlocal,t.booktype,t.cirtype , t.isbn from " +
            "(select h.totalrenewnum,b.bookrecno,b.title,b.publisher,b.classno,l.data3,r.cardid data2, " +
            "b.isbn, l.logtype,l.regtime,h.callno,b.author,h.curlocal,b.booktype,h.cirtype "+sqlFromAndFilter +
            " order by l.regtime ) t) ";
    List<Loan> loanList = new ArrayList<Loan>();
    sqlQuery += "where rn between ? and ?";
    params.add(paginator.getStartIndex() + 1);
    params.add(paginator.getEndIndex());
    try {
      loanList = jdbcTemplate.query(sqlQuery, params.toArray(),
              new HistoryLoanRowMapper());
    } catch (Exception e) {
      log.error("Getting cityzen card loan history error:" + e.getMessage());
    }
    return loanList;
  }
  
  @Override
	public List<Loan> getHistoryLoanListByMin(int min) {
		String sqlFromAndFilter = "from log_cir l,biblios b,holding h where "
				+ "  h.bookrecno = b.bookrecno and h.barcode = l.data3 and  (logtype=? or logtype=?) and l.regtime > sysdate-?/(24*60)";
		String sqlQuery = "select * from ( select h.totalrenewnum,b.bookrecno,b.title,b.publisher,b.classno,"
				+ "l.data3,l.data2,l.return_time, b.isbn, l.logtype,l.regtime,l.rowid,h.callno,b.author,h.curlocal,b.booktype,h.cirtype " + sqlFromAndFilter + " ) order by regtime ";
		System.out.println(sqlQuery);
		List<Loan> loanList = jdbcTemplate.query(sqlQuery, new Object[]{"30001","30002",min},
				new HistoryLoanRowMapper());
		return loanList;
	}
  

  @Override
  @Transactional(rollbackFor = Exception.class, propagation = Propagation.REQUIRED)
  public boolean doOrderByOutTradNo(String id) {
    boolean flag=false;
    try {
      List<String> orderIds = jdbcTemplate.queryForList("select tranid from M_FINANCE_ORDERDEAIL where order_id=?", new Object[]{id},String.class);
      if(orderIds!=null&&orderIds.size()>0){
        if(!systemOptionService.getOptionValue("EMSServiceUrl").equals("")){
          List<Order> list = new ArrayList<Order>();
          for (String orderId : orderIds) {
            Order order = getOrderById(orderId);
            list.add(order);
          }
          flag = requestEMSOrder(list);
        }
      }
    } catch (Exception e) {
      log.error("mailImport error,msgs:"+e.getMessage(),e);
      TransactionAspectSupport.currentTransactionStatus().setRollbackOnly();
      flag=false;
    }
    return flag;
  }

  @Override
  public boolean refund(String mailNo, List<String> messages, Reader reader) {
    try {
      Order order = getOrderById(mailNo);
      if(14 == order.getState()||0==order.getState()){
        return true;
      }
      String sqlQuery = "select m.id,m.state,d.fee from M_FINANCE_ORDER m,M_FINANCE_ORDERDEAIL d where m.id=d.order_id and d.tranid=?";
      Map<String, Object> resultMap = jdbcTemplate.queryForMap(sqlQuery, new Object[]{mailNo});
      if(resultMap!=null){
        String  out_trad_no = (String) resultMap.get("id");
        int state=Integer.parseInt(resultMap.get("state").toString());
        double fee = Double.parseDouble(resultMap.get("fee").toString());
        boolean paysign=false;
        DebtOrder debtOrder = financeService.getDebtOrderById(out_trad_no,reader.getRdid());
        if(state==1){
          paysign=true;
        }else{
          if(financeService.paySucAlipay(debtOrder)){
            paysign=true;
            debtOrder.setRefer("alipay");
          }else if(financeService.paySucWx(debtOrder)){
            paysign=true;
            debtOrder.setRefer("wx");
          }
          if(paysign){
            log.info(out_trad_no+" is not sync ... ");
          }
        }
        log.info(out_trad_no+":"+paysign+":"+debtOrder.getRefer()+"->refund");
        boolean cancelflag = false;
        if(paysign){
          if("wx".equals(debtOrder.getRefer())){
            if(financeService.cancelOrerWX(debtOrder,fee)){
              cancelflag = true;
            }
          }else{
            if(financeService.cancelOrerAli(debtOrder,fee)){
              cancelflag = true;
            }
          }
          if(cancelflag){
            jdbcTemplate.update("update express_order set state=15 where id=?", new Object[] { mailNo });
            jdbcTemplate.update("update cir_fin set paysign=2 where tranid=? and rdid=?", new Object[]{mailNo,reader.getRdid()});
          }else{
            jdbcTemplate.update("update express_order set state=14 where id=?", new Object[] { mailNo });
          }
        }
      }
    } catch (Exception e) {
      log.error("loan dao refund error,msg:", e);
    }
    return true;
  }

  @Override
  public List<Order> getOrderListByPayno(String payno) {
    List<Order> orderList  = null;
    String sql = "select e.*,m.fee,m.freetype from express_order e,M_FINANCE_ORDERDEAIL m where e.id=m.tranid and m.order_id=?";
    try {
       orderList = jdbcTemplate.query(sql, new Object[] { payno },
          new OrderDetailRowMapper());
    } catch (Exception e) {
      e.printStackTrace();
      log.error("Get order list by payno error, msg :" + e.getMessage());
    }
    return orderList;
  }

  @Override
  public List<Order> getOrderListInSamePaynoByOrderid(String orderid) {
    List<Order> orderList = null;
    String sql = "select e.*,m.fee,m.freetype from express_order e,M_FINANCE_ORDERDEAIL m where e.id=m.tranid and m.order_id in (select  mm.order_id from M_FINANCE_ORDERDEAIL mm where mm.tranid = ?)";
    try {
      orderList = jdbcTemplate.query(sql, new Object[] { orderid },
          new OrderDetailRowMapper());
    } catch (Exception e) {
      log.error("getOrderListInSamePaynoByOrderid(" + orderid + ") error, msg :" + e.getMessage());
      e.printStackTrace();
    }
    return orderList;
  }
  
  /**
   * 订单详情字段映射
   */
  private final class OrderDetailRowMapper implements RowMapper<Order> {
    @Override
    public Order mapRow(ResultSet rs, int rowNum) throws SQLException {
      Order order = new Order();
      order.setId(rs.getString("id"));
      order.setRdid(rs.getString("create_man"));
      order.setSend_address(rs.getString("send_address"));
      order.setReceive_address(rs.getString("receive_address"));
      order.setExpress_no(rs.getString("express_no"));
      order.setCreatedate(rs.getTimestamp("createdate"));
      order.setState(rs.getInt("state"));
      order.setDuetime(rs.getTimestamp("duetime"));
      order.setScore(rs.getInt("score"));
      order.setLibcode(rs.getString("libcode"));
      order.setOrderType(rs.getInt("order_type"));
      order.setPaymentMode(rs.getInt("paymentmode"));
      try {
        order.setExpress_id(rs.getString("express_id"));
        order.setExpressName(rs.getString("name"));
      } catch (Exception e) {}
      try{
        order.setFreetype(rs.getInt("freetype"));
        order.setUsedPayType(rs.getInt("usedPayType"));
        order.setWechatOpenid(rs.getString("wechatOpenid"));
      }catch (Exception e) {}
      
      order.setFee(rs.getDouble("fee"));
      return order;
    }
  }

}

package com.bravetor.opac.service.impl;
import com.baomidou.mybatisplus.core.conditions.query.QueryWrapper;
import com.bravetor.opac.common.ReturnFee;
import com.bravetor.opac.dao.BibliosDAO;
import com.bravetor.opac.dao.HoldingDAO;
import com.bravetor.opac.dao.LoanDAO;
import com.bravetor.opac.dao.LocalDAO;
import com.bravetor.opac.dao.ReaderDAO;
import com.bravetor.opac.domain.Biblios;
import com.bravetor.opac.domain.Holding;
import com.bravetor.opac.domain.Loan;
import com.bravetor.opac.domain.Reader;
import com.bravetor.opac.domain.RssItemContent;
import com.bravetor.opac.mapper.LoanMapper;
import com.bravetor.opac.mapper.ReaderMapper;
import com.bravetor.opac.mapper.ReservationMapper;
import com.bravetor.opac.service.BooktypeService;
import com.bravetor.opac.service.LoanService;
import com.bravetor.opac.service.ReaderService;
import com.bravetor.opac.service.SystemOptionService;
import com.selledor.utils.ClusterLoanClientUtil;
import java.sql.Connection;
import java.sql.SQLException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import org.apache.commons.collections.map.CaseInsensitiveMap;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.annotation.Lazy;
import org.springframework.context.support.MessageSourceAccessor;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.stereotype.Service;

@Service
public class LoanServiceImpl implements LoanService{

  @Autowired
  public LoanDAO loanDao;
  
  @Autowired
  @Lazy
  public HoldingDAO holdingDao;
  
  @Autowired
  public ReaderDAO readerDao;
  
  @Autowired
  public BooktypeService booktypeService;
  
  @Autowired
  public JdbcTemplate jdbcTemplate;
  
  @Autowired
  public LocalDAO localDao;
  
  @Autowired
  private MessageSourceAccessor messageSourceAccessor;
  
  @Autowired
  private SystemOptionService systemOptionService;
  
  @Autowired
  private ReaderService readerService; 
  
  @Autowired
  private BibliosDAO bibliosDAO;
  
  @Autowired
  public LoanMapper loanMapper;
  
  @Autowired
  public ReaderMapper readerMapper;
  
  @Autowired
  public ReservationMapper reservationMapper;
  
  private final Logger log = LoggerFactory.getLogger(getClass());
  
  /**
   * Renews the barcodes and adds one user message per outcome. The cluster is tried first when
   * group renew is enabled, then card state, overdue and freeze rules are checked before local
   * renewal.
   */
  @Override
  public boolean renewBookByBarcode(List<String> titleList,List<String> barcodeList, Reader reader, List<String> messages) {
    String rdid = reader.getRdid();
    boolean flag = false;
    
    //集群要处理的
    if("1".equals(systemOptionService.getOptionValue("isEnableGroupRenew"))) {
    	Connection con = null;
        try{
        	List<String> centerList = new ArrayList<String>();
    	  Biblios bibliosByBookrecno = null;
	   	  // The connection comes straight from the DataSource and is closed in finally.
	   	  con = jdbcTemplate.getDataSource().getConnection();
	   	  ClusterLoanClientUtil.loadParaments(con);
	   	  //未启用不需要处理了
	   	  if(ClusterLoanClientUtil.isClusterLoan){
		   	  for(int i=0;i<barcodeList.size();i++){
		   		  String barcode = barcodeList.get(i);
		   		  //判断条形码是否应启用中心服务？
		   		  //判断是否在业务系统中？
		   		  if((!ClusterLoanClientUtil.isBookInCenter(con,barcode))
		   				  ||(!ClusterLoanClientUtil.isBookInLoanWork(con,barcode))){
			   		  
			   		  centerList.add(barcode);
			   		ClusterLoanClientUtil clcu = new ClusterLoanClientUtil();
		   	        String recieveMsg = clcu.webRenewFromCenter(barcode, reader.getRdHostIp());
	  		    	  // A null reply or one without the success marker counts as a failure.
	  		    	  if(recieveMsg != null && recieveMsg.indexOf("<SUCCESS>0</SUCCESS>") != -1){
	  		    		if(titleList==null){
	  		    		messages.add(messageSourceAccessor.getMessage("loanService.processRenew_renewSuccess_barcode", new Object[]{barcode}));
	  		    		}else{
	  		    		messages.add(messageSourceAccessor.getMessage("loanService.processRenew_renewSuccess_bookName", new Object[]{titleList.get(i)}));
	  		    		}
	  		    		flag = true;
	  		    	  }else{
	  		    		  log.error("集群续借图书失败，错误信息是："+recieveMsg);
	  		    		if(titleList==null){
	  		    		messages.add(messageSourceAccessor.getMessage("loanService.processRenew_renewFail_barcode", new Object[]{barcode}));
		  		    		}else{
	  		    		messages.add(messageSourceAccessor.getMessage("loanService.processRenew_renewFail_bookName", new Object[]{titleList.get(i)}));
		  		    		}
	  		    	  }
		   		  }
		   	  }
		   	  // This changes the caller's list. Only barcodes left after the cluster pass go
		   	  // through local renewal, and if none are left the cluster result is returned.
		   	  barcodeList.removeAll(centerList);
		   	  
		  	  if(barcodeList==null||barcodeList.size()<1){
		   		return flag;
		   	  }
	   	  }
	   	}catch(Exception e){
	   		e.printStackTrace();
	   		log.error("Something wrong with cluster-loan processing error:"+e.getMessage());
	   	}finally {
	   		if(con != null) {
	   			try {
					con.close();
				} catch (SQLException e) {
					e.printStackTrace();
				}
	   		}
	   	}
    }
    
    if(readerDao.isReaderCardValid(rdid)){
      if(readerDao.isReaderCardInUsablePeriod(rdid)){
        // 续借的图书同其他未还的图书中是否有已经超期的图书
        if(!loanDao.isCurrentBookOverdue(rdid,barcodeList) && !loanDao.isReaderHaveOverdueBook(rdid) ||
           loanDao.isOverdueBorrow(rdid)){//支持超期续借
         	// The freeze date is cut to midnight. Renewal is refused while now is before the start
         	// of that day.
         	Date freeszeTime = readerService.getReaderFreeszeTime(reader.getRdid());//获取读者被冻结的时间查询；
         	if(freeszeTime != null ){
               Calendar freeszeCalendat = Calendar.getInstance();//获取当前时间
               freeszeCalendat.setTime(freeszeTime);
               freeszeCalendat.set(Calendar.HOUR_OF_DAY, 0);
               freeszeCalendat.set(Calendar.MINUTE, 0);
               freeszeCalendat.set(Calendar.SECOND, 0);
               freeszeCalendat.set(Calendar.MILLISECOND, 0);
              Calendar now = Calendar.getInstance();
              if(now.before(freeszeCalendat)){
				  SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
          		  Double overduefee = loanMapper.getOverduefeeWithRdid(rdid);
          		  // A non-null, non-zero overdue fee picks the message that also shows the fee.
          		  if(overduefee!=null&&overduefee!=0d){
                      messages.add(messageSourceAccessor.getMessage("loanService.renewBookByBarcode_freeszeCalendat_new", new Object[]{sdf.format(freeszeTime),overduefee}));
          		  }else{
                      messages.add(messageSourceAccessor.getMessage("loanService.renewBookByBarcode_freeszeCalendat", new Object[]{sdf.format(freeszeTime)}));     			  
          		  }
                return false;
              }
         	}
        	return handleRenew(barcodeList,messages,reader);

        }else { //如果本册图书已经超期
          messages.add(messageSourceAccessor.getMessage("loanService.renewBookByBarcode_isCurrentBookOverdue"));
          return false;
        }
      }else{ // 读者证不在有效期之内
        messages.add(messageSourceAccessor.getMessage("loanService.renewBookByBarcode_isReaderCardValid"));
        return false;
      }
    }else{ // 该证不是有效状态
      messages.add(messageSourceAccessor.getMessage("loanService.renewBookByBarcode_isReaderCardValid"));
      return false;
    }
  }


  @Override
  public boolean isMaxRenew(Reader reader,Holding holding,String rdid) {
	  Map<String, Object> renewMap = loanMapper.getRenewInfo(reader, holding);
	      int renewNum = 0;
	      if(renewMap!=null){
	    	  // A case-insensitive key lookup works whatever case the query returns column names
	    	  // in.
	    	  renewMap = new CaseInsensitiveMap(renewMap);
	          renewNum = Integer.valueOf(renewMap.get("RENEWNUM").toString());
	      }
	      int currentRenewNum = 0;
	      try {
	    	  currentRenewNum = loanDao.getLoanCount(holding.getBarcode(),rdid);
		  }catch (Exception e) {
			// A failing count is treated as no renewals yet.
			currentRenewNum = 0;
		  }
	      //如果已经到达最大的续借次数则不能续借
	      if((currentRenewNum+1)<=renewNum){
	    	  return false;
	      }else {//最大续借次数
	    	  return true;
	      }
  }
  
private boolean handleRenew(List<String> barcodeList,List<String> messages,Reader reader){
	 String rdid = reader.getRdid();
	 Double debt = loanMapper.getReaderDebt(rdid);
	 boolean renewRet = true;
	 // The flag tells processRenew whether the reader has a non-zero debt; a null debt counts as
	 // none.
	 if(debt!=null && debt!=0){
	    //续借处理
	    renewRet = processRenew(barcodeList,reader,messages,true);
	 }else{
	    renewRet = processRenew(barcodeList,reader,messages,false);
	 }
	 return renewRet;
}

//根据图书获取maxduty  ，读者提供续借类型Map<String, Object> paramsMap
private boolean processRenew(List<String> barcodeList,Reader reader,List<String> messages,boolean debt){	 
   String rdid = reader.getRdid();
   // [题目] : 增加最大允许欠费金额的限制
   // [描述] : 调用getMaxDuty方法获取最大允许欠费金额,并和读者欠费金额比较。
   Double duty = loanMapper.getMaxDuty(rdid);
   // A null limit becomes 0, so any positive debt blocks renewal of a home-library copy. A
   // negative limit turns the check off.
   double maxDuty = 0.0;
   if(duty != null){
     maxDuty = duty;
   }
   // Only global readers get a cross-library limit; for others it stays 0.
   double libMaxDuty = 0.0;
   if(reader.isGlobal()){
      duty = loanMapper.getLibMaxduty(rdid);
      if(duty != null){
        libMaxDuty = duty;
      }
   }
   // 是否禁止超期续借
   boolean isForbidOverdateRenew = loanDao.isForbidOverdateRenew(rdid);
   // 循环续借
   int i = 0;  
   for(String barcode:barcodeList){
     try {
         ArrayList<String> barcodes = new ArrayList<String>();
         barcodes.add(barcode);
         //判断是否有遗失图书
         if(loanMapper.isReaderHaveLostBook(rdid,barcodes) > 0 ){
		   messages.add(messageSourceAccessor.getMessage("loanService.renewBookByBarcode_isReaderHaveLost", new Object[]{barcode}));
		   continue;
         }
	   } catch (Exception e) {
		  log.info("loanMapper.isReaderHaveLostBook(rdid) error:"+e.getMessage());
     }
     // 从Holding表中取出图书实例
     Holding holding = holdingDao.getHoldingByBarcode(barcode);
     // 图书的还期
     Map<String,Calendar> loanAndReturnMap = loanDao.getLoanAndReturnMap(barcode);
     Calendar returnCal = loanAndReturnMap.get("returnDate"); // 归还日期
     Calendar loanCal = loanAndReturnMap.get("loanDate");
     //  当前日期
     Calendar now = Calendar.getInstance(); 
     // Both sides are cut to midnight, so overdue is judged by day: a book due today is not
     // overdue.
     now.set(Calendar.HOUR_OF_DAY,0); 
     now.set(Calendar.MINUTE,0); 
     now.set(Calendar.SECOND,0); 
     now.set(Calendar.MILLISECOND, 0);
     // 如果当前时间超过还期
     Calendar returnDate = Calendar.getInstance();
     returnDate.set(returnCal.get(Calendar.YEAR), returnCal.get(Calendar.MONTH), returnCal.get(Calendar.DATE), 0, 0, 0);
     returnDate.set(Calendar.MILLISECOND, 0);
     if(isForbidOverdateRenew&&(now.after(returnDate))){
    	 messages.add(messageSourceAccessor.getMessage("loanService.processRenew_notAllow_three", new Object[]{barcode}));
     }else{
    	 // Active reservations are on the same record, have a cancel date not yet passed and state
    	 // "1". When cross-library allocation is off, only the copy's library counts; a false
    	 // condition adds no clause.
    	 boolean reservationCount =  reservationMapper.selectCount(new QueryWrapper().eq("bookrecno", holding.getBookrecno())
           .ge("canceldate", new Date())
           .eq(!loanDao.isAllowLibresallot().booleanValue(),"reslib",holding.getOrglib())
           .eq("state","1")
         ) > 0;
        
         if(reservationCount){
          // A reserved copy is skipped unless its library or the reader's library allows renewing
          // reserved books, or its library allows local renewal and the copy has a local record.
          if((!loanDao.isRenewReservationBook(holding.getOrglib()))
          && !loanDao.isRenewReservationBook(reader.getRdLib())){
            if(loanDao.isBookLocalCanRenew(holding.getOrglib())){
              if(!loanDao.isBookHasLocal(holding.getOrglib(),barcode)){
                messages.add(messageSourceAccessor.getMessage("loanService.canNotRenewRes", new Object[]{barcode}));
                continue;
              }
            }else{
              messages.add(messageSourceAccessor.getMessage("loanService.canNotRenewRes", new Object[]{barcode}));
              continue;
            }
          }
         }

	    Map<String, Object> paramsMap = new HashMap<String, Object>();
		// A home-library copy uses the reader's own type; other copies use the global type.
		paramsMap.put("rdtype", reader.getRdLib().equals(holding.getOrglib())?reader.getRdType():reader.getGlobalType()); //读者类型
		paramsMap.put("orglib", holding.getOrglib()); //图书镜像库
		paramsMap.put("cirtype", holding.getCirtype()); //文献类型
		paramsMap.put("orglocal", holding.getOrglocal()); //书刊代号
	    // 续借类型
	    Integer loantype = loanMapper.getRenewType(paramsMap);
	    // 续借类型默认为1
	    if(loantype == null) loantype = 1;
	    
	    int   renewType = loantype; 
	
	    // -----读者图书馆欠费和全局欠费欠费-------------
	    //捕获全局库和镜像库的欠费合计
	    Double d = null;
	    double money = 0;
	    
	    d = loanMapper.getReaderDebt(rdid);
	    if(d!=null){
	     money = d;
	    }
	    // Home-library copies are checked against maxDuty, others against libMaxDuty.
	    if (reader.getRdLib().equals(holding.getOrglib())) {
	      // 读者注册图书馆超过最大欠费,不能借
	      if( maxDuty>=0 && (money>maxDuty) ){
	        messages.add(messageSourceAccessor.getMessage("loanService.processRenew_debt_maxDuty", new Object[]{barcode,money,maxDuty}));
	        continue;
	      } 
	    } else {
	      // 读者全局欠费超过最大欠费,不能借
	      if (libMaxDuty >= 0 && money > libMaxDuty) {
	        messages.add(messageSourceAccessor.getMessage("loanService.processRenew_debt_libMaxDuty", new Object[]{barcode,money,libMaxDuty}));
	        continue;
	      }
	    }
	    // -----读者所属图书馆和全局欠费欠费处理结束-------------
	
	    	Map<String, Object> renewMap = loanMapper.getRenewInfo(reader, holding);
		    int renewDate = 0;
		    int renewNum = 0;
		    // Missing renew info leaves renewNum 0, so the copy falls into the "not allowed"
		    // branch.
		    if(renewMap!=null){
		    	 renewMap = new CaseInsensitiveMap(renewMap);
		         renewDate = Integer.valueOf(renewMap.get("RENEWDATE").toString());
		         renewNum = Integer.valueOf(renewMap.get("RENEWNUM").toString());
		    }
		    int currentRenewNum = loanDao.getLoanCount(barcode, rdid);
		    Holding holdingByBarcode = holdingDao.getHoldingByBarcode(barcode);
		    Biblios bibliosByBookrecno = bibliosDAO.getBibliosByBookrecno(holdingByBarcode.getBookrecno());

		    if((currentRenewNum+1)<=renewNum){
		       Calendar latestRenewCal  = loanDao.getLatestRenewDate(rdid,barcode);
		       latestRenewCal.set(Calendar.HOUR_OF_DAY, 0);
		       latestRenewCal.set(Calendar.MINUTE, 0);
		       latestRenewCal.set(Calendar.SECOND, 0);
		       latestRenewCal.set(Calendar.MILLISECOND, 0);
		       // The last renewal day plus canNotRenewDay must not be after now. Renewed on the
		       // 10th with 3 days, renewal is blocked until the 13th; the message shows the 10th
		       // again.
		       int canNotRenewDay = loanDao.getCanNotRenewDay(reader,holding);
		       latestRenewCal.add(Calendar.DATE, canNotRenewDay);
		       
		       List<Calendar> delayDateList = loanDao.getDelayDate(holding.getOrglib());
		       String delayDateStr = "";
		       String currentDateStr = "";
		       SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
		       if(latestRenewCal.after(Calendar.getInstance())){
		       	   latestRenewCal.add(Calendar.DATE,-canNotRenewDay);
		       		messages.add(messageSourceAccessor.getMessage("loanService.processRenew_two_renewFail", new Object[]{canNotRenewDay,sdf.format(latestRenewCal.getTime())}));
		       	   continue;
		       }else{
						// Type 1 sets the due date to today plus renewDate, moved past delay
						// dates. It is refused when the current due date is already later. With
						// renewDate 30 and a book due in 40 days, renewal is refused. Any other
						// type leaves the due date unchanged.
						if(renewType == 1){
							Calendar currentDate = Calendar.getInstance();
			               currentDate.add(Calendar.DATE, renewDate);
			               delayDate(delayDateList, sdf, currentDate);
			               if(returnCal.after(currentDate)){
			                 messages.add(messageSourceAccessor.getMessage("loanService.isNeedToRenew", new Object[]{barcode}));
			                 continue;
			               }else{
			            	   returnCal.setTime(currentDate.getTime());
			               } 
			           }else if(renewType == 2){
			               returnCal.add(Calendar.DATE, renewDate);
			               delayDate(delayDateList, sdf, returnCal);
			               if(returnCal.before(Calendar.getInstance())){
			                 Calendar currentDate = Calendar.getInstance();
			                 currentDate.add(Calendar.DATE, renewDate);
			                 delayDate(delayDateList, sdf, currentDate);
			                 returnCal.setTime(currentDate.getTime());
			               }
			           }
		       }
		
		       // countDay is read after getReturnFee and shown only when positive.
		       double fee = ReturnFee.getReturnFee(holding.getBarcode());
		       int count = 0;
		       if(ReturnFee.countDay!=null&&ReturnFee.countDay>0){
		    	   count = ReturnFee.countDay;
		       }
		       boolean flag = false;
		       try{
		    	   // An exception here counts as a failed renewal.
		    	   flag = loanDao.renewByBarcode(holding,reader,returnCal.getTime(), fee,i);
					}catch (Exception e) {
					  	log.error("Rollback for renewing barcode:"+barcode,e);
					}
		       if(flag!=false){
		    	   readerService.increaseScoreForRenewBook(holding,reader);
		           messages.add(messageSourceAccessor.getMessage("loanService.processRenew_renewSuccess_bookName", new Object[]{bibliosByBookrecno.getTitle()}));
		           messages.add(messageSourceAccessor.getMessage("loanService.processRenew_renewSuccess_date", new Object[]{sdf.format(returnCal.getTime())}));
		          if(fee > 0){
		            messages.add(messageSourceAccessor.getMessage("loanService.processRenew_renewSuccess_fee", new Object[]{count,fee}));
		          }
		          if("1".equals(systemOptionService.getOptionValue("rdPrepayPrompt"))){
		        	 double prepay = reader.getRdPrepay();
		        	 // The balance is prepay minus debt minus this fee: 50 - 10 - 5 = 35 is shown
		        	 // as remaining; a negative result uses the debt message.
		        	 prepay = prepay - money - fee;
		        	 if(prepay >= 0){
		        		 if(!"P2FJ0592021".equals(systemOptionService.getOptionValue("GLOBAL_LIBRARY_CODE"))) {
		        			 messages.add(messageSourceAccessor.getMessage("loanService.processRenew_renewSuccess_prepay", new Object[]{prepay})); 
		        			 
		        		 }
		        	 }else{
		        		 messages.add(messageSourceAccessor.getMessage("loanService.processRenew_renewSuccess_debat", new Object[]{prepay}));
		        	 }
		          }
		          i++;
		          // The count reaches the list size only when every barcode succeeded. Then the
		          // total is saved and true is returned.
		          if(i==barcodeList.size()){
		        	  try {
		        		  readerMapper.updateTotalRenewNum(rdid, i);
					} catch (Exception e) {
						log.info("更新读者续借次数失败");
						e.printStackTrace();
					}
		        	  return true;
		          }
		       }else{
		           messages.add(messageSourceAccessor.getMessage("loanService.processRenew_renewFail_bookName", new Object[]{bibliosByBookrecno.getTitle()}));
		       }          
		    }else{
		      if(renewNum == 0 ){
		        messages.add(messageSourceAccessor.getMessage("loanService.processRenew_notAllow_bookname_one", new Object[]{bibliosByBookrecno.getTitle()}));
		      }else{
		        messages.add(messageSourceAccessor.getMessage("loanService.processRenew_notAllow_bookname_two", new Object[]{bibliosByBookrecno.getTitle(),renewNum}));
		      }
		    }
	     }
    }
    // Reached when any barcode failed or was skipped. Successes so far are still saved, but false
    // is returned.
    try {
    	readerMapper.updateTotalRenewNum(rdid, i);
	} catch (Exception e) {
		log.info("更新读者续借次数失败");
		e.printStackTrace();
	}
    return false;

  }
/**
 * Each delay date equal to the current day pushes the date one day later, in a single pass in list
 * order. A due date on the 1st with delays [1st, 2nd] ends on the 3rd, but with [2nd, 1st] it ends
 * on the 2nd.
 */
public void delayDate(List<Calendar> delayDateList , SimpleDateFormat sdf , Calendar returnCal){
	for(Calendar delayDate : delayDateList){
		   String delayDateStr = sdf.format(delayDate.getTime());
	       String currentDateStr = sdf.format(returnCal.getTime());
	       if(delayDateStr.equals(currentDateStr)){
	    	   returnCal.add(Calendar.DATE, 1);
	       }
	}
}

@Override
	public List<Loan> getOverdueLoanList(String rdid) {
		return loanMapper.getOverdueLoanList(rdid);
	}

@Override
  public List<Loan> getOverdueInAWeekLoanList(String rdid) {
	// Loans falling due within the next 7 days.
	return loanMapper.getOverdueInDays(rdid, 7);
  }

  @Override
  public Map<Integer,Map<Integer,Integer>> getLoanStatistic(String rdid){
    return loanDao.getLoanStatistic(rdid);
  }

	@Override
	public int getCountByLogType(String rdid, String logType) {
		return loanMapper.getCountByLogType(rdid, logType);
	}
	

  @Override
  public Map<Integer,Map<Integer,Integer>> getSpecLoanStatistic(String rdid){
    return loanDao.getSpecLoanStatistic(rdid);
  }

  @Override
  public int getCurrentLoanCount(String rdid){
    // The group renew option decides how loans are counted.
    return loanMapper.getCurrentLoanCount(rdid,systemOptionService.getOptionValue("isEnableGroupRenew"));
  }
  
  @Override
  public int getCurrentLoanCount(String rdid,String libcode){
    return loanDao.getCurrentLoanCount(rdid,libcode);
  }
  
  @Override
  public int getHistoryLoanCount(String rdid){
    return loanDao.getHistoryLoanCount(rdid);
  }

  @Override
  public int getCurrentSpecLoanCount(String rdid){
    return loanDao.getCurrentSpecLoanCount(rdid);
  }
  
  @Override
  public int getHistorySpecLoanCount(String rdid){
    return loanDao.getHistorySpecLoanCount(rdid);
  }
  
  @Override
  public List<RssItemContent> getLoanListRssItemContent(List<Loan> loanList) {
    List<RssItemContent> rssItemContentList = new ArrayList<RssItemContent>();
    for (Loan loan : loanList) {
      RssItemContent rssItemContent = new RssItemContent();
      rssItemContent.setTitle(messageSourceAccessor.getMessage("loanService.getLoanListRssItemContent_bookName")
                            + loan.getBiblios().getTitle() 
                            +messageSourceAccessor.getMessage("loanService.getLoanListRssItemContent_author")
                            + loan.getBiblios().getAuthor());
      rssItemContent.setCreateDate(loan.getLoanDate()); // 该条订阅信息的创建日期
      StringBuffer sb = new StringBuffer();
      
      sb.append(messageSourceAccessor.getMessage("loanService.getLoanListRssItemContent_loanDateInStr")+loan.getLoanDateInStr());
      sb.append(messageSourceAccessor.getMessage("loanService.getLoanListRssItemContent_ReturnDateInStr")+loan.getReturnDateInStr());
      sb.append(messageSourceAccessor.getMessage("loanService.getLoanListRssItemContent_rdid")+loan.getRdid());
      sb.append(messageSourceAccessor.getMessage("loanService.getLoanListRssItemContent_booktype")+booktypeService.getBooktypeMapWithCache().get(loan.getBiblios().getBooktype()));
      sb.append(messageSourceAccessor.getMessage("loanService.getLoanListRssItemContent_localMap") + localDao.getLocalMapWithCache().get(loan.getHolding().getCurlib()));
      rssItemContent.setSummary(sb.toString());
      rssItemContentList.add(rssItemContent);
    }
    return rssItemContentList;
  }

}

/*
 * Service for reader purchase recommendations ("commends") of books and journals. Most methods
 * pass straight through to RecommendDAO. The list queries that go through RecommendedBookMapper
 * build SQL fragments (filters and order-by clauses) from a RecommendDynamicCombinationSearch,
 * start PageHelper paging just before the mapper call when doPage is set, and then write the page
 * total back into the caller's Paginator. addRecommendBook can first check a reader's budget and
 * count limits, depending on a system option. It then inserts each requested "bookrecno|bvrecno"
 * pair and returns the pairs that were already recommended and those newly added as two lists.
 * getDigit pulls prices out of free text so they can be summed.
 */
package com.bravetor.opac.service.impl;

import com.github.pagehelper.Page;
import com.github.pagehelper.PageHelper;
import com.bravetor.opac.common.CommonUtils;
import com.bravetor.opac.common.GlobalConfig;
import com.bravetor.opac.dao.BibliosDAO;
import com.bravetor.opac.dao.LibcodeDAO;
import com.bravetor.opac.dao.RecommendDAO;
import com.bravetor.opac.domain.Biblios;
import com.bravetor.opac.domain.BookStatCategory;
import com.bravetor.opac.domain.BookVendor;
import com.bravetor.opac.domain.Commend;
import com.bravetor.opac.domain.LibRecommendConfig;
import com.bravetor.opac.domain.Paginator;
import com.bravetor.opac.domain.Reader;
import com.bravetor.opac.domain.ReaderRecommendConfig;
import com.bravetor.opac.domain.Recommend;
import com.bravetor.opac.domain.RecommendDynamicCombinationSearch;
import com.bravetor.opac.domain.RecommendHistory;
import com.bravetor.opac.domain.RssItemContent;
import com.bravetor.opac.domain.extend.CommendExtend;
import com.bravetor.opac.domain.vo.CommendVO;
import com.bravetor.opac.mapper.RecommendedBookMapper;
import com.bravetor.opac.service.RecommendService;
import com.bravetor.opac.service.SystemOptionService;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class RecommendServiceImpl implements RecommendService {
	/**
	 * Used only by getAllCustomerRecomendList, to log a booktype that is not an integer.
	 */
	private static final Logger LOG = LoggerFactory.getLogger(RecommendServiceImpl.class);

	/** A sort or search column from the request, kept to word characters and dots before it goes into the SQL. */
	private static String column(String name) {
		// Callers add " desc" themselves, so a direction word passed in is merged into the name:
		// "b.title desc" becomes "b.titledesc". A null name throws NullPointerException, so
		// callers check for null or empty first.
		return name.replaceAll("[^\\w.]", "");
	}

	@Autowired
	public RecommendDAO recommendDao;
	
	@Autowired
	public BibliosDAO bibliosDAO;
	
	@Autowired
	public LibcodeDAO libcodeDao;
	
	/**
	 * Only GLOBAL_BASE_URL is read here, to build RSS item links.
	 */
	@Autowired
	public GlobalConfig globalConfig;
	
	/**
	 * Option values are read on every call, so a changed option takes effect without a restart.
	 */
	@Autowired
	private SystemOptionService systemOptionService;
	
	/**
	 * The mapper receives the raw SQL fragments built in this class and runs them inside its own
	 * statements.
	 */
	@Autowired
	private RecommendedBookMapper recommendedBookMapper;
	
	@Override
	public List<Recommend> getRecommendList(RecommendDynamicCombinationSearch combinationSearch
			, boolean doPage, Paginator paginator) {
		return recommendDao.getRecommendList(combinationSearch, doPage, paginator);
	}

	@Override
	public int getRecommendListCount() {
		return recommendDao.getRecommendListCount();
	}

	@Override
	public List<Recommend> getRecommendJournalList(
			RecommendDynamicCombinationSearch combinationSearch,
			boolean doPage, Paginator paginator) {
		return recommendDao.getRecommendJournalList(combinationSearch, doPage, paginator);
	}



	@Override
	public boolean addRecommend(Commend commend) {
		return recommendDao.addRecommend(commend);
	}

	@Override
	public List<RecommendHistory> getHistoryList(
			RecommendDynamicCombinationSearch combinationSearch,
			boolean doPage, Paginator paginator, String rdid) {
		return recommendDao.getHistoryList(combinationSearch, doPage, paginator, rdid);
	}

	@Override
	public List<Commend> getHistoryCustomList(
			RecommendDynamicCombinationSearch combinationSearch,
			boolean doPage, Paginator paginator, String rdid) {
		return recommendDao.getHistoryCustomList(combinationSearch, doPage, paginator, rdid);
	}

	@Override
	public List<RecommendHistory> getHistoryVenderBookList(
			RecommendDynamicCombinationSearch combinationSearch,
			boolean doPage, Paginator paginator, String rdid) {
		return recommendDao.getHistoryVenderBookList(combinationSearch, doPage, paginator, rdid);
	}

	@Override
	public List<RecommendHistory> getHistoryJournalList(
			RecommendDynamicCombinationSearch combinationSearch,
			boolean doPage, Paginator paginator, String rdid) {
		return recommendDao.getHistoryJournalList(combinationSearch, doPage, paginator, rdid);
	}

	@Override
	public List<Commend> getRecommendCurrentBookList(
			RecommendDynamicCombinationSearch combinationSearch,
			boolean doPage, Paginator paginator, String rdid) {
		return recommendDao.getRecommendCurrentBookList(combinationSearch, doPage, paginator, rdid);
	}

	@Override
	public List<Commend> getRecommendCurrentCustomList(
			RecommendDynamicCombinationSearch combinationSearch,
			boolean doPage, Paginator paginator, String rdid) {
		// trimToEmpty turns a missing option into "", so the mapper never gets null for this flag.
		String recordInCommendRdid = StringUtils.trimToEmpty(systemOptionService.getOptionValue("recordInCommendRdid"));
		String subSql = "";
		String global_library_code = systemOptionService.getOptionValue("GLOBAL_LIBRARY_CODE");
		//状态为1是已采购
		if(!"P1SC028206".equals(global_library_code)){
			subSql = " and state=1 ";
		}
		// subSql may already hold " and state=1 ", so the mapper must place subSql after its own
		// WHERE conditions. When no orderBy is given, the rows are ordered by regdate, newest
		// first.
		if(combinationSearch.getOrderBy()!=null&&!"".equals(combinationSearch.getOrderBy())){
			subSql += " order by "+column(combinationSearch.getOrderBy())+" desc";
		}else{
			subSql += " order by regdate desc";
		}
		Page page=null;
		if (doPage) {
			// PageHelper applies to the next query run on this thread, so startPage must come
			// directly before the mapper call and nothing else may query in between.
			page=PageHelper.startPage(paginator.getPage(), paginator.getRows());
		}
		List<Commend> resultList=recommendedBookMapper.getRecommendCurrentCustomList(rdid,subSql,recordInCommendRdid);
		for (Commend commend : resultList) {
			// regDate is formatted as "yyyy-MM-dd HH:mm:ss" into regDatetostr for display. The
			// formatter is created inside the loop, so no formatter instance is shared between
			// calls.
			DateFormat sdf= new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			String time=sdf.format(commend.getRegDate());
			commend.setRegDatetostr(time);
		}
		if(page!=null){
			// The total row count from PageHelper is cast to int and used to set up the
			// paginator's page count.
			paginator.init((int)page.getTotal());
		}
		return resultList;
	}

	@Override
	public List<BookVendor> getRecommendVenderBookList(
			RecommendDynamicCombinationSearch combinationSearch,
			Paginator paginator, boolean doPage) {
		String filter="";
		if(StringUtils.isNotBlank(combinationSearch.getLanguage())){
			// The language filter is passed to the mapper separately from sqlStr. Single quotes
			// are removed before the value is quoted.
			filter=" and z.MARCFORMAT = '"+combinationSearch.getLanguage().replaceAll("'","")+"' ";
		}
		//批次号类型（书目数据为3）
		String sqlStr=" where 1=1 and batchno in (select batchno from p_batch where type = 3 and sign = 0)";
		// The search applies only when both the value and the column are non-blank. The value is
		// matched as a substring with '%' on both sides.
		if(StringUtils.isNotBlank(combinationSearch.getSearchValue())
				&&StringUtils.isNotBlank(combinationSearch.getSearchType())){
			//同时按大小写变换后的关键字匹配
			boolean hasLetter = false;
			char[] chars = combinationSearch.getSearchValue().toCharArray();
			// This loop flips the case of only the first ASCII letter and then stops. Adding or
			// subtracting 32 moves between 'a'..'z' and 'A'..'Z'. For "java", chars becomes
			// "Java".
			label: for(int i=0;i<chars.length;i++) { 
				if(chars[i]<='z'&&chars[i]>='a'){
					chars[i]-=32;
					hasLetter = true;
					break label;
				}else if(chars[i]<='Z'&&chars[i]>='A'){
					chars[i]+=32;
					hasLetter = true;
					break label;
				}
			}
			char[] chars2 = combinationSearch.getSearchValue().toCharArray();
			// This loop flips the case of every ASCII letter. For "java", chars2 becomes "JAVA",
			// and for "Java" it becomes "jAVA".
			for(int i=0;i<chars2.length;i++) { 
				if(chars2[i]<='z'&&chars2[i]>='a'){
					chars2[i]-=32;
				}else if(chars2[i]<='Z'&&chars2[i]>='A'){
					chars2[i]+=32;
				}
			}
			// When there is a letter, three LIKE tests are ORed: the original, the first-letter
			// flip and the full flip. "java" matches "java", "Java" or "JAVA", but not "jaVa". A
			// value with no ASCII letter, such as "9787", gets a single LIKE.
			if(hasLetter){
				String searchValue = String.valueOf(chars);
				String searchValue2 = String.valueOf(chars2);
				sqlStr += " and ("+CommonUtils.changeForSafeSql(column(combinationSearch.getSearchType())) 
						+" like '%"+CommonUtils.changeForSafeSql(combinationSearch.getSearchValue().replaceAll("'",""))+"%'"+  
						"or "+CommonUtils.changeForSafeSql(column(combinationSearch.getSearchType())) 
						+" like '%"+CommonUtils.changeForSafeSql(searchValue)+"%'"+  
						"or "+CommonUtils.changeForSafeSql(column(combinationSearch.getSearchType()))
						+" like '%"+CommonUtils.changeForSafeSql(searchValue2)+"%')";
			}else{
				sqlStr += " and "+CommonUtils.changeForSafeSql(column(combinationSearch.getSearchType())) 
						+" like '%"+CommonUtils.changeForSafeSql(combinationSearch.getSearchValue().replaceAll("'",""))+"%'";
			}
			
		}
		if(combinationSearch.getClassno()!=null&&!"".equals(combinationSearch.getClassno())){
			// classno is a prefix match: "TP3" matches "TP3", "TP31" and so on.
			sqlStr +=" and classno like '"+CommonUtils.changeForSafeSql(combinationSearch.getClassno().replaceAll("'",""))+"%'";
		}
		// An explicit batch number wins over the library filter. Clearing libcode on the caller's
		// own search object stops the libcode subquery below from being added.
		if(combinationSearch.getBatchno()!=null&&!"".equals(combinationSearch.getBatchno())){
			sqlStr +=" and batchno ='"+CommonUtils.changeForSafeSql(combinationSearch.getBatchno().replaceAll("'",""))+"'";
			combinationSearch.setLibcode(null);
		}
		//对应图书馆号
		if(combinationSearch.getLibcode()!=null&&!"".equals(combinationSearch.getLibcode())){
			// This limits results to type 3, sign 0 batches that belong to the given library.
			sqlStr +=" and batchno in (select batchno from p_batch where type=3 and sign=0 " +
					"and libcode='"+CommonUtils.changeForSafeSql(combinationSearch.getLibcode().replaceAll("'",""))+"')";
		}
		Page page = null;
        if (doPage) {
            page = PageHelper.startPage(paginator.getPage(), paginator.getRows());
        }
        List<BookVendor> list = recommendedBookMapper.getRecommendVenderBookList(sqlStr, filter);
        // Only when recordInCommendRdid is exactly "1" does each row get its comnum. That takes
        // one extra count query per row on the page.
        if(list!=null&&list.size()>0&&"1".equals(systemOptionService.getOptionValue("recordInCommendRdid"))){
        	for(BookVendor bookVendor:list){
        		int comnum=recommendedBookMapper.getBookCommendCount(bookVendor.getRecno());
        		bookVendor.getBiblios().setComnum(comnum);
        	}
        }
        if(page!=null){
        	paginator.init((int)page.getTotal());
        }
        return list;
	}

	@Override
	public List<String> getBookBatchNoList(String libcode, String classNo) {
		return recommendDao.getBookBatchNoList(libcode, classNo);
	}

	@Override
	public List<BookVendor> getRecommendVenderJournalList(
			RecommendDynamicCombinationSearch combinationSearch,
			Paginator paginator, boolean doPage) {
		return recommendDao.getRecommendVenderJournalList(combinationSearch, paginator, doPage);
	}

	@Override
	public List<String> getJournalBatchNoList(String libcode, String classNo) {
		return recommendDao.getJournalBatchNoList(libcode, classNo);
	}

	/**
	 * Each values entry is "bookrecno|bvrecno". The book part may be blank, but "123|" splits into
	 * a single element, so strs[1] throws ArrayIndexOutOfBoundsException. On a failed budget or
	 * limit check, a message is added to messages and null is returned before anything is
	 * inserted.
	 */
	@Override
	public List<List<BookVendor>> addRecommendBook(String rdid, String libcode, String rdLibcode, String[] values, List<String> messages, int isPrelend) {
		ReaderRecommendConfig readerRecommendConfig;
		LibRecommendConfig libRecommendConfig;
		// Budget and count checks run only when this option is "1". Otherwise the code goes
		// straight to the insert loop.
		if("1".equals(systemOptionService.getOptionValue("isEnableTJLibTntegralRecommend"))){
			//获取配置的当前读者的可使用的金额
			readerRecommendConfig = recommendDao.getReaderRecommendConfigByRdid(rdid);
			Double amount = null;
			//读者尚无荐购配置时，新建金额为0的配置
			if(readerRecommendConfig==null){
				readerRecommendConfig = new ReaderRecommendConfig();
				readerRecommendConfig.setRdid(rdid);
				readerRecommendConfig.setAmount(0d);
				recommendDao.addReaderRecomendConfig(readerRecommendConfig);
				amount = 0d;
				messages.add("配置荐购金额为0，无法荐购！");
				return null;
			}else{
				//为0的情况下
				if(readerRecommendConfig.getAmount() == 0){
					messages.add("配置荐购金额为0，无法荐购！");
					return null;
				}
				amount = readerRecommendConfig.getAmount();
			}
			//根据读者所属图书馆号获取对应的图书馆荐购配置信息
			libRecommendConfig = recommendDao.getLibRecommendConfigByLibcode(rdLibcode);
			if(libRecommendConfig!=null){
				//验证图书标题所有书商的荐购数目的总和加上本次荐购的总和是否超出了最大的荐购数量
				int totalCount = recommendDao.getBookCommendCountByRdid(libRecommendConfig,rdid)+recommendDao.getCommendCountByRdid(libRecommendConfig,rdid)+values.length;
				if(totalCount>libRecommendConfig.getRecommendNum()){
					messages.add("超出最大荐购数量！");
					return null;
				}
				//查询所有已经推荐图书的价格
				Double totalPrice = 0d;
				List<String> priceList = recommendDao.getRecommendedBookPriceByRdid(libRecommendConfig,rdid);
				for (String price : priceList) {
					//解析价格
					totalPrice += getDigit(price);
				}
				//已经使用的价格已经超出了指定的金额应该不能再次荐购！
				if(totalPrice>amount){
					messages.add("已荐购书目的总价已经超过了图书馆指定的价格！");
					return null;
				}
				//查询所有待荐购图书的价格，求和
				String bvrecnos = "";
				// The vendor record numbers are joined with commas, for example {"12|345", "|678"}
				// becomes "345,678" after the trailing comma is cut. An empty values array makes
				// substring(0, -1) throw.
				for (String value : values) {
					String[] strs = value.split("\\|");
					bvrecnos += strs[1].trim()+",";
				}
				bvrecnos = bvrecnos.substring(0, bvrecnos.length()-1);
				priceList = recommendDao.getBookVendorPriceByRecnos(bvrecnos);
				//本次荐购的金额的总和
				Double needPrice = 0d;
				for (String price : priceList) {
					needPrice += getDigit(price);
				}
				// For example, 80 already used plus 30 requested is 110, which is over an amount
				// of 100 and is refused.
				if((totalPrice+needPrice)>amount){
					messages.add("超过可荐购的金额！");
					return null;
				}
			}else{
				//不为0的情况下 那么 就要和当前图书馆的配置的时间来做比较，
				if(amount!=0d){
					LibRecommendConfig libRecommendConfig2 = new LibRecommendConfig();
					libRecommendConfig2.setLibcode(libcode);
					Boolean isExecuted = recommendDao.isLibRecommendConfigExceedCurrentDate(libRecommendConfig2);
					//超出图书馆荐购时间范围时，读者荐购金额清零
					if(isExecuted){
						//那么需要重新初始化金额
						ReaderRecommendConfig readerRecommendConfig2 = new ReaderRecommendConfig();
						readerRecommendConfig2.setRdid(rdid);
						readerRecommendConfig2.setAmount(0d);
						recommendDao.updateReaderRecommendConfig(readerRecommendConfig2);
						messages.add("当前时间超过了图书馆荐购参数设置的时间范围！");
						return null;
					}
				}
			}
		}
		
		//荐购验证合格了之后
		List<BookVendor> failResultList = new ArrayList<BookVendor>();
		List<BookVendor> successResultList = new ArrayList<BookVendor>();
		for (String value : values) {
			String[] strs = value.split("\\|");
			// Emptiness is tested on the trimmed part, but the untrimmed part is parsed. A part
			// with surrounding spaces throws NumberFormatException, and a blank part becomes null.
			Long bookrecno = "".equals(strs[0].trim())?null:Long.valueOf(strs[0]);
			Long bvrecno = "".equals(strs[1].trim())?null:Long.valueOf(strs[1]);
			//先判断当前登陆用户的书商的信息之前是否已经存在
			int count = recommendDao.getRdcommendBookCount(strs[0],strs[1],rdid);
			BookVendor bookVendor = new BookVendor();
			if(count>0){
				//如果存在就将当前要荐购的图书信息返回
				bookVendor = recommendDao.getBookInfoByRecno(strs[1]);
				//查询当前荐购数量是几
				count =  recommendDao.getRdcommendBookCount(strs[0],strs[1],null);
				bookVendor.getBiblios().setComnum(count);
				failResultList.add(bookVendor);
			}else{
				//如果不存在就将当前要被荐购的图书信息添加到荐购表中;
				bookVendor.getBiblios().setBookrecno(bookrecno);
				bookVendor.setRecno(bvrecno);
				// The new record is inserted, then reloaded by vendor record number so the
				// returned item has full details and the updated count.
				recommendDao.addRecommendBook(rdid,libcode,isPrelend,bookVendor);
				//获取图书信息
				bookVendor= recommendDao.getBookInfoByRecno(strs[1]);
				//查询当前荐购数量是几
				count =  recommendDao.getRdcommendBookCount(strs[0],strs[1],null);
				bookVendor.getBiblios().setComnum(count);
				successResultList.add(bookVendor);
			}
		}
		// Index 0 holds the pairs already recommended by this reader and index 1 holds the newly
		// added ones. Callers rely on this order.
		List<List<BookVendor>> lists = new ArrayList<List<BookVendor>>();
		lists.add(failResultList);
		lists.add(successResultList);
		return lists;
	}
	
	/** 源字符串提取数字
	 * @param sourceStr 源字符串
	 * @return 提取的数字
	 */
	private double getDigit(String sourceStr) {
		// Takes the first run of digits and dots and rounds it to two decimals. Tracing
		// "USD12.345/2": the run starts at index 3, end_idx reaches 9 at '/', and the later '2' is
		// ignored because flag_idx is -1. That gives "12.345", and Math.round(1234.5)/100 is
		// 12.35. Null or empty input returns 0.
		double price = 0d;
		if (sourceStr != null && sourceStr.length() >= 1) {
			int str_idx = -1;	//数字串起始索引
			int end_idx = 0;	//数字串结束索引
			int flag_idx = -1;	//数字结束标志[不能连续读取]
			for (int i = 0; i < sourceStr.length(); i++) {
				if (Character.isDigit(sourceStr.charAt(i)) || sourceStr.charAt(i)=='.') {
					if (str_idx == -1) {
						str_idx = i;
						end_idx = i;
						flag_idx = 0;
					}
					
					if (flag_idx == 0) {
						end_idx++;
					}
				} else {
					if (str_idx != -1) {
						flag_idx = -1;
					}
				}
			}
			// With no digit or dot at all, both indexes end at 0 and 0 is returned. A digit at
			// index 0 still gives end_idx 1, so it is not mistaken for this case.
			if (str_idx == -1) {
				str_idx = 0;
			}
			if (str_idx == 0 && end_idx == 0) {
				return 0d;
			}
			//数字串截取
			sourceStr = sourceStr.substring(str_idx, end_idx);
			// A run that is not a valid number, such as "1.2.3" or a lone ".", makes parseDouble
			// throw NumberFormatException.
			price = Double.parseDouble(sourceStr);
			//保留两位小数
			price = (double)Math.round(price*100)/100;
		}
		return price;
	}
	
	/**
	 * Uses the same "bookrecno|svrecno" parsing and the same [fail, success] result as
	 * addRecommendBook, but with journal lookups. There are no budget or count checks.
	 */
	@Override
	public List<List<BookVendor>> addRecommendJournal(String rdid,
			String libcode, String[] values, int isPrelend) {
		List<BookVendor> failResultList = new ArrayList<BookVendor>();
		List<BookVendor> successResultList = new ArrayList<BookVendor>();
		for (String value : values) {
			String[] strs = value.split("\\|");
			Long bookrecno = "".equals(strs[0].trim())?null:Long.valueOf(strs[0]);
			Long svrecno = "".equals(strs[1].trim())?null:Long.valueOf(strs[1]);
			//先判断当前登陆用户的书商的信息之前是否已经存在
			int count = recommendDao.getRdcommendJournalCount(strs[0],strs[1],rdid);
			BookVendor bookVendor = new BookVendor();
			if(count>0){
				//如果存在就将当前要荐购的期刊信息返回
				bookVendor = recommendDao.getJournalInfoByRecno(strs[1]);
				//查询当前荐购数量是几
				count =  recommendDao.getRdcommendJournalCount(strs[0],strs[1],null);
				bookVendor.getBiblios().setComnum(count);
				failResultList.add(bookVendor);
			}else{
				//如果不存在就将当前要被荐购的期刊信息添加到荐购表中;
				bookVendor.getBiblios().setBookrecno(bookrecno);
				bookVendor.setRecno(svrecno);
				recommendDao.addRecommendJournal(rdid,libcode,isPrelend,bookVendor);
				//获取期刊信息
				bookVendor= recommendDao.getJournalInfoByRecno(strs[1]);
				//查询当前荐购数量是几
				count =  recommendDao.getRdcommendJournalCount(strs[0],strs[1],null);
				bookVendor.getBiblios().setComnum(count);
				successResultList.add(bookVendor);
			}
		}
		List<List<BookVendor>> lists = new ArrayList<List<BookVendor>>();
		lists.add(failResultList);
		lists.add(successResultList);
		return lists;
	}

	@Override
	public List<BookStatCategory> getBookStatCategoryListByParentId(
			long parentId,String libcode) {
		return recommendDao.getBookStatCategoryTreeByParentId(parentId,libcode);
	}

	@Override
	public List<RssItemContent> getRssRecommendBatchList(Paginator paginator) {
		// Each batch becomes one RSS item: its trimmed batch number as title and its memo as
		// summary.
		List<Recommend> recommendList = recommendDao.getRssRecommendBatchList(paginator);
		List<RssItemContent> items = new ArrayList<RssItemContent>(recommendList.size());
		RssItemContent item = null;
		for (Recommend recommend : recommendList) {
			item = new RssItemContent();
			item.setTitle(StringUtils.trimToEmpty(recommend.getBatchNo()));
			item.setCreateDate(recommend.getCreateDate());
			// The library code and batch number are concatenated into the link without URL
			// encoding. A null value appears as the text "null".
			item.setUrl(this.globalConfig.GLOBAL_BASE_URL+"/recommend/recommendBookList?libcode="+recommend.getLibCode()+"&batchno="+recommend.getBatchNo());
			item.setSummary(StringUtils.trimToEmpty(recommend.getMemoInfo()));
			items.add(item);
		}
		return items;
	}

	@Override
	public boolean deleteRecomendCurrentBook(
			RecommendDynamicCombinationSearch combinationSearch, String rdid) {
		// The row id to delete is taken from the search object's searchValue, not from a dedicated
		// field.
		return recommendDao.deleteRecommendCurrentBookByRowid(combinationSearch.getSearchValue(),rdid);
	}

	@Override
	public boolean deleteRecommendCurrentCustom(
			RecommendDynamicCombinationSearch combinationSearch, String rdid) {
		return recommendDao.deleteRecommendCurrentCustomByRowid(combinationSearch.getSearchValue(),rdid);
	}

	@Override
	public LibRecommendConfig getLibRecommendConfigByLibcode(String libcode) {
		return recommendDao.getLibRecommendConfigByLibcode(libcode);
	}

	@Override
	public ReaderRecommendConfig getReaderRecommendConfigByRdid(String rdid) {
		return recommendDao.getReaderRecommendConfigByRdid(rdid);
	}

	@Override
	public void addReaderRecomendConfig(ReaderRecommendConfig reader) {
		recommendDao.addReaderRecomendConfig(reader);
	}

	@Override
	public Integer getBookCommendCountByRdid(LibRecommendConfig libRecommendConfig,String rdid) {
		return recommendDao.getBookCommendCountByRdid(libRecommendConfig,rdid);
	}

	@Override
	public Integer getCommendCountByRdid(LibRecommendConfig libRecommendConfig,String rdid) {
		return recommendDao.getCommendCountByRdid(libRecommendConfig,rdid);
	}

	@Override
	public Boolean isLibRecommendConfigExceedCurrentDate(LibRecommendConfig libRecommendConfig) {
		return recommendDao.isLibRecommendConfigExceedCurrentDate(libRecommendConfig);
	}

	@Override
	public void updateReaderRecommendConfig(ReaderRecommendConfig readerRecommendConfig2) {
		recommendDao.updateReaderRecommendConfig(readerRecommendConfig2);
	}

	@Override
	public Double getRecommendedBookPriceByRdid(LibRecommendConfig libRecommendConfig, String rdid) {
		// This summing matches the price check in addRecommendBook, with each price string parsed
		// by getDigit.
		Double totalPrice = 0d;
		List<String> priceList = recommendDao.getRecommendedBookPriceByRdid(libRecommendConfig,rdid);
		for(String price:priceList){
			totalPrice += getDigit(price);
		}
		return totalPrice;
	}
	@Override
	public List<Map<String, Object>> getTransferHistory(String rdid) {
		return recommendDao.getTransferHistory(rdid);
	}
	@Override
	public boolean transferAmount(Reader reader, String rdidIn, Double doAmount, Double readerAmount) {
		return recommendDao.transferAmount(reader, rdidIn, doAmount, readerAmount);
	}
	@Override
	public List<CommendExtend> getCustomerRecomendList(
			RecommendDynamicCombinationSearch combinationSearch, boolean doPage,
			Paginator paginator, String rdid) {
		String recordInCommendRdid = StringUtils.trimToEmpty(systemOptionService.getOptionValue("recordInCommendRdid"));
		String sqlStr = "";
		String subSql = "";
		// The literal "undefined" counts as no search type. searchValue is not checked, so it must
		// be non-null whenever searchType is set.
		if(StringUtils.isNotEmpty(combinationSearch.getSearchType())&&!"undefined".equals(combinationSearch.getSearchType())){
			sqlStr = " and z."+column(combinationSearch.getSearchType())+" like '%"+combinationSearch.getSearchValue().replaceAll("'","")+"%'";
		}
		// Unlike getRecommendCurrentCustomList, there is no default ordering when orderBy is
		// empty.
		if(combinationSearch.getOrderBy()!=null&&!"".equals(combinationSearch.getOrderBy())){
			subSql += " order by "+column(combinationSearch.getOrderBy())+" desc";
		}
		
		Page page=null;
		if (doPage) {
			page=PageHelper.startPage(paginator.getPage(), paginator.getRows());
		}
		List<CommendExtend> resultList=recommendedBookMapper.getCustomerRecomendList(sqlStr, rdid, subSql,recordInCommendRdid);
		if(page!=null){
			paginator.init((int)page.getTotal());
		}
		return resultList;
	}
	@Override
	public List<CommendExtend> getAllCustomerRecomendList(
			RecommendDynamicCombinationSearch combinationSearch, boolean doPage,
			Paginator paginator) {
		String sqlStr = "";
		String commend_state = "";
		String book_commend_state = "";
		//同时按大小写变换后的关键字匹配
		if(combinationSearch.getSearchValue()!=null&&!"undefined".equals(combinationSearch.getSearchValue())&&!"".equals(combinationSearch.getSearchValue())&&combinationSearch.getSearchType()!=null&&!"undefined".equals(combinationSearch.getSearchType())){
			boolean hasLetter = false;
			char[] chars = combinationSearch.getSearchValue().toCharArray();
			for(int i=0;i<chars.length;i++) { 
				if(chars[i]<='z'&&chars[i]>='a'){
					chars[i]-=32;
					hasLetter = true;
					break;
				}else if(chars[i]<='Z'&&chars[i]>='A'){
					chars[i]+=32;
					hasLetter = true;
					break;
				}
			}
			char[] chars2 = combinationSearch.getSearchValue().toCharArray();
			for(int i=0;i<chars2.length;i++) { 
				if(chars2[i]<='z'&&chars2[i]>='a'){
					chars2[i]-=32;
				}else if(chars2[i]<='Z'&&chars2[i]>='A'){
					chars2[i]+=32;
				}
			}
			if(hasLetter){
				String searchValue = String.valueOf(chars).replaceAll("'","");
				String searchValue2 = String.valueOf(chars2).replaceAll("'","");
				sqlStr = sqlStr + " and ("+column(combinationSearch.getSearchType()) + 
						" like '%"+combinationSearch.getSearchValue().replaceAll("'","")+"%'"+  
			            "or "+column(combinationSearch.getSearchType()) + " like '%"+searchValue+"%'"+  
			            "or "+column(combinationSearch.getSearchType()) + " like '%"+searchValue2+"%')";
			}else{
				sqlStr = sqlStr + " and "+CommonUtils.changeForSafeSql(column(combinationSearch.getSearchType()))
				+" like '%"+CommonUtils.changeForSafeSql(combinationSearch.getSearchValue().replaceAll("'",""))+"%'";
			}
		}
		
		// A non-numeric booktype is logged and skipped, so the query runs without a type filter
		// instead of failing.
		if(StringUtils.isNotBlank(combinationSearch.getBooktype()) &&!"undefined".equals(combinationSearch.getBooktype())){
			try {
				int typeValue=1;
				typeValue = Integer.parseInt(combinationSearch.getBooktype().replaceAll("'",""));
				sqlStr += " and z.booktype="+typeValue;
			}catch (Exception e){
				LOG.error("Wrong number:"+e.getMessage());
			}
		}
		//状态查询
		if("1".equals(combinationSearch.getState())){
			book_commend_state = " and c.state!=0 "; //未购买
			commend_state = " and z.state!=1 "; //未购买
		}else if("0".equals(combinationSearch.getState())){
			book_commend_state = " and c.state=0 "; //已购买
			commend_state = " and z.state=1 "; //已购买
		}
		String subSql = "";
		if(combinationSearch.getOrderBy()!=null&&!"".equals(combinationSearch.getOrderBy())&&!"undefined".equals(combinationSearch.getOrderBy())){
			subSql += " order by "+column(combinationSearch.getOrderBy())+" desc";
		}
		Page page=null;
		if (doPage) {
			page=PageHelper.startPage(paginator.getPage(), paginator.getRows());
		}
		// The same search condition goes to both mapper fragments. Each one only gets its own
		// table's state filter appended.
		String extendSql = sqlStr+commend_state;
		String extendSql2 = sqlStr+book_commend_state;
		List<CommendExtend> resultList=recommendedBookMapper.getAllCustomerRecomendList(extendSql, extendSql2, subSql);
		if(page!=null){
			paginator.init((int)page.getTotal());
		}
		return resultList;
	}
	@Override
	public BookVendor getBookVendorByIsbn(String isbn) {
		return recommendDao.getbBookVendorByIsbn(isbn);
	}

	@Override
	public boolean isRecommended(String rdid, String isbn) {
		int count = 0;
		Biblios biblios = bibliosDAO.getBibliosByIsbn(isbn);
		if(biblios!=null){
			// Counts this reader's recommendations of the catalogue record found by ISBN, with an
			// empty vendor part. An ISBN with no record gives false.
			count = recommendDao.getRdcommendBookCount(biblios.getBookrecno()+"","",rdid);
		}
		return count>0?true:false;
	}
	@Override
	public List<Long> getRecieveBookrecnos() {
		return recommendDao.getRecieveBookrecnos();
	}
	@Override
	public List<Map<String, Object>> getAllotRdidsByBookrecno(Long bookrecno) {
		return recommendDao.getAllotRdidsByBookrecno(bookrecno);
	}
	@Override
	public List<String> getRecommendRdidsByBookrecno(Long bookrecno) {
		return recommendDao.getRecommendRdidsByBookrecno(bookrecno);
	}
	@Override
	public boolean udpateRecommendState(List<Long> list, int state) {
		return recommendDao.udpateRecommendState(list, state);
	}
	@Override
	public boolean deleteBookCommendByRdidAndBookrecno(String rdid,
			String[] values) {
		boolean result = false;
		// Each pair is deleted in turn, but only the last delete's result is returned. An empty
		// array returns false.
		for (String value : values) {
			String[] strs = value.split("\\|");
			Long bookrecno = "".equals(strs[0].trim())?null:Long.valueOf(strs[0]);
			Long bvrecno = "".equals(strs[1].trim())?null:Long.valueOf(strs[1]);
			result = recommendDao.deleteBookCommendByRdidAndBookrecno(rdid,bookrecno,bvrecno);
		}
		return result;
	}
	@Override
	public Map<String, String> getRecommendTagByBvrecnos(String rdid,
	        List<BookVendor> bookList) {
	    List<Long> bvrecnos = new ArrayList<Long>();
	    // Vendor record numbers are collected in list order and passed to the DAO to build the
	    // result map.
	    for (int i = 0; i < bookList.size(); i++) {
	        bvrecnos.add(Long.valueOf(bookList.get(i).getRecno()));
	    }
	    return recommendDao.getRecommendTagByBvrecnos(rdid, bvrecnos);
	}
		
	@Override
	public Map<String, String> getBookcommendNumberByBvrecnos(List<String> bvrecnos) {
	    return recommendDao.getBookcommendNumberByBvrecnos(bvrecnos);
	}

	@Override
	public List<CommendVO> listCommend2AllReader(
			RecommendDynamicCombinationSearch combinationSearch, Paginator paginator,
			boolean doPage) {
		String sqlStr = "";
		if(StringUtils.isNotBlank(combinationSearch.getSearchValue())
				&&StringUtils.isNotBlank(combinationSearch.getSearchType())){
			// The column is prefixed with the "c." alias. Quotes are removed from the value before
			// changeForSafeSql.
			sqlStr += " and c."+column(combinationSearch.getSearchType()) 
				  +" like '%"+CommonUtils.changeForSafeSql(combinationSearch.getSearchValue().replaceAll("'",""))+"%'";
		}
		Page page=null;
		if (doPage) {
			page=PageHelper.startPage(paginator.getPage(), paginator.getRows());
		}
		List<CommendVO> list = recommendedBookMapper.listCommend2AllReader(sqlStr);
		if(page!=null){
			paginator.init((int)page.getTotal());
		}
		return list;
	}

	@Override
	public boolean addRecommendBookHuaWei(String rdid, Long commendId) {
		// Saves the reader's link to an existing commend with the flag 0. The existing note says 1
		// means used. The result is true when the mapper reports a nonzero result.
		return recommendedBookMapper.saveCommendRdid(rdid, 0/*1为使用*/, commendId)==0?false:true;
	}

	@Override
	public boolean isRecommend(String rdid, Long commendId) {
		// True when the mapper's count for this reader and commend is above zero.
		return recommendedBookMapper.isRecommend(rdid, commendId)>0;
	}

	@Override
	public boolean deleteRecommend(String rdid, Long commendId) {
		return recommendedBookMapper.deleteRecommend(rdid, commendId)>0;
	}

	@Override
	public Integer getCountByDay(String rdid) {
		return recommendedBookMapper.getCountByDay(rdid);
	}

	@Override
	public Integer getCountByMonth(String rdid) {
		return recommendedBookMapper.getCountByMonth(rdid);
	}
	
}

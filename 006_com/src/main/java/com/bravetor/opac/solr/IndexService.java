/*
 * Builds and maintains a Solr search index of bibliographic records read from a database. The
 * constructor reads the Solr URL and batch sizes from index.properties, builds the DAOs on a
 * Spring data source and loads the MARC index parameters once. main then runs either indexAll or
 * indexUpdated. Both fetch a list of record numbers and pass it to index, which turns each number
 * into a document through getSolrInputDocument and addBookIndexes, then sends the documents to
 * Solr in batches with periodic commits. indexUpdated first deletes the changed records by id and
 * commits before re-indexing them, so records that no longer load are left out of the index.
 */
package com.bravetor.opac.solr;

import com.bravetor.MarcUtil.Marc2;
import com.bravetor.opac.common.CommonUtils;
import com.bravetor.opac.common.utils.PropertyAesUpdUtil;
import com.bravetor.opac.solr.dao.BibliosDAO;
import com.bravetor.opac.solr.dao.HoldingDAO;
import com.bravetor.opac.solr.dao.MarcIndexParamDAO;
import com.bravetor.opac.solr.dao.SerCheckDAO;
import com.bravetor.opac.solr.domain.Biblios;
import com.bravetor.opac.solr.domain.Constants.LowerOrUpperCase;
import com.bravetor.opac.solr.domain.Holding;
import com.bravetor.opac.solr.domain.HoldingsWrapper;
import com.bravetor.opac.solr.domain.MarcIndexItem;
import com.bravetor.opac.solr.domain.MarcIndexParam;
import com.bravetor.opac.solr.domain.SerCheck;
import com.bravetor.opac.solr.domain.SerCheckWrapper;
import com.bravetor.opac.solr.utils.IndexDocumentUtils;
import com.bravetor.opac.solr.utils.MarcUtils;
import com.bravetor.opac.solr.utils.NumUtil;

import java.io.IOException;
import java.io.InputStream;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.List;
import java.util.Properties;
import java.util.Set;

import javax.sql.DataSource;

import org.apache.commons.httpclient.HttpClient;
import org.apache.commons.httpclient.HttpException;
import org.apache.commons.httpclient.HttpStatus;
import org.apache.commons.httpclient.methods.GetMethod;
import org.apache.commons.io.IOUtils;
import org.apache.commons.lang.StringUtils;
import org.apache.solr.client.solrj.SolrServer;
import org.apache.solr.client.solrj.SolrServerException;
import org.apache.solr.client.solrj.impl.HttpSolrServer;
import org.apache.solr.common.SolrInputDocument;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.context.ApplicationContext;
import org.springframework.context.support.ClassPathXmlApplicationContext;

/**
 * 
 * 索引服务实现类
 *
 */
public class IndexService {
	
	protected final Logger log = LoggerFactory.getLogger(IndexService.class);
	
	/**
	 * Static, so each constructor call overwrites it for every instance; getSolrServer reads it
	 * each time it opens a client.
	 */
	private static String SOLR_URL = "http://localhost:8983/solr";
	
	private HoldingDAO holdingDAO;
	private BibliosDAO bibliosDAO;
	private SerCheckDAO serCheckDAO;
	private MarcIndexParamDAO marcIndexParamDAO;
	private MarcIndexParam marcIndexParam;
	
	/**
	 * Add batch size and commit interval, both counted in record numbers processed. index uses
	 * both as modulus divisors, which is why the constructor rejects values of zero or below.
	 */
	private int waitingToAddDocsNumber = 100;
	private int waitingToCommitDocsNumber = 10000;

	public IndexService() throws IOException, IllegalArgumentException {
		// 载入配置文件
		Properties indexProp = null;
		try {
			// If loadParams returns null, the default URL and batch sizes above stay in effect.
			indexProp = CommonUtils.loadParams("index");
		} catch (IOException e) {
			e.printStackTrace();
			log.error("加载index.properties时出错, 请检查index.properties配置文件是否正确.", e);
			throw new IOException(e);
		}
		
		if (indexProp != null) {
			String solrServerURL = indexProp.getProperty("solrServerURL", "");
			if (solrServerURL.equals("")) {
				log.error("请在index.properties配置文件中设置好solrServerURL");
				throw new IllegalArgumentException("please configure solrServerURL in the index.properties");
			}
			SOLR_URL = solrServerURL;
			log.info("set solr server url: " + SOLR_URL);
			// Integer.parseInt throws NumberFormatException, an IllegalArgumentException, on a
			// non-numeric value, so a bad setting fails construction the same way a missing URL
			// does.
			waitingToAddDocsNumber = Integer.parseInt(indexProp.getProperty("waitingToAddDocsNumber", "100"));
			waitingToCommitDocsNumber = Integer.parseInt(indexProp.getProperty("waitingToCommitDocsNumber", "10000"));
			
			if (waitingToAddDocsNumber <= 0 || waitingToCommitDocsNumber <= 0) {
				throw new IllegalArgumentException("waitingToAddDocsNumber and waitingToCommitDocsNumber " +
						"must be greater than 0");
			}
			
			log.info("set waitingToAddDocsNumber: " + waitingToAddDocsNumber);
			log.info("set waitingToCommitDocsNumber: " + waitingToCommitDocsNumber);
		}
		
		
		ApplicationContext ac = new ClassPathXmlApplicationContext("solrContext.xml");
		DataSource ds = (DataSource) ac.getBean("dataSource");
		try {
			// The data source's JDBC properties are decrypted before any DAO is built on it; a
			// failure here is rethrown unchecked and is not caught by main.
			PropertyAesUpdUtil.jdbcPropertyDecrypt(ds);
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
		holdingDAO = new HoldingDAO(ds);
		bibliosDAO = new BibliosDAO(ds);
		serCheckDAO = new SerCheckDAO(ds);
		marcIndexParamDAO = new MarcIndexParamDAO(ds);
		// Loaded once and reused for every record, so parameter changes in the database are only
		// seen by a newly constructed IndexService.
		marcIndexParam = marcIndexParamDAO.getMarcIndexParam();
		
	}
	
	/**
	 * 获取solrServer实例
	 * @return solrServer实例，出错时为null
	 */
	public SolrServer getSolrServer() {
		// Each call builds a new client, and callers shut it down in a finally block; on failure
		// the error is logged and null is returned.
		SolrServer solrServer = null;
		try {
			solrServer = new HttpSolrServer(SOLR_URL);
		} catch (Exception e) {
			e.printStackTrace();
			log.error("获取solr服务实例出错", e);
		}
		return solrServer;
	}
	
	/**
	 * 索引所有数据
	 */
	public void indexAll() {
		long start = System.currentTimeMillis();
		
		SolrServer solrServer = getSolrServer();
		
		// All record numbers are loaded into memory before indexing starts.
		List<Long> bookrecnos = bibliosDAO.getBookrecnos();
		log.info("loaded " + bookrecnos.size() + " bookrecnos to index.");
		
		try {
			index(solrServer, bookrecnos);
		} finally {
			if (solrServer != null) {
				solrServer.shutdown();
			}
		}
		
		
		long end = System.currentTimeMillis();
		// Milliseconds are cut to whole seconds by integer division before dividing by 60.0, e.g.
		// 125000 ms gives 125 s, printed as 2.0833... minutes.
		log.info("cost: " + (end - start) / 1000 / 60.0 + " minutes.");
	}
	
	/**
	 * 索引自昨天零点以来更改的数据
	 */
	public void indexUpdated() {
		// Builds a cutoff of 00:00:00.000 on the previous day in the default time zone, so a run
		// at any hour picks up changes from yesterday and today.
		Calendar calendar = Calendar.getInstance();
		calendar.set(Calendar.HOUR_OF_DAY, 0);
		calendar.set(Calendar.MINUTE, 0);
		calendar.set(Calendar.SECOND, 0);
		calendar.set(Calendar.MILLISECOND, 0);
		calendar.add(Calendar.DATE, -1);
		Timestamp queryTime = new Timestamp(calendar.getTimeInMillis());
		
		SolrServer solrServer = getSolrServer();
		
		// 索引馆藏信息变化的索引
		List<Long> updatedBookrecnoList = bibliosDAO.getUpdatedBookrecnoList(queryTime);
		try {
			// Deleting first matters because getSolrInputDocument returns null for records that no
			// longer load, and index skips those; without the delete their old documents would
			// remain. deleteDocuments uses its own client, and a Solr commit applies to the whole
			// core, so the commit through solrServer makes those deletions take effect.
			deleteDocuments(updatedBookrecnoList);
			solrServerCommit(solrServer);
			index(solrServer, updatedBookrecnoList);
			
			// 索引连续出版物索引状态的变化的索引
			List<Long> updatedSerCheckBookrecnoList = bibliosDAO.getUpdatedSerCheckBookrecnoList(queryTime);
			deleteDocuments(updatedSerCheckBookrecnoList);
			solrServerCommit(solrServer);
			index(solrServer, updatedSerCheckBookrecnoList);
		} finally {
			if (solrServer != null) {
				solrServer.shutdown();
			}
		}
	}
	
	/**
	 * 根据书目recno列表删除索引
	 * @param bookrecnos 要删除的书目recno列表
	 */
	public void deleteDocuments(List<Long> bookrecnos) {
		// Opens and shuts down its own client rather than using one from the caller.
		SolrServer solrServer = getSolrServer();
		List<String> ids = new ArrayList<String>();
		for (Long bookrecno : bookrecnos) {
			// Ids are sent as the string form of the record number, matching the id field that
			// addBookIndexes sets from the same number.
			ids.add(String.valueOf(bookrecno));
		}
		try {
			// An empty list sends no request.
			if (ids.size() > 0) {
				solrServer.deleteById(ids);
			}
		} catch (SolrServerException e) {
			e.printStackTrace();
			// Failures are rethrown unchecked and abort the caller; indexUpdated's finally block
			// still shuts down its own client.
			throw new RuntimeException(e);
		} catch (IOException e) {
			e.printStackTrace();
			throw new RuntimeException(e);
		} finally {
			if (solrServer != null) {
				solrServer.shutdown();
			}
		}
	}
	
	/**
	 * 根据书目recno列表加索引
	 * @param solrServer solr服务实例
	 * @param bookrecnos 要索引的书目recno列表
	 */
	public void index(SolrServer solrServer, List<Long> bookrecnos) {
		
		List<SolrInputDocument> sids = new ArrayList<SolrInputDocument>();
		long startTime = System.currentTimeMillis();
		
		int len = bookrecnos.size();
		
		for (int i=0; i<len; ++i) {
			// Trace with waitingToAddDocsNumber 100: at i 0 the list is empty and the add does
			// nothing. At i 100 the documents built for i 0 to 99 are sent before record 100 is
			// built. The logged count is records processed, including those that produced no
			// document.
			if (i % waitingToAddDocsNumber == 0) {
				solrServerAddDocs(solrServer, sids);
				log.info("added " + i + " docs to solrServer.");
				sids = new ArrayList<SolrInputDocument>(); // 重新初始化
				log.info("already cost: " + (System.currentTimeMillis() - startTime) / 1000 / 60.0 + " minutes.");
			}
			Long bookrecno = bookrecnos.get(i);
			SolrInputDocument sid = getSolrInputDocument(bookrecno);
			if (sid != null) {
				sids.add(sid);
			}
			// Commits run at i 0 and then every waitingToCommitDocsNumber records. They cover only
			// batches already sent, not documents still waiting in sids. With 100 and 10000, the
			// add at i 10000 runs first, so that commit includes everything built before record
			// 10000.
			if (i % waitingToCommitDocsNumber == 0) {
				solrServerCommit(solrServer);
			}
		}
		
		// 最后剩余的加到solrServer中
		solrServerAddDocs(solrServer, sids);
		
		// 最后都commit一次
		solrServerCommit(solrServer);
	}
	
	/**
	 * 提交一批Docs
	 * @param solrServer solr服务实例
	 * @param docs 要添加的文档
	 */
	public void solrServerAddDocs(SolrServer solrServer, Collection<SolrInputDocument> docs) {
		// The size check makes the empty first call from index harmless. Errors are rethrown as
		// RuntimeException and stop the run.
		if (docs.size() > 0) {
			try {
				solrServer.add(docs);
			} catch (SolrServerException e) {
				e.printStackTrace();
				throw new RuntimeException(e);
			} catch (IOException e) {
				e.printStackTrace();
				throw new RuntimeException(e);
			}
		}
	}
	
	/**
	 * 提交一次更改
	 * @param solrServer solr服务实例
	 */
	public void solrServerCommit(SolrServer solrServer) {
		// Unlike add failures, commit failures are only printed, so indexing continues with the
		// next batch.
		try {
			solrServer.commit();
		} catch (SolrServerException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * 根据recno得到目标的solr索引文档
	 * @param bookrecno 书目recno
	 * @return 索引文档，书目不存在或marc无法加载时为null
	 */
	public SolrInputDocument getSolrInputDocument(Long bookrecno) {
		SolrInputDocument sid = new SolrInputDocument();
		Biblios biblios = bibliosDAO.getBiblios(bookrecno);
		if (biblios == null) {
			log.error("bibliosDAO.getBiblios(" + bookrecno + ") is null.");
			return null;
		}
		// Holdings and serial check-ins are queried only once the record itself exists.
		List<SerCheck> serChecks = serCheckDAO.getSerChecks(bookrecno);
		List<Holding> holdings = holdingDAO.getHoldings(bookrecno);
		try {
			// A MarcIndexException becomes a null result, which index skips; any other exception
			// propagates to the caller.
			addBookIndexes(sid, biblios, holdings, serChecks);
		} 
		catch (MarcIndexException e) {
			e.printStackTrace();
			return null;
		}
		return sid;
	}
	
	/**
	 * 把书目、馆藏和连续出版物的数据加入索引文档
	 * @param sid 索引文档
	 * @param biblios 书目
	 * @param holdings 馆藏
	 * @param serChecks 连续出版物登到记录
	 */
	public void addBookIndexes(SolrInputDocument sid, Biblios biblios, List<Holding> holdings, 
			List<SerCheck> serChecks) 
			throws MarcIndexException {
		
		// Failure to load MARC is the only case here that rejects the whole record, because it
		// becomes MarcIndexException; the optional field blocks below catch their own exceptions.
		Marc2 marc = IndexDocumentUtils.getMarc(biblios, marcIndexParam);
		
		if (marc == null) {
			log.error("can not load marc for biblios: " + biblios.getBookrecno());
			throw new MarcIndexException("can not load marc for biblios: " + biblios.getBookrecno());
		}
		
		// Tag specifications are chosen by MARC format and book type, and the indexes below read
		// their source fields from this item.
		MarcIndexItem marcIndexItem = marcIndexParam.getParam(biblios.getMarcFormat(), biblios.getBooktype());
		
		HoldingsWrapper holdingsWrapper = new HoldingsWrapper(holdings);
		SerCheckWrapper serCheckWrapper = new SerCheckWrapper(serChecks);
		
		// 设置题名索引
		IndexDocumentUtils.addSingleIndexesFromMarc(sid, marc, "title", marcIndexItem.getTitidx());
		
		// 设置作者索引
		String[] authorArray = MarcUtils.getValuesFromMarc(marc, marcIndexItem.getAutidx());
		// The raw names go into one space-joined author field, while lower-cased copies become
		// separate f_author values.
		if (authorArray != null) {
			IndexDocumentUtils.addSingleIndexes(sid, "author", StringUtils.join(authorArray, " "));
			String[] handledAuthorArray = IndexDocumentUtils.handleArray(authorArray, 
					LowerOrUpperCase.LOWERCASE, null);
			IndexDocumentUtils.addMultiIndexes(sid, "f_author", handledAuthorArray);
		}
		// 设置出版者索引
		IndexDocumentUtils.addSingleIndexesFromMarc(sid, marc, "publisher", marcIndexItem.getPubidx());
		// 设置主题索引
		IndexDocumentUtils.addSingleIndexesFromMarc(sid, marc, "subject", marcIndexItem.getSubidx());
		// 设置统一题名索引
		IndexDocumentUtils.addSingleIndexesFromMarc(sid, marc, "uniform", marcIndexItem.getUniidx());
		
		// 设置isbn索引
		String[] isbnArray = MarcUtils.getValuesFromMarc(marc, marcIndexItem.getIsbnidx());
		isbnArray = IndexDocumentUtils.handleArray(isbnArray, LowerOrUpperCase.LOWERCASE, new String[]{"-"});
		IndexDocumentUtils.addMultiIndexes(sid, "isbn", isbnArray, 10);
		
		// 添加marc到solr document中
		sid.addField("marc", marc.toPlainString());
		
		// 设置订单号索引
		if (! marcIndexItem.getOrdidx().equals("")) {
			try {
				String[] orders = MarcUtils.getFields(marc, marcIndexItem.getOrdidx());
				orders = IndexDocumentUtils.handleArray(orders, LowerOrUpperCase.LOWERCASE, null);
				IndexDocumentUtils.addMultiIndexes(sid, "orderno", orders);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		
		// 设置索书号（此时可能有多个索书号，排序字段只取一个）
		if (! marcIndexItem.getCallnoidx().equals("")) {
			try {
				String[] callnos = MarcUtils.getFields(marc, marcIndexItem.getCallnoidx());
				for (String callno : callnos) {
					// Call numbers from the MARC record are merged into the holdings' call number
					// set, so the indexed list combines both sources; the same set is read again
					// below for callno_sort.
					holdingsWrapper.getCallnoSet().add(callno);
				}
				callnos = IndexDocumentUtils.setToArray(holdingsWrapper.getCallnoSet(), 
						LowerOrUpperCase.LOWERCASE, null);
				
				IndexDocumentUtils.addMultiIndexes(sid, "callno", callnos, 30);
				// callno_sort 只取第一个索书号
				if (holdingsWrapper.getCallnoSet().size() > 0) {
					// callno_sort gets the first element the set's iterator yields, so the choice
					// depends on that set's ordering.
					for (String call : holdingsWrapper.getCallnoSet()) {
						sid.addField("callno_sort", call); // just one
						break;
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		
		// 设置分类号索引
		if (! marcIndexItem.getClaidx().equals("")) {
			try {
				String[] classes = MarcUtils.getFields(marc, marcIndexItem.getClaidx());
				classes = IndexDocumentUtils.handleArray(classes, LowerOrUpperCase.LOWERCASE, new String[]{"-"});
				IndexDocumentUtils.addMultiIndexes(sid, "class", classes, 10);
				
				// handle classfacets
				IndexDocumentUtils.handelClassFacetIndexes(
						sid, 
						IndexDocumentUtils.handleArray(classes, LowerOrUpperCase.LOWERCASE, null),
						8);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		
		// 设置控制号相关索引
		if (! marcIndexItem.getCtrlidx().equals("")) {
			try {
				String[] controlnos = MarcUtils.getFields(marc, marcIndexItem.getCtrlidx());
				controlnos = IndexDocumentUtils.handleArray(controlnos, LowerOrUpperCase.LOWERCASE, 
						new String[]{"-"});
				IndexDocumentUtils.addMultiIndexes(sid, "ctrlno", controlnos, 12);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		
		// 设置语言相关索引
		String[] langArray = IndexDocumentUtils.handleArray(
				MarcUtils.getValuesFromMarc(marc, marcIndexItem.getLangidx()), LowerOrUpperCase.LOWERCASE, null);
		IndexDocumentUtils.addMultiIndexes(sid, "f_lang", langArray);
		
		// 设置出版年相关索引
		String[] pubdateArray = MarcUtils.getValuesFromMarc(marc, marcIndexItem.getPubdateidx());
		if (pubdateArray != null) {
			for (int i=0; i<pubdateArray.length; ++i) {
				// Each year value is normalised in place by NumUtil.formYear before the array is
				// lower-cased; a null array is passed on to addMultiIndexes unchanged.
				pubdateArray[i] = NumUtil.formYear(pubdateArray[i]);
			}
			pubdateArray = IndexDocumentUtils.handleArray(
					pubdateArray, LowerOrUpperCase.LOWERCASE, null);		
		}
		IndexDocumentUtils.addMultiIndexes(sid, "f_pubdate", pubdateArray);
		
		// 设置学科主题相关索引
		String[] subjectArray = IndexDocumentUtils.handleArray(
				MarcUtils.getValuesFromMarc(marc, marcIndexItem.getSubidx()), 
				LowerOrUpperCase.LOWERCASE, 
				null);
		IndexDocumentUtils.addMultiIndexes(sid, "f_subject", subjectArray);
		
		// 设置marcFormat相关索引
		sid.addField("marcformat", biblios.getMarcFormat());
		// 设置booktype相关索引
		sid.addField("booktype", biblios.getBooktype());
		// marc格式与文献类型的组合（用于过滤或分面里的识别）
		sid.addField("f_marcbooktype", marcIndexItem.getMarcname() + "$" + marcIndexItem.getBooktype());
		
		String hasHolding = "y"; // 是否有馆藏的标志位（y/n）
		// A missing holding list and an empty one both index as n.
		if (holdings == null || holdings.size() == 0) {
			hasHolding = "n";
		}
		sid.addField("hasholding", hasHolding);
		
		// set recno as the solr id
		sid.addField("id", biblios.getBookrecno());
		sid.addField("recno", biblios.getBookrecno());
		
		if (holdingsWrapper.getLatestRegDate() != null) {
			// Dates are stored as epoch milliseconds and are omitted when the wrapper has none.
			sid.addField("regdate", holdingsWrapper.getLatestRegDate().getTime());
		}
		if (holdingsWrapper.getLatestInDate() != null) {
			sid.addField("indate", holdingsWrapper.getLatestInDate().getTime());
		}
		
		String[] nationArray = MarcUtils.getValuesFromMarc(marc, marcIndexItem.getNationidx());
		// The defaults differ in case: nation uses "NULL" and upper-cases its value, while picbook
		// uses "null" and lower-cases it. Only the first value found is kept in each case.
		String nation = "NULL";
		if (nationArray != null && nationArray.length > 0) {
			nation = nationArray[0].toUpperCase();		
		}
		sid.addField("nation", nation);
		
		// 设置是否为绘本的索引
		String[] picbookArray = MarcUtils.getValuesFromMarc(marc, marcIndexItem.getPicbookidx());
		String picbook = "null";
		if (picbookArray != null && picbookArray.length > 0) {
			picbook = picbookArray[0].toLowerCase();
		}
		sid.addField("picbook", picbook);
		
		// find pinyin sort field, if empty fall back to field 2009
		String pinyin = StringUtils.trimToEmpty(
				MarcUtils.getFirstValFromMarc(marc, marcIndexItem.getPinyinsortidx()));
		// Trimming first means a blank value also triggers the fallback spec.
		if (pinyin.equals("")) {
			pinyin = StringUtils.trimToEmpty(MarcUtils.getFirstValFromMarc(marc, "2009"));
		}
		sid.addField("pinyin_sort", pinyin.toLowerCase());
		
		// Missing sort values become empty strings through trimToEmpty.
		sid.addField("pubdate_sort", StringUtils.trimToEmpty(biblios.getPubdate()));
		sid.addField("subject_sort", StringUtils.trimToEmpty(biblios.getSubject()));
		sid.addField("title_sort", StringUtils.trimToEmpty(biblios.getTitle()));
		sid.addField("author_sort", biblios.getAuthor());
		
		sid.addField("loannum_sort", NumUtil.pad(holdingsWrapper.getTotalLoanNum()));
		sid.addField("renewnum_sort", NumUtil.pad(holdingsWrapper.getTotalResNum()));
		
		IndexDocumentUtils.addMultiIndexes(sid, "libcode", 
				holdingsWrapper.getOrglibSet().toArray(new String[0]));
		IndexDocumentUtils.addMultiIndexes(sid, "curlibcode", 
				holdingsWrapper.getCurlibSet().toArray(new String[0]));
		IndexDocumentUtils.addMultiIndexes(sid, "cirtype", 
				holdingsWrapper.getCirtypeSet().toArray(new String[0]));
		IndexDocumentUtils.addMultiIndexes(sid, "state", 
				holdingsWrapper.getStateSet().toArray(new Integer[0]));
		IndexDocumentUtils.addMultiIndexes(sid, "curlocal", 
				holdingsWrapper.getCurlocalSet().toArray(new String[0]));
		sid.addField("cirtypeall", holdingsWrapper.getCirtypeAll());
		sid.addField("stateall", holdingsWrapper.getStateAll());
		sid.addField("curlocalall", holdingsWrapper.getCurlocalAll());
		
		// 设置连续出版物的索引
		Set<Integer> serCheckSet = serCheckWrapper.getRegStateSet();
		if (serCheckSet != null) {
			IndexDocumentUtils.addMultiIndexes(sid, "sercheck", serCheckSet.toArray(new Integer[0]));
		}
		
		// add other biblios fields to index
		IndexDocumentUtils.addBookMetaIndexes(sid, biblios);
		
	}
	
	/**
	 * Static check that queries a fixed local Solr address, not SOLR_URL, and prints the body; a
	 * non-200 response prints an empty result.
	 */
	public static void testFetchAllBookrecnos() {
		HttpClient httpClient = new HttpClient();
		GetMethod method = new GetMethod("http://localhost:8983/solr/select?qt=search_bookrecno&q=*:*");
		
		String result = "";
		try {
			int responseCode = httpClient.executeMethod(method);
			if (responseCode == HttpStatus.SC_OK) {
				String charset = method.getResponseCharSet();
				InputStream is = method.getResponseBodyAsStream();
				result = IOUtils.toString(is, charset);
			}
			System.out.println("result: \n" + result);
		} catch (HttpException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			// abort releases the connection whether or not the body was read.
			method.abort();
		}
	}
	
	/**
	 * 主执行函数
	 * @param args 传入 increment 时做增量索引，否则全量索引
	 */
	public static void main(String[] args) {
		
		long start = System.currentTimeMillis();
		
		try {
			String cmd = "indexall";
			// Only the exact word increment, after trimming, selects the incremental run; no
			// argument or any other value indexes everything.
			if (args.length > 0 && StringUtils.trimToEmpty(args[0]).equals("increment")) {
				cmd = "increment";
			}
			if (cmd.equals("indexall")) {
				new IndexService().indexAll();
			}
			else if (cmd.equals("increment")) {
				new IndexService().indexUpdated();
			}
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		
		long end = System.currentTimeMillis();
		System.out.println("total cost: " + ((end - start) / 1000 / 60.0) + " minutes.");		
	}
	
}

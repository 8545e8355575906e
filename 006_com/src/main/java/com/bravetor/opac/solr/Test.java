/*
 * Builds Solr input documents for catalog records and sends them to a Solr server, reading each
 * record's bibliographic row, holdings and serial check rows through DAOs that share one data
 * source. The constructor must run first: it reads the "index" parameters, the server URL and
 * batch sizes, and loads the MARC index parameters that every document build depends on. run()
 * indexes one fixed record number, commits, then shuts the server down in a finally block and
 * raises the done flag. indexAll and indexUpdated feed record-number lists through index(), which
 * batches adds and commits. Other threads can poll progress through getIndexedNumber and
 * isIndexDone.
 */
package com.bravetor.opac.solr;

import com.bravetor.MarcUtil.Marc2;
import com.bravetor.opac.common.CommonUtils;
import com.bravetor.opac.solr.dao.BibliosDAO;
import com.bravetor.opac.solr.dao.HoldingDAO;
import com.bravetor.opac.solr.dao.MarcIndexParamDAO;
import com.bravetor.opac.solr.dao.SerCheckDAO;
import com.bravetor.opac.solr.domain.Biblios;
import com.bravetor.opac.solr.domain.Constants;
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
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.Properties;
import java.util.Set;

import javax.sql.DataSource;

import org.apache.commons.lang.StringUtils;
import org.apache.solr.client.solrj.SolrServer;
import org.apache.solr.client.solrj.SolrServerException;
import org.apache.solr.client.solrj.impl.HttpSolrServer;
import org.apache.solr.common.SolrInputDocument;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.context.ApplicationContext;
import org.springframework.context.support.ClassPathXmlApplicationContext;

public class Test  implements Runnable {
	protected final Logger log = LoggerFactory.getLogger(BookIndexer.class);
    /**
     * Static, so the URL set by any instance's constructor is the one every instance uses from
     * then on.
     */
    private static String SOLR_URL = "http://localhost:8983/solr";
    
    private HoldingDAO holdingDAO;
    private BibliosDAO bibliosDAO;
    private SerCheckDAO serCheckDAO;
    private MarcIndexParamDAO marcIndexParamDAO;
    /**
     * Loaded once in the constructor and shared by every document build; it maps a MARC format and
     * book type to the field specs used in addBookIndexes.
     */
    private MarcIndexParam marcIndexParam;
    /**
     * Used as a modulus in index(), so it must stay positive; the constructor rejects zero or
     * negative values, which would otherwise throw ArithmeticException there.
     */
    private int waitingToAddDocsNumber = 100;//solr server使用的batch数量
    private int waitingToCommitDocsNumber = 10000;//solr server做commit的时机
    
    private List<Long> slicedBookrecnos;//自己的id列表, 只有多线程才使用
    /**
     * Volatile so a monitoring thread sees updates made by the indexing thread without extra
     * locking.
     */
    private volatile int indexedNumber = 0;//指明当前索引过的数量
    private volatile boolean isIndexDone = false;//Test run完毕
    
    /**
     * Fails fast: a load error is rethrown as IOException, and a blank URL or a non-positive batch
     * setting throws IllegalArgumentException before any database or Solr resources are created.
     */
    public Test() throws IOException, IllegalArgumentException{
    	slicedBookrecnos = slicedBookrecnos;
    	
        //读取配置文件配置参数
        Properties indexProp = null;
        try{
        	indexProp = CommonUtils.loadParams("index");
        }catch(IOException e){
        	e.printStackTrace();
        	log.error("加载index.properties时出错, 请检查index.properties配置文件是否正确.", e);
        	throw new IOException(e);
        }
        // When no parameters are returned, the field defaults (100 per add, 10000 per commit) and
        // the current static URL stay in force.
        if(indexProp != null){
        	String solrServerURL = indexProp.getProperty("solrServerURL", "");
        	if(solrServerURL.equals("")){
        		log.error("请在index.properties配置文件中设置好solrServerURL");
        		throw new IllegalArgumentException("please configure solrServerURL in the index.properties");
        	}
        	SOLR_URL = solrServerURL;
        	log.info("set solr server url: " + SOLR_URL);
        	
        	// A non-numeric value makes parseInt throw NumberFormatException, which is an
        	// IllegalArgumentException and so matches the declared throws clause.
        	waitingToAddDocsNumber = Integer.parseInt(indexProp.getProperty("waitingToAddDocsNumber", "100"));
        	waitingToCommitDocsNumber = Integer.parseInt(indexProp.getProperty("waitingToCommitDocsNumber", "10000"));
        	if((waitingToAddDocsNumber <= 0) || (waitingToCommitDocsNumber <= 0)){
        		throw new IllegalArgumentException("waitingToAddDocsNumber and waitingToCommitDocsNumber must be greater than 0");
        	}
        	log.info("set waitingToAddDocsNumber: " + waitingToAddDocsNumber);
        	log.info("set waitingToCommitDocsNumber: " + waitingToCommitDocsNumber);
        }
        
        // The registered shutdown hook closes the Spring context when the JVM exits; all four DAOs
        // are then built on the single data source bean taken from it.
        ApplicationContext ac = new ClassPathXmlApplicationContext("applicationContext.xml");
        ((ClassPathXmlApplicationContext) ac).registerShutdownHook();
        DataSource ds = (DataSource)ac.getBean("bravetorOracleDataSource");
        holdingDAO = new HoldingDAO(ds);
        bibliosDAO = new BibliosDAO(ds);
        serCheckDAO = new SerCheckDAO(ds);
        marcIndexParamDAO = new MarcIndexParamDAO(ds);
        // This query runs once here, so later changes to the index parameters in the database are
        // not picked up by a running instance.
        marcIndexParam = marcIndexParamDAO.getMarcIndexParam();
    }
    
    @Override
    public void run(){
    	long start = System.currentTimeMillis();
    	
    	SolrServer solrServer = getSolrServer();//只需获得一次
    	slicedBookrecnos = new ArrayList<Long>();
    	slicedBookrecnos.add(333358L);
    	List<Long> bookrecnos = slicedBookrecnos;
    	log.info(Thread.currentThread() + " loaded " + bookrecnos.size() + " bookrecnos to index." );
    	// The finally block still shuts the server down and sets isIndexDone when indexing throws,
    	// so a poller waiting on the flag always stops.
    	try{
            indexOne(solrServer);
        }finally{
        	if(solrServer != null){
        		solrServer.shutdown();
        	}
        	isIndexDone = true;
        }
    	
        long end = System.currentTimeMillis();
        // Integer division drops milliseconds before the 60.0 division: 90500 ms gives 90 s,
        // logged as 1.5 minutes.
        log.info(Thread.currentThread() + " cost: " + ((end - start) / 1000 / 60.0) + " minutes." );
    }
    
    public int getIndexedNumber() {
		return indexedNumber;
	}

	public boolean isIndexDone() {
		return isIndexDone;
	}

	/**
	 * Returns null instead of throwing if the client cannot be built; only run() checks for null
	 * before use.
	 */
	public SolrServer getSolrServer(){
        SolrServer solrServer = null;

        try{
            solrServer = new HttpSolrServer(SOLR_URL);
        }catch(Exception e){
        	e.printStackTrace();
        	log.error("获取solr服务实例出错", e);
        }
        
        return solrServer;
    } 
    
    /*
     * 对所有进行索引
     */
    public void indexAll(){
    	// Full rebuild: loads every record number, indexes them in batches, then optimizes the
    	// index before shutting the client down.
    	long start = System.currentTimeMillis();

        SolrServer solrServer = getSolrServer();//只需获得一次

        List<Long> bookrecnos = bibliosDAO.getBookrecnos();
        log.info("loaded " + bookrecnos.size() + " bookrecnos to index." );

        index(solrServer, bookrecnos);
        // Optimize runs once after all batches and their final commit.
        solrServerOptimize(solrServer);
        solrServer.shutdown();

        long end = System.currentTimeMillis();
        log.info("cost: " + ((end - start) / 1000 / 60.0) + " minutes." );
    }
    
    /*
     * 按index表和sercheck表的最后更新日期来进行索引:
     * 索引最后更新日期为昨天和当日的图书和期刊记录
     */
    public void indexUpdated(){
    	// Clearing the time fields and stepping back one day gives midnight at the start of
    	// yesterday in the JVM's default time zone, so records changed yesterday or today are
    	// picked up.
    	Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        calendar.add(Calendar.DATE, -1);
        Timestamp queryTime = new Timestamp(calendar.getTimeInMillis());

        SolrServer solrServer = getSolrServer();//只需获得一次

        //按index表的最后更新时间索引
        List<Long> updatedBookrecnoList = bibliosDAO.getUpdatedBookrecnoList(queryTime);
        // Existing documents are deleted and committed before re-adding so that a record which no
        // longer builds (index() skips null documents) does not leave a stale copy behind.
        deleteDocuments(updatedBookrecnoList);
        solrServerCommit(solrServer);
        // deleteDocuments uses its own client, while the commit here and this indexing go through
        // the shared solrServer.
        index(solrServer, updatedBookrecnoList);

        //按sercheck表的最后更新时间索引
        List<Long> updatedSerCheckBookrecnoList = bibliosDAO.getUpdatedSerCheckBookrecnoList(queryTime);
        // Second pass for records whose serial check rows changed; a record in both lists is
        // deleted and indexed twice.
        deleteDocuments(updatedSerCheckBookrecnoList);
        solrServerCommit(solrServer);
        index(solrServer, updatedSerCheckBookrecnoList);

        solrServerOptimize(solrServer);
        solrServer.shutdown();
    }
    
    /*
     * 删除列表里的书标识的索引文档
     */
    public void deleteDocuments(List<Long> bookrecnos){
        // Opens and shuts down its own client on each call; ids are record numbers turned to
        // strings to match the "id" field set in addBookIndexes.
        SolrServer solrServer = getSolrServer();
        List<String> ids = new ArrayList<String>();
        for(Long bookrecno : bookrecnos){
            ids.add(String.valueOf(bookrecno));
        }
        
        try{
            // An empty list sends no delete request; Solr and IO errors are printed and swallowed,
            // so callers carry on regardless.
            if(ids.size() > 0){
                solrServer.deleteById(ids);
            }
        }catch(SolrServerException e){
            e.printStackTrace();
        }catch(IOException e){
            e.printStackTrace();
        }finally{
            if(solrServer != null){
                solrServer.shutdown();
            }
        }
    }
    
    /**
     * Constructor exceptions surface from main before any thread starts; run() then executes on
     * the new thread.
     */
    public static void main(String[] args) throws IllegalArgumentException, IOException{
		new Thread(new Test()).start();
	}
    
    /**
     * Builds, adds and commits one hard-coded record, printing the elapsed milliseconds of build
     * plus upload.
     */
    public void indexOne(SolrServer solrServer){
		List<SolrInputDocument> sids = new ArrayList<SolrInputDocument>();
		// A null result, from a missing record or a MARC failure, leaves the list empty, and
		// solrServerAddDocs then sends nothing.
		SolrInputDocument sid = getSolrInputDocument(333358L);
		long start = System.currentTimeMillis();
		if(sid != null){
			sids.add(sid);
		}//end if
		
		solrServerAddDocs(solrServer, sids);
		solrServerCommit(solrServer);
		long end = System.currentTimeMillis();
		System.out.println("cost: " + (end - start) + " ms.............");
    }
    
    /**
     * Builds documents one at a time and flushes them every waitingToAddDocsNumber positions, so
     * memory holds at most one batch.
     */
    public void index(SolrServer solrServer, List<Long> bookrecnos){
        List<SolrInputDocument> sids = new ArrayList<SolrInputDocument>();

        long startTime = System.currentTimeMillis();
		int len = bookrecnos.size();
        for(int i=0;i<len;i++){
        	// The flush fires at the start of positions 0, 100, 200… with a batch size of 100; the
        	// flush at 0 is empty and skipped. For 250 records, positions 0–99 go at i=100,
        	// 100–199 at i=200, and 200–249 in the final flush after the loop.
        	if((i % waitingToAddDocsNumber) == 0){
        		solrServerAddDocs(solrServer, sids);
                System.out.println(Thread.currentThread() + " added " + i + " docs to solrServer.");
                sids = new ArrayList<SolrInputDocument>();
                System.out.println(Thread.currentThread() + " already cost: " + ((System.currentTimeMillis() - startTime) / 1000 / 60.0) + " minutes.");
        	}//end if

            Long bookrecno = bookrecnos.get(i);
            SolrInputDocument sid = getSolrInputDocument(bookrecno);
            if(sid != null){
            	sids.add(sid);
            }//end if
            
            // Commits at i=0, 10000, 20000… with the default setting; the document built at that
            // position is still in the pending batch and is committed on a later round.
            if((i % waitingToCommitDocsNumber) == 0){
            	solrServerCommit(solrServer);
            }//end if
            
            // Holds the last position processed during the loop, then the list size once the loop
            // ends; for an empty list it goes straight to 0.
            indexedNumber = i;
        }//end for
        indexedNumber = bookrecnos.size();
        
        // Sends the remaining partial batch, and the final commit makes it searchable.
        solrServerAddDocs(solrServer, sids);
        solrServerCommit(solrServer);
    }
    
    /**
     * Skips empty collections; Solr and IO errors are only printed, so the batch is dropped and
     * the caller keeps going.
     */
    public void solrServerAddDocs(SolrServer solrServer, Collection<SolrInputDocument> docs){
    	if(docs.size() > 0){
    		try{
                solrServer.add(docs);
            }catch(SolrServerException e){
                e.printStackTrace();
            }catch(IOException e){
                e.printStackTrace();
            }
    	}//end if
    }
    
    /**
     * Errors are printed, not thrown, so later steps such as the next index pass still run after a
     * failed commit.
     */
    public void solrServerCommit(SolrServer solrServer){
    	try{
            solrServer.commit();
        }catch(SolrServerException e){
            e.printStackTrace();
        }catch(IOException e){
            e.printStackTrace();
        }
    }
    
    /**
     * Same error handling as commit: a failed optimize is printed and ignored.
     */
    public void solrServerOptimize(SolrServer solrServer){
    	try{
    		solrServer.optimize();
        }catch(SolrServerException e){
            e.printStackTrace();
        }catch(IOException e){
            e.printStackTrace();
        }
    }
    
    /**
     * Returns null when the bibliographic row is missing or MARC indexing fails; holdings and
     * serial checks are fetched only after the row is found.
     */
    public SolrInputDocument getSolrInputDocument(Long bookrecno){
    	SolrInputDocument sid = new SolrInputDocument();

        //get all need info from tables
        Biblios biblios = bibliosDAO.getBiblios(bookrecno);
        if(biblios == null){
        	log.error("bibliosDAO.getBiblios(" + bookrecno + ") is null.");
        	return null;
        }
        List<SerCheck> serChecks = serCheckDAO.getSerChecks(bookrecno);
        List<Holding> holdings = holdingDAO.getHoldings(bookrecno);
        
        // MarcIndexException is converted to null here, so one bad record does not stop a batch
        // run.
        try{
	        addBookIndexes(sid, biblios, holdings, serChecks);
	        return sid;
        }catch(MarcIndexException e){
        	e.printStackTrace();
        	
        	return null;
        }
    }
    
    /**
     * Fills sid from the MARC record, holdings and serial checks, driven by the field specs
     * configured for the record's MARC format and book type; only a missing MARC record aborts
     * with MarcIndexException.
     */
    public void addBookIndexes(SolrInputDocument sid, Biblios biblios, List<Holding> holdings,
            List<SerCheck> serChecks) throws MarcIndexException{
	    // The MARC record is decoded using the shared index parameters; a null result means
	    // nothing else can be indexed.
	    Marc2 marc = IndexDocumentUtils.getMarc(biblios, marcIndexParam);
	    if(marc == null){
	    	System.out.println("can not load marc for biblios: " + biblios.getBookrecno());
	    	throw new MarcIndexException("can not load marc for biblios: " + biblios.getBookrecno());
	    }
	
	    // The empty-string checks on the fixed-field specs below require this item and its spec
	    // strings to be non-null.
	    MarcIndexItem marcIndexItem = marcIndexParam.getParam(biblios.getMarcFormat(),
	            biblios.getBooktype());
	
	    //创建索引
	    HoldingsWrapper holdingsWrapper = new HoldingsWrapper(holdings);
	    SerCheckWrapper serCheckWrapper = new SerCheckWrapper(serChecks);
	    
	    //----------单字段索引--------------
	    IndexDocumentUtils.addSingleIndexesFromMarc(sid, marc, "title",
	            marcIndexItem.getTitidx());
	    //=================set author=================
	    String[] authorArray = MarcUtils.getValuesFromMarc(marc, marcIndexItem.getAutidx()); //make sure authorArray not null 
	    // Author goes in once as a single space-joined value and again as lowercased separate
	    // values for faceting.
	    if(authorArray != null){
	    	IndexDocumentUtils.addSingleIndexes(sid, "author",
		    		StringUtils.join(authorArray, " "));
	    	
	    	//--set f_author
		    String[] handledAuthorArray = IndexDocumentUtils.handleArray(authorArray,
		            Constants.LowerOrUpperCase.LOWERCASE, null);
		    IndexDocumentUtils.addMultiIndexes(sid, "f_author", handledAuthorArray);
	    }//end if

        IndexDocumentUtils.addSingleIndexesFromMarc(sid, marc, "publisher",
                marcIndexItem.getPubidx());

        IndexDocumentUtils.addSingleIndexesFromMarc(sid, marc, "subject",
                marcIndexItem.getSubidx());

        IndexDocumentUtils.addSingleIndexesFromMarc(sid, marc, "uniform",
                marcIndexItem.getUniidx());

        //----------多字段索引-------------
        String[] isbnArray = MarcUtils.getValuesFromMarc(marc, marcIndexItem.getIsbnidx());
        isbnArray = IndexDocumentUtils.handleArray(isbnArray, Constants.LowerOrUpperCase.LOWERCASE,
                new String[]{ "-" });
        IndexDocumentUtils.addMultiIndexes(sid, "isbn", isbnArray, 10);

        //----------保存字段-----------------
        sid.addField("marc", marc.toPlainString());// marc 大字段
	
	    //-----------固定字段-----------
		    if(!marcIndexItem.getOrdidx().equals("")){
		        //orderno
		        try{
			        // Each fixed-field block has its own try/catch, so a failure in one such as
			        // order numbers leaves the other fixed fields and everything after them in
			        // place.
			        String[] orders = MarcUtils.getFields(marc, marcIndexItem.getOrdidx());
			        orders = IndexDocumentUtils.handleArray(orders, Constants.LowerOrUpperCase.LOWERCASE, null);
			        IndexDocumentUtils.addMultiIndexes(sid, "orderno", orders);
		        }catch(Exception e){
		        	e.printStackTrace();
		        }
		    }
		
		    if(!marcIndexItem.getCallnoidx().equals("")){
		        //callno
		        try{
			        // Call numbers from the MARC record are added to the holdings' call number
			        // set, so the indexed callno values are the union of both sources.
			        String[] callnos = MarcUtils.getFields(marc, marcIndexItem.getCallnoidx());
			        for(String callno : callnos){
			            holdingsWrapper.getCallnoSet().add(callno);
			        }
			        callnos = IndexDocumentUtils.setToArray(holdingsWrapper.getCallnoSet(), Constants.LowerOrUpperCase.LOWERCASE, null);
				    IndexDocumentUtils.addMultiIndexes(sid, "callno", callnos, 30);
					    
				    // callno_sort takes only the first element the set's iterator yields, and is
				    // omitted when the set is empty.
				    if(holdingsWrapper.getCallnoSet().size() > 0){
						Iterator iterator = holdingsWrapper.getCallnoSet().iterator();
						if(iterator.hasNext()){
							String call = (String)iterator.next();
							sid.addField("callno_sort", call);
						}// end if
				     }// end if
		        }catch(Exception e){
		        	e.printStackTrace();
		        }
		    }
	
		    // The class values feed two fields: "class" with a limit argument of 10, and the
		    // f_class facet built from a second handleArray pass with no extra argument and a
		    // limit of 8.
		    if(!marcIndexItem.getClaidx().equals("")){
		        //class
		        try{
			        String[] classes = MarcUtils.getFields(marc, marcIndexItem.getClaidx());
			        classes = IndexDocumentUtils.handleArray(classes, Constants.LowerOrUpperCase.LOWERCASE,
			                new String[]{ "-" });
			        IndexDocumentUtils.addMultiIndexes(sid, "class", classes, 10);
	
			        //f_class
			        IndexDocumentUtils.handelClassFacetIndexes(sid,
			                IndexDocumentUtils.handleArray(classes, Constants.LowerOrUpperCase.LOWERCASE, null), 8);
		        }catch(Exception e){
		        	e.printStackTrace();
		        }
		    }
	
		    // Control numbers pass through the same lowercase and "-" handling as ISBNs before
		    // being indexed into ctrlno.
		    if(!marcIndexItem.getCtrlidx().equals("")){
		        //controlno, 控制号(或系统号)
		        try{
			        String[] controlnos = MarcUtils.getFields(marc, marcIndexItem.getCtrlidx());
			        controlnos = IndexDocumentUtils.handleArray(controlnos,
			                Constants.LowerOrUpperCase.LOWERCASE, new String[]{ "-" });
			        IndexDocumentUtils.addMultiIndexes(sid, "ctrlno", controlnos, 12);
		        }catch(Exception e){
		        	e.printStackTrace();
		        }
		    }

        String[] langArray = IndexDocumentUtils.handleArray(MarcUtils.getValuesFromMarc(marc,
                marcIndexItem.getLangidx()), Constants.LowerOrUpperCase.LOWERCASE, null);
        IndexDocumentUtils.addMultiIndexes(sid, "f_lang", langArray);

        //f_pubdate
        String[] pubdateArray = MarcUtils.getValuesFromMarc(marc, marcIndexItem.getPubdateidx());
        // Each publication date value is passed through NumUtil.formYear before handleArray; when
        // no values are found, null is handed straight to addMultiIndexes.
        if(pubdateArray != null){
            for(int i=0; i<pubdateArray.length; i++){
                pubdateArray[i] = NumUtil.formYear(pubdateArray[i]);
            }
	        pubdateArray = IndexDocumentUtils.handleArray(pubdateArray, Constants.LowerOrUpperCase.LOWERCASE, null);
	    }
        IndexDocumentUtils.addMultiIndexes(sid, "f_pubdate", pubdateArray);

        //f_subject, 小写
        String[] subjectArray = IndexDocumentUtils.handleArray(MarcUtils.getValuesFromMarc(marc,
                marcIndexItem.getSubidx()), Constants.LowerOrUpperCase.LOWERCASE, null);
        IndexDocumentUtils.addMultiIndexes(sid, "f_subject", subjectArray);

        //marc格式和图书类型--联合字段索引
        sid.addField("marcformat", biblios.getMarcFormat());
        sid.addField("booktype", biblios.getBooktype());
        sid.addField("f_marcbooktype", marcIndexItem.getMarcname() + "$" + marcIndexItem.getBooktype());
        
	    // hasholding is "n" for both a null and an empty holdings list, otherwise "y".
	    String hasHolding = "y";
	    if((holdings == null) || (holdings.size() == 0)){
	        hasHolding = "n";
	    }//end if
	    sid.addField("hasholding", hasHolding);
		    
	    // Both id and recno carry the record number; id is the key deleteDocuments matches on.
	    sid.addField("id", biblios.getBookrecno());
	    sid.addField("recno", biblios.getBookrecno());
		
	    // Stored as epoch milliseconds, and only when the holdings yield a latest date.
	    if(holdingsWrapper.getLatestRegDate() != null){
	        sid.addField("regdate", holdingsWrapper.getLatestRegDate().getTime());
	    }//end if
	
	    if(holdingsWrapper.getLatestInDate() != null){
	        sid.addField("indate", holdingsWrapper.getLatestInDate().getTime());
	    }//end if
	
	    String[] nationArray = MarcUtils.getValuesFromMarc(marc, marcIndexItem.getNationidx());
	    // Only the first nation value is used, upper-cased; with none found the literal "NULL" is
	    // stored, while picbook below falls back to lowercase "null".
	    String nation = "NULL";
	    if((nationArray != null) && (nationArray.length > 0)){
	        nation = nationArray[0].toUpperCase();
	    }//end if
	    sid.addField("nation", nation);
	
	    String[] picbookArray = MarcUtils.getValuesFromMarc(marc, marcIndexItem.getPicbookidx());
	    String picbook = "null";
	    if((picbookArray != null) && (picbookArray.length > 0)){
	        picbook = picbookArray[0].toLowerCase();
	    }//end if
	    sid.addField("picbook", picbook);

            //----------索引排序字段----------------        
            //拼音排序
            //优先取拼音排序字段的值, 没有值的时候才取2009
            String pinyin = StringUtils.trimToEmpty(MarcUtils.getFirstValFromMarc(marc, marcIndexItem.getPinyinsortidx()));
            // Falls back to the "2009" spec only when the configured pinyin value is missing or
            // blank after trimming, then lowercases for case-insensitive sorting.
            if(pinyin.equals("")){
                pinyin = StringUtils.trimToEmpty(MarcUtils.getFirstValFromMarc(marc, "2009"));
            }
            //全部小写排序
            sid.addField("pinyin_sort", pinyin.toLowerCase());
		
	    //排序pub_date
	    sid.addField("pubdate_sort", StringUtils.trimToEmpty(biblios.getPubdate()));
	    //排序subject
	    sid.addField("subject_sort", StringUtils.trimToEmpty(biblios.getSubject()));
	    //排序title
	    sid.addField("title_sort", StringUtils.trimToEmpty(biblios.getTitle()));
	    //排序author
	    sid.addField("author_sort", biblios.getAuthor());

        //借阅排序
        sid.addField("loannum_sort", NumUtil.pad(holdingsWrapper.getTotalLoanNum()));
        //续借排序
        sid.addField("renewnum_sort", NumUtil.pad(holdingsWrapper.getTotalResNum()));

        //------------多值字段索引------------
        //------------部分_多值字段索引------------
        IndexDocumentUtils.addMultiIndexes(sid, "libcode", holdingsWrapper.getOrglibSet().toArray(new String[0]));//【orglib】
        // Each set comes from the holdings wrapper and is converted to an array; state values stay
        // Integers rather than strings.
        IndexDocumentUtils.addMultiIndexes(sid, "curlibcode", holdingsWrapper.getCurlibSet().toArray(new String[0]));//【curlib】
        IndexDocumentUtils.addMultiIndexes(sid, "cirtype", holdingsWrapper.getCirtypeSet().toArray(new String[0]));//【cirtype】
        IndexDocumentUtils.addMultiIndexes(sid, "state", holdingsWrapper.getStateSet().toArray(new Integer[0]));//【state】
        IndexDocumentUtils.addMultiIndexes(sid, "curlocal", holdingsWrapper.getCurlocalSet().toArray(new String[0]));//【curlocal】
		//--------------部分_单独索引--------------
        sid.addField("cirtypeall", holdingsWrapper.getCirtypeAll());
        sid.addField("stateall", holdingsWrapper.getStateAll());
        sid.addField("curlocalall", holdingsWrapper.getCurlocalAll());

        //-------------期刊核查------------
        Set<Integer> serCheckSet = serCheckWrapper.getRegStateSet();
        // sercheck is added only when the wrapper returns a non-null set of registration states.
        if(serCheckSet != null){
            IndexDocumentUtils.addMultiIndexes(sid, "sercheck", serCheckSet.toArray(new Integer[0]));
        }//end if

        //---------图书元信息字段--------------
        IndexDocumentUtils.addBookMetaIndexes(sid, biblios);
    }
}

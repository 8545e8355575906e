package com.bravetor.opac.solr;

import com.bravetor.MarcUtil.Marc2;
import com.bravetor.opac.common.CommonUtils;
import com.bravetor.opac.common.utils.PropertyAesUpdUtil;
import com.bravetor.opac.domain.SystemOption;
import com.bravetor.opac.solr.dao.BibliosDAO;
import com.bravetor.opac.solr.dao.HoldingDAO;
import com.bravetor.opac.solr.dao.MarcIndexParamDAO;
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
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.time.Duration;
import java.time.Instant;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;
import java.util.Properties;
import java.util.Set;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import javax.sql.DataSource;

import lombok.SneakyThrows;

import org.apache.commons.lang.StringUtils;
import org.apache.commons.lang3.time.DateFormatUtils;
import org.apache.commons.lang3.time.DateUtils;
import org.apache.solr.client.solrj.SolrQuery;
import org.apache.solr.client.solrj.SolrServer;
import org.apache.solr.client.solrj.SolrServerException;
import org.apache.solr.client.solrj.impl.ConcurrentUpdateSolrServer;
import org.apache.solr.client.solrj.impl.HttpSolrServer;
import org.apache.solr.client.solrj.response.QueryResponse;
import org.apache.solr.common.SolrDocument;
import org.apache.solr.common.SolrDocumentList;
import org.apache.solr.common.SolrException;
import org.apache.solr.common.SolrInputDocument;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.context.ApplicationContext;
import org.springframework.context.support.ClassPathXmlApplicationContext;
import org.springframework.dao.DataAccessException;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.jdbc.core.ResultSetExtractor;

/**
 * Runnable so each instance can index its own slice on a separate thread; the caller holds the
 * shared CountDownLatch and waits on it until every slice has finished.
 */
public class BookIndexer implements Runnable {

	private static final Logger log = LoggerFactory.getLogger(BookIndexer.class);

	/**
	 * Static, and every constructor that loads index properties overwrites it with the URL it
	 * resolves, so all instances and every getSolrServer call use the URL of the most recently
	 * built instance.
	 */
	private static String SOLR_URL = "http://localhost:8983/solr";

	private HoldingDAO holdingDAO;
	private BibliosDAO bibliosDAO;
	private JdbcTemplate jdbcTemplate;
	private MarcIndexParamDAO marcIndexParamDAO;

	/**
	 * Loaded once in the constructor; addBookIndexes passes it to IndexDocumentUtils.getMarc and
	 * picks the per-format, per-booktype field specs from it.
	 */
	private MarcIndexParam marcIndexParam; //MARC 索引配置参数

	/**
	 * Batch size for index(): each batch is queried from the database and sent to Solr as one add
	 * call. The constructor rejects values of zero or below, because index() divides by this value
	 * to count the batches.
	 */
	private int waitingToAddDocsNumber = 5000; //每批提交到 Solr 服务器的记录数
	/**
	 * The initializer only survives when no index properties are loaded; otherwise the property
	 * default of 10000 replaces it.
	 */
	private int waitingToCommitDocsNumber = 100000; //(仅做校验和日志输出)

	/**
	 * Counted down exactly once per instance, in run()'s finally block; the indexUpdated methods
	 * never touch it.
	 */
	private CountDownLatch countDownLatch;

	/**
	 * Held by reference, not copied; index() streams over it batch by batch.
	 */
	private List<Long> slicedBookrecnos; //当前线程负责索引的 bookrecno 分片

	/**
	 * Volatile because another thread polls it through getIndexedNumber while the indexing thread
	 * is the only writer.
	 */
	private volatile int indexedNumber = 0; //已索引的记录数
	/**
	 * Set only by indexUpdated(List); an instance driven through run() leaves it at 0.
	 */
	private int indexNumberAll = 0; // 所有记录总数

	/**
	 * Maps a bookrecno to its list of reg states. index() turns each entry into SerCheck objects
	 * and removes it from worker threads of a parallel stream, so the map must be non-null and
	 * must tolerate concurrent removal.
	 */
	private Map<Long, List<Integer>> serCheckMap; //期刊状态
	
    /**
     * Set true in the finally blocks of run() and of both indexUpdated methods, so pollers see
     * completion even after a failure.
     */
    private volatile boolean isIndexDone = false; //索引是否完成

    /**
     * Written from SolrJ's background sender threads through handleError and read by index() after
     * its commit. Nothing resets it, so once it is set, every later index() call on this instance
     * throws.
     */
    private volatile Throwable addError; //异步提交出错时的异常

    /**
     * <p>
     * 作用:
     *   	题名索引时要清除的字符的正则表达式
     * 处理过程:
     *		如果配置文件未指定该参数,则使用默认正则表达式清理符号
     */
    private static String filterRegexForTitleIndex = null;

    /**
     * Supplies the library code, the holding filters and the feature switches that addBookIndexes
     * reads.
     */
    private Map<String, String> optionsMap; //opac_system_options 配置表

    /**
     * Stays null when the DAO returns no barcodes, which is why addBookIndexes null-checks it
     * before use; the HashSet gives constant-time lookups for each holding.
     */
    private Set<String> orderingBarcodes; //预约 barcode 

	/**
	 * @param countDownLatch 并发控制计数器
	 * @param slicedBookrecnos 分配给当前线程的bookrecno列表
	 * @param serCheckMap
	 * @param dataSource（可不传）
	 * @throws IOException
	 * @throws IllegalArgumentException
	 */
	public BookIndexer(CountDownLatch countDownLatch, List<Long> slicedBookrecnos, Map<Long, List<Integer>> serCheckMap, DataSource dataSource) throws IOException, IllegalArgumentException {

		// Both collections are kept by reference, so the caller's slice list and ser-check map are
		// the same objects index() later reads and shrinks.
		this.countDownLatch = countDownLatch;
		this.slicedBookrecnos = slicedBookrecnos;
		this.serCheckMap = serCheckMap;

		// A supplied DataSource is shared by all four data-access objects; without one, the
		// objects are built from a context loaded below.
		if (dataSource != null) {

			holdingDAO = new HoldingDAO(dataSource);
			bibliosDAO = new BibliosDAO(dataSource);
			marcIndexParamDAO = new MarcIndexParamDAO(dataSource);
			jdbcTemplate = new JdbcTemplate(dataSource);
		} else {

			// Each instance built without a DataSource loads its own Spring context from
			// solrContext.xml and takes its dataSource bean.
			ApplicationContext ac = new ClassPathXmlApplicationContext("solrContext.xml");
			DataSource ds = (DataSource) ac.getBean("dataSource");

			// The datasource's properties are decrypted in place before any DAO is built; a
			// failure is wrapped in a RuntimeException and aborts construction.
			try {
				//解密数据源配置
				PropertyAesUpdUtil.jdbcPropertyDecrypt(ds);
			} catch (Exception e) {
				throw new RuntimeException(e);
			}

			holdingDAO = new HoldingDAO(ds);
			bibliosDAO = new BibliosDAO(ds);
			marcIndexParamDAO = new MarcIndexParamDAO(ds);
			jdbcTemplate = new JdbcTemplate(ds);
		}

		// These three reads run during construction, so the database must be reachable; any DAO
		// failure escapes from the constructor.
		marcIndexParam = marcIndexParamDAO.getMarcIndexParam();

		optionsMap = bibliosDAO.getOptionNameValueMap();

		// Barcodes of holdings under an order; addBookIndexes uses them to move matching state-2
		// holdings to state 3.
		List<String> barcodes = holdingDAO.orderingBarcodes();
		if (barcodes != null && barcodes.size() > 0) {
			orderingBarcodes = new HashSet<>(barcodes);
		}

		Properties indexProp = null;
		try {

			// Reads the index properties; a load failure is logged and rethrown as IOException, so
			// construction fails instead of using defaults.
			indexProp = CommonUtils.loadParams("index");
		} catch (IOException e) {

			e.printStackTrace();

			log.error("加载index.properties时出错, 请检查index.properties配置文件是否正确.", e);
			throw new IOException(e);
		}

		if (indexProp != null) {

			// URL resolution starts from the solrRecordURL option. If that is blank or contains
			// "record", the solrServerURL option is used instead; a missing option row leaves the
			// previous value as it was.
			SystemOption option = bibliosDAO.getSystemOptionByOptionName("solrRecordURL");
			String solrFromDatabaseConfig = "";
			if (option != null) {
				solrFromDatabaseConfig = StringUtils.trimToEmpty(option.getOptionValue());
			}
			if (StringUtils.isBlank(solrFromDatabaseConfig) || solrFromDatabaseConfig.indexOf("record") > -1) {

				option = bibliosDAO.getSystemOptionByOptionName("solrServerURL");
				if (option != null) {
					solrFromDatabaseConfig = StringUtils.trimToEmpty(option.getOptionValue());
				}
			}

			String solrServerURL = solrFromDatabaseConfig;

			// With isForceUseLocalSolrSetting set to "1", the file's solrServerURL wins and the
			// database value is only a fallback; otherwise the database value wins and the file is
			// the fallback.
			if ("1".equals(StringUtils.trimToEmpty(indexProp.getProperty("isForceUseLocalSolrSetting")))) {
				// 强制使用本地配置时，以index.properties文件里的配置为准
				solrServerURL = StringUtils.trimToEmpty(indexProp.getProperty("solrServerURL"));
				if("".equals(solrServerURL)){
					log.error("index.properties没有配置solrServerURL，读取数据库的solrServerURL");
					solrServerURL = solrFromDatabaseConfig;
				}
			} else {
				if("".equals(solrServerURL)){
					//数据库也不存在的话，读index.properties的配置
					log.error("数据库没有配置solrServerURL，读取index.properties的solrServerURL");
					solrServerURL = StringUtils.trimToEmpty(indexProp.getProperty("solrServerURL"));
				}
			}

			// Writes the static field, so the URL changes for every instance, not only this one.
			SOLR_URL = solrServerURL;

			log.info("set solr server url: " + SOLR_URL);

			// A non-numeric property throws NumberFormatException, which is an
			// IllegalArgumentException, so it leaves the constructor through the declared clause.
			waitingToAddDocsNumber = Integer.parseInt(indexProp.getProperty("waitingToAddDocsNumber", "5000"));
			waitingToCommitDocsNumber = Integer.parseInt(indexProp.getProperty("waitingToCommitDocsNumber", "10000"));

			if(waitingToAddDocsNumber <= 0 || waitingToCommitDocsNumber <= 0){
				throw new IllegalArgumentException("waitingToAddDocsNumber and waitingToCommitDocsNumber must be greater than 0");
			}

			log.info("set waitingToAddDocsNumber: " + waitingToAddDocsNumber);
			log.info("set waitingToCommitDocsNumber: " + waitingToCommitDocsNumber);

			// Static as well; when the property is blank the default character class is used,
			// which strips full-width and CJK punctuation and square brackets from titles.
			filterRegexForTitleIndex = indexProp.getProperty("filterRegexForTitleIndex");
			if(StringUtils.isBlank(filterRegexForTitleIndex)){
				filterRegexForTitleIndex = "[．·，：\\[\\]【】。]"; //未配置时使用的默认正则表达式
			}

			log.info("set filterRegexForTitleIndex: " + filterRegexForTitleIndex);
		}
	}

	@Override
	public void run() {

		long start = System.currentTimeMillis();

		// Passing 0 makes getSolrServer size the sender threads from the CPU count.
		SolrServer solrServer = getSolrServer(0);

		log.info(Thread.currentThread() + " loaded " + slicedBookrecnos.size() + " bookrecnos to index.");

		try{

			// 开始创建索引
			index(solrServer, slicedBookrecnos);
		}finally{
			// isIndexDone is set and the latch is counted down even if index throws.
			isIndexDone = true;
			countDownLatch.countDown();
			// Shutting the client down in the finally releases its sender threads even when index
			// throws.
			solrServer.shutdown();
		}

		long end = System.currentTimeMillis();

		// Elapsed milliseconds are shown as fractional minutes: 90000 ms gives 90000 / 1000 = 90,
		// and 90 / 60.0 = 1.5 minutes.
		log.info(Thread.currentThread() + " cost: " + (end - start) / 1000 / 60.0 + " minutes.");
	}

	/**
	 * The progress getters are meant to be polled from another thread; indexedNumber and
	 * isIndexDone are volatile for that reason, while indexNumberAll is a plain field.
	 */
	public int getIndexedNumber(){
		return this.indexedNumber;
	}

	public boolean isIndexDone(){
		return this.isIndexDone;
	}

	public int getAllIndexNumber(){
		return this.indexNumberAll;
	}

	/**
	 * 创建solrServer的实例
	 * @return
	 */
	public SolrServer getSolrServer() {

		// Returns null when construction fails, after logging. addBatchBookrecnoList uses this
		// plain client for reading ids and deleting documents.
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
	 * 创建ConcurrentUpdateSolrServer的实例
	 * 
	 * @return
	 */
	public ConcurrentUpdateSolrServer getSolrServer(int threadCount) {

		ConcurrentUpdateSolrServer solrServer = null;

		// With 0 or less, the thread count is half the CPUs, capped at 4: 8 CPUs give 4, 16 give 8
		// capped to 4, 3 give 1 by integer division, and 1 CPU stays 1.
		if(threadCount <= 0){ //按照当前系统的CPU数量，分配线程数量
			int threadNumber = Runtime.getRuntime().availableProcessors();
			if(threadNumber > 1){
				threadNumber = threadNumber/2;
			}
			if(threadNumber > 4){
				threadNumber = 4;
			}

			threadCount = threadNumber;

			log.info("open " + threadNumber + " threads to index.");
		}

		try {
			// SolrJ's ConcurrentUpdateSolrServer takes the URL, a queue size of 10000 requests and
			// the thread count. add() only queues and returns, so handleError is overridden to
			// record background failures in addError before the default logging.
			solrServer = new ConcurrentUpdateSolrServer(SOLR_URL, 10000, threadCount) {
				@Override
				public void handleError(Throwable ex) {
					addError = ex;
					super.handleError(ex);
				}
			};
		} catch (Exception e) {
			e.printStackTrace();
			log.error("获取solr服务实例出错", e);
		}

		return solrServer;
	}

	@SneakyThrows
	public Timestamp getQueryTime(Timestamp queryTime) {

		// Uses Oracle SQL: the ROWNUM filter here and the sysdate, add_months and TO_CHAR calls in
		// the insert below.
		final String sqlQueryUpdateIndexQueryTime = "select option_value from opac_system_options where option_name ='updateIndexQueryTime' and ROWNUM = 1";
		// The extractor returns null when there is no row instead of throwing as queryForObject
		// would, so a missing option can be seeded below.
		String updateIndexQueryTime = jdbcTemplate.query(sqlQueryUpdateIndexQueryTime, new ResultSetExtractor<String>() {
			@Override
			public String extractData(ResultSet resultSet) throws SQLException, DataAccessException {
				return resultSet.next() ? resultSet.getString("option_value") : null;
			}
		});
		// On the first run the option is seeded with a time six months before now under a fixed
		// id, so the first incremental pass looks back six months.
		if (StringUtils.isBlank(updateIndexQueryTime)) {
			String sqlInitUpdateIndexQueryTime = "insert into opac_system_options(id,option_name,option_value) values(99023,'updateIndexQueryTime',TO_CHAR(add_months(sysdate,-6),'yyyy-mm-dd hh24:mi:ss'))";
			jdbcTemplate.update(sqlInitUpdateIndexQueryTime);
			updateIndexQueryTime = jdbcTemplate.queryForObject(sqlQueryUpdateIndexQueryTime, String.class);
		}
		// The stored text must match yyyy-MM-dd HH:mm:ss; a ParseException escapes unchecked
		// through @SneakyThrows.
		Timestamp timestamp = new Timestamp(DateUtils.parseDate(updateIndexQueryTime, new String[] { "yyyy-MM-dd HH:mm:ss" }).getTime());
		// Returns the earlier of the two times. If the stored time is three days ago, it wins; if
		// it is later than yesterday's midnight, the midnight passed in wins, so the window always
		// covers at least yesterday and today.
		return queryTime.getTime() < timestamp.getTime() ? queryTime : timestamp;
	}

	public void indexUpdated(){
		// isIndexDone is set even when a query before the re-indexing throws, so the progress poller stops.
		try {

		// 获取新增ID集合
        List<Long> allBookrecnos = bibliosDAO.getBookrecnos();

        // Besides returning the ids present in the database but missing from Solr, this call
        // deletes from Solr every document whose id is no longer in the database.
        Set<Long> indexUpdateBookrecnoList = addBatchBookrecnoList(allBookrecnos);

		log.info(indexUpdateBookrecnoList.size() + " new item(s) found...");

        // 有变动的数据
        Calendar calendar = Calendar.getInstance();
        // Truncates to midnight and steps back one day, giving the start of yesterday as the
        // default lower bound.
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE,0);
        calendar.set(Calendar.SECOND,0);
        calendar.set(Calendar.MILLISECOND,0);
        calendar.add(Calendar.DAY_OF_MONTH,-1);
        Timestamp queryTime = new Timestamp(calendar.getTimeInMillis());
        // 从opac_system_options中获取上次索引更新的时间
        queryTime = getQueryTime(queryTime);
        // The start time is taken before the change queries run, so a change made while this pass
        // runs falls inside the next pass's window.
        Date startDate = new Date();
        log.info("Query time start at:" + queryTime.toString());

		// Each change query's ids are merged into the same set, so a bookrecno found by several
		// queries is re-indexed once.
		List<Long> updateBookrecnos = bibliosDAO.getUpdatedBookrecnoList(queryTime);

		log.info(updateBookrecnos.size() + " updated biblio(s) are found..");

		if(updateBookrecnos != null && updateBookrecnos.size() > 0){
			indexUpdateBookrecnoList.addAll(updateBookrecnos);
        }

		log.info(indexUpdateBookrecnoList.size() + " biblio(s) will be indexed...");

		updateBookrecnos = bibliosDAO.getUpdatedSerCheckBookrecnoList(queryTime);

		log.info(updateBookrecnos.size() + " updated ser-check biblio(s) are found..");

		if(updateBookrecnos != null && updateBookrecnos.size() > 0) {
			indexUpdateBookrecnoList.addAll(updateBookrecnos);
		}

		log.info(indexUpdateBookrecnoList.size() + " biblio(s) will be indexed...");

		updateBookrecnos = bibliosDAO.getUpdateNewHoldingBookrecnList(queryTime);

		log.info(updateBookrecnos.size() + " new-holding biblio(s) are found..");

		if(updateBookrecnos != null && updateBookrecnos.size() > 0) {
			indexUpdateBookrecnoList.addAll(updateBookrecnos);
		}

		log.info(indexUpdateBookrecnoList.size() + " biblio(s) will be indexed...");

		updateBookrecnos = bibliosDAO.getUpdatedReturnBookrecnoList(queryTime);

		log.info(updateBookrecnos.size() + " return-biblio(s) are found..");

		if(updateBookrecnos != null && updateBookrecnos.size() > 0) {
			indexUpdateBookrecnoList.addAll(updateBookrecnos);
		}

		log.info(indexUpdateBookrecnoList.size() + " biblio(s) will be indexed...");

		updateBookrecnos = bibliosDAO.getUpdatedHoldStateBookrecnoList(queryTime);

		log.info(updateBookrecnos.size() + " state-updated-holding biblio(s) are found..");

		if(updateBookrecnos != null && updateBookrecnos.size() > 0) {
			indexUpdateBookrecnoList.addAll(updateBookrecnos);
		}

		log.info(indexUpdateBookrecnoList.size() + " biblio(s) will be indexed...");

		// The set is copied into a list for the batch slicing in index().
		indexUpdated(new ArrayList(indexUpdateBookrecnoList));

		// 记录本次索引更新的开始时间
		jdbcTemplate.update("update opac_system_options set option_value = ?  where option_name ='updateIndexQueryTime'", new Object[] { DateFormatUtils.format(startDate, "yyyy-MM-dd HH:mm:ss") });
		} finally {
			isIndexDone = true;
		}
	}

	public void indexUpdated(List<Long> bookrecnoList){

		// The total for progress reporting; getIndexedNumber climbs toward it batch by batch.
		indexNumberAll = bookrecnoList.size();

		SolrServer solrServer = getSolrServer(0);

		try {
			List<Long> updatedBookrecnoList = bookrecnoList;

			//删除原来的索引信息
			BookIndexer.deleteDocuments(solrServer, updatedBookrecnoList);
			//提交索引
			solrServerCommit(solrServer);

			log.info("index Update item size: " + updatedBookrecnoList.size());

			//重新建立索引信息
			index(solrServer, updatedBookrecnoList);

			//提交索引
			solrServerCommit(solrServer);
		} finally {
			// isIndexDone is set here as well, so a caller polling during indexUpdated(List) sees
			// completion even when called directly.
			isIndexDone = true;
			solrServer.shutdown();
		}

		log.info("successed Update index");

		log.info("创建索引完成");

		// Completion is reported both to the log and to standard output.
		System.out.println("创建索引完成");
	}

	/**
	 * 获取newBookrecno集合
	 * @param allBookrecnos 数据库bookrecno集合
	 * @return
	 */
    private Set<Long> addBatchBookrecnoList(final List<Long> allBookrecnos) {

        // Replaced on success by the set from Collectors.toSet, so insertion order is not kept; if
        // anything throws, the empty set is returned and no new records are found.
        Set<Long> addBookrecnos = new LinkedHashSet<>();
        try {
            int row = 10000;
            SolrServer solrServer = getSolrServer();

            // 获取索引ID集合
            ConcurrentHashMap.KeySetView<Long, Object> indexBookrecnos = getAllBookrecnoBySolr(solrServer);

            //数据库的所有bookrecno
            Set<Long> dataBaseBookrecnoSet = new HashSet<>(allBookrecnos);
            //result=索引的所有 bookrecno - 数据库里仍存在的 bookrecno
            List<Long> deleteBookrecnos = indexBookrecnos.parallelStream()
                    .filter(n -> !dataBaseBookrecnoSet.contains(n))
                    .collect(Collectors.toList());

            log.info(">>Finishing fecth bookrecnos from solr server...");
            log.info("Deleting " + deleteBookrecnos.size() + " document(s) from solr server...");

            // These deletes are not committed here; they become visible at the next commit, which
            // indexUpdated(List) issues after its own deletes.
            BookIndexer.deleteDocuments(solrServer, deleteBookrecnos);
            solrServer.shutdown();

            log.info("Getting new bookrecno(s) from all bookrecnos...");
            // 获取新增数据的 bookrecno
            // result=数据库所有bookrecno-索引已存在bookrecno
            addBookrecnos = allBookrecnos.stream().filter(n -> !indexBookrecnos.contains(n)).collect(Collectors.toSet());
        } catch (SolrServerException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return addBookrecnos;
    }

	/**
	 * 删除传入id的document
	 * @param solrServer
	 * @param bookrecnos 所要删除的ID集合
	 */
	public static void deleteDocuments(SolrServer solrServer, List<Long> bookrecnos) {

		// Solr's deleteById takes string ids, so each bookrecno is converted to match the id field
		// written in addBookIndexes.
		List<String> ids = new ArrayList<String>();

		for (Long bookrecno : bookrecnos) {
			ids.add(String.valueOf(bookrecno));
		}

		try {
			// An empty list sends no request at all.
			if (ids.size() > 0) {
				solrServer.deleteById(ids);
			}
		} catch (SolrServerException e) {
			// Failures are only printed, so callers continue as though the delete had succeeded.
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

    /**
     * Static pools shared by every instance: however many indexers run at once, at most five
     * biblio queries and five holding queries are in flight together.
     */
    private static ExecutorService bibThreadPool = Executors.newFixedThreadPool(5);
    private static ExecutorService holdThreadPool = Executors.newFixedThreadPool(5);
	public void index(SolrServer solrServer, List<Long> bookrecnos){
		// 计算需要分成的批次数
		int limit = (bookrecnos.size() + waitingToAddDocsNumber - 1) / waitingToAddDocsNumber;
		// Batches run one after another, since each waits on join before the next starts, so only
		// one batch of documents per instance is held in memory.
		Stream.iterate(0, n -> n + 1).limit(limit).forEach(i ->{

			Instant start = Instant.now();
			//从bookrecnos 跳过 i*waitingToAddDocsNumber 个数据，取其后的 waitingToAddDocsNumber个数据
			//例：i=0时，跳过0个，取5000个，即(0,5000];i=1时，跳过5000个，取5000个，即(5000,10000]...
			List<Long> collect = bookrecnos.stream().skip(i*waitingToAddDocsNumber).limit(waitingToAddDocsNumber).collect(Collectors.toList());
			List<Long> finalCollect = collect;
			//任务1:在 bibThreadPool 中异步查询书目数据
			CompletableFuture<Map<Long, Biblios>> bibFuture = CompletableFuture.supplyAsync(() -> bibliosDAO.getBiblios(finalCollect).stream().collect(Collectors.toMap(Biblios::getBookrecno, b -> b)), bibThreadPool);
			//任务2:在 holdThreadPool 中异步查询馆藏数据
			CompletableFuture<Map<Long, List<Holding>>> holdFuture = CompletableFuture.supplyAsync(() -> holdingDAO.getHoldings(finalCollect).stream().collect(Collectors.groupingBy(Holding::getBookrecno)), holdThreadPool);
			//任务3:任务1和任务2都完成后,并行生成索引文档
			CompletableFuture<List<SolrInputDocument>> combinedFuture = bibFuture.thenCombine(holdFuture, (bibMap, holdMap) -> {
				Instant sqlEnd = Instant.now();
				log.info("结束处理i:{},第{}的数据,查询数据库耗时：{}",i,i * waitingToAddDocsNumber,Duration.between(start,sqlEnd).toMillis());
				// The parallel stream still collects the documents in the order of the batch ids.
				List<SolrInputDocument> solrInputDocuments = finalCollect.stream().parallel().map(bre -> {
					try {

						// A bookrecno with no entry in serCheckMap gets an empty check list.
						List<SerCheck> checks = Optional.ofNullable(serCheckMap.get(bre)).orElse(Collections.emptyList()).stream().map(regState -> new SerCheck(bre, regState)).collect(Collectors.toList());
						//生成索引
						SolrInputDocument doc = addBookIndexes(bibMap.get(bre), holdMap.getOrDefault(bre, Collections.emptyList()), checks);
						// Removal happens only after a document is built, so the entry of a record
						// that throws stays in the map.
						serCheckMap.remove(bre);
						checks.clear();
						checks = null;
						return doc;

					} catch (Exception e) {
						log.error("", e);
						return null;
					}
				}).filter(Objects::nonNull).collect(Collectors.toList());
				return solrInputDocuments;
			});
			//阻塞等待当前批次的索引文档生成完成
			List<SolrInputDocument> solrInputDocuments = combinedFuture.join();
			// On the concurrent client this queues the documents; send failures surface later
			// through addError.
			solrServerAddDocs(solrServer, solrInputDocuments);
			solrInputDocuments.clear();
			solrInputDocuments = null;
			collect.clear();
			collect = null;

			Instant end = Instant.now();
			log.info("结束处理i:{},第{}的数据,总耗时：{}",i,i * waitingToAddDocsNumber,Duration.between(start,end).toMillis());
			// Holds the number of records in the batches finished so far. After the second batch
			// of 5000 it reads 10000. getIndexedNumber exposes this value as progress.
			indexedNumber = Math.min((i + 1) * waitingToAddDocsNumber, bookrecnos.size());
		});
		// The error check follows the commit, so documents that were queued successfully are still
		// committed.
		solrServerCommit(solrServer);
		// ConcurrentUpdateSolrServer sends batches in the background and reports failures only to handleError.
		if (addError != null) {
			throw new RuntimeException("solrServer addDocument error", addError);
		}
	}

	public void solrServerAddDocs(SolrServer solrServer, Collection<SolrInputDocument> docs) {

		// An empty batch sends nothing.
		if (docs.size() > 0) {

			try {

				// SolrJ's commitWithin of 10000 ms asks Solr to make these documents searchable
				// within about ten seconds even without an explicit commit.
				solrServer.add(docs, 10000);
			} catch (SolrServerException e) {

				// Checked failures are wrapped and rethrown, so index() stops at the failing
				// batch.
				log.error("solrServer addDocument error", e);
				throw new RuntimeException(e);
			} catch (IOException e) {

				log.error("solrServer addDocument error", e);
				throw new RuntimeException(e);
			}catch (SolrException e) {

				log.error("solrServer addDocument error", e);
				// SolrException is already unchecked and is rethrown as it is.
				throw e;
			}
		}
	}

	public void solrServerCommit(SolrServer solrServer) {

		try {
			log.info("commit solr数据开始（涉及到磁盘 I/O 操作，耗时久）");
			// SolrJ's arguments are waitFlush false, waitSearcher false and softCommit true: the
			// call does not wait for a flush or a new searcher, and makes changes visible through
			// a soft commit.
			solrServer.commit(false, false, true);
			log.info("commit solr数据完成");
		} catch (IOException e) {

			// Commit failures are logged and swallowed here; index() reports background add
			// failures through addError instead.
			log.error("solrServer commit error", e);
		} catch (SolrServerException e) {
			e.printStackTrace();
		} catch (SolrException e) {

			log.error("solrServer commit error", e);
		}
	}


	public static String cleanForTitle(String title){

		// Returns null when the title is null or when no instance has set the regex yet. With the
		// default regex, "a：b【c】" becomes "abc".
		if(title != null && filterRegexForTitleIndex != null){
			return title.replaceAll(filterRegexForTitleIndex, "");
		}

		return null;
	}

	public SolrInputDocument addBookIndexes(Biblios biblios, List<Holding> holdings, List<SerCheck> serChecks) throws MarcIndexException {
		SolrInputDocument sid = new SolrInputDocument();

		// A record missing from the batch's biblio query arrives here as null; the exception makes
		// index() skip it.
		if (biblios == null || biblios.getBookrecno() == null) {
			throw new RuntimeException("相关的biblios为null");
		}

		// An unparsable record throws the checked MarcIndexException, which index() also logs and
		// skips.
		Marc2 marc = IndexDocumentUtils.getMarc(biblios, marcIndexParam);

		if (marc == null) {
			log.error("can not load marc for biblios: " + biblios.getBookrecno());
			throw new MarcIndexException("can not load marc for biblios: " + biblios.getBookrecno());
		}

		//按 marc 格式和书目类型获取索引配置
		MarcIndexItem marcIndexItem = marcIndexParam.getParam(biblios.getMarcFormat(), biblios.getBooktype());

		String glc = null;
		if (optionsMap != null) {
			glc = optionsMap.get("GLOBAL_LIBRARY_CODE");
		}

		// Collects "orglocal#cirtype" keys for holdings that stay in state 2, are not under order
		// and pass the filters.
		HashSet<String> cirrules = new HashSet<>();

		List<Holding> holdingArray = new ArrayList<Holding>(); //有效的 holdings
		String hasHolding = "n"; //标记是否有效的 holdings 存在

		for (Holding holding : holdings) {

			//状态为：预约
			boolean ordering = false; // 当前 holding 是否已被预约
			// The state is changed on the Holding object itself, so the wrapper and cirrule logic
			// below see state 3 for holdings whose barcode is under order.
			if (orderingBarcodes != null && holding.getState().equals(2) && orderingBarcodes.contains(holding.getBarcode())) {
				holding.setState(3); //替换预约状态，后续 stateSet 中不会再出现状态(2)
				ordering = true;
			}

			//跳过指定流通类型的馆藏
			if ("P2GD020003".equals(glc)) {

				String cirtype = holding.getCirtype();

				if (("026".equals(cirtype) || "028".equals(cirtype) || "029".equals(cirtype) || "033".equals(cirtype))) {
					continue;
				}
			}

			//按系统参数过滤 holding，无效则直接跳过
			if (systemFilter(holding, optionsMap)) {

				if (holding.getState().equals(2) && !ordering && StringUtils.isNotBlank(holding.getOrglocal()) && StringUtils.isNotBlank(holding.getCirtype())) {
					cirrules.add(holding.getOrglocal() + "#" + holding.getCirtype());
				}

				holdingArray.add(holding);

				hasHolding = "y";
			}
		}

		//HoldingsWrapper 从 holdingArray 中解析 stateSet 等字段
		HoldingsWrapper holdingsWrapper = new HoldingsWrapper(holdingArray);

		SerCheckWrapper serCheckWrapper = new SerCheckWrapper(serChecks);

		// For this library code, booktype 6 is always marked as held in its own libcode with state
		// 2, while booktype 2 is marked only when findSeriesLibcodes returns codes. Both write
		// into the wrapper's sets after it was built.
		if ("P2GD020003".equals(glc)) {

			if (biblios.getBooktype().equals(6)) {
				hasHolding = "y";

				holdingsWrapper.getCurlibSet().add(biblios.getLibcode());
				holdingsWrapper.getStateSet().add(2);
			} else if (biblios.getBooktype().equals(2)) {

				String filters = optionsMap.get("serCheckLocalFilter");
				String[] localArray = null;
				if (StringUtils.isNotBlank(filters)) {
					// A value such as "a,b" gives ["a","b"] with no trimming; a blank option
					// passes a null array to the DAO.
					localArray = filters.split(",");
				}

				List<String> codes = holdingDAO.findSeriesLibcodes(biblios.getBookrecno(), localArray);

				if (codes != null && codes.size() > 0) {

					hasHolding = "y";

					holdingsWrapper.getCurlibSet().addAll(codes);
					holdingsWrapper.getStateSet().add(2);
				}
			}
		}
		//booktype 为 2 的书目标记为有馆藏
		if ("P1HNQ0898005".equals(glc) && biblios.getBooktype().equals(2)) {
			hasHolding = "y";
		}

		// 系统参数isOpenBravetorEbook 打开时建立电子书标记索引
		if (optionsMap != null && optionsMap.get("isOpenBravetorEbook") != null && "1".equals(optionsMap.get("isOpenBravetorEbook"))) {
			// This runs one extra database query per record whenever the switch is on.
			boolean hasEbook = holdingDAO.hasEbookHoldingByBookrecno(biblios.getBookrecno());
			// Counts every holding passed in, including those dropped above by the library-code
			// and system filters.
			boolean hasPbook = holdings.size() > 0;

			//判断是电子书还是单位馆藏，或者都是，都不是的情况
			String ebookflag = "";
			if (hasEbook && !hasPbook) { // 1 电子书
				ebookflag = "1";
			} else if (hasEbook && hasPbook) { // 2 电子书+单位馆藏
				ebookflag = "2";
			} else if (!hasPbook && !hasEbook) { // 3 没有电子书也没有单位馆藏
				ebookflag = "3";
			} else { // 0 单位馆藏
				ebookflag = "0";
			}
			sid.addField("ebookflag", ebookflag);
		}

        String nation2 = null;
        String dynasty = null;
        // Only for this library code, the first 701$e and 702$c values become nation2 and dynasty,
        // trimmed, lowercased and cleaned like titles.
        if ("P1ZJ0571001".equals(glc)) {
            try {
                String[] nation2Values = MarcUtils.getFields(marc,"701$e");
                if (nation2Values != null && nation2Values.length > 0) {
                    nation2 = nation2Values[0];
                }
                nation2 = StringUtils.trimToEmpty(nation2);
                if (StringUtils.isNotBlank(nation2)) {
                    nation2 = nation2.toLowerCase();
                    nation2 = cleanForTitle(nation2);
                    sid.addField("nation2", nation2);
                }

                String[] dynastyValues = MarcUtils.getFields(marc,"702$c");
                if (dynastyValues != null && dynastyValues.length > 0) {
                    dynasty = dynastyValues[0];
                }
                dynasty = StringUtils.trimToEmpty(dynasty);
                if (StringUtils.isNotBlank(dynasty)) {
                    dynasty = dynasty.toLowerCase();
                    dynasty = cleanForTitle(dynasty);
                    sid.addField("dynasty", dynasty);
                }
            } catch (Exception e1) {
                e1.printStackTrace();
            }
        }

		// 200$a 题名
		String title200a = null;
		try {
			// Uses the first 200$a value, or the biblio title when there is none. The lowercased,
			// cleaned result is indexed as title200a and title200aKeyword and also feeds titleSet,
			// the weight and spellcheck below.
			String[] title200aValues = MarcUtils.getFields(marc,"200$a");
			if (title200aValues != null && title200aValues.length > 0) {
				title200a = title200aValues[0];
			}else{
				//200$a不存在时取题名
				title200a = biblios.getTitle();
			}
			title200a = StringUtils.trimToEmpty(title200a);

			if (StringUtils.isNotBlank(title200a)) {

				title200a = title200a.toLowerCase();
				title200a = cleanForTitle(title200a);

				sid.addField("title200a", title200a);
				sid.addField("title200aKeyword", title200a);

			}

		} catch (Exception e1) {
			e1.printStackTrace();
		}


		// 文档标题
		String[] titleIndexValues = MarcUtils.getValuesFromMarc(marc, marcIndexItem.getTitidx());
		// The set drops exact duplicates before normalising, so raw variants that differ only by
		// case or stripped characters are each added after cleaning.
		Set<String> titleSet = new HashSet<>();
		if (titleIndexValues != null) {
			titleSet.addAll(Arrays.asList(titleIndexValues));
		}

		if (StringUtils.isNotBlank(biblios.getTitle())) { //加入书目题名
			titleSet.add(biblios.getTitle());
		}

		if (StringUtils.isNotBlank(title200a)) {
			titleSet.add(title200a);
		}

		for (String title : titleSet) {

			title = StringUtils.trimToEmpty(title).toLowerCase();
			title = cleanForTitle(title);

			sid.addField("title", title);
			sid.addField("titleKeyword", title);
		}


		// 添加 200$a 字段权重索引（题名越短权重越高）
		if (StringUtils.isNotBlank(title200a)) {
			// A shorter title gives a larger weight: a 4-character cleaned title gives 1 / 4 =
			// 0.25, and an 8-character one gives 0.125.
			float weight = (float) (1.0 / title200a.length());
			sid.addField("title200aWeight", weight);
		}

		// 添加 biblios.getTitle() 字段权重索引
		if (StringUtils.isNotBlank(biblios.getTitle())) {
			// Measured on the raw biblio title, unlike the weight above, which uses the cleaned
			// title.
			float weight = (float) (1.0 / biblios.getTitle().length());
			sid.addField("title200Weight", weight);
		}

		// 200$h 部分内容，左补零到15位
		String[] title200hArray = MarcUtils.getValuesFromMarc(marc, "200$h");
		String title200hStr = null;
		if (title200hArray != null && title200hArray.length > 0) {
			title200hStr = title200hArray[0];
		}
		title200hStr = StringUtils.trimToEmpty(title200hStr);
		String title200h = "";
		if (StringUtils.isNotBlank(title200hStr)) {
			// Pads to 15 characters for string sorting, so "12" becomes "000000000000012"; values
			// of 15 or more characters are left as they are, and an absent value is indexed as "".
			title200h = StringUtils.leftPad(title200hStr, 15, "0");
		}
		sid.addField("title200h", title200h);

		// 非 FMM0001 馆的著者和主题转为小写，FMM0001 保持原样
		Constants.LowerOrUpperCase lowerOrUpperCase = null;

		// The same case setting is reused for subjects below.
		if (!"FMM0001".equals(glc)) {
			lowerOrUpperCase = Constants.LowerOrUpperCase.LOWERCASE;
		}

		String[] authorArray = MarcUtils.getValuesFromMarc(marc, marcIndexItem.getAutidx());
		if (authorArray != null) {
			String[] handledAuthorArray = IndexDocumentUtils.handleArray(authorArray, lowerOrUpperCase, null);
			IndexDocumentUtils.addMultiIndexes(sid, "author", handledAuthorArray);
			IndexDocumentUtils.addMultiIndexes(sid, "f_author", handledAuthorArray);
		}

		//CNMARC格式和其他检索字段取值不同
		String[][][] mainAuthors = MarcUtils.getInnerFields(marc, "701$abcg;711$a;700$a");

		Set<String> mainAuthorArray = new HashSet<>();

		String author_meta = "";
		// CNMARC records take main authors from 701 and 711, and every other format takes them
		// from 700$a.
		if ("CNMARC".equalsIgnoreCase(biblios.getMarcFormat())) {
			for (int i = 0; i < mainAuthors[0].length; i++) {
				String author701a = mainAuthors[0][i][0];
				String author701b = mainAuthors[0][i][1];
				String author701c = mainAuthors[0][i][2];
				String author701g = mainAuthors[0][i][3];

				String authorMain = null;

				// When both subfields are present they are joined as b, a space, then a: a = "X"
				// and b = "Y" give "Y X", which also feeds author_meta.
				if (StringUtils.isNotBlank(author701b) && StringUtils.isNotBlank(author701a)) {

					authorMain = author701b+" "+author701a; //meta要用

					mainAuthorArray.add(authorMain);
				} else {

					if(StringUtils.isNotBlank(author701a)) {

						authorMain = author701a;

						mainAuthorArray.add(author701a);
					} else if (StringUtils.isNotBlank(author701b)) {
						mainAuthorArray.add(author701b);
					}
				}
				if (StringUtils.isNotBlank(author701c)) {
					// 701$c is split on "]]", and only pieces without CJK characters are kept,
					// with ASCII and full-width parentheses stripped: "(X)" gives "X". 701$g is
					// used only when 701$c is blank.
					for (String c_701 : author701c.split("]]")) {

						if (!isContainChinese(c_701)) {
							c_701 = c_701.replaceAll("\\(|\\)", "");

							c_701 = c_701.replaceAll("（", "").replaceAll("）", "");

							mainAuthorArray.add(c_701);
						}
					}
				} else {
					if (StringUtils.isNotBlank(author701g)) {
						author701g = author701g.replaceAll("\\(|\\)", "");

						author701g = author701g.replaceAll("（", "").replaceAll("）", "");

						mainAuthorArray.add(author701g);
					}
				}

				// author_meta takes only the a/b names and 711$a values, comma-joined: two 701
				// fields with a = "A" and "B" plus a 711$a "C" give "A,B,C". A lone 701$b, and any
				// c or g values, are left out.
				if (StringUtils.isNotBlank(authorMain)) {
					if (StringUtils.isNotBlank(author_meta)) {

						author_meta += ",";
					}
					author_meta += authorMain;
				}
			}
			for (int i = 0; i < mainAuthors[1].length; i++) {
				String author711a = mainAuthors[1][i][0];

				if (StringUtils.isNotBlank(author711a)) {
					if (StringUtils.isNotBlank(author_meta)) {

						author_meta += ",";
					}
					author_meta += author711a;

					mainAuthorArray.add(author711a);
				}
			}
		} else {
			for (int i = 0; i < mainAuthors[2].length; i++) {
				String author700a = mainAuthors[2][i][0];

				if (StringUtils.isNotBlank(author700a)) {

					if (StringUtils.isNotBlank(author_meta)) {

						author_meta += ",";
					}
					author_meta += author700a;

					mainAuthorArray.add(author700a);
				}
			}
		}

		//MARC中没有取到主要著者时，使用书目的著者字段
		if (mainAuthorArray.size() == 0 && StringUtils.isNotBlank(biblios.getAuthor())) {
			mainAuthorArray.add(biblios.getAuthor());
		}

		// Main authors are always lowercased, unlike the author field above, which keeps case for
		// FMM0001.
		String[] handledAuthor701Array = IndexDocumentUtils.handleArray(mainAuthorArray.toArray(new String[0]), Constants.LowerOrUpperCase.LOWERCASE, null);
		IndexDocumentUtils.addMultiIndexes(sid, "author_main", handledAuthor701Array);


		String[] publisherArray = MarcUtils.getValuesFromMarc(marc, marcIndexItem.getPubidx());
		if (publisherArray != null) {
			String[] handledPublisherArray = IndexDocumentUtils.handleArray(publisherArray, Constants.LowerOrUpperCase.LOWERCASE, null);
			IndexDocumentUtils.addMultiIndexes(sid, "publisher", handledPublisherArray);
		}

		String[] uniformArray = MarcUtils.getValuesFromMarc(marc, marcIndexItem.getUniidx());
		if (uniformArray != null) {
			String[] handledUniformArray = IndexDocumentUtils.handleArray(uniformArray, Constants.LowerOrUpperCase.LOWERCASE, null);
			IndexDocumentUtils.addMultiIndexes(sid, "uniform", handledUniformArray);
		}

        //级别和读者对象：格式不同，提取字段也不同
		if ("MZJ0571117".equals(glc)) {
            String[] levelArray;
            if ("CNMARC".equalsIgnoreCase(biblios.getMarcFormat())) {
                levelArray = MarcUtils.getValuesFromMarc(marc, "333$a");
            } else {
                levelArray = MarcUtils.getValuesFromMarc(marc, "521$a");
            }
            if (levelArray != null) {
                String[] handledLevelArray = IndexDocumentUtils.handleArray(levelArray, Constants.LowerOrUpperCase.LOWERCASE, null);
                IndexDocumentUtils.addMultiIndexes(sid, "level", handledLevelArray);
                IndexDocumentUtils.addMultiIndexes(sid, "f_level", handledLevelArray);
            }

            String[] objectArrayStr = MarcUtils.getValuesFromMarc(marc, "100$a");
            if (objectArrayStr.length >= 1 && objectArrayStr[0].length() > 19) {
                String objStr = objectArrayStr[0].substring(17, 17 + 3);
                objStr = objStr.trim();
                char[] arr = objStr.toCharArray();

                List<String> objList = new ArrayList<String>();
                char ch;
                for (int i = 0; i < arr.length; i++) {
                    ch = arr[i];
                    switch (ch) {
                        case 'a':
                            objList.add("普通青少年");
                            break;
                        case 'b':
                            objList.add("学龄前儿童");
                            break;
                        case 'c':
                            objList.add("小学生");
                            break;
                        case 'd':
                            objList.add("少年");

                            break;
                        case 'e':
                            objList.add("青年");

                            break;
                        case 'k':
                            objList.add("研究人员");

                            break;
                        case 'm':
                            objList.add("普通成人");
                            break;
                        case 'u':
                            objList.add("不详");
                            break;
                        case 'z':
                            objList.add("特殊读者");
                            break;
                        default:
                            break;
                    }
                }
                if (objList.size() > 0) {
                    IndexDocumentUtils.addMultiIndexes(sid, "f_object", objList.toArray(new String[0]));
                }

            }

        }

		//丛编
		String[] seriesNameArray = MarcUtils.getValuesFromMarc(marc, "225$a");
		if (seriesNameArray != null && seriesNameArray.length >= 1) {

			String[] seriesNameHandleArray = IndexDocumentUtils.handleArray(seriesNameArray, Constants.LowerOrUpperCase.LOWERCASE, null);

			IndexDocumentUtils.addMultiIndexes(sid, "seriesname", seriesNameHandleArray);
		}

		//又见题名
		String[] otherTitleArray = MarcUtils.getValuesFromMarc(marc, "517$a");
		if (otherTitleArray != null && otherTitleArray.length >= 1) {

			String[] otherTitleHandleArray = IndexDocumentUtils.handleArray(otherTitleArray, Constants.LowerOrUpperCase.LOWERCASE, null);

			IndexDocumentUtils.addMultiIndexes(sid, "othertitle", otherTitleHandleArray);
		}

		// The ISBN falls back to the ISSN when blank, then is lowercased with hyphens removed
		// before variants are derived; a non-blank ISSN is also added unchanged.
		String isbn = StringUtils.trimToEmpty(biblios.getIsbn());
		if (isbn.equals("")) {
			isbn = biblios.getIssn();
		}
		isbn = StringUtils.trimToEmpty(isbn);
		isbn = isbn.toLowerCase().replaceAll("-", "");
		List<String> isbnList = IndexDocumentUtils.getIsbnList(isbn);
		if (StringUtils.isNotBlank(biblios.getIssn())) {
			isbnList.add(biblios.getIssn());
		}

		String[] isbnArray = MarcUtils.getValuesFromMarc(marc, marcIndexItem.getIsbnidx());
		isbnArray = IndexDocumentUtils.handleArray(isbnArray, Constants.LowerOrUpperCase.LOWERCASE, new String[] { "-" });
		if (isbnArray != null) {

			for (String tempIsbn : isbnArray) {

				List<String> tempIsbnList = IndexDocumentUtils.getIsbnList(tempIsbn);

				isbnList.addAll(tempIsbnList);
			}
		}

		// Duplicates are removed first, then the values are normalised by stripping "-", spaces
		// and ":".
		isbnList = IndexDocumentUtils.removeRepeatedItems(isbnList);
		isbnList = IndexDocumentUtils.handleList(isbnList, Constants.LowerOrUpperCase.LOWERCASE, new String[]{ "-", " ", ":" });
		if(isbnList != null && isbnList.size() > 0){
			IndexDocumentUtils.addMultiIndexes(sid, "isbn", isbnList.toArray(new String[0]), 13);
		}

		// The whole MARC record is stored as plain text in the document.
		sid.addField("marc", marc.toPlainString());

		if (!marcIndexItem.getOrdidx().equals("")) {
			try {
				String[] orders = MarcUtils.getFields(marc, marcIndexItem.getOrdidx());
				orders = IndexDocumentUtils.handleArray(orders, Constants.LowerOrUpperCase.LOWERCASE, null);
				IndexDocumentUtils.addMultiIndexes(sid, "orderno", orders);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		// 索取号来自馆藏和 marc，合并到同一个集合中
		if (!marcIndexItem.getCallnoidx().equals("")) {

			try {
				String[] callnos = MarcUtils.getFields(marc, marcIndexItem.getCallnoidx());

				for (String callno : callnos) {
					holdingsWrapper.getCallnoSet().add(callno);
				}

				callnos = IndexDocumentUtils.setToArray(holdingsWrapper.getCallnoSet(), Constants.LowerOrUpperCase.LOWERCASE, null);
				IndexDocumentUtils.addMultiIndexes(sid, "callno", callnos, 30);

				if(holdingsWrapper.getCallnoSet().size() > 0){

					// callno_sort gets only the first value in the set's iteration order.
					for(String call : holdingsWrapper.getCallnoSet()){
						sid.addField("callno_sort", call);
						break;
					}
				}

			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		if (!marcIndexItem.getClaidx().equals("")) {
			try {
				String[] classes = MarcUtils.getFields(marc, marcIndexItem.getClaidx());
				// Duplicates are removed before hyphens are stripped, and the facet values are
				// built from the already hyphen-stripped codes.
				classes = IndexDocumentUtils.removeRepeatedItems(classes);
				classes = IndexDocumentUtils.handleArray(classes, Constants.LowerOrUpperCase.LOWERCASE, new String[]{ "-" });
				IndexDocumentUtils.addMultiIndexes(sid, "class", classes, 10);

				IndexDocumentUtils.handelClassFacetIndexes(sid, IndexDocumentUtils.handleArray(classes, Constants.LowerOrUpperCase.LOWERCASE, null), 8);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		if (!marcIndexItem.getCtrlidx().equals("")) {
			try {

				String[] controlnos = MarcUtils.getFields(marc, marcIndexItem.getCtrlidx());

				controlnos = IndexDocumentUtils.handleArray(controlnos, Constants.LowerOrUpperCase.LOWERCASE, new String[]{ "-" });
				IndexDocumentUtils.addMultiIndexes(sid, "ctrlno", controlnos, 12);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}


		String[] langArray = IndexDocumentUtils.handleArray(MarcUtils.getValuesFromMarc(marc, marcIndexItem.getLangidx()), Constants.LowerOrUpperCase.LOWERCASE, null);
		IndexDocumentUtils.addMultiIndexes(sid, "f_lang", langArray); //方面字段

		String[] pubdateArray = MarcUtils.getValuesFromMarc(marc, marcIndexItem.getPubdateidx());

		// 增加函数formYear处理，截取年份
		if(pubdateArray != null){
			for (int i = 0; i < pubdateArray.length; i++) {
				// formYear is applied to each value before normalisation; a null array is passed
				// on to addMultiIndexes unchanged.
				pubdateArray[i] = NumUtil.formYear(pubdateArray[i]);
			}
			pubdateArray = IndexDocumentUtils.handleArray(pubdateArray, Constants.LowerOrUpperCase.LOWERCASE, null);
		}

		IndexDocumentUtils.addMultiIndexes(sid, "f_pubdate", pubdateArray);  //自定义方面索引

		String[] subjectArray = IndexDocumentUtils.handleArray(MarcUtils.getValuesFromMarc(marc, marcIndexItem.getSubidx()), lowerOrUpperCase, null);
		subjectArray = IndexDocumentUtils.removeRepeatedItems(subjectArray);
		IndexDocumentUtils.addMultiIndexes(sid, "f_subject", subjectArray); //自定义方面索引
		IndexDocumentUtils.addMultiIndexes(sid, "subject", subjectArray);


		//加入marcformat，便于区分相同booktype之间的分类
		sid.addField("marcformat", biblios.getMarcFormat());
		sid.addField("booktype", biblios.getBooktype());

		sid.addField("f_marcbooktype", marcIndexItem.getMarcname() + "$" + marcIndexItem.getBooktype()); //合并为一个字段保存，取值时再拆开
		sid.addField("hasholding", hasHolding);

		//是否为 dc 资源
		if("1".equals(optionsMap.get("DcResourcesInTheLibToShow"))) {
			String isDcFlag = (biblios.getIsDcSource()==1) ? "y":"n";
			sid.addField("f_isDcSource", isDcFlag);
		}

		/*保留本字段*/
		sid.addField("id", biblios.getBookrecno());
		sid.addField("recno", biblios.getBookrecno());
		// 最新和最早的登记、入藏日期
		if(holdingsWrapper.getLatestRegDate() != null){
			// Dates are indexed as epoch milliseconds.
			sid.addField("regdate", holdingsWrapper.getLatestRegDate().getTime());

		}
		if(holdingsWrapper.getLatestInDate() != null){
			sid.addField("indate", holdingsWrapper.getLatestInDate().getTime());
		}
		if(holdingsWrapper.getOldestRegDate() != null){
			sid.addField("regdateOldest", holdingsWrapper.getOldestRegDate().getTime());
		}
		if(holdingsWrapper.getOldestInDate() != null){
			sid.addField("indateOldest", holdingsWrapper.getOldestInDate().getTime());
		}

		/*保留本字段*/
		String[] nationArray = MarcUtils.getValuesFromMarc(marc, marcIndexItem.getNationidx());
		// Records without a nation value are indexed as the literal "NULL", so queries for them
		// must use that exact string.
		String nation = "NULL";
		if (nationArray != null && nationArray.length > 0) {
			nation = nationArray[0].toUpperCase();
		}
		sid.addField("nation", nation);
		/*保留本字段*/
		String[] picbookArray = MarcUtils.getValuesFromMarc(marc, marcIndexItem.getPicbookidx());
		// Unlike nation, the fallback here is the lowercase literal "null".
		String picbook = "null";
		if (picbookArray != null && picbookArray.length>0) {
			picbook = picbookArray[0].toLowerCase();

		}
		sid.addField("picbook", picbook);

		// When the configured pinyin spec yields nothing, the fixed spec "2009" is tried.
		String pinyin = StringUtils.trimToEmpty(MarcUtils.getFirstValFromMarc(marc, marcIndexItem.getPinyinsortidx()));
		if (pinyin.equals("")) {
			pinyin = StringUtils.trimToEmpty(MarcUtils.getFirstValFromMarc(marc, "2009"));
		}

		sid.addField("pinyin_sort", pinyin.toLowerCase());
		/*保留本字段*/
		sid.addField("pubdate_sort", NumUtil.formRankYear(biblios.getPubdate()));

		sid.addField("subject_sort", StringUtils.trimToEmpty(biblios.getSubject()));
		sid.addField("title_sort", StringUtils.trimToEmpty(biblios.getTitle()));
		sid.addField("author_sort", biblios.getAuthor());


		/*保留本字段*/
		sid.addField("loannum_sort", NumUtil.pad(holdingsWrapper.getTotalLoanNum()));
		sid.addField("renewnum_sort", NumUtil.pad(holdingsWrapper.getTotalRenewNum()));

		/*以下信息是来自holding的信息，时刻保持一致*/
		IndexDocumentUtils.addMultiIndexes(sid, "libcode", holdingsWrapper.getOrglibSet().toArray(new String[0]));
		IndexDocumentUtils.addMultiIndexes(sid, "curlibcode", holdingsWrapper.getCurlibSet().toArray(new String[0]));
		/*保留本字段*/
		IndexDocumentUtils.addMultiIndexes(sid, "cirtype", holdingsWrapper.getCirtypeSet().toArray(new String[0]));

		//dc资源的 state 固定为 2
		if (biblios.getIsDcSource() != 1) // 原资源
        {
			IndexDocumentUtils.addMultiIndexes(sid, "state", holdingsWrapper.getStateSet().toArray(new Integer[0]));
        }
		else // dc资源
        {
			IndexDocumentUtils.addMultiIndexes(sid, "state", new Integer[]{2});
        }

		IndexDocumentUtils.addMultiIndexes(sid, "curlocal", holdingsWrapper.getCurlocalSet().toArray(new String[0]));
		IndexDocumentUtils.addMultiIndexes(sid, "orglocal", holdingsWrapper.getOrglocalSet().toArray(new String[0]));

		sid.addField("cirtypeall", holdingsWrapper.getCirtypeAll());
		sid.addField("stateall", holdingsWrapper.getStateAll());
		sid.addField("curlocalall", holdingsWrapper.getCurlocalAll());
		sid.addField("orglocalall", holdingsWrapper.getOrglocalAll());
		IndexDocumentUtils.addMultiIndexes(sid, "cirrule", cirrules.toArray(new String[0]));

		// serCheck
		Set<Integer> serCheckSet = serCheckWrapper.getRegStateSet();
		if (serCheckSet != null) {
			IndexDocumentUtils.addMultiIndexes(sid, "sercheck", serCheckSet.toArray(new Integer[0]));
		}

		// 书目元数据索引
		IndexDocumentUtils.addBookMetaIndexes(sid, biblios);

		// 作者元数据
		if (StringUtils.isNotBlank(author_meta)) {
			// setField replaces any author_meta value that addBookMetaIndexes may have added just
			// above.
			sid.setField("author_meta", StringUtils.trimToEmpty(author_meta));
		}

		// 拼写检查字段
		List<String> spellCheckList = new ArrayList<>();

		// The spellcheck terms combine the lowercased main authors, the raw and cleaned titles in
		// titleSet, and the subjects.
		spellCheckList.addAll(mainAuthorArray);
		spellCheckList.addAll(titleSet);
		spellCheckList.addAll(Arrays.asList(subjectArray));

		IndexDocumentUtils.addMultiIndexes(sid, "spellcheck_fields", spellCheckList.toArray(new String[0]));

		// 增加 bib_state，以便于查询
		sid.addField("bib_state", biblios.getState());

		String[] placeArray = MarcUtils.getValuesFromMarc(marc, "210$a");

		if (placeArray != null && placeArray.length > 0) {
			sid.addField("pubplace", placeArray[0].toLowerCase());
		}

		//所有登录号按";"拆分后去重放到 set 中
		HashSet<String> regnoArray = new HashSet();
		for(String regno : holdingsWrapper.getRegnoSet()){
			String[] regnos=regno.split(";");
			for (String item:regnos) {
				regnoArray.add(item);
			}
		}
		IndexDocumentUtils.addMultiIndexes(sid, "regno", regnoArray.toArray(new String[0]));

		// Each document records when it was built, not when Solr commits it.
		sid.addField("opTime_dt", new Date()); //记录索引时间

		marc = null;
		return sid;
	}

	/**
	 * Standalone static cleanup: it resolves the URL the same way the constructor does, with the
	 * database value passed in, and deletes every Solr document whose id is not in allBookrecnos.
	 * It sends no commit, and the local SOLR_URL leaves the static field unchanged.
	 */
	public static void deleteFailureIndex(List<Long> allBookrecnos, String solrServerURL) {
		try {
			int row = 10000;
			Properties indexProperties = CommonUtils.loadParams("index");

			String SOLR_URL = StringUtils.trimToEmpty(solrServerURL);

			if ("1".equals(StringUtils.trimToEmpty(indexProperties.getProperty("isForceUseLocalSolrSetting")))) {

				//以index.properties文件里的配置为准
				SOLR_URL = StringUtils.trimToEmpty(indexProperties.getProperty("solrServerURL"));
				if("".equals(SOLR_URL)){
					SOLR_URL = StringUtils.trimToEmpty(solrServerURL);
				}
			} else {
				if("".equals(SOLR_URL)){
					SOLR_URL = StringUtils.trimToEmpty(indexProperties.getProperty("solrServerURL"));
				}
			}

			SolrServer solrServer = new HttpSolrServer(SOLR_URL);

			// Pages every id out of Solr before comparing with the database list.
			ConcurrentHashMap.KeySetView<Long, Object> indexBookrecnos = BookIndexer.getAllBookrecnoBySolr(solrServer);

			Set<Long> dataBaseBookrecnoSet = new HashSet<>(allBookrecnos);
			Set<Long> finalDataBaseBookrecnoSet = dataBaseBookrecnoSet;
			List<Long> delBookrecnos = indexBookrecnos.parallelStream()
				.filter(n -> !finalDataBaseBookrecnoSet.contains(n))
				.collect(Collectors.toList());

			// Deletes are sent without a commit, so they become visible at the next commit.
			BookIndexer.deleteDocuments(solrServer, delBookrecnos);
			solrServer.shutdown();
			delBookrecnos.clear();
			delBookrecnos = null;
			dataBaseBookrecnoSet.clear();
			dataBaseBookrecnoSet = null;
			indexBookrecnos = null;
		} catch (SolrServerException e) {
			// Errors are printed and swallowed, leaving the index unchanged from the point of
			// failure.
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 基于 ID 范围分页获取所有的bookrecno
	 */
	public static ConcurrentHashMap.KeySetView<Long, Object> getAllBookrecnoBySolr(SolrServer solrServer)
			throws SolrServerException {

		// Pages by id range instead of start offsets, so later pages cost no more than the first.
		// Each query asks for ids from lastId upward in ascending order, 10000 at a time.
		ConcurrentHashMap.KeySetView ids = ConcurrentHashMap.newKeySet();
		int batchSize = 10000;

		// 先找到最小ID作为起点
		long lastId = getMinId(solrServer);
		long totalFetched = 0;

		while (true) {
			SolrQuery query = new SolrQuery("id:[" + lastId + " TO *]");
			query.addSort("id", SolrQuery.ORDER.asc);
			query.setRows(batchSize);
			query.setFields("id");

			QueryResponse response = solrServer.query(query);
			SolrDocumentList list = response.getResults();

			if (list.isEmpty()) {
				break; // 没有数据，退出循环
			}

			// 提取ID并记录当前批次的最大ID
			long maxIdInBatch = Long.MIN_VALUE;
			for (SolrDocument doc : list) {
				Object idValue = doc.getFieldValue("id");
				// Unparsable ids come back as -1 and are added to the set; since -1 is below any
				// real id, it never moves the next range start.
				long idLong = convertToLong(idValue);

				ids.add(idLong);

				if (idLong > maxIdInBatch) {
					maxIdInBatch = idLong;
				}
			}

			totalFetched += list.size();
			// The next range starts just past this batch's largest id: if a batch ends at 10020,
			// the next query covers ids from 10021 upward.
			lastId = maxIdInBatch + 1; // 下次从最大ID的下一个开始

			// Logs only when the running total is an exact multiple of 100000, which is every
			// tenth full batch.
			if (totalFetched % 100000 == 0) {
				log.info("已获取 {} 条记录", totalFetched);
			}

			// 如果返回结果少于批次大小，说明是最后一批
			if (list.size() < batchSize) {
				break;
			}
		}

		log.info("总共获取 {} 条记录", totalFetched);
		return ids;
	}

	/**
	 * 辅助方法：安全转换Object为long类型
	 */
	private static long convertToLong(Object idValue) {
		if (idValue instanceof Number) {
			return ((Number) idValue).longValue();
		} else {
			try {
				// Non-numeric ids are parsed from their text; a value that fails to parse yields
				// -1 after logging.
				return Long.parseLong(idValue.toString());
			} catch (NumberFormatException e) {
				log.error("⚠️ 无效的ID值: {}, 已跳过", idValue);
				return -1;
			}
		}
	}

	/**
	 * 获取最小ID作为起点
	 */
	private static long getMinId(SolrServer solrServer) throws SolrServerException {
		SolrQuery query = new SolrQuery("*:*");
		query.setRows(1);
		query.addSort("id", SolrQuery.ORDER.asc);
		query.setFields("id");
		query.set("fl", "id");

		QueryResponse response = solrServer.query(query);
		SolrDocumentList results = response.getResults();
		// 索引为空时从 0 开始
		if (results.isEmpty()) {
			// 0 is the starting range bound used for an empty index.
			return 0L;
		}
		SolrDocument doc = results.get(0);
		return convertToLong(doc.getFieldValue("id"));
	}

	/**
	 * Offset-paging variant: starts at 0, 10000 and so on, and stops once the offset passes
	 * numFound. With 25000 hits it queries offsets 0, 10000 and 20000; with exactly 20000 hits it
	 * also sends one empty query at offset 20000.
	 */
	public static ConcurrentHashMap.KeySetView<Long, Object> getAllBookrecnoBySolr1(SolrServer solrServer) throws SolrServerException {
		ConcurrentHashMap.KeySetView ids = ConcurrentHashMap.newKeySet();
		//当前查询的起始位置
		int k = 0;
		//每批查询的条数
		int row = 10000;
		SolrQuery query = new SolrQuery("*:*");
		query.addSort("id", SolrQuery.ORDER.asc);
		query.setRows(row);
		query.setFields("id");
		while (true) {
			query.setStart(k);
			QueryResponse response = solrServer.query(query);
			SolrDocumentList list = response.getResults();
			// Each id is cast to String before parsing, so this variant expects the id field to
			// come back as text.
			ids.addAll(response.getResults().stream().map(doc -> Long.valueOf((String) doc.get("id"))).collect(Collectors.toList()));
			k += row;
			// k is always a multiple of 10000 here, so this logs after every batch.
			if (k % 10000 == 0)
				log.info("fecthed " + k + " records from solr server...");
			if (k > list.getNumFound())
				break;
		}
		return ids;
	}

	/**
	 * Returns database ids that have no Solr document, in the order of allBookrecnos; on failure
	 * it returns an empty list, so nothing is reported as new.
	 */
	public static List<Long> getNewBookrecnos(List<Long> allBookrecnos, String solrServerURL) {
		List<Long> newBookrecnos = new ArrayList<>();
		try {
			int row = 10000;
			Properties indexProperties = CommonUtils.loadParams("index");

			String SOLR_URL = StringUtils.trimToEmpty(solrServerURL);

			if ("1".equals(StringUtils.trimToEmpty(indexProperties.getProperty("isForceUseLocalSolrSetting")))) {

				//以index.properties文件里的配置为准
				SOLR_URL = StringUtils.trimToEmpty(indexProperties.getProperty("solrServerURL"));
				if("".equals(SOLR_URL)){
					SOLR_URL = StringUtils.trimToEmpty(solrServerURL);
				}
			} else {
				if("".equals(SOLR_URL)){
					SOLR_URL = StringUtils.trimToEmpty(indexProperties.getProperty("solrServerURL"));
				}
			}

			SolrServer solrServer = new HttpSolrServer(SOLR_URL);

			// The client is shut down right after the id scan, before the comparison.
			ConcurrentHashMap.KeySetView<Long, Object> indexBookrecnos = BookIndexer.getAllBookrecnoBySolr(solrServer);
			solrServer.shutdown();

			log.info("check new bookrecnos...");
			newBookrecnos = allBookrecnos.parallelStream()
				.filter( bookrecno -> { return ! indexBookrecnos.contains(bookrecno); } )
				.collect(Collectors.toList());

		} catch (SolrServerException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}

		return newBookrecnos;
	}

	public boolean isContainChinese(String str) {
		// Matches any character in the basic CJK unified ideographs range; the pattern is compiled
		// on every call.
		Pattern p = Pattern.compile("[\u4e00-\u9fa5]");
		Matcher m = p.matcher(str);
		if (m.find()) {
			return true;
		}
		return false;
	}

	/**
	 * 根据系统设置中的过滤条件检查馆藏
	 * @param holding
	 * @param systemOptionMap
	 * @return
	 */
	public boolean systemFilter(Holding holding, Map<String, String> systemOptionMap) {
		// A null option map keeps every holding. Otherwise the holding is excluded when its state
		// (as text), circulation type, current location or original location appears in the
		// matching comma-separated option: statefilter " 4, 5 ," excludes states 4 and 5.
		if (systemOptionMap != null) {
			String stateFilter = systemOptionMap.get("statefilter");
			String curlocalFilter = systemOptionMap.get("curlocalfilter");
			String cirtypeFilter = systemOptionMap.get("cirtypefilter");
			String orglocalFilter = systemOptionMap.get("orglocalfilter");
			// A null cirtype or location never matches, since split2List never returns null
			// entries.
			if (split2List(stateFilter).contains(String.valueOf(holding.getState()))) {
				return false;
			}

			if (split2List(cirtypeFilter).contains(holding.getCirtype())) {
				return false;
			}

			if (split2List(curlocalFilter).contains(holding.getCurlocal())) {
				return false;
			}

			if (split2List(orglocalFilter).contains(holding.getOrglocal())) {
				return false;
			}
		}

		return true;
	}

	/**
	 * Splits on commas, trims each part and drops empty ones: ",,a , b" gives [a, b], and a null
	 * or blank input gives an empty list.
	 */
	private static List<String> split2List(String s) {
		List<String> list = new ArrayList<>();
		s = StringUtils.trimToEmpty(s);
		if (!s.equals("")) {
			String[] sArray = s.split(",");
			for (String part : sArray) {
				part = StringUtils.trimToEmpty(part);
				if (!part.equals("")) {
					list.add(part);
				}
			}
		}

		return list;
	}
}

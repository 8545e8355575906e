/*
 * The constructor reads index.properties, builds the DAOs on a Spring-managed DataSource, loads
 * the MARC index parameters and the Solr client, and queues every record number. start() must come
 * after that. It runs threadNum BookIndexers in a fixed pool, all sharing this instance's public
 * fields, and starts a monitor thread that logs progress and commits periodically. It then waits
 * on a latch until every indexer ends and makes a final commit.
 */
package com.bravetor.opac.solr.thread;

import com.bravetor.opac.common.CommonUtils;
import com.bravetor.opac.solr.dao.BibliosDAO;
import com.bravetor.opac.solr.dao.HoldingDAO;
import com.bravetor.opac.solr.dao.MarcIndexParamDAO;
import com.bravetor.opac.solr.dao.SerCheckDAO;
import com.bravetor.opac.solr.domain.MarcIndexParam;

import java.io.IOException;
import java.util.Collection;
import java.util.List;
import java.util.Properties;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.sql.DataSource;

import org.apache.solr.client.solrj.SolrServer;
import org.apache.solr.client.solrj.SolrServerException;
import org.apache.solr.client.solrj.impl.HttpSolrServer;
import org.apache.solr.common.SolrInputDocument;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.context.ApplicationContext;
import org.springframework.context.support.ClassPathXmlApplicationContext;

/**
 * IndexExecutor is the entry of the program
 */
public class IndexExecutor {

	protected final Logger log = LoggerFactory.getLogger(IndexExecutor.class);

	/**
	 * Used as the pool size, the number of indexers and the latch count.
	 */
	public int threadNum;

	/**
	 * Filled once in the constructor and then drained by the indexers.
	 */
	public ConcurrentLinkedQueue<Long> queue;

	/**
	 * The queue size at load time, used only in progress logs.
	 */
	public int totalBookrecnoSize;

	public String SOLR_URL = "http://localhost:8983/solr";

	public BibliosDAO bibliosDAO;

	public HoldingDAO holdingDAO;

	public SerCheckDAO serCheckDAO;

	public MarcIndexParamDAO marcIndexParamDAO;

	public MarcIndexParam marcIndexParam;

	/**
	 * Per-thread batch size. With the default 100 and four threads, up to 400 documents can be
	 * held in memory at once.
	 */
	public int waitingToAddDocsNumber = 100;

	public int waitingToCommitDocsNumber = 10000;

	public CountDownLatch countDownLatch;

	public SolrServer solrServer;

	/**
	 * Every data source is read before start(). A failed properties load rethrows as IOException,
	 * and a non-numeric batch value throws NumberFormatException from parseInt. If loadParams
	 * returns null, the defaults stay in place.
	 */
	public IndexExecutor(int threadNum) throws IOException {
		Properties indexProp = null;
		try {
			indexProp = CommonUtils.loadParams("index");
		} catch (IOException e) {
			e.printStackTrace();
			log.error("加载index.properties时出错, 请检查index.properties配置文件是否正确.", e);
			throw new IOException(e);
		}

		if (indexProp != null) {
			String solrServerURL = indexProp.getProperty("solrServerURL", "");
			if( solrServerURL.equals("")){
				log.error("请在index.properties配置文件中设置好solrServerURL");
				throw new IllegalArgumentException("please configure solrServerURL in the index.properties");
			}
			
			SOLR_URL = solrServerURL;
			log.info("set solr server url: " + SOLR_URL);
			waitingToAddDocsNumber = Integer.parseInt(indexProp.getProperty("waitingToAddDocsNumber", "100")); // parse
																												// Exception
			waitingToCommitDocsNumber = Integer.parseInt(indexProp.getProperty("waitingToCommitDocsNumber", "10000")); // parse
																														// Exception

			if (waitingToAddDocsNumber <= 0 || waitingToCommitDocsNumber <= 0) {
				throw new IllegalArgumentException("waitingToAddDocsNumber and waitingToCommitDocsNumber must be greater than 0");
			}

			log.info("set waitingToAddDocsNumber: " + waitingToAddDocsNumber);
			log.info("set waitingToCommitDocsNumber: " + waitingToCommitDocsNumber);
		}

		// The Spring context is used only to look up the DataSource bean.
		ApplicationContext ac = new ClassPathXmlApplicationContext("applicationContext.xml");
		DataSource ds = (DataSource) ac.getBean("bravetorOracleDataSource");

		holdingDAO = new HoldingDAO(ds);
		bibliosDAO = new BibliosDAO(ds);
		serCheckDAO = new SerCheckDAO(ds);

		marcIndexParamDAO = new MarcIndexParamDAO(ds);

		// Loaded once and shared by all indexers.
		marcIndexParam = marcIndexParamDAO.getMarcIndexParam();

		solrServer = getSolrServer();

		this.threadNum = threadNum;

		queue = new ConcurrentLinkedQueue<Long>();
		// All record numbers are held in memory before indexing starts.
		List<Long> allBookrecnos = bibliosDAO.getBookrecnos();
		for (Long bookrecno : allBookrecnos) {
			queue.add(bookrecno);
		}
		totalBookrecnoSize = queue.size();

		log.info("loaded " + queue.size() + " bookrecnos into queue.");
	}

	public void start() {
		// the indexer threads count down this shared latch when they finish
		countDownLatch = new CountDownLatch(threadNum);
		BookIndexer[] bookIndexers = new BookIndexer[threadNum];

		for (int i = 0; i < threadNum; i++) {
			bookIndexers[i] = new BookIndexer(this);
		}

		// The pool is exactly as large as the number of indexers, so all of them run at once. Each
		// keeps looping until the queue is empty.
		ExecutorService executorService = Executors.newFixedThreadPool(threadNum);

		for (int i = 0; i < threadNum; i++) {
			executorService.execute(bookIndexers[i]);
		}

		log.info(Thread.currentThread() + " awaiting.");

		// The monitor stops once the queue is empty, which can be before the indexers have sent
		// their last batches. The final commit after the latch covers those.
		new Thread() {
			public void run() {
				long start = System.currentTimeMillis();
				int indexedNum = 0;
				while ((indexedNum = queue.size()) > 0) {
					long costTime = System.currentTimeMillis() - start;
					// costTime / 1000 is integer division, giving whole seconds before the
					// division by 60.0. For example, 125500 ms gives 125, which prints as about
					// 2.083 minutes.
					log.info("indexed " + indexedNum + "/" + totalBookrecnoSize + ", cost: " + costTime / 1000 / 60.0 + " minutes.");
					try {
						Thread.sleep(5 * 1000);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
					// A commit happens only when the queue size read before the sleep is an exact
					// multiple of waitingToCommitDocsNumber. With 10000, a sampled size of 20000
					// triggers one, but 19999 does not.
					if ((indexedNum % waitingToCommitDocsNumber) == 0) {
						log.info("start commit solrServer.");
						solrServerCommit();
					}
				}
			};
		}.start();

		try {
			countDownLatch.await();
		} catch (InterruptedException e) {
			e.printStackTrace();
		}

		log.info("start final commit solrServer.");
		// Makes all documents added by the indexers visible, including the last partial batches.
		solrServerCommit();

		// Called after every task has finished. The pool's threads would otherwise keep the JVM
		// running.
		executorService.shutdown();
		log.info(Thread.currentThread() + " main Thread done.");
	}

	public SolrServer getSolrServer() {
		SolrServer solrServer = null;
		try {
			// A construction failure is rethrown as IllegalStateException with the URL in the
			// message.
			solrServer = new HttpSolrServer(SOLR_URL);
		} catch (Exception e) {
			e.printStackTrace();
			log.error("获取solr服务实例出错", e);
			throw new IllegalStateException("failed to create solr server instance for " + SOLR_URL, e);
		}
		return solrServer;
	}

	public void solrServerAddDocs(Collection<SolrInputDocument> docs) {
		// An empty batch is skipped. Add failures are printed and not rethrown, so the indexer
		// goes on and that batch is not resent.
		if (docs.size() > 0) {
			try {
				solrServer.add(docs);
			} catch (SolrServerException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	public void solrServerCommit() {
		try {
			solrServer.commit();
		} catch (SolrServerException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	public void solrServerOptimize() {
		try {
			solrServer.optimize();
		} catch (SolrServerException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	public static void main(String[] args) throws IOException {
		// Runs the indexing with four threads.
		IndexExecutor indexExecutor = new IndexExecutor(4);
		indexExecutor.start();
	}
}

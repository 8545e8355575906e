/*
 * Indexes only the biblio records whose bookrecnos are absent from a set deserialized from a file,
 * using one BookIndexer on a single-thread pool. A separate monitor thread polls that indexer
 * every five seconds to log progress and stops once it reports done. Meanwhile index() waits on
 * the shared latch and then shuts the pool down.
 */
package com.bravetor.opac.solr;

import com.bravetor.opac.common.CommonUtils;
import com.bravetor.opac.solr.dao.BibliosDAO;
import com.bravetor.opac.solr.dao.SerCheckDAO;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.sql.DataSource;

import org.apache.solr.client.solrj.SolrServer;
import org.apache.solr.client.solrj.impl.HttpSolrServer;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.context.ApplicationContext;
import org.springframework.context.support.ClassPathXmlApplicationContext;

public class IndexLostBiblios {
	protected static final Logger log = LoggerFactory.getLogger(IndexLostBiblios.class);
	private BibliosDAO bibliosDAO;
	private SerCheckDAO serCheckDAO;
	
	public IndexLostBiblios() throws IOException, IllegalArgumentException {
    	// Uses applicationContext.xml and bravetorOracleDataSource, without the JDBC property
    	// decryption step that IndexExecutor applies.
    	ApplicationContext ac = new ClassPathXmlApplicationContext("applicationContext.xml");
    	DataSource ds = (DataSource) ac.getBean("bravetorOracleDataSource");
    	bibliosDAO = new BibliosDAO(ds);
    	serCheckDAO = new SerCheckDAO(ds);
	}
    
	/**
	 * Private base URL, read only by getSolrServer.
	 */
	private static String SOLR_URL="http://localhost:8983/solr";
	 public SolrServer getSolrServer(){  
	        // 建立一个solrServer对象。  
	        SolrServer solrServer = null;

			// Any exception from constructing HttpSolrServer is logged and null is returned, so
			// callers must handle null.
			try {
		        // 创建一个HTTP请求的solr服务。
				solrServer = new HttpSolrServer(SOLR_URL);
			} catch (Exception e) {
	            e.printStackTrace();  
	            log.error("获取solr服务实例出错", e);
			}

	        return solrServer;  
	  }
	 
    public void index() throws IllegalArgumentException, IOException  {
    	List<Long> allBookrecnos = bibliosDAO.getBookrecnos();
    	Map<Long, List<Integer>> serCheckMap = serCheckDAO.getAllSerCheckMap();
    	
    	// The file must deserialize to a Set of Long ids already indexed; every database id not in
    	// it is kept, in database order.
    	Set<Long> existBookrecnos = (Set<Long>) CommonUtils.deserialize("e:\\bookrecnos.HashSet");
    	List<Long> neededIndexBookrecnos = new ArrayList<Long>();
    	for (Long bookrecno : allBookrecnos) {
    		if (!existBookrecnos.contains(bookrecno))
    			neededIndexBookrecnos.add(bookrecno);
    	}
    
    	// One slice and one pool thread, so a single BookIndexer handles every needed record.
    	int sliceNum = 1;
    	final CountDownLatch countDownLatch = new CountDownLatch(sliceNum);
    	
    	ExecutorService executorService = Executors.newFixedThreadPool(sliceNum);
    	
    	final BookIndexer bookIndexer = new BookIndexer(countDownLatch, neededIndexBookrecnos, serCheckMap, null);
    	executorService.execute(bookIndexer);

    	new Thread() {
    		public void run() {
				boolean isAllIndexDone = true;
				int indexedNumber = 0;
				// Total is the size of the filtered list, fixed before indexing starts.
				int totalIndexNumber = neededIndexBookrecnos.size();
				
				long start = System.currentTimeMillis();
				// The flag is inverted on each pass, so true here means "not done yet". While
				// isIndexDone returns false, the AND gives false and the negation gives true, so
				// polling continues. The first true ends the loop after that pass has logged and
				// slept.
				while (isAllIndexDone) {
					int tempIndexedNumber = 0;
					
					tempIndexedNumber = bookIndexer.getIndexedNumber();
					isAllIndexDone &= bookIndexer.isIndexDone();
					
					indexedNumber = tempIndexedNumber;
					
					isAllIndexDone = !isAllIndexDone;
					
					long costTime = System.currentTimeMillis() - start;
					// Whole seconds divided by 60.0, e.g. 150000 ms logs 2.5 minutes.
					log.info("indexed " + indexedNumber + "/"
							+ totalIndexNumber + ", cost: " + costTime/1000/60.0
							+ " minutes.");

					try {
						Thread.sleep(1000 * 5);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
			}
    	}.start();
    	
    	// The main thread waits only on the latch; the monitor is a non-daemon thread, so the JVM
    	// keeps running until it has seen isIndexDone return true.
    	try {
			countDownLatch.await();
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
    	executorService.shutdown();
    }
    
    public static void main(String[] args) throws IllegalArgumentException, IOException {
    	long start = System.currentTimeMillis();
        new IndexLostBiblios().index();
        long end = System.currentTimeMillis();
        log.info("total cost: " + (end-start)/1000/60.0 + " minutes.");
    }
}

/*
 * Rebuilds the Solr index from the database. The constructor wires DAOs to a data source from
 * solrContext.xml. index() fetches the bookrecnos, either all of them or those from a configured
 * custom SQL, picks the Solr URL from system options, and then either prunes stale index entries
 * or narrows the list to new records. It splits the list into slices handled by BookIndexer tasks
 * on a thread pool, blocks until the latch shared with them reaches zero, and then clears the
 * solrQueryResponse cache.
 */
package com.bravetor.opac.solr;

import com.bravetor.opac.common.CommonUtils;
import com.bravetor.opac.common.utils.PropertyAesUpdUtil;
import com.bravetor.opac.domain.SystemOption;
import com.bravetor.opac.solr.dao.BibliosDAO;
import com.bravetor.opac.solr.dao.EhcacheDAO;
import com.bravetor.opac.solr.dao.SerCheckDAO;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import javax.sql.DataSource;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.context.ApplicationContext;
import org.springframework.context.support.ClassPathXmlApplicationContext;

public class IndexExecutor {
	private static final Logger log = LoggerFactory.getLogger(IndexExecutor.class);
	private BibliosDAO bibliosDAO;
	private SerCheckDAO serCheckDAO;

	/**
	 * Each instance builds a new Spring context; jdbcPropertyDecrypt is applied to the data source
	 * before the DAOs are built on it, and any exception it throws is rethrown wrapped in a
	 * RuntimeException.
	 */
	public IndexExecutor() throws IOException, IllegalArgumentException {
    	ApplicationContext ac = new ClassPathXmlApplicationContext("solrContext.xml");
    	DataSource ds = (DataSource) ac.getBean("dataSource");
    	
    	try {
			PropertyAesUpdUtil.jdbcPropertyDecrypt(ds);
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
    	
    	bibliosDAO = new BibliosDAO(ds);
    	serCheckDAO = new SerCheckDAO(ds);
	}

	// bookrecnos分块，分配给不同的线程处理
	public List<List<Long>> sliceBookrecnos(List<Long> bookrecnos, int sliceNum) {
		int totalBookrecnoSize = bookrecnos.size();

		// Each slice gets floor(size/sliceNum) consecutive ids and the last takes the remainder:
		// 10 ids in 3 slices give sizes 3, 3, 4, and 2 ids in 4 slices give 0, 0, 0, 2. There is
		// one list per slice, and none when sliceNum is zero or negative.
		int perSliceNum = (int) (((float) totalBookrecnoSize) / sliceNum);

		List<List<Long>> indexerList = new ArrayList<List<Long>>();

		for (int i = 0; i < sliceNum; i++) {
			List<Long> indexerBookrecnos = new ArrayList<Long>();
			int k0 = i * perSliceNum;
			int k1 = (i + 1) * perSliceNum;
			if (i == sliceNum - 1) {
				k1 = totalBookrecnoSize;
			}

			for (int j = k0; j < k1 && j < totalBookrecnoSize; j++) {
				indexerBookrecnos.add(bookrecnos.get(j));
			}

			indexerList.add(indexerBookrecnos);
		}

		return indexerList;
	}

	public void index(int threadNumber) throws IllegalArgumentException,
			IOException {
		
		boolean isCustomSql = false;
		String sql = "";
		try {
			Properties indexProperties = CommonUtils.loadParams("index");
			// Custom SQL is used only when isCustomSql is exactly 1 and customSql is non-blank;
			// any exception while reading the file, including a null Properties, is logged and
			// leaves the default full query.
			if ("1".equals(StringUtils.trimToEmpty(indexProperties.getProperty("isCustomSql")))) {
				sql = StringUtils.trimToEmpty(indexProperties.getProperty("customSql"));
				if (StringUtils.isNotBlank(sql))
					isCustomSql = true;
			}
		} catch (Exception e) {
			log.info("...读取index配置文件出错...");
		}
		
		log.info("start fetch all bookrecnos...");
		List<Long> allBookrecnos;
		
		if (isCustomSql) {
			log.info("自定义sql查询...");
			log.info("sql:" + sql);
			allBookrecnos = bibliosDAO.getBookrecnosBySql(sql);
		} else {
			allBookrecnos = bibliosDAO.getBookrecnos();
		}
		
		log.info("end of fetch all bookrecnos. result size: " + allBookrecnos.size());

		SystemOption option = bibliosDAO
				.getSystemOptionByOptionName("solrRecordURL");
		String solrFromDatabaseConfig = "";

		if (option != null) {
			solrFromDatabaseConfig = StringUtils.trimToEmpty(option
					.getOptionValue());
		}

		// solrRecordURL is kept only when it is non-blank and does not contain "record"; otherwise
		// solrServerURL replaces it if that option exists, so a solrRecordURL ending in /record
		// leads to solrServerURL being used.
		if (StringUtils.isBlank(solrFromDatabaseConfig)
				|| solrFromDatabaseConfig.indexOf("record") > -1) {
			// 获取索引地址之设置
			option = bibliosDAO.getSystemOptionByOptionName("solrServerURL");
			if (option != null) {
				solrFromDatabaseConfig = StringUtils.trimToEmpty(option
						.getOptionValue());
			}
		}
		final String solrServerURL = solrFromDatabaseConfig;
		
		//删除失效的索引
		if (!isCustomSql) {
			// The full list goes to deleteFailureIndex; with custom SQL nothing is deleted and the
			// list is narrowed instead.
			log.info("start delete failure indexes...");
			BookIndexer.deleteFailureIndex(allBookrecnos, solrServerURL);
			log.info("end delete failure index.");
		} else {
			List<Long> newBookrecnos = BookIndexer.getNewBookrecnos(allBookrecnos, solrServerURL);
			log.info("newBookrecnos size:" + newBookrecnos.size());
			// An empty result from getNewBookrecnos keeps the whole custom-SQL list for indexing.
			if (newBookrecnos.size() > 0) {
				log.info("fist one:" + newBookrecnos.get(0));
				log.info("last one:" + newBookrecnos.get(newBookrecnos.size() - 1));
				allBookrecnos = newBookrecnos;
			}
		}

		List<Long> preparedBookrecnos = allBookrecnos;

		log.info("loaded " + preparedBookrecnos.size() + " bookrecnos from biblios.");

		// Loaded once and handed to every BookIndexer below as the same map.
		Map<Long, List<Integer>> serCheckMap = serCheckDAO
				.getAllSerCheckMap();
		log.info("loaded " + serCheckMap.size()
				+ " distinct serCheck records from ser_check");

		int tempSliceNum = threadNumber;
		List<List<Long>> slicedBookrecnos = sliceBookrecnos(
				preparedBookrecnos, tempSliceNum);
		// For a positive threadNumber this equals threadNumber, since sliceBookrecnos returns one
		// list per requested slice, empty ones included.
		final int sliceNum = slicedBookrecnos.size();

		// One count per slice; each BookIndexer receives this latch, and await below returns only
		// when the count reaches zero.
		final CountDownLatch countDownLatch = new CountDownLatch(sliceNum);

		// ThreadPoolExecutor adds threads beyond the core size only when its queue is full, so
		// with fewer than 23 slices at most two run at once; a threadNumber below 1 gives a
		// maximum pool size of 0, and the constructor throws IllegalArgumentException.
		ExecutorService executorService = new ThreadPoolExecutor(Math.min(2, sliceNum), sliceNum,
				10L, TimeUnit.SECONDS, new ArrayBlockingQueue<Runnable>(20),
				new ThreadPoolExecutor.CallerRunsPolicy());

		BookIndexer[] bookIndexer = new BookIndexer[sliceNum];
		String info = "";
		for (int i = 0; i < sliceNum; i++) {
			bookIndexer[i] = new BookIndexer(countDownLatch,
					slicedBookrecnos.get(i), serCheckMap, null);
			executorService.execute(bookIndexer[i]);

			info += slicedBookrecnos.get(i).size() + ", ";
		}

		log.info("sliced " + sliceNum
				+ " list of bookrecnos for threads to index.");
		log.info("index threads will index: " + info + " items.");
		
		// waite for all index threads completed
		try {
			// An interrupt is only printed, after which the pool is shut down and the cache
			// cleared even if slices are still running.
			countDownLatch.await();
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
		executorService.shutdown();
		
		// 清除查询结果缓存cache
		EhcacheDAO.clearCache("solrQueryResponse");
		log.info("创建索引完成");
		System.out.println("创建索引完成");
	}

	/**
	 * Rounds half up to two decimals through a whole count of hundredths, e.g. 3.14159 becomes 314
	 * and then 3.14.
	 */
	public static double formatDouble(double value) {
		long d = Math.round(value * 100);
		double ret = d / 100.0;
		return ret;
	}

	public static void main(String[] args) throws IllegalArgumentException,
			IOException {
		int threadNumber = Runtime.getRuntime().availableProcessors();
		log.info("start to index, computer processors number: " + threadNumber);
		// An optional first argument replaces the processor count before the same halving and cap
		// of 4; a non-numeric argument is printed and the processor count kept. Argument 6 gives 3
		// threads, and 0 stays 0.
		if (args.length > 0) {
			try {
				threadNumber = Integer.parseInt(StringUtils.trimToEmpty(args[0]));
			} catch (NumberFormatException nfe) {
				nfe.printStackTrace();
			}
		}

		if (threadNumber > 1) {
			threadNumber = threadNumber / 2;
		}
		if (threadNumber > 4) {
			threadNumber = 4;
		}
		
		log.info("open " + threadNumber + " threads to index.");
		long start = System.currentTimeMillis();

		new IndexExecutor().index(threadNumber);
		long end = System.currentTimeMillis();
		log.info("total cost: " + (end - start) / 1000 / 60.0 + " minutes.");
	}
}

/*
 * Reindexes a given set of bookrecno values, or calls BookIndexer's no-argument indexUpdated when
 * the list is null. main turns a command-line argument or a console line into a deduplicated list.
 * The ApplicationContext overload loads solrContext.xml when needed and decrypts the data source
 * properties. The DataSource overload does the indexing while a side thread logs progress every
 * five seconds until the indexer reports done.
 */
package com.bravetor.opac.solr;

import com.bravetor.opac.common.utils.PropertyAesUpdUtil;
import com.bravetor.opac.solr.dao.SerCheckDAO;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Scanner;
import java.util.Set;

import javax.sql.DataSource;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.context.ApplicationContext;
import org.springframework.context.support.ClassPathXmlApplicationContext;

/**
 * 实时索引更新类
 *
 */
public class UpdateIndexImmediately {
	
	private final static Logger log = LoggerFactory.getLogger(UpdateIndexImmediately.class);
    
	/**
	 * Indexing runs on the calling thread, so this returns only after indexUpdated finishes; the
	 * monitor thread ends by itself once isIndexDone is true. An IllegalArgumentException is
	 * printed and swallowed, and an IOException is rethrown unchecked.
	 */
	public static void doUpdateIndex(List<Long> bookrecnoList,DataSource ds) {
		//获取所有serCheck数据
		SerCheckDAO serCheckDAO = new SerCheckDAO(ds);
		final Map<Long, List<Integer>> serCheckMap = serCheckDAO.getAllSerCheckMap();
		try {
			final BookIndexer bookIndexer = new BookIndexer(null,null, serCheckMap,ds);
			new Thread() {
				public void run() {
					boolean isAllIndexDone = false;
					int indexedNumber = 0;
					long start = System.currentTimeMillis();
			
					while(!isAllIndexDone) {
						indexedNumber = bookIndexer.getIndexedNumber();
						isAllIndexDone = bookIndexer.isIndexDone();
						if(indexedNumber > 0) {
							//保留2位
							long costTime = System.currentTimeMillis()-start;
							// Minutes rounded to two decimals: 95000 ms gives 95 whole seconds
							// through integer division, then 95/60.0*100 = 158.33, which rounds to
							// 158 and is logged as 1.58.
							long d = Math.round((costTime/1000/60.0)*100);
							double ret = d/100.0;
							log.info("indexed " + indexedNumber + "/" + bookIndexer.getAllIndexNumber() + ", cost: " + ret +" minutes.");
						}
						try {
							Thread.sleep(5000);
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
					}
				}
			}.start();
					
			if(bookrecnoList != null) {
				bookIndexer.indexUpdated(bookrecnoList);
			} else {
				bookIndexer.indexUpdated();
			}
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (IOException e) {
			throw new RuntimeException(e);
		}
		
	}
	
	/**
	 * 更新指定bookrecno索引
	 * @param bookrecnoList
	 */
	public static void doUpdateIndex(List<Long> bookrecnoList,ApplicationContext ac) {
		// main in this class always passes null, so that path always loads a fresh context.
		if(ac==null) {
			ac = new ClassPathXmlApplicationContext("solrContext.xml");
		}
	    DataSource ds = (DataSource) ac.getBean("dataSource");
	    
	    try {
			PropertyAesUpdUtil.jdbcPropertyDecrypt(ds);
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	    doUpdateIndex(bookrecnoList, ds);
	}
	
	
	/**
	 * 没有参数可调，只用更新索引
	 * 输入参数(String)一串bookrecno更新指定索引,以","分隔符组成。如9998,9977,9988
	 * 
	 * 无输入一直更新数据库中所有索引
	 */
	public static void main(String args[]) {
		
		String param = null; 
		// Without an argument the console is read. An argument other than all ends the program at
		// once, and all leaves bookrecnos null so the no-argument indexing path runs.
		if(args.length > 0)
			param = args[0];
		
		String[] bookrecnos = null;
		if(param == null) {
			System.out.println("Please input bookrecnos to update index, or press 'ENTER' directly!" +
					"Multiple bookrecno use ',' to split");
			Scanner scanner = new Scanner(System.in);
			String bookrecnoStr = scanner.nextLine();
			scanner.close();
			bookrecnoStr = StringUtils.trimToEmpty(bookrecnoStr);
			// Blank input also leaves the array null and takes the same path as all.
			if(StringUtils.isNotBlank(bookrecnoStr)) {
				bookrecnos = bookrecnoStr.split(",");
			} else {
				bookrecnos = null;
			}
		} else if(!"all".equals(param)) {
			return ;
		} else {
			
		}
		
		List<Long> bookrecnoList = null;
		// Example: " 9998, 9977,,x,9998" gives 9998, 9977, 9998, with x reported and skipped. If
		// every token is skipped, the list stays empty but non-null, so the list overload still
		// runs with nothing in it.
		if(bookrecnos != null && bookrecnos.length > 0) {
			bookrecnoList= new ArrayList<Long>();
			for(String bookrecnoS : bookrecnos) {
				bookrecnoS = StringUtils.trimToEmpty(bookrecnoS);
				if(StringUtils.isBlank(bookrecnoS))
					continue;
				try {
					long bookrecno = Long.parseLong(bookrecnoS);
					bookrecnoList.add(bookrecno);
				} catch(NumberFormatException e) {
					System.out.println("input bookrecno error, bookrecno："+bookrecnoS);
					continue;
				}
			}
			// The printed list is the one from before deduplication. Copying through a HashSet
			// then removes repeats but does not keep the input order.
			System.out.println("start index these bookrecnos: " + bookrecnoList);
			//set去重
			Set<Long> bookrecnoSet = new HashSet<Long>(bookrecnoList.size());
			bookrecnoSet.addAll(bookrecnoList);
			bookrecnoList.clear();
			bookrecnoList.addAll(bookrecnoSet);
		}
		
		//从classpath下面载入配置文件，作为bean的配置
	    ApplicationContext ac = null;
		doUpdateIndex(bookrecnoList, ac);
	}

}

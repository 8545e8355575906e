/*
 * Quartz job that reruns BookIndexer's no-argument indexUpdated, logs progress from a side thread
 * every five seconds, and then clears the solrQueryResponse cache. Each instance opens its own
 * Spring context from solrContext.xml when it is created. It closes that context when execute
 * finishes, whether or not indexing succeeded.
 */
package com.bravetor.opac.solr;

import com.bravetor.opac.common.utils.PropertyAesUpdUtil;
import com.bravetor.opac.solr.dao.BibliosDAO;
import com.bravetor.opac.solr.dao.EhcacheDAO;
import com.bravetor.opac.solr.dao.SerCheckDAO;

import java.io.IOException;
import java.util.List;
import java.util.Map;

import javax.sql.DataSource;

import org.quartz.Job;
import org.quartz.JobExecutionContext;
import org.quartz.JobExecutionException;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.context.ApplicationContext;
import org.springframework.context.support.ClassPathXmlApplicationContext;

/**
 * 实时索引更新定时器
 *
 */
public class UpdateIndexJob implements Job {

	/**
	 * Field initializers run before this body, so ac and ds are already set here; the DAOs are
	 * built only after the properties are decrypted.
	 */
	public UpdateIndexJob() {
		try {
			PropertyAesUpdUtil.jdbcPropertyDecrypt(ds);
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
		bibliosDAO = new BibliosDAO(ds);
		serCheckDAO= new SerCheckDAO(ds);
	}

	private final static Logger log = LoggerFactory.getLogger(UpdateIndexJob.class);

	ApplicationContext ac = new ClassPathXmlApplicationContext("solrContext.xml");
	DataSource ds = (DataSource) ac.getBean("dataSource");
	BibliosDAO bibliosDAO;
	SerCheckDAO serCheckDAO;


	public void execute(JobExecutionContext context) throws JobExecutionException {
		try {
		//获取所有serCheck数据
		final Map<Long, List<Integer>> serCheckMap = serCheckDAO.getAllSerCheckMap();
		try {
			final BookIndexer bookIndexer = new BookIndexer(null,null, serCheckMap,ds);
			
			//显示索引情况实时信息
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
				
			// The cache is cleared only when indexUpdated returns normally. An IOException becomes
			// a JobExecutionException for the scheduler, while an IllegalArgumentException is
			// printed and the job ends without clearing the cache.
			bookIndexer.indexUpdated();
			EhcacheDAO.clearCache("solrQueryResponse");
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
			throw new JobExecutionException(e);
		}
		} finally {
			((ClassPathXmlApplicationContext) ac).close();
		}
		
	}
	
}

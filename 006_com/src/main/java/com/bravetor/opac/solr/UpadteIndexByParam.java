/*
 * Console tool that builds a MyBatis-Plus query from four prompted filters (holding library,
 * holding location, and an accession date range on h.indate), looks up the matching bookrecno
 * values through BibliosDAO and hands them to UpdateIndexImmediately for reindexing. The Spring
 * context, data source and DAO are static, so they are created when the class loads, before main
 * runs. The constructor call then decrypts the JDBC properties, which has to happen before the DAO
 * query. An empty result asks whether to quit, and any answer other than y passes the empty list
 * on.
 */
package com.bravetor.opac.solr;

import com.baomidou.mybatisplus.core.conditions.query.QueryWrapper;
import com.bravetor.opac.common.utils.PropertyAesUpdUtil;
import com.bravetor.opac.solr.dao.BibliosDAO;

import java.io.IOException;
import java.text.ParseException;
import java.util.List;
import java.util.Scanner;

import javax.sql.DataSource;

import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.lang3.StringUtils;
import org.apache.commons.lang3.time.DateUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.context.ApplicationContext;
import org.springframework.context.support.ClassPathXmlApplicationContext;

/**
 * 根据用户输入的参数，更新solr里面的索引
 *
 */
public class UpadteIndexByParam {
	
	private final static Logger log = LoggerFactory.getLogger(UpadteIndexByParam.class);
    
    //从classpath下面载入配置文件，作为bean的配置
    public static ApplicationContext ac = new ClassPathXmlApplicationContext("solrContext.xml");
    public static DataSource ds = (DataSource) ac.getBean("dataSource");
    public static BibliosDAO bibliosDAO = new BibliosDAO(ds);
    
    /**
     *  无参构造函数
     */
    public UpadteIndexByParam() {
        try {
			// This works on the shared static data source, so every instance decrypts that same
			// one; any failure is rethrown as an unchecked exception.
			PropertyAesUpdUtil.jdbcPropertyDecrypt(ds);
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
    }
	
	/**
	 * 更新索引中参数可调, 从控制台逐项输入查询条件,
	 * 多个参数值使用","隔开
	 * 
	 * @throws IOException 
	 * @throws IllegalArgumentException 
	 * @throws ParseException 入藏时间不是 yyyy-MM-dd
	 */
	public static void main(String args[]) throws IllegalArgumentException, IOException, ParseException {
		try {
			QueryWrapper wrapper = new QueryWrapper<>();
			
			//所在馆
			System.out.println("请输入所在馆，多个值请用,分割。或者直接回车跳过");
			String inStr = null;
			Scanner scanner = new Scanner(System.in);
			inStr = scanner.nextLine();
			boolean condition = StringUtils.isNotBlank(inStr);
			// With condition false (blank input), MyBatis-Plus skips the IN clause; otherwise
			// "A,B" becomes h.curlib IN ('A','B'). Values are split exactly as typed, so spaces
			// around commas stay in them.
			wrapper.in(condition, "h.curlib", (Object[]) inStr.split(","));
			
			//所在馆藏地点
			System.out.println("请输入所在馆藏地点，多个值请用,分割。或者直接回车跳过");
			scanner = new Scanner(System.in);
			inStr = scanner.nextLine();
			condition = StringUtils.isNotBlank(inStr);
			wrapper.in(condition, "h.curlocal", (Object[]) inStr.split(","));
		
			
			//入藏开始时间
			System.out.println("请输入入藏开始时间段,格式yyyy-MM-dd。或者直接回车跳过");
			inStr = scanner.nextLine();
			if(StringUtils.isNotBlank(inStr)) {
				// ge and le together make the date range inclusive at both ends. parseDate throws
				// ParseException for text not in yyyy-MM-dd, and main passes that exception on.
				wrapper.ge("h.indate",DateUtils.parseDate(inStr,"yyyy-MM-dd"));
			}
			
			//入藏结束时间
			System.out.println("请输入入藏结束时间段,格式yyyy-MM-dd。或者直接回车跳过");
			inStr = scanner.nextLine();
			if(StringUtils.isNotBlank(inStr)) {
				wrapper.le("h.indate",DateUtils.parseDate(inStr,"yyyy-MM-dd"));
			}
			
			// The instance is thrown away at once; it is created after all input is read and
			// before the first database query.
			new UpadteIndexByParam();
			List<Long> bookrecnoByParams = bibliosDAO.getBookrecnoByParams(wrapper);
			if(CollectionUtils.isEmpty(bookrecnoByParams)) {
				System.out.println("根据查询条件，没有查询到需要更新索引的数据，是否退出程序（y:退出）");
				if("y".equalsIgnoreCase(scanner.nextLine())) { 
					return;
				} else {
					System.out.println("没有退出，继续进行增量更新数据，更新上传结束时间段后的增量数据");
				}
			}
			UpdateIndexImmediately.doUpdateIndex(bookrecnoByParams,ac);
			System.out.println("更新索引结束");
			
		} finally {
		}
	}
}

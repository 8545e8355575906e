/*
 * Loads JDBC settings from a properties resource and opens connections through DriverManager. The
 * static properties are filled only by the constructor, so getInstance must run before
 * getConnection. The latest connection is kept in one static field, which closConnection closes.
 */
package cn.com.quarevia.svcintf;

import java.io.IOException;
import java.io.InputStream;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;
import java.util.Properties;

public class DataSourceUtil {
	private static Properties propertie;
	private static InputStream inputFile;

	static DataSourceUtil datasouce;
	private static Connection conn = null;
	public DataSourceUtil() throws IOException {
		propertie = new Properties();
		// The resource is looked up from the class loader root; if it is missing, load receives
		// null and throws.
		inputFile =  getClass().getClassLoader().getResourceAsStream("../config/ade-config.properties");
		propertie.load(inputFile);
		inputFile.close();
	}


	// 单例模式，返回唯一实例
	public static DataSourceUtil getInstance() throws IOException {
		// The first call creates the instance and loads the properties; later calls reuse that
		// instance.
		if (datasouce == null) 
			datasouce = new DataSourceUtil();
		return datasouce;
	}

	// 取得数据库连接的方法
	public static Connection getConnection() {
			 try { 
			 // Loading driverClass by name lets the driver register with DriverManager; any
			 // failure prints the message and returns null.
			 Class.forName(propertie.getProperty("driverClass")); 
			 conn = DriverManager.getConnection(propertie.getProperty("jdbcUrl"),propertie.getProperty("user"),
		        		propertie.getProperty("password")); 
			 } catch (Exception e) {
		        System.out.println("数据库连接失败" + e.getMessage()); 
		        conn = null;
		     }
			 return conn;
	}
	
	//关闭连接
	public static void closConnection(){
		if(conn != null){
			try {
				conn.close();
			} catch (SQLException e) {
				e.printStackTrace();
			}
		}
	}

}

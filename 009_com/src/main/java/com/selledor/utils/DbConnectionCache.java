/*
 * Builds Oracle JDBC connections from resource-bundle settings and shares them through one lazily
 * created instance. getInstance first feeds the log4j bundle to log4j, then constructs the cache,
 * which creates an OracleConnectionPoolDataSource, applies the "jdbc" bundle settings and opens
 * one pooled connection. That held pooled connection acts as the open flag checked by
 * getConnection and IsNull. close releases it and clears the shared instance, so the next
 * getInstance builds a fresh one.
 */
package com.selledor.utils;

import java.io.IOException;
import java.sql.Connection;
import java.sql.SQLException;
import java.util.Enumeration;
import java.util.Properties;
import java.util.ResourceBundle;

import javax.naming.NamingException;
import javax.sql.PooledConnection;

import oracle.jdbc.pool.OracleConnectionPoolDataSource;

import org.apache.log4j.Logger;
import org.apache.log4j.PropertyConfigurator;

public final class DbConnectionCache {

	/**
	 * Shared instance, set by getInstance and cleared by close.
	 */
	private static DbConnectionCache thisInstance = null;
	
	private OracleConnectionPoolDataSource cpds = null;
	/**
	 * Logger for this class
	 */
	static Logger log = Logger.getLogger("DB");
	private static Runtime rt = Runtime.getRuntime();
	/**
	 * Non-null once initialization has succeeded; it is never used to hand out connections.
	 */
	private PooledConnection pooledConnection = null;

	/**
	 * Only getInstance calls this, so a cache built with the public constructor leaves log4j
	 * configuration untouched.
	 */
	private static void loadConfig() throws IOException{
		Properties props = loadParams("log4j");
		PropertyConfigurator.configure(props);
	}
	
	/**
	 * Each construction opens its own data source and one held physical connection (kept only to
	 * mark the cache open until close). getInstance is the path that shares the cache.
	 */
	public DbConnectionCache() throws Exception {
		pooledConnection = null;
		cpds = null;
        // Always true here, because both fields were just cleared.
        if (pooledConnection == null) {
        	initializeConnectionCache();
        	log.debug("新建一个连接池_____DbConnectionCache()");
        }
	}
	
	/**
	 * Locks the class, so concurrent first callers build a single instance. If construction
	 * throws, thisInstance stays null and the next call retries.
	 */
	public static synchronized DbConnectionCache getInstance() throws Exception{
		if (thisInstance == null) {
			loadConfig();
			thisInstance = new DbConnectionCache();
			log.debug("新建一个连接池|MAX(" + rt.maxMemory() + ")");
		}
		return thisInstance;
	}

	/**
	 * Each failure is logged and rethrown as a plain Exception carrying only the cause's text.
	 */
	private void initializeConnectionCache() throws java.lang.Exception {
		if (pooledConnection == null) {
			try {
				initializeConnectionCacheDataSrc();

				// Opens a physical connection, so a bad URL, host or credentials surface here as
				// SQLException.
				pooledConnection = cpds.getPooledConnection();
			} catch (SQLException sqlException) {
				log.error("SQL Error while Instantiating Connection Cache : \n"
						+ sqlException.toString());
				throw new Exception(
						"SQL Error while Instantiating Connection Cache : \n"
								+ sqlException.toString());
			} catch (NamingException namingException) {
				log.error("Naming Exception : \n" + namingException.toString());
				throw new Exception("Naming Exception : \n"
						+ namingException.toString());
			} catch (Exception exception) {
				log.error("Exception : \n" + exception.toString());
				throw new Exception("Exception : \n" + exception.toString());
			}
		}
	}

	/**
	 * Every caller gets its own connection from the data source. Null comes back when
	 * none was opened.
	 */
	public synchronized Connection getConnection() throws SQLException {
		Connection conn = null;
		if (pooledConnection == null) {
			log.error("取到空连接");
			return null;
		}

		conn = cpds.getConnection();
		return conn;
	}
	
	public  boolean IsNull(){
		if (pooledConnection == null){
			return true;
		}else {			
			return false;
		}
	}

	private void initializeConnectionCacheDataSrc() throws java.lang.Exception {
		try {
			cpds = new OracleConnectionPoolDataSource();
			// Settings are read from the "jdbc" bundle.
			configureDataSource_lend(cpds);

		} catch (SQLException sqlException) {
			log.error("SQL Errors = " + sqlException.toString());
			throw new Exception("SQL Errors = " + sqlException.toString());
		} catch (Exception exception) {
			log.error("Generic Errors = " + exception.toString());
			throw new Exception("Generic Errors = " + exception.toString());
		}

	}

	private void configureDataSource_bak(OracleConnectionPoolDataSource ods) {
		try {
			Properties connProps = loadParams("Connection");
			ods.setDriverType("thin");
			ods.setNetworkProtocol("tcp");
			ods.setServerName((String) connProps.get("HostName"));
			ods.setDatabaseName((String) connProps.get("SID"));
			ods.setPortNumber(new Integer((String) connProps.get("Port"))
					.intValue());
			ods.setUser((String) connProps.get("UserName"));
			ods.setPassword((String) connProps.get("Password"));
			ods.setLoginTimeout(1);
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	private void configureDataSource(OracleConnectionPoolDataSource ods) {
		try {
			Properties connProps = loadParams("Connection");
			// a missing key yields the string "null"
			String url =  connProps.get("url") +"";
			if (url != null && !url.equals("") && !url.equals("null")){
				ods.setURL(url);
			}else{
				ods.setDriverType("thin");
				ods.setNetworkProtocol("tcp");
				ods.setServerName((String)connProps.get("HostName"));
				ods.setDatabaseName((String)connProps.get("SID"));
				ods.setPortNumber(new Integer((String)connProps.get("Port")).intValue());
			}
			

			ods.setUser((String)connProps.get("UserName"));
			ods.setPassword((String)connProps.get("Password"));

			ods.setLoginTimeout(1);
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	/**
	 * If jdbc.url is present and non-empty, the URL is used. Otherwise a thin TCP address is
	 * assembled from HostName, SID and Port. For example, with no jdbc.url and Port "1521", the
	 * port is parsed to 1521. A missing Port makes new Integer throw NumberFormatException, which
	 * is unchecked and reaches the caller's generic handler. Login waits at most one second.
	 */
	private void configureDataSource_lend(OracleConnectionPoolDataSource ods) {
		try {
			Properties connProps = loadParams("jdbc");
			// a missing key yields the string "null"
			String url =  connProps.get("jdbc.url") +"";
			if (url != null && !url.equals("") && !url.equals("null")){
				ods.setURL(url);
			}else{
				ods.setDriverType("thin");
				ods.setNetworkProtocol("tcp");
				ods.setServerName((String)connProps.get("HostName"));
				ods.setDatabaseName((String)connProps.get("SID"));
				ods.setPortNumber(new Integer((String)connProps.get("Port")).intValue());
			}
			

			// Credentials apply in both branches, whichever way the address was set.
			ods.setUser((String)connProps.get("jdbc.username"));
			ods.setPassword((String)connProps.get("jdbc.password"));

			ods.setLoginTimeout(1);
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Copies every key of the named bundle into a Properties object. A missing bundle makes
	 * getBundle throw MissingResourceException, which is unchecked and therefore bypasses the
	 * IOException handlers in callers.
	 */
	private static Properties loadParams(String propFile) throws java.io.IOException {
		Properties tempProps = new Properties();
		ResourceBundle resourcebundle = ResourceBundle.getBundle(propFile);
		Enumeration enumeration = resourcebundle.getKeys();
		while (enumeration.hasMoreElements()) {
			String key = (String) enumeration.nextElement();
			tempProps.put(key, resourcebundle.getObject(key));
		}

		return tempProps;
	}

	/**
	 * Not synchronized. When no pooled connection is held, nothing happens and the shared instance
	 * is kept. Otherwise the shared instance is cleared even if close is called on a separately
	 * constructed cache.
	 */
	public void close() throws java.sql.SQLException{
		log.info("关闭连接池操作");
		if (pooledConnection!=null){
			pooledConnection.close();
			thisInstance = null;
		}
	}
	public static void main(String[] args) throws java.lang.Exception,java.sql.SQLException,java.io.IOException{
	}

}

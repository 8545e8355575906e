/*
 * Runs a background poll that reloads the circulation rules whenever matching log entries appear
 * in log_sys. getInstance creates the single instance with an interval in minutes, and loadRules
 * starts the polling thread. Each pass of loadRulesTimes counts the log rows from the last
 * interval and calls ACS_Server.loadCircRules when any are found. setFlag(false) ends the loop at
 * its next check, which comes after the current sleep.
 */
package com.selledor.utils;

import com.bravetor.ACS.ACS_MsgDispatcher;
import com.bravetor.ACS.ACS_Server;

import java.sql.Connection;
import java.sql.SQLException;

import org.apache.log4j.Logger;

/**
 * 轮循读取流通规则
 */
public class CircRulesLoadListen {

    private static CircRulesLoadListen c_intance = null;
    private final static Logger logger = Logger.getLogger(ACS_MsgDispatcher.class);
    private DbConnectionCache cp;
    /**
     * Poll interval and look-back window in minutes; stays 5 when the constructor is given zero or
     * less.
     */
    private int min = 5;
    private boolean isStart = false;
    private volatile boolean flag = true;

    public void setFlag(boolean f){
        flag = f;
    }
    private CircRulesLoadListen() {
    	try{
    		cp = DbConnectionCache.getInstance();
    	}
    	catch(Exception e){
    		System.out.println("\u6d41\u901a\u89c4\u5219\u5b9a\u65f6\u5668\u83b7\u53d6\u94fe\u63a5\u6c60\u5931\u8d25\uff1a"+e.toString());
    	}
    }

    private CircRulesLoadListen(int m) {
    	try{
	    	if(m>0) min = m;
	    	cp = DbConnectionCache.getInstance();
    	}
    	catch(Exception e){
    		System.out.println("\u6d41\u901a\u89c4\u5219\u5b9a\u65f6\u5668\u83b7\u53d6\u94fe\u63a5\u6c60\u5931\u8d25\uff1a"+e.toString());
    	}
    }

    /**
     * Only the first call's m takes effect; later calls return the same instance whatever they
     * pass.
     */
    public synchronized static CircRulesLoadListen getInstance(int m) {
        if (c_intance == null) {
            c_intance = new CircRulesLoadListen(m);
        }
        return c_intance;
    }

    public synchronized void loadRules() {
    	// isStart stops repeated calls from starting a second polling thread. It is never reset,
    	// so a stopped loop cannot be restarted here.
    	if(!isStart){
    		isStart = true;
    		new Thread(){
				public void run(){
					loadRulesTimes();
				}
			}.start();
    	}
    }

    private void loadRulesTimes(){
    	logger.info("\u8f6e\u5faa\u68c0\u6d4b\u6d41\u901a\u89c4\u5219\u542f\u52a8\uff01");
    	if(min<=0) return;
    	String sql = "select count(*) from log_sys";
    	// sysdate-min/1440 goes back min minutes, because the date arithmetic counts in days.
    	sql += " where (regtime between "+
    		"(sysdate-" + min + "/1440) and sysdate) and logtype in('00401'," +
    			"'00403'," +
    			"'01001','01002','01003'," +
    			"'01101','01102','01103'," +
    			"'01201','01202','01203'," +
    			"'01301','01302','01303')";

		while(flag){
			try{
				Connection con = null;
				try {
					con = cp.getConnection();
					String ret = DbUtil.sqlSELECT(con,sql);
					logger.info("\u65f6\u95f4\uff1a"+DateUtil.formatDateTime(DateUtil.getCurrentCNTimestamp())+" \u68c0\u6d4b\u662f\u5426\u6709\u66f4\u65b0,\u66f4\u65b0\u65e5\u5fd7\u6570\u4e3a\uff1a"+ret);
					if (!ret.equals("0") && !ret.equals("-1")) {
						logger.info("\u65f6\u95f4\uff1a"+DateUtil.formatDateTime(DateUtil.getCurrentCNTimestamp())+" \u5f00\u59cb\u52a0\u8f7d\u89c4\u5219\u3002");
						ACS_Server.loadCircRules(con);
						logger.info("\u65f6\u95f4\uff1a"+DateUtil.formatDateTime(DateUtil.getCurrentCNTimestamp())+" \u89c4\u5219\u52a0\u8f7d\u5b8c\u3002");
					}
				} catch (SQLException sqle) {
					logger.info("The methord loadRulesTimes for class CircRulesLoadListen throws SQLException:");
					sqle.printStackTrace();
				} catch (Exception e) {
					logger.info("The methord loadRulesTimes for class CircRulesLoadListen throws Exception:"+e.toString());
				} finally {
					if (con != null){
						try {
							con.close();
						} catch (SQLException se) {
							logger.info("(close Connection)The methord loadRulesTimes for class CircRulesLoadListen throws SQLException:"+se);
						}
					}
				}
				// Sleeps 30 seconds less than the window, which is 270 seconds for min=5, so
				// consecutive windows overlap and no log row falls between two checks.
				Thread.sleep((min*60-30)*1000);
			}catch(Exception e){
				logger.info("\u5faa\u73af\u68c0\u6d4b\u52a0\u8f7d\u6d41\u901a\u89c4\u5219\u5f02\u5e38\uff01");
				e.printStackTrace();
			}
		}
		logger.info("\u5faa\u73af\u68c0\u6d4b\u6d41\u901a\u89c4\u5219\u7ed3\u675f\uff01");
	}
}

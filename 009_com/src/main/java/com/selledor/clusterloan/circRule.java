/*
 * Loads the joined rows of cluster_cirrule and p_cluster_loanrule into memory as one circRuleItem
 * per row, each with its loan rule embedded, and looks rules up by reader type. loadCircRules
 * fills _vlocalRules, counts the rows in nRules and sets bLoadSuccess. getOne is private and sees
 * only what a load has added.
 */
package com.selledor.clusterloan;

import com.selledor.utils.getUtil;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Vector;

class circRule {
	Vector _vlocalRules;  //局域网借阅规则
	public circRule() {
		_vlocalRules = new Vector(10,5);
	}

	/**
	 * Returns the first loaded rule whose trimmed readertype equals the argument, or null when
	 * none matches; if a reader type has several rows, only the earliest one is found.
	 */
	private circRuleItem getOne(String rdtype_tmp)
	{
		circRuleItem clli = null;
		circRuleItem tmpclli = null;
		for(int i = 0 ; i < _vlocalRules.size() ; i ++)
		{
			tmpclli = (circRuleItem) _vlocalRules.get(i);
			if(tmpclli.readertype.equals(rdtype_tmp)){
				clli = tmpclli;
				break;
			}
		}
		return clli;
	}
	boolean 	bLoadSuccess = false;
	int      	nRules = 0;

	public boolean loadCircRules(Connection con) throws SQLException {
		// The inner join on ruleno keeps only rules present in both tables; a cirrule row with no
		// matching loan rule is not loaded.
		String sql=new String("SELECT a.* , b.* from cluster_cirrule a, p_cluster_loanrule b "
				+ "where a.ruleno = b.ruleno");
		Statement   s    = null;
		ResultSet  res   = null;
		try             {
			s=con.createStatement();
			res = s.executeQuery(sql);
			
			ResultSetMetaData meta = res.getMetaData();
			int print_column = meta.getColumnCount();

			int recNum = 0;
			while (res.next()) {
				circRuleItem crItem= new circRuleItem();
				// Keys are trimmed so that padded values still match in getOne; getUtil.getString
				// returns "" rather than null, so trim never meets null.
				crItem.libcode=getUtil.getString(res, "libcode").trim();
				crItem.readertype=getUtil.getString(res, "readertype").trim();
				crItem.cirtype=getUtil.getString(res, "cirtype").trim();
				crItem.ruleno=getUtil.getString(res, "ruleno").trim();
				crItem.localcode=getUtil.getString(res, "localcode").trim();
				//内嵌借阅规则单位填写
				crItem.lrItem.ruleno=getUtil.getString(res, "ruleno");
				crItem.lrItem.rulestate=getUtil.getInt(res, "rulestate");
				crItem.lrItem.libcode=getUtil.getString(res, "libcode");
				crItem.lrItem.descripe=getUtil.getString(res, "descripe");
				crItem.lrItem.mindate=getUtil.getInt(res, "mindate");
				crItem.lrItem.maxdate=getUtil.getInt(res, "maxdate");
				crItem.lrItem.loannum=getUtil.getInt(res, "loannum");
				crItem.lrItem.losetype=getUtil.getInt(res, "losetype");
				crItem.lrItem.losefeetype=getUtil.getInt(res, "losefeetype");
				crItem.lrItem.loserate=getUtil.getDouble(res, "loserate");
				crItem.lrItem.renewtype=getUtil.getInt(res, "renewtype");
				crItem.lrItem.renewnum=getUtil.getInt(res, "renewnum");
				crItem.lrItem.renewdate=getUtil.getInt(res, "renewdate");
				crItem.lrItem.maxfee=getUtil.getDouble(res, "maxfee");
				crItem.lrItem.overfee=getUtil.getDouble(res, "overfee");
				crItem.lrItem.overrate=getUtil.getInt(res, "overrate");
				crItem.lrItem.overfree=getUtil.getInt(res, "overfree");
				crItem.lrItem.rentfee=getUtil.getDouble(res, "rentfee");
				crItem.lrItem.renttype=getUtil.getInt(res, "renttype");
				crItem.lrItem.rentfeetype=getUtil.getInt(res, "rentfeetype");
				// Timestamps and dates bypass getUtil and stay null when the column is NULL.
				crItem.lrItem.starttime=res.getTimestamp("starttime");
				crItem.lrItem.endtime=res.getTimestamp("endtime");
				crItem.lrItem.startdate=res.getDate("startdate");
				crItem.lrItem.enddate=res.getDate("enddate");
				_vlocalRules.add(crItem);
				recNum ++;
			}
			nRules =	recNum;
			bLoadSuccess = true;
		}
		catch	(SQLException sqe) { 
			bLoadSuccess = false;
		} finally {
			try { 
				if(res != null){   res.close();  }
				if(s != null){  s.close();	}
			} catch(Exception e) {
			}
		}
		return bLoadSuccess;
	}

}

/*
 * Loads loan rules by joining p_cirrule with p_loanrule on ruleno, producing one circRuleItem per
 * joined row. The key columns libcode, readertype, cirtype, ruleno and localcode go, trimmed, into
 * the item itself, and the rule's terms go untrimmed into its nested loanRuleItem. Each row lands
 * in _vlocalRules, and nRules and bLoadSuccess report the count and outcome.
 */
package com.selledor.utils;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Vector;

/*
 *	流通规则加载，p_cirrule 与 p_loanrule 联合查询
 */

class circRule {
	Vector _vlocalRules, _vglobalRules;
	boolean bLoadSuccess;
	int nRules;

	public circRule() {
		bLoadSuccess = false;
		nRules = 0;
		_vlocalRules = new Vector(10, 5);
		_vglobalRules = new Vector(10, 5);
	}

	/**
	 * Columns are fetched by label from a result set holding a.* followed by b.*. Where a label
	 * exists in both tables, JDBC returns the first match, so a shared name such as ruleno
	 * resolves to the p_cirrule column, which the join makes equal anyway.
	 */
	public boolean loadCircRules(Connection con) throws SQLException {
		String sql = new String(
				"SELECT a.* , b.* from p_cirrule a, p_loanrule b where a.ruleno = b.ruleno");

		Statement s = null;
		ResultSet res = null;

		try {
			s = con.createStatement();
			res = s.executeQuery(sql);
			ResultSetMetaData meta = res.getMetaData();
			meta.getColumnCount();
			int recNum = 0;
			while (res.next()) {
				circRuleItem crItem = new circRuleItem();
				// Key fields are trimmed, e.g. a padded 'R1  ' becomes 'R1', while lrItem.ruleno
				// and lrItem.libcode below keep the untrimmed text.
				crItem.libcode = getUtil.getString(res, "libcode").trim();
				crItem.readertype = getUtil.getString(res, "readertype").trim();
				crItem.cirtype = getUtil.getString(res, "cirtype").trim();
				crItem.ruleno = getUtil.getString(res, "ruleno").trim();
				crItem.localcode = getUtil.getString(res, "localcode").trim();
				crItem.lrItem.ruleno = getUtil.getString(res, "ruleno");
				crItem.lrItem.rulestate = getUtil.getInt(res, "rulestate");
				crItem.lrItem.libcode = getUtil.getString(res, "libcode");
				crItem.lrItem.descripe = getUtil.getString(res, "descripe");
				crItem.lrItem.mindate = getUtil.getInt(res, "mindate");
				crItem.lrItem.maxdate = getUtil.getInt(res, "maxdate");
				crItem.lrItem.loannum = getUtil.getInt(res, "loannum");
				crItem.lrItem.losetype = getUtil.getInt(res, "losetype");
				crItem.lrItem.losefeetype = getUtil.getInt(res, "losefeetype");
				crItem.lrItem.loserate = getUtil.getDouble(res, "loserate");
				crItem.lrItem.renewtype = getUtil.getInt(res, "renewtype");
				crItem.lrItem.renewnum = getUtil.getInt(res, "renewnum");
				crItem.lrItem.renewdate = getUtil.getInt(res, "renewdate");
				crItem.lrItem.maxfee = getUtil.getDouble(res, "maxfee");
				crItem.lrItem.overfee = getUtil.getDouble(res, "overfee");
				crItem.lrItem.overrate = getUtil.getInt(res, "overrate");
				crItem.lrItem.overfree = getUtil.getInt(res, "overfree");
				crItem.lrItem.rentfee = getUtil.getDouble(res, "rentfee");
				crItem.lrItem.renttype = getUtil.getInt(res, "renttype");
				crItem.lrItem.rentfeetype = getUtil.getInt(res, "rentfeetype");
				crItem.lrItem.limit_cirtype_number = getUtil.getInt(res,
						"limit_cirtype_number");
				// Time and date bounds are read directly from JDBC, so SQL NULL yields null. The
				// java.sql.Date values from getDate are stored in java.util.Date fields.
				crItem.lrItem.starttime = res.getTimestamp("starttime");
				crItem.lrItem.endtime = res.getTimestamp("endtime");
				crItem.lrItem.startdate = res.getDate("startdate");
				crItem.lrItem.enddate = res.getDate("enddate");
				crItem.lrItem.cannotRenewDate = getUtil.getInt(res,
						"cannotRenewDate");
				crItem.lrItem.overFeeCountType = getUtil.getInt(res,
						"overFeeCountType");
				crItem.lrItem.processing_fees = getUtil.getDouble(res,
						"processing_fees");
				crItem.lrItem.doublepaytype = getUtil
						.getInt(res, "doublepaytype");
				crItem.lrItem.maxpayfeepreday = getUtil.getDouble(res,
						"maxpayfeepreday");

				_vlocalRules.add(crItem);
				recNum++;
			}
			nRules = recNum;
			bLoadSuccess = true;
		} catch (SQLException sqe) {
			// An SQLException from the query or any column read returns false, leaving nRules at
			// its prior value while rows already added stay in _vlocalRules.
			bLoadSuccess = false;
		} finally {
			try {
				if (res != null) {
					res.close();
				}
				if (s != null) {
					s.close();
				}
			} catch (Exception e) {
			}
		}
		return bLoadSuccess;
	}
}

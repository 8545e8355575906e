/*
 * Reads every row of p_bctype into _vTypes as circCirTypeItem objects, copying libcode, cirtype,
 * descripe and name. It also records the row count and whether the load succeeded.
 */
package com.selledor.utils;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Vector;

/*
 *	文献流通类型参数表，p_bctype
 */
class circCirType {
	Vector _vTypes;
	boolean bLoadSuccess; //加载参数是否成功
	int nTypes;

	public circCirType() {
		_vTypes = new Vector(10, 5);
		nTypes = 0;
	}

	/**
	 * An SQLException in the query or row loop is caught and reported by returning false. The
	 * statement and result set are closed in finally, ignoring close errors. Rows append without
	 * clearing _vTypes, and circRules builds a new instance for each load.
	 */
	public boolean loadCircTypes(Connection con) throws SQLException {
		String sql = new String("SELECT * from p_bctype");

		Statement s = null;
		ResultSet res = null;

		try {
			s = con.createStatement();
			res = s.executeQuery(sql);
			ResultSetMetaData meta = res.getMetaData();
			meta.getColumnCount();
			int recNum = 0;
			while (res.next()) {
				circCirTypeItem ctItem = new circCirTypeItem();
				ctItem.libcode=getUtil.getString(res,"libcode");
				ctItem.cirtype=getUtil.getString(res,"cirtype");
				ctItem.descripe=getUtil.getString(res,"descripe");
				ctItem.name=getUtil.getString(res,"name");

				_vTypes.add(ctItem);
				recNum++;
			}
			nTypes = recNum;
			bLoadSuccess = true;
		} catch (SQLException sqe) {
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

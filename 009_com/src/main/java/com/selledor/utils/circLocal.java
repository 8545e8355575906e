/*
 * Loads every p_local row into _vLocals as circLocalItem objects holding libcode, localcode, name
 * and cirtype. It counts the rows in nLocals and flags success in bLoadSuccess.
 */
package com.selledor.utils;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Vector;

/*
 *	流通区参数表，p_local
 */
class circLocal {
	Vector _vLocals;
	boolean bLoadSuccess; //加载参数是否成功
	int nLocals;

	public circLocal() {
		_vLocals = new Vector(10, 5);
		nLocals = 0;
	}

	/**
	 * Returns false instead of throwing when the query or row loop raises SQLException. nLocals
	 * then keeps its previous value, and any rows read before the failure stay in _vLocals.
	 * Resources close in finally.
	 */
	public boolean loadCircLocals(Connection con) throws SQLException {
		String sql = new String("SELECT * from p_local");

		Statement s = null;
		ResultSet res = null;

		try {
			s = con.createStatement();
			res = s.executeQuery(sql);
			ResultSetMetaData meta = res.getMetaData();
			meta.getColumnCount();
			int recNum = 0;
			while (res.next()) {
				circLocalItem clItem = new circLocalItem();
				clItem.libcode=getUtil.getString(res,"libcode");
				clItem.localcode=getUtil.getString(res,"localcode");
				clItem.name=getUtil.getString(res,"name");
				clItem.cirtype=getUtil.getString(res,"cirtype");

				_vLocals.add(clItem);
				recNum++;
			}
			nLocals = recNum;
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

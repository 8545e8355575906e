package com.selledor.clusterloan;

import java.sql.ResultSet;
import java.sql.SQLException;

class getUtil {
	public getUtil() {
	}

	public static int getInt(ResultSet res, String fldid) {
		int ret = 0;
		try {
			ret = res.getInt(fldid);
		} catch (SQLException e) { }
		return ret;
	}

	public static double getDouble(ResultSet res, String fldid) {
		double ret = 0.0;
		try {
			ret = res.getDouble(fldid);
		} catch (SQLException e) { }
		return ret;
	}

	public static String getString(ResultSet res, String fldid) {
		String ret = "";
		try {
			ret = res.getString(fldid);
		} catch (SQLException e) { }
		if(ret == null) ret = "";
		return ret;
	}

}

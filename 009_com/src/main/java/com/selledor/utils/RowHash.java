package com.selledor.utils;

import java.util.Hashtable;

/**
 * Class: 将resultset一行的数据放入本类, 由BulkTable调用 用于遍历出resultset的所有数据
 *
 */

public class RowHash extends Hashtable {

	//put cols into hash(rs.getObject), null stored as "".
	public Object put(Object key, Object value) {

		if (value == null) {
			super.put(key, "");
		} else {
			super.put(key, value);
		}
		return null;
	}
}

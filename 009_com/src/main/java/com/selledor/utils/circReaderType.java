/*
 * Loads every p_rctype row into _vRdrTypes as circReaderTypeItem objects, converting each column
 * to the string, int, double or date the item field needs. nRdrTypes receives the row count and
 * bLoadSuccess becomes true only after the whole result set has been read.
 */
package com.selledor.utils;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Vector;

/*
 * 读者类型，p_rctype
 */
class circReaderType {
	Vector _vRdrTypes;
	// 加载参数是否成功
	boolean bLoadSuccess;
	int nRdrTypes;

	public circReaderType() {
		_vRdrTypes = new Vector(10, 5);
		nRdrTypes = 0;
	}

	/**
	 * An SQLException during the query or any column read ends the loop and returns false, and
	 * rows added earlier remain in _vRdrTypes. The statement and result set are closed in finally
	 * whatever happens.
	 */
	public boolean loadReaderTypes(Connection con) throws SQLException {
		String sql = new String("SELECT * from p_rctype");

		Statement s = null;
		ResultSet res = null;

		try {
			s = con.createStatement();
			res = s.executeQuery(sql);
			ResultSetMetaData meta = res.getMetaData();
			meta.getColumnCount();
			int recNum = 0;


			while (res.next()) {

				circReaderTypeItem clItem = new circReaderTypeItem();
				clItem.readertype=getUtil.getString(res,"readertype"); // 读者类型
				clItem.libcode=getUtil.getString(res,"libcode"); // 馆代码
				clItem.descripe=getUtil.getString(res,"descripe"); // 描述
				clItem.sign=getUtil.getInt(res,"sign"); // 标识 0是否主读者类型
				clItem.libsign=getUtil.getInt(res,"libsign"); // 通借通还标识 0，需要通借通还
				clItem.valdate=getUtil.getInt(res,"valdate"); // 有效期限
				// Read straight from JDBC rather than through getUtil, so an SQL NULL start date
				// arrives as null. The java.sql.Date is stored in a java.util.Date field.
				clItem.startdate=res.getDate("startdate"); // 有效日期
				clItem.score=getUtil.getInt(res,"score"); // 积分
				clItem.deposity=getUtil.getDouble(res,"deposity"); // 办证押金
				clItem.rate=getUtil.getInt(res,"rate"); // 罚金费率
				clItem.checkfee=getUtil.getDouble(res,"checkfee"); // 赔书费
				clItem.servicefee=getUtil.getDouble(res,"servicefee"); // 服务费
				clItem.idfee=getUtil.getDouble(res,"idfee"); // 证件费
				clItem.maxduty=getUtil.getDouble(res,"maxduty"); // 罚金上限
				clItem.borrownum=getUtil.getInt(res,"borrownum"); // 可借数量
				clItem.maxresnum=getUtil.getInt(res,"maxresnum"); // 可预借数量
				clItem.resdatenum=getUtil.getInt(res,"resdatenum"); // 预借期限
				clItem.maxlibres=getUtil.getInt(res,"maxlibres"); // 可预借馆藏
				clItem.Peccancynum=getUtil.getInt(res,"Peccancynum"); // 超期不能借阅

				_vRdrTypes.add(clItem);
				recNum++;
			}
			nRdrTypes = recNum;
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

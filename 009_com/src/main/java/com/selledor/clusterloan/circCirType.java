/*
 * Holds every reader type row of p_cluster_bctype as `circCirTypeItem` objects and looks them up
 * by type code. `loadCircTypes` must run first to fill the list, and `getOne` then does a linear
 * search over it.
 */
package com.selledor.clusterloan;

import com.selledor.utils.getUtil;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Vector;

/**
 * 读者类型表p_cluster_bctype的集合类,统一管理一个图书馆的读者类型.
 */

class circCirType {

	
	//记录对应的数据库表中出来的录数
	int nTypes = 0;
	/**
	 * 记录读者类型信息表中所有的读者类型,每一项由类 circCirTypeItem
	 * 描述,每一个读者类型以其类型代码cirtype为惟一关键字.
	 */
	Vector _vTypes = new Vector(10 , 5);
	
	/**
	 * 数据库读者类型信息加载情况,true:成功.
	 */
	boolean bLoadSuccess;
	
	public circCirType( ){

	};
	
	/**
	 * 通过读者类型代码cirtype关键字获取读者类型信息,通常这个类应该被循环使用
	 * @param cirtype_tmp 要查找的读者类型代码 
	 * @return 查找到的读者类型信息定义类
	 * @see circCirTypeItem 
	 */
	public circCirTypeItem getOne(String cirtype_tmp){
		circCirTypeItem ccti = null;
		circCirTypeItem tmpccti = null;
		// Returns the first item with an equal code, or null when none matches.
		for (int i = 0; i < _vTypes.size(); i++){
			//从vector中取出每一项数据进行检查
			tmpccti = (circCirTypeItem)(_vTypes.get(i));
			//验证要求的读者类型关键字是否相同
			if (tmpccti.cirtype.equals(cirtype_tmp)){
				ccti = tmpccti;
				break;
			}
		}
		return ccti;
	}
	
	/**
	 * 读取数据库中类型表信息,通过JDBC(java数据库连接器)实现对
	 * 表 p_cluster_bctype 信息的检索.
	 * @param con
	 * db.Connection数据库连接实例.
	 */
	public boolean loadCircTypes(Connection con) throws SQLException{
		// Rows are appended to `_vTypes` without clearing it, so a second call adds duplicates
		// while `nTypes` counts only the latest load.
		String sql = new String("SELECT * from p_cluster_bctype");
		Statement s = null;
		ResultSet res = null;
		try {
			s = con.createStatement();
			res = s.executeQuery(sql);
			ResultSetMetaData meta = res.getMetaData();
			meta.getColumnCount();
			circCirTypeItem ctItem;
			int recNum = 0;
			while (res.next()) {
				ctItem = new circCirTypeItem();
				ctItem.libcode = getUtil.getString(res, "libcode");
				ctItem.cirtype = getUtil.getString(res, "cirtype");
				ctItem.descripe = getUtil.getString(res, "descripe");
				ctItem.name = getUtil.getString(res, "name");
				_vTypes.add(ctItem);
				recNum++;
			}
			nTypes = recNum;
			//不管有没有装入读者类型数据,都算成功
			bLoadSuccess = true;
		} catch(SQLException sqe){
			bLoadSuccess = false;
		} finally{
			try {
				if (res != null){
				 res.close();
				}
				if (s != null){
				 s.close();
				}
			}	catch (Exception e1){
			}
		}
		return bLoadSuccess;
	}
}

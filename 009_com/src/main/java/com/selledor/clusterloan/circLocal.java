/*
 * Holds every branch row of p_cluster_local as `circLocalItem` objects and looks them up by branch
 * code. `loadCircLocals` must run before `getOne`, which scans the list in order.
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
 * 记录读者所在分馆信息表p_cluster_local的集合类,统一管理一个图书馆下的所有分馆.
 */

class circLocal {
	
	//记录对应的数据库表中出来的录数
	int nLocals = 0;
	/**
	 * 记录读者所在分馆信息表中所有的分馆信息,每一项由类 circLocalItem
	 * 描述,每一个分馆以其馆代码localcode为惟一关键字.
	 */
	Vector _vLocals = new Vector(10 , 5);
	/**
	 * 数据库读者所在分馆信息加载情况,true:成功.
	 */
	boolean bLoadSuccess;
	
	public circLocal( ){

	};
	
	/**
	 * 通过分馆代码localcode关键字获取该分馆信息,通常这个类应该被循环使用
	 * @param localcode_tmp 要查找的门馆代码
	 * @return 查找到的分馆信息定义类
	 * @see circLocalItem 
	 */
	public circLocalItem getOne(String localcode_tmp) {
		circLocalItem clli = null;
		circLocalItem tmpclli = null;
		// Returns the first item whose localcode equals the argument, or null when none matches.
		for (int i = 0; i < _vLocals.size(); i++){
			//从vector中取出每一项数据进行检查
			tmpclli = (circLocalItem)(_vLocals.get(i));
			//验证要求的分馆关键字是否相同
			if (tmpclli.localcode.equals(localcode_tmp)){
				clli = tmpclli;
				break;
			}
		}
		return clli;
	}
	
	/**
	 * 读取数据库中读者所在分馆信息表信息
	 * @param con
	 * db.Connection数据库连接实例.
	 */
	public boolean loadCircLocals(Connection con) throws SQLException{
		// Each load appends to `_vLocals` without clearing it, so repeated loads keep the earlier
		// rows while `nLocals` holds only the latest count.
		String sql = new String("SELECT * from p_cluster_local");
		Statement s = null;
		ResultSet res = null;
		try {
			s = con.createStatement();
			res = s.executeQuery(sql);
			ResultSetMetaData meta = res.getMetaData();
			meta.getColumnCount();
			
			circLocalItem clItem;
			int recNum = 0;
			while (res.next()) {
				clItem = new circLocalItem();
				clItem.libcode = getUtil.getString(res, "libcode");
				clItem.localcode = getUtil.getString(res, "localcode");
				clItem.name = getUtil.getString(res, "name");
				clItem.cirtype = getUtil.getString(res, "cirtype");
				_vLocals.add(clItem);
				recNum++;
			}
			
			nLocals = recNum;
			
			//不管有没有装入读者分馆数据,都算成功
			bLoadSuccess = true;
		} catch(SQLException sqe){
			bLoadSuccess = false;
		} finally{
			// If closing the result set fails, the statement is not closed, and the error is
			// dropped.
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

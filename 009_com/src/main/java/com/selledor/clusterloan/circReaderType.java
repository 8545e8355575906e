/*
 * Loads every row of p_cluster_rctype into memory as circReaderTypeItem objects and finds them by
 * reader type. loadReaderTypes must run before getOne, because getOne searches only what loading
 * has added. Each load appends rows, stores that call's row count in nRdrTypes and sets
 * bLoadSuccess to its return value.
 */
package com.selledor.clusterloan;

import com.selledor.utils.getUtil;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Vector;

class circReaderType {
	/**
	 * Holds items in result-set order, starting at capacity 10 and growing by 5.
	 */
	Vector _vRdrTypes 	= new Vector(10,5);
	boolean bLoadSuccess;
	int nRdrTypes				= 0;

	public circReaderType() {
	}
	
	/**
	 * Returns the first item whose readertype equals the argument exactly, with no trimming, or
	 * null when none matches.
	 */
	public circReaderTypeItem getOne(String rdtype_tmp)
	{
		circReaderTypeItem clli = null;
		circReaderTypeItem tmpclli = null;
		for(int i = 0 ; i < _vRdrTypes.size() ; i ++)
		{
			tmpclli = (circReaderTypeItem) _vRdrTypes.get(i);
			if(tmpclli.readertype.equals(rdtype_tmp)){
				clli = tmpclli;
				break;
			}
		}
		return clli;
	}

	public boolean loadReaderTypes(Connection con) throws SQLException {
		String sql=new String("SELECT * from p_cluster_rctype");
		Statement   s    = null;
		ResultSet  res   = null;
		try             {
			s=con.createStatement();
			res = s.executeQuery(sql);
			
			ResultSetMetaData meta = res.getMetaData();
			int print_column = meta.getColumnCount();

			int recNum = 0;
			// getUtil turns NULL or unreadable numbers into 0 and text into "", so readertype is
			// never null here; startdate is read directly and may be null.
			while (res.next()) {
				circReaderTypeItem clItem = new circReaderTypeItem();
				clItem.readertype=getUtil.getString(res, "readertype");
				clItem.libcode=getUtil.getString(res, "libcode");
				clItem.descripe=getUtil.getString(res, "descripe");
				clItem.sign=getUtil.getInt(res, "sign");
				clItem.libsign=getUtil.getInt(res, "libsign");
				clItem.valdate=getUtil.getInt(res, "valdate");
				clItem.startdate=res.getDate("startdate");
				clItem.score=getUtil.getInt(res, "score");
				clItem.deposity=getUtil.getDouble(res, "deposity");
				clItem.rate=getUtil.getInt(res, "rate");
				clItem.checkfee=getUtil.getDouble(res, "checkfee");
				clItem.servicefee=getUtil.getDouble(res, "servicefee");
				clItem.idfee=getUtil.getDouble(res, "idfee");
				clItem.maxduty=getUtil.getDouble(res, "maxduty");
				clItem.borrownum=getUtil.getInt(res, "borrownum");
				clItem.maxresnum=getUtil.getInt(res, "maxresnum");
				
				clItem.resdatenum=getUtil.getInt(res, "resdatenum");
				
				clItem.maxlibres=getUtil.getInt(res, "maxlibres");
				clItem.Peccancynum=getUtil.getInt(res, "Peccancynum");
				clItem.overdateborrow=getUtil.getInt(res, "overdateborrow");
				clItem.ressign=getUtil.getInt(res, "ressign");
				clItem.ratesign=getUtil.getInt(res, "ratesign");
				
				_vRdrTypes.add(clItem);
				recNum ++;
			}

			nRdrTypes =	recNum;
			
			bLoadSuccess = true;
		}
		catch(SQLException sqe) { 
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

/*
 * Loads four sets of circulation parameters from the database, each into its own holder object,
 * and records whether the whole set loaded. circLoadParameters is the entry point; isLoadSuccess
 * reports the outcome of the last call.
 */
package com.selledor.clusterloan;

import java.sql.Connection;
import java.sql.SQLException;

public class ClusterCircRules {
	/*
	*	circRule
	*	circCirType
	*	circReaderType  (circRdrType)
	*	circLocal
	*/
	circRule	cRule;
	circLocal	cLocal;
	circReaderType	cRdrType;
	circCirType		cCirType;

	/**
	 * Reset to false at the start of each load, so a failed reload reports false.
	 */
	boolean	bLoadSuccess   =false;

	///借阅规则
	boolean loadCircRules(Connection con) throws SQLException{
		cRule=new circRule();
		return cRule.loadCircRules(con);
	}

	///借阅单位
	boolean loadCircLocals(Connection con) throws SQLException{
		cLocal=new circLocal();
		return cLocal.loadCircLocals(con);
	}

	///读者类型
	boolean loadCircReaderTypes(Connection con) throws SQLException{
		cRdrType=new circReaderType();
		return cRdrType.loadReaderTypes(con);
	}

	///流通类型
	boolean loadCircCirTypes(Connection con) throws SQLException{
		cCirType=new circCirType();
		return cCirType.loadCircTypes(con);
	}

	public boolean circLoadParameters(Connection con) throws SQLException{
		//必须都装入正确后才能满足要求
		bLoadSuccess=false;
		// The && chain stops at the first load that returns false, so the later holders keep their
		// earlier objects, or stay null on a first call.
		if (  loadCircRules(con)
				&&loadCircLocals(con)
				&&loadCircReaderTypes(con)
				&&loadCircCirTypes(con)
			) {bLoadSuccess=true;}
		return bLoadSuccess;
	}

	public boolean isLoadSuccess(){return bLoadSuccess;}

}

/*
 * Loads four circulation parameter sets (rules, locations, reader types and circulation types),
 * each into a fresh holder object, and reports whether all of them loaded. circLoadParameters runs
 * them in that order, and each step is bracketed by Util.start and Util.printInterval with its own
 * label.
 */
package com.selledor.utils;

import com.bravetor.ACS.Util;

import java.sql.Connection;
import java.sql.SQLException;

/*
 *	流通参数加载：流通规则、馆藏地点、读者类型、文献流通类型
 */
public class circRules {
	circRule cRule;
	circLocal cLocal;
	circReaderType cRdrType;
	circCirType cCirType;

	boolean bLoadSuccess; // 加载参数是否成功

	public circRules() {
		bLoadSuccess = false;
	}

	boolean loadCircRules(Connection con) throws SQLException {
		cRule = new circRule();
		Util.start();
		boolean loaded = cRule.loadCircRules(con);
		Util.printInterval("加载流通规则参数loadCircRules");
		return loaded;
	}

	boolean loadCircLocals(Connection con) throws SQLException {
		cLocal = new circLocal();
		Util.start();
		boolean loaded = cLocal.loadCircLocals(con);
		Util.printInterval("加载馆藏地点参数loadCircLocals");

		return loaded;
	}
	boolean loadCircReaderTypes(Connection con) throws SQLException {
		cRdrType = new circReaderType();
		Util.start();
		boolean loaded = cRdrType.loadReaderTypes(con);
		Util.printInterval("加载读者流通类型loadReaderTypes");

		return loaded;
	}

	boolean loadCircCirTypes(Connection con) throws SQLException {
		cCirType = new circCirType();
		Util.start();
		boolean loaded = cCirType.loadCircTypes(con);
		Util.printInterval("加载文献流通类型loadCircTypes");

		return loaded;
	}

	public boolean circLoadParameters(Connection con) throws SQLException {
		bLoadSuccess = false;
		// && stops at the first loader that returns false, so later holders are not rebuilt and
		// may be null or left from an earlier call; bLoadSuccess then stays false.
		if (loadCircRules(con) && loadCircLocals(con) &&
				loadCircReaderTypes(con) && loadCircCirTypes(con)) {
			bLoadSuccess = true;
		}
		return bLoadSuccess;
	}

	public boolean isLoadSuccess() {
		return bLoadSuccess;
	}

}

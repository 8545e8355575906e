/*
 * Lists the textbooks a school has open in v_univcategoodspack. where() builds the shared filter
 * and fills the caller's parameter source as a side effect, so each query must pass that same
 * source along with its own extra condition and sort.
 */
package com.dorralin.dao;

import com.dorralin.entity.VUnivCateGoodsPack;
import com.mobile.common.db.service.SimpleDBIF;
import com.mobile.exception.SysException;

import java.util.List;
import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.dao.DataAccessException;
import org.springframework.jdbc.core.namedparam.MapSqlParameterSource;
import org.springframework.stereotype.Repository;

/**
 * 学校开通的课本 (v_univcategoodspack: 学校、商品、课本包与分类)
 */
@Repository
public class VUnivPackDaoImpl implements VUnivPackDao {

	@Autowired
	@Qualifier("_3ESimpleDBIF")
	private SimpleDBIF simpleDBIF;

	/**
	 * Null and the empty string count as absent; any other value, including 0, counts as given.
	 */
	private static boolean has(Object v) {
		return v != null && !"".equals(String.valueOf(v));
	}

	/** schoolId, courseType(可选), title(可选) 条件下学校有效期内的课本 */
	private String where(Map<String, Object> m, MapSqlParameterSource p) {
		// Rows with a null endtime never expire; the others stay only until the database clock
		// passes endtime.
		StringBuilder w = new StringBuilder("schoolid = :schoolId and status = 1 and (endtime is null or endtime > now())");
		// schoolId is required: when it is missing, Long.valueOf("null") throws
		// NumberFormatException.
		p.addValue("schoolId", Long.valueOf(String.valueOf(m.get("schoolId"))));
		if (has(m.get("courseType"))) {
			w.append(" and coursetype = :courseType");
			p.addValue("courseType", String.valueOf(m.get("courseType")));
		}
		if (has(m.get("title"))) {
			w.append(" and packagetitle like :title");
			p.addValue("title", "%" + m.get("title") + "%");
		}
		return w.toString();
	}

	@Override
	public List<VUnivCateGoodsPack> findMyBooks(Map<String, Object> paramMap) throws DataAccessException, SysException {
		MapSqlParameterSource p = new MapSqlParameterSource();
		return simpleDBIF.queryForList(VUnivCateGoodsPack.class, where(paramMap, p), "lessonid", p.getValues());
	}

	@Override
	public VUnivCateGoodsPack findUnivBookByBookID(Map<String, Object> paramMap) {
		MapSqlParameterSource p = new MapSqlParameterSource("bookId", Integer.valueOf(String.valueOf(paramMap.get("bookId"))));
		// Sorting by versionno descending makes list.get(0) the highest version; with no match the
		// method returns null.
		List<VUnivCateGoodsPack> list = simpleDBIF.queryForList(VUnivCateGoodsPack.class, where(paramMap, p) + " and lessonid = :bookId", "versionno desc", p.getValues());
		return list.isEmpty() ? null : list.get(0);
	}
}

/*
 * Queries v_univcategoodspack for a school's currently open textbooks, its hot textbooks and its
 * distinct categories. All three queries share the VALID condition and a schoolid parameter.
 */
package com.dorralin.newdao;

import com.dorralin.entity.VUnivCateGoodsPack;
import com.dorralin.http.achivement.dto.UnivGoodsCateDto;
import com.mobile.common.db.service.SimpleDBIF;

import java.util.List;
import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.jdbc.core.namedparam.MapSqlParameterSource;
import org.springframework.stereotype.Repository;

/**
 * 学校开通的课本与分类 (v_univcategoodspack)
 */
@Repository
public class UnivOwnLessonDaoImpl implements UnivOwnLessonDao {

	@Autowired
	@Qualifier("_3ESimpleDBIF")
	private SimpleDBIF simpleDBIF;

	/**
	 * Keeps rows with status 1 whose endtime is null or still ahead of the database clock.
	 */
	private static final String VALID = "schoolid = :schoolid and status = 1 and (endtime is null or endtime > now())";

	/** schoolid, cateid(0 为全部), title(已带 %) */
	@Override
	public List<VUnivCateGoodsPack> findSchoolOwnBookBySchoolid(Map<String, Object> cdtbean) {
		StringBuilder where = new StringBuilder(VALID);
		// A missing schoolid reaches Long.valueOf as "null" and throws NumberFormatException.
		MapSqlParameterSource p = new MapSqlParameterSource("schoolid", Long.valueOf(String.valueOf(cdtbean.get("schoolid"))));
		Object cate = cdtbean.get("cateid");
		// A null or "0" cateid means every category; "3" adds cateid = 3.
		if (cate != null && !"0".equals(String.valueOf(cate))) {
			where.append(" and cateid = :cateid");
			p.addValue("cateid", Integer.valueOf(String.valueOf(cate)));
		}
		if (cdtbean.get("title") != null) {
			where.append(" and packagetitle like :title");
			// Passed unchanged, so a title without % makes LIKE match only that exact title.
			p.addValue("title", cdtbean.get("title"));
		}
		return simpleDBIF.queryForList(VUnivCateGoodsPack.class, where.toString(), "cateid, lessonid", p.getValues());
	}

	@Override
	public List<VUnivCateGoodsPack> findSchoolHotBookBySchoolid(long schoolid) {
		return simpleDBIF.queryForList(VUnivCateGoodsPack.class, VALID + " and ishot = 1", "lessonid", new MapSqlParameterSource("schoolid", schoolid).getValues());
	}

	@Override
	public List<UnivGoodsCateDto> findSchoolOwnCatesBySchoolid(long schoolid) {
		// max(catename) yields one name per cateid even if rows disagree, and the rows are sorted
		// by cateid.
		return simpleDBIF.queryForList(UnivGoodsCateDto.class, "select cateid, max(catename) as catename from v_univcategoodspack where " + VALID
				+ " group by cateid order by cateid", new MapSqlParameterSource("schoolid", schoolid).getValues());
	}
}

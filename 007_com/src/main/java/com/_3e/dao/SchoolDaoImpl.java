/*
 * Finds the school id of a teacher or student, loads and inserts School rows, and lists active
 * schools for an area. Both id lookups share firstId, so 0 means no school was found.
 */
package com._3e.dao;

import com._3e.entity.School;
import org.springframework.jdbc.core.namedparam.MapSqlParameterSource;
import com.mobile.common.db.service.SimpleDBIF;
import com.mobile.exception.SysException;

import java.util.List;
import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.stereotype.Repository;

/**
 * 学校dao
 */
@Repository
public class SchoolDaoImpl implements SchoolDao {

	@Autowired
	@Qualifier("_3ESimpleDBIF")
	private SimpleDBIF simpleDBIF;

	/**
	 * Uses the raw named-parameter JDBC operations and expects a single Long column. An empty
	 * result, or a null in the first row, gives 0.
	 */
	private long firstId(String sql, Map<String, Object> params) {
		List<Long> list = simpleDBIF.getNamedParameterJdbcOperations().queryForList(sql, params, Long.class);
		return list.isEmpty() || list.get(0) == null ? 0 : list.get(0);
	}

	@Override
	public long findSchoolidByTeacherid(long teacherid) throws SysException {
		return firstId("select schoolid from teacher where teacherid = :teacherid", new MapSqlParameterSource("teacherid", teacherid).getValues());
	}

	@Override
	public long findSchoolidByStudentid(long studentid) throws SysException {
		// A student can be active (status 1) in several classes, and the sort decides whose school
		// wins. For example, classes 5 and 9 with the same classtype return class 9's school.
		return firstId("select c.schoolid from studentownclass so join classes c on c.classesid = so.classesid"
				+ " where so.studentid = :studentid and so.status = 1 order by c.classtype, c.classesid desc",
				new MapSqlParameterSource("studentid", studentid).getValues());
	}

	@Override
	public School findSchoolById(long schoolid) throws SysException {
		return simpleDBIF.queryForEntity(School.class, "schoolid = :schoolid", new MapSqlParameterSource("schoolid", schoolid).getValues());
	}

	@Override
	public int getSeqSchool() throws SysException {
		// Each call takes the next value of seq_schoolid, whether or not an insert follows.
		return simpleDBIF.queryForInt("select nextval('seq_schoolid')", new MapSqlParameterSource().getValues());
	}

	@Override
	public boolean insertSchool(School school) throws SysException {
		return simpleDBIF.doSave(school);
	}

	@Override
	public List<Map<String, Object>> findSchoolByAreaId(int areaId) {
		return simpleDBIF.queryForList("select schoolid, schoolname from school where areaid = :areaId and status = 1 order by schoolid",
				new MapSqlParameterSource("areaId", areaId).getValues());
	}

	@Override
	public List<Map<String, Object>> findSchoolByAreaIdAndClassLevel(Map<String, Object> paramMap) {
		// distinct is needed because a school with several matching active classes would otherwise
		// appear once per class.
		return simpleDBIF.queryForList("select distinct s.schoolid, s.schoolname from school s join classes c on c.schoolid = s.schoolid"
				+ " where s.areaid = :areaId and c.classlevel = :classLevel and c.status = 1 and s.status = 1 order by s.schoolid",
				new MapSqlParameterSource("areaId", paramMap.get("areaId")).addValue("classLevel", paramMap.get("classLevel")).getValues());
	}
}

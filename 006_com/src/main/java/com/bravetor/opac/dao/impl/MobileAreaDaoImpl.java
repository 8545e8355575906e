/*
 * Reads and maintains mobile number range rows in t_mobilearea. getMobileAreaList builds a shared
 * FROM/WHERE fragment and its bind list, runs a count query with it, and then runs the row query,
 * optionally wrapped in rownum-based paging. addMobileArea inserts rows with state '1',
 * updateMobileArea sets only the fields that are supplied, and deleteMobileArea reuses
 * updateMobileArea to set state to 0 instead of removing the row.
 */
package com.bravetor.opac.dao.impl;

import com.bravetor.opac.dao.MobileAreaDao;
import com.bravetor.opac.domain.MobileArea;
import com.bravetor.opac.domain.Paginator;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.jdbc.core.BeanPropertyRowMapper;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.jdbc.core.RowMapper;
import org.springframework.stereotype.Repository;

/**
 * @Description: (移动手机区域)
 */
@Repository
class MobileAreaDaoImpl implements MobileAreaDao {
	@Autowired
	private JdbcTemplate jdbcTemplate;

	private final Logger log = LoggerFactory.getLogger(MobileAreaDaoImpl.class);

	/**
	 * 根据条件查询地域信息
	 * 
	 * @param mobileArea 查询条件，state为空时默认查state=1
	 * @param doPage 是否分页
	 * @param paginator 分页信息
	 * @return 地域列表
	 */
	@Override
	public List<MobileArea> getMobileAreaList(MobileArea mobileArea, boolean doPage, Paginator paginator) {
		List<Object> data = new ArrayList<Object>();
		// "1=1" lets every optional filter below start with "and" without tracking whether it is
		// the first one.
		StringBuffer sqlFromAndFilter = new StringBuffer(" from t_mobilearea where 1=1 ");
		if (mobileArea.getId() != null) {
			sqlFromAndFilter.append("and id=? ");
			data.add(mobileArea.getId());
		}
		if (StringUtils.isNotBlank(mobileArea.getProvince())) {
			sqlFromAndFilter.append("and province=? ");
			data.add(mobileArea.getProvince());
		}
		if (StringUtils.isNotBlank(mobileArea.getCityName())) {
			sqlFromAndFilter.append("and cityname=? ");
			data.add(mobileArea.getCityName());
		}
		if (StringUtils.isNotBlank(mobileArea.getMinPre())) {
			sqlFromAndFilter.append("and minpre=? ");
			data.add(mobileArea.getMinPre());
		}
		if (StringUtils.isNotBlank(mobileArea.getMaxPre())) {
			sqlFromAndFilter.append("and maxpre=? ");
			data.add(mobileArea.getMaxPre());
		}
		if (mobileArea.getState() != null) {
			sqlFromAndFilter.append("and state=? ");
			data.add(mobileArea.getState());
		}else{
			// When no state is given, only rows with state 1 are returned; soft-deleted rows
			// (state 0) stay hidden unless state 0 is asked for explicitly.
			sqlFromAndFilter.append("and state=? ");
			data.add(1);
		}

		// 号段区间与查询号码区间有交集
		if (StringUtils.isNotBlank(mobileArea.getSearchMinPhone())){
			// Two ranges overlap exactly when the larger of their starts is not past the smaller
			// of their ends; e.g. with minpre 1380000, maxpre 1389999 and one search number
			// 1385000, greatest gives 1385000 and least gives 1385000, so the row matches.
			sqlFromAndFilter.append("and greatest(minpre,?)<=least(maxpre,?) ");
			data.add(mobileArea.getSearchMinPhone());
			// With no upper bound given, the lower bound is bound twice, which turns the search
			// range into the single number.
			if (StringUtils.isNotBlank(StringUtils.trimToEmpty(mobileArea.getSearchMaxPhone()))) {
				data.add(mobileArea.getSearchMaxPhone());
			}else{
				data.add(mobileArea.getSearchMinPhone());
			}

		}

		// The count runs before any paging values are added to data, so it binds only the filter
		// parameters and reports the total number of matching rows.
		int totalSize = this.jdbcTemplate.queryForObject("select count(*) " + sqlFromAndFilter, data.toArray(),
				Integer.class);
		StringBuffer sqlQuery = new StringBuffer(
				"select id ,province ,cityname ,minpre ,maxpre ,createtime ,updatetime ,state ");
		sqlQuery.append(sqlFromAndFilter).append(" order by province ,cityname ");

		if (doPage) {
			// init must run with the total before the start and end indexes are read below.
			paginator.init(totalSize);
			// rownum is numbered from 1 and BETWEEN includes both ends, so a start index of 0 and
			// an end index of 10 select rows 1 through 10 of the ordered result.
			sqlQuery = new StringBuffer("select * from (select rownum as rw,a.* from (" + sqlQuery + ") a) where rw between ? and  ? ");
			data.add(paginator.getStartIndex() + 1);
			data.add(paginator.getEndIndex());
		}
		List<MobileArea> query = this.jdbcTemplate.query(sqlQuery.toString(),
				data.toArray(), (RowMapper) new BeanPropertyRowMapper(MobileArea.class));
		log.info(sqlQuery.toString() + " " + data.toArray());

		return query;
	}

	@Override
	public boolean addMobileArea(MobileArea mobileArea) {
		// Both prefix bounds are required; without them the method returns false and writes
		// nothing.
		if (StringUtils.isBlank(mobileArea.getMinPre())) {
			return false;
		}
		if (StringUtils.isBlank(mobileArea.getMaxPre())) {
			return false;
		}
		// The id comes from t_mobilearea_seq, both timestamps come from the database clock, and
		// new rows always start with state '1'.
		StringBuffer sql = new StringBuffer(
				"insert into t_mobilearea (id ,province ,cityname ,minpre ,maxpre ,createtime ,updatetime ,state) values"
						+ "(t_mobilearea_seq.nextval,?,?,?,?,SYSDATE,SYSDATE,'1')");
		int update = this.jdbcTemplate.update(
				sql.toString(),
				new Object[] { mobileArea.getProvince(), mobileArea.getCityName(), mobileArea.getMinPre(),
						mobileArea.getMaxPre() });
		return update > 0;
	}

	@Override
	public boolean updateMobileArea(MobileArea mobileArea) {
		if (mobileArea.getId() == null) {
			return false;
		}
		List<Object> data = new ArrayList<Object>();
		// Setting id to its own value gives the SET list a first entry, so every optional column
		// can be appended with a leading comma.
		StringBuffer sql = new StringBuffer("update t_mobilearea set id=? ");
		data.add(mobileArea.getId());
		if (StringUtils.isNotBlank(mobileArea.getProvince())) {
			sql.append(",province=? ");
			data.add(mobileArea.getProvince());
		}
		if (StringUtils.isNotBlank(mobileArea.getCityName())) {
			sql.append(",cityname=? ");
			data.add(mobileArea.getCityName());
		}
		if (StringUtils.isNotBlank(mobileArea.getMinPre())) {
			sql.append(",minpre=? ");
			data.add(mobileArea.getMinPre());
		}
		if (StringUtils.isNotBlank(mobileArea.getMaxPre())) {
			sql.append(",maxpre=? ");
			data.add(mobileArea.getMaxPre());
		}
		if (mobileArea.getState() != null) {
			sql.append(",state=? ");
			data.add(mobileArea.getState());
		}
		// "1!=1" is always false, so after the next append the filter works out to just "id=?".
		sql.append("where 1!=1 ");
		if (mobileArea.getId() != null) {
			sql.append("or id=? ");
			data.add(mobileArea.getId());
		}
		int update = this.jdbcTemplate.update(sql.toString(), data.toArray());
		return update > 0;
	}

	/**
	 * 不物理删除，state置为0
	 * 
	 * @param id
	 * @return 是否更新成功
	 */
	@Override
	public boolean deleteMobileArea(Integer id) {
		if (id == null) {
			return false;
		}
		// The update then runs as "set id=? ,state=? where 1!=1 or id=?", changing only the state
		// of that one row.
		MobileArea mobileArea = new MobileArea();
		mobileArea.setId(id);
		mobileArea.setState(0);
		return updateMobileArea(mobileArea);
	}
}

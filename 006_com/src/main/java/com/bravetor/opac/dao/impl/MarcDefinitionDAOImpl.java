/*
 * Loads every row of p_marc as a MARC index definition and returns them in a map keyed by MARC
 * name and book type. A nested row mapper trims each text column and fills in a default language,
 * and getMarcDefinition groups the mapped items by the combined key. With Spring caching enabled,
 * the result is stored in the "PMarcDefinition" cache, so later calls can be answered without
 * running the query again.
 */
package com.bravetor.opac.dao.impl;

import com.bravetor.opac.dao.MarcDefinitionDAO;
import com.bravetor.opac.domain.MarcIndexItem;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.cache.annotation.Cacheable;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.jdbc.core.RowMapper;
import org.springframework.stereotype.Repository;

/**
 * 
 * DAO类，查询P_MARC表内容
 */
@Repository
public class MarcDefinitionDAOImpl implements MarcDefinitionDAO {

	private static Logger log = LoggerFactory.getLogger(MarcDefinitionDAOImpl.class);

	@Autowired
	private JdbcTemplate jdbcTemplate;

	/**
	 * 查询p_marc表的属性
	 */
	private static final String QUERY_P_MARC_SQL = "select * from p_marc";
	
	/**
	 * 
	 * 数据库索引的获取
	 */
	private static final class MarcIndexItemRowMapper implements RowMapper<MarcIndexItem> {

		@Override
		public MarcIndexItem mapRow(ResultSet rs, int rowNum) throws SQLException {
			MarcIndexItem item = new MarcIndexItem();
			// trimToEmpty turns a NULL column into "" and strips surrounding spaces, so the
			// getters on the item never return null for these fields.
			item.setMarcname(StringUtils.trimToEmpty(rs.getString("MARCNAME")));
			item.setBooktype(rs.getInt("BOOKTYPE"));
			// A NULL or blank language column becomes "" after trimming and is then replaced by
			// "UTF-8".
			item.setLanguage(StringUtils.trimToEmpty(rs.getString("language")));
			// 目前db只需判空,不需判断其他字符
			if (item.getLanguage().equals(""))
				item.setLanguage("UTF-8");
			item.setAutidx(StringUtils.trimToEmpty(rs.getString("AUTIDX")));
			item.setClaidx(StringUtils.trimToEmpty(rs.getString("CLAIDX")));
			item.setCtrlidx(StringUtils.trimToEmpty(rs.getString("CTRLIDX")));
			item.setIsbnidx(StringUtils.trimToEmpty(rs.getString("ISBNIDX")));
			item.setOrdidx(StringUtils.trimToEmpty(rs.getString("ORDIDX")));
			item.setPubidx(StringUtils.trimToEmpty(rs.getString("PUBIDX")));
			item.setSubidx(StringUtils.trimToEmpty(rs.getString("SUBIDX")));
			item.setTitidx(StringUtils.trimToEmpty(rs.getString("TITIDX")));
			item.setUniidx(StringUtils.trimToEmpty(rs.getString("UNIIDX")));
			return item;
		}
	};

	/**
	 * 从p_marc表读取MARC索引定义，以 marcname_booktype 为键返回。
	 * @return Map<String, MarcIndexItem>
	 */
	@Cacheable("PMarcDefinition")
	@Override
	public Map<String, MarcIndexItem> getMarcDefinition() {
		// Because of @Cacheable, changes to p_marc may not be visible to callers until that cache
		// entry is evicted.
		Map<String, MarcIndexItem> marcDefMap = null;
		List<MarcIndexItem> items = jdbcTemplate.query(QUERY_P_MARC_SQL, new MarcIndexItemRowMapper());
		// When the query yields null, the method returns null rather than an empty map, so callers
		// must handle both outcomes.
		if (items == null) {
			log.info("get info from table p_marc , return null info;");
			return marcDefMap;
		}
		marcDefMap = new HashMap<String, MarcIndexItem>(items.size());
		for (MarcIndexItem marcDef : items) {
			// For example, marcname "ABC" with booktype 1 gives the key "ABC_1"; when two rows
			// share a key, the later row replaces the earlier one.
			String key = marcDef.getMarcname() + "_" + marcDef.getBooktype();
			marcDefMap.put(key, marcDef);
		}
		return marcDefMap;
	}
}

/*
 * Builds a MarcIndexParam from every p_marc row. Each row becomes a MarcIndexItem, and nine extra
 * index fields are then filled from the marcIndexDefine properties. For each field the lookup
 * tries marcname.booktypeN.field, then marcname.field, then the bare field name.
 * setMarcIndexItemIdx supplies built-in defaults for four fields when all three lookups are empty.
 * If the properties fail to load, items are added without those fields.
 */
package com.bravetor.opac.solr.dao;

import com.bravetor.opac.common.CommonUtils;
import com.bravetor.opac.solr.domain.MarcIndexItem;
import com.bravetor.opac.solr.domain.MarcIndexParam;

import java.io.IOException;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.List;
import java.util.Properties;

import javax.sql.DataSource;

import org.apache.commons.lang.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.jdbc.core.RowMapper;

public class MarcIndexParamDAO {
	private static Logger log = LoggerFactory.getLogger(MarcIndexParamDAO.class);
	private JdbcTemplate jdbcTemplate;

	private static final String QUERY_P_MARC_SQL = "select * from p_marc";

	public MarcIndexParamDAO(DataSource dataSource) {
		this.jdbcTemplate = new JdbcTemplate(dataSource);
	}

	/**
	 * Each string column is trimmed, and null becomes "". An empty language falls back to UTF-8.
	 */
	private static final class MarcIndexItemRowMapper implements RowMapper<MarcIndexItem> {

		@Override
		public MarcIndexItem mapRow(ResultSet rs, int rowNum) throws SQLException {
			MarcIndexItem item = new MarcIndexItem();
			item.setMarcname(StringUtils.trimToEmpty(rs.getString("MARCNAME")));
			item.setBooktype(rs.getInt("BOOKTYPE"));
			item.setLanguage(StringUtils.trimToEmpty(rs.getString("language")));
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

	}

	/**
	 * value must be non-null because of the equals calls. Unknown field names are ignored. For an
	 * empty value, pubdate_idx becomes 260$d for USMARC (case-insensitive) and 210$d otherwise.
	 * price_idx, lang_idx and pinyinsort_idx get their own defaults. The last five fields store
	 * the value as given, even when empty.
	 */
	public void setMarcIndexItemIdx(MarcIndexItem item, String field, String value) {
		if (field.equals("pubdate_idx")) {
			if (value.equals("")) {
				if (item.getMarcname().equalsIgnoreCase("USMARC"))
					item.setPubdateidx("260$d");
				else
					item.setPubdateidx("210$d");
			} else {
				item.setPubdateidx(value);
			}
		} else if (field.equals("price_idx")) {
			if (value.equals(""))
				item.setPriceidx("010$d");
			else
				item.setPriceidx(value);
		} else if (field.equals("lang_idx")) {
			if (value.equals(""))
				item.setLangidx("101$a");
			else
				item.setLangidx(value);
		} else if (field.equals("pinyinsort_idx")) {
			if (value.equals(""))
				item.setPinyinsortidx("200A;2009");
			else
				item.setPinyinsortidx(value);
		} else if (field.equals("nation_idx")) {
			item.setNationidx(value);
		} else if (field.equals("picbook_idx")) {
			item.setPicbookidx(value);
		} else if (field.equals("callno_idx")) {
			item.setCallnoidx(value);
		} else if (field.equals("ancientbook_idx")) {
			item.setAncientidx(value);
		} else if (field.equals("ancientbookvalue_idx")) {
			item.setAncientvalueidx(value);
		}
	}

	public MarcIndexParam getMarcIndexParam() {
		MarcIndexParam param = new MarcIndexParam();
		// The table is read before the properties load. A query failure propagates as a Spring
		// DataAccessException and is not caught here.
		List<MarcIndexItem> items = jdbcTemplate.query(QUERY_P_MARC_SQL, new MarcIndexItemRowMapper());
		Properties prop = null;
		try {
			// An IOException is logged and prop stays null, so the loop skips the extra-field
			// step.
			prop = CommonUtils.loadParams("marcIndexDefine");
		} catch (IOException e) {
			log.error("Can't load marcIndexDefine.properties!", e);
		}
		// These names must match the branches in setMarcIndexItemIdx, or the values are silently
		// ignored.
		String[] idxInProp = { "pubdate_idx", "price_idx", "lang_idx", "pinyinsort_idx",
				"nation_idx", "picbook_idx", "callno_idx", "ancientbook_idx", "ancientbookvalue_idx" };
		for (MarcIndexItem item : items) {
			if (prop != null) {
				for (String idx : idxInProp) {
					// Example: for marcname USMARC, booktype 1 and pubdate_idx, the keys
					// "USMARC.booktype1.pubdate_idx", "USMARC.pubdate_idx" and "pubdate_idx" are
					// tried in turn. If all are missing, the empty value produces 260$d.
					String idxValue = prop.getProperty(item.getMarcname() + ".booktype" + item.getBooktype() + "." + idx,
							"");
					if (idxValue.equals("")) {
						idxValue = prop.getProperty(item.getMarcname() + "." + idx, "");
						if (idxValue.equals("")) {
							idxValue = prop.getProperty(idx, "");
						}
					}
					setMarcIndexItemIdx(item, idx, idxValue);
				}
			}
			param.addMarcIndexItem(item);
		}
		log.info("loaded " + items.size() + " MarcIndexItems from p_marc into MarcIndexParam.");
		return param;
	}

}

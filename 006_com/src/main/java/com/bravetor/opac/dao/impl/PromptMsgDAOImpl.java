/*
 * Reads and writes prompt texts in the opac_prompt table through Spring's JdbcTemplate, with each
 * prompt's content held in a CLOB. Content lookups by parent id and language are cached in
 * promptCache, and each content update clears that whole cache so later lookups reread the table.
 * Paged listings first count the matching rows, then fetch one page by Oracle rownum without the
 * content column, while the single-row and per-parent reads turn the CLOB into a String.
 */
package com.bravetor.opac.dao.impl;

import com.bravetor.opac.dao.PromptMsgDAO;
import com.bravetor.opac.domain.Pager;
import com.bravetor.opac.domain.PromptMsg;

import java.sql.Clob;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.cache.annotation.CacheEvict;
import org.springframework.cache.annotation.Cacheable;
import org.springframework.dao.DataAccessException;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.jdbc.core.RowMapper;
import org.springframework.jdbc.core.support.AbstractLobCreatingPreparedStatementCallback;
import org.springframework.jdbc.support.lob.LobCreator;
import org.springframework.jdbc.support.lob.LobHandler;
import org.springframework.stereotype.Repository;

@Repository
public class PromptMsgDAOImpl implements PromptMsgDAO {

	@Autowired
	private JdbcTemplate jdbcTemplate;

	@Autowired
	public LobHandler lobHandler;

	
	/**
	 * Clears every promptCache entry, since those entries are keyed by parent id and language and
	 * cannot be picked out from the id. Any exception is printed and swallowed with count still 0,
	 * so a failure returns false just like an id that matches no row.
	 */
	@Override
	@CacheEvict(value = { "promptCache"}, allEntries = true)
	public boolean updatePromptMsg(final PromptMsg prompt) {
		String sql = "update opac_prompt set content=?,last_modified_time=sysdate where id=?";
		int count = 0;
		try {
			count = (Integer) jdbcTemplate.execute(sql,
					new AbstractLobCreatingPreparedStatementCallback(lobHandler) {
						protected void setValues(PreparedStatement pstat,
								LobCreator lobCreator) throws SQLException,DataAccessException {
							lobCreator.setClobAsString(pstat, 1,prompt.getContent());
							pstat.setInt(2, prompt.getId());
						}
					});
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return count > 0 ;
	}

	@Override
	public Pager findByPager(Pager pager,String language) {
		String filter = " from opac_prompt ";
		// A null, empty or blank language means no where clause, so the count and the page cover
		// every language.
		boolean hasLanguage = !StringUtils.trimToEmpty(language).equals("");
		if(hasLanguage){
			filter += " where language=? ";
		}
		
		String sql = "select count(*) "+filter;
		
		int count= hasLanguage ? jdbcTemplate.queryForObject(sql,new Object[]{language},Integer.class)
				: jdbcTemplate.queryForObject(sql,Integer.class);
		pager.setTotalCount(count);
		
		// The sort sits innermost so rownum numbers rows already ordered by parentid; the range is
		// applied to the rw alias one level out because Oracle assigns rownum as rows are
		// returned, so a direct rownum range starting above 1 matches nothing.
		sql = "select * from(select b.*,rownum as rw from(select * "+filter+" order by parentid) b) where rw between ? and ?";
		// Inclusive 1-based bounds: page 3 of size 10 gives rows 21 to 30, and a page number below
		// 1 gives an empty page.
		int startRow = (pager.getPageNumber() - 1) * pager.getPageSize() + 1;
		int endRow = pager.getPageNumber() * pager.getPageSize();
		Object[] args = hasLanguage ? new Object[]{language,startRow,endRow} : new Object[]{startRow,endRow};
		// PromptMsgRowMappers leaves content unset, so listed prompts carry no CLOB text.
		List<PromptMsg> list = jdbcTemplate.query(sql, args,new PromptMsgRowMappers());
		pager.setList(list);
		
		return pager;
	}

	/**
	 * Loads content too; queryForObject throws when no row or several rows have the id.
	 */
	@Override
	public PromptMsg fingById(int id) {
		String sql = "select * from opac_prompt where id=?";
		PromptMsg prompt = jdbcTemplate.queryForObject(sql, new Object[]{id}, new PromptMsgRowMapper());
		return prompt;
	}

	/**
	 * Cached per parentId and language pair until updatePromptMsg evicts the cache. If the first
	 * lookup throws, for example on no matching row, the error is printed and the query is retried
	 * with language "zh"; that retry is outside any try, so its own failure propagates. A null
	 * content value also falls through to "zh".
	 */
	@Override
	@Cacheable(value = { "promptCache"})
	public String findConentByParentAndLang(int parentId, String language) {
		String sql = "select content from opac_prompt where parentid=? and language=?";
		Clob clob = null ;
		try {
			clob = jdbcTemplate.queryForObject(sql,new Object[]{parentId,language},Clob.class);
		} catch (Exception e) {
			e.printStackTrace();
		}
		if(clob != null){
			try {
				// CLOB positions start at 1, so this reads the whole value; a read error here
				// returns null without trying "zh".
				return clob.getSubString(1, (int)clob.length());
			} catch (Exception e) {
				e.printStackTrace();
			}
		}else{
			clob = jdbcTemplate.queryForObject(sql,new Object[]{parentId,"zh"},Clob.class);
			if(clob != null){
				try {
					return clob.getSubString(1, (int)clob.length());
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
		return null;
	}
	
	
	private class PromptMsgRowMapper implements RowMapper<PromptMsg>{
		@Override
		public PromptMsg mapRow(ResultSet rs, int rowNum) throws SQLException {
			PromptMsg prompt = new PromptMsg();
			prompt.setId(rs.getInt("id"));
			prompt.setDescript(rs.getString("descript"));
			Clob clob = rs.getClob("content");		//大字段
			String content = clob.getSubString(1, (int)clob.length()); 
			prompt.setContent(content);
			prompt.setCreateTime(rs.getTimestamp("create_time"));
			prompt.setModifiedTime(rs.getTimestamp("last_modified_time"));
			prompt.setLanguage(rs.getString("language"));
			prompt.setLanguage_descript(rs.getString("language_descript"));
			return prompt;
		}
		
	}
	
	private class PromptMsgRowMappers implements RowMapper<PromptMsg>{
		@Override
		public PromptMsg mapRow(ResultSet rs, int rowNum) throws SQLException {
			PromptMsg prompt = new PromptMsg();
			prompt.setId(rs.getInt("id"));
			prompt.setDescript(rs.getString("descript"));
			prompt.setCreateTime(rs.getTimestamp("create_time"));
			prompt.setModifiedTime(rs.getTimestamp("last_modified_time"));
			prompt.setLanguage(rs.getString("language"));
			prompt.setLanguage_descript(rs.getString("language_descript"));
			return prompt;
		}
		
	}
	
	@Override
	public Map<String, String> findLanguageMap(){
		// distinct applies to the language and description pair, so a code stored with two
		// descriptions yields two rows and the later one wins in the HashMap.
		String sql = "select distinct(language) language,language_descript from opac_prompt";
		List<Map<String, Object>> list = jdbcTemplate.queryForList(sql);
		Map<String, String> langMap = new HashMap<String, String>();
		for(Map<String, Object> map : list){
			langMap.put((String)map.get("language"),(String)map.get("language_descript"));
		}
		return langMap;
	}

	@Override
	public List<PromptMsg> findPromptMsgsByParentId(int parentid) {
		String sql = "select content,language from opac_prompt where parentid=?";
		Object[] objects = {parentid}; 
		List<PromptMsg> promptMsgs = jdbcTemplate.query(sql, objects,new findPromptMsgsByParentIdRM());
		return promptMsgs;
	}
	
	
	/**
	 * Sets only content and language, the two columns the query selects.
	 */
	private class findPromptMsgsByParentIdRM implements RowMapper<PromptMsg> {

		@Override
		public PromptMsg mapRow(ResultSet rs, int rowNum) throws SQLException {
			PromptMsg promptMsg = new PromptMsg();
			Clob clob = rs.getClob("content");		//大字段
			String content = clob.getSubString(1, (int)clob.length()); 
			promptMsg.setContent(content);
			promptMsg.setLanguage(rs.getString("language"));
			return promptMsg;
		}
		
	}
	
}

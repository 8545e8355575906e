/*
 * Stores and reads a tree of content entries in CURRENT_CONTENT, where parentid points at another
 * entry's id, and keeps RSS feed items per url in RSS_DATA as one JSON CLOB. Content writes report
 * whether any row changed, and list and by-id reads share one row mapper that can also fill the
 * parent title. RSS items go through a shared Jackson ObjectMapper and the LobHandler, and reads
 * fill the caller's list in place. The refresh interval comes from the updateFrequency key of the
 * opac_space resource bundle, loaded when the bean is built.
 */
package com.bravetor.opac.dao.impl;

import com.bravetor.opac.dao.CurrentContentDAO;
import com.bravetor.opac.domain.CurrentContent;
import com.bravetor.opac.domain.Paginator;
import com.bravetor.opac.domain.RSSData;

import java.io.IOException;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Types;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.ResourceBundle;

import org.codehaus.jackson.JsonGenerationException;
import org.codehaus.jackson.JsonParseException;
import org.codehaus.jackson.map.JsonMappingException;
import org.codehaus.jackson.map.ObjectMapper;
import org.codehaus.jackson.map.type.TypeFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.dao.DataAccessException;
import org.springframework.dao.EmptyResultDataAccessException;
import org.springframework.dao.IncorrectResultSizeDataAccessException;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.jdbc.core.RowMapper;
import org.springframework.jdbc.core.support.AbstractLobCreatingPreparedStatementCallback;
import org.springframework.jdbc.core.support.AbstractLobStreamingResultSetExtractor;
import org.springframework.jdbc.support.lob.LobCreator;
import org.springframework.jdbc.support.lob.LobHandler;
import org.springframework.stereotype.Repository;

@Repository
public class CurrentContentDAOImpl implements CurrentContentDAO{
	
    private ObjectMapper objectMapper = new ObjectMapper();
	@Autowired
	private LobHandler lobHandler;
	/**
	 * ResourceBundle.getBundle throws MissingResourceException when opac_space cannot be found,
	 * which stops this bean from being created.
	 */
	private ResourceBundle bundle = ResourceBundle.getBundle("opac_space");
	@Autowired
	public JdbcTemplate jdbcTemplate;
	
	public boolean addCurrentContent(CurrentContent currentContent) {
		// The id comes from CURRENT_CONTENT_SEQ, so any id on the argument is ignored. The type
		// array fixes the SQL types, so a null title or url can still be bound.
		int count = jdbcTemplate.update("insert into CURRENT_CONTENT(id,title,url,parentid) values(CURRENT_CONTENT_SEQ.NEXTVAL,?,?,?)",new Object[]{currentContent.getTitle(),currentContent.getUrl(),currentContent.getParentId()},new int[]{Types.VARCHAR,Types.VARCHAR,Types.INTEGER});
		return count == 0 ? false : true;
	}

	public boolean updateCurrentContent(CurrentContent currentContent) {
		int count = jdbcTemplate.update("update CURRENT_CONTENT set title=?,url=?,parentid=? where id=?",new Object[]{currentContent.getTitle(),currentContent.getUrl(),currentContent.getParentId(),currentContent.getId()},new int[]{Types.VARCHAR,Types.VARCHAR,Types.INTEGER,Types.INTEGER});
		return count == 0 ? false : true;
	}

	public boolean deleteCurrentContent(int currentContentId) {
		int count = jdbcTemplate.update("delete from CURRENT_CONTENT where id=?",new Object[]{currentContentId});
		return count == 0 ? false : true;
	}

	public List<CurrentContent> getCurrentContentList() {
		
		return jdbcTemplate.query("select * from current_content",new CurrentContentRowMapper());
		
	}

	/**
	 * Counts all rows first so the paginator knows the total. It then numbers rows by id with
	 * Oracle rownum in a nested query, because rownum is assigned before an ORDER BY at the same
	 * level.
	 */
	public List<CurrentContent> getCurrentContentList(boolean doPage, Paginator paginator) {
		String sqlFromAndFilter = " from current_content";
		int totalSize = jdbcTemplate.queryForObject("select count(*) " + sqlFromAndFilter, Integer.class);
		paginator.init(totalSize);
		String querySql = "select rn,id,parentId,title,url from (select rownum as rn,t.parentId,t.id,t.title,t.url from (select * " + sqlFromAndFilter + " order by id) t) ";
		List<CurrentContent> currentContentList = new ArrayList<CurrentContent>();
		if(doPage) {
			querySql += " where rn between ? and ?";
			// rownum starts at 1 and BETWEEN includes both ends, so startIndex 10 and endIndex 20
			// return rows 11 through 20.
			currentContentList = jdbcTemplate.query(querySql,new Object[] {paginator.getStartIndex() + 1,paginator.getEndIndex()},new CurrentContentRowMapper());
		}else {
			currentContentList = jdbcTemplate.query(querySql,new CurrentContentRowMapper());
		}
		return currentContentList;
		
		
		
	}
	
	/**
	 * The no-argument form leaves withParentTitle false for queries without a parent_title column,
	 * where reading that column would raise SQLException.
	 */
	private class CurrentContentRowMapper implements RowMapper<CurrentContent> {

        private boolean withParentTitle = false;
		public CurrentContentRowMapper() {
			
		}

        public CurrentContentRowMapper(boolean withParentTitle) {
            this.withParentTitle = withParentTitle;
        }

		public CurrentContent mapRow(ResultSet rs, int rownum) throws SQLException {
			CurrentContent currentContent = new CurrentContent();
			currentContent.setId(rs.getInt("id"));
			currentContent.setParentId(rs.getInt("parentId"));
			currentContent.setTitle(rs.getString("title"));
			currentContent.setUrl(rs.getString("url"));

            if (withParentTitle) {
                currentContent.setParentTitle(rs.getString("parent_title"));
            }

			return currentContent;
		}
		
	}

	/**
	 * The left join yields a row only when the entry's parentId matches another entry's id, and
	 * then it also fills the parent title. An entry with no such parent gives no row.
	 * queryForObject then throws EmptyResultDataAccessException, a subclass of
	 * IncorrectResultSizeDataAccessException, and the entry is read again without a parent title.
	 */
	public CurrentContent getCurrentContentById(int currentContentId) {
        try {
            return jdbcTemplate.queryForObject("select cc1.title as parent_title,cc2.title,cc2.id,cc2.parentId,cc2.url from CURRENT_CONTENT cc1 left join CURRENT_CONTENT cc2 on cc1.id=cc2.parentId where cc2.id=?", new Object[] { currentContentId }, new CurrentContentRowMapper(true));
        } catch (IncorrectResultSizeDataAccessException e) {
            return jdbcTemplate.queryForObject("select * from CURRENT_CONTENT where id=?", new Object[] { currentContentId }, new CurrentContentRowMapper());
        }
	}

	public List<CurrentContent> getCurrentContentList(int parentId) {
		return jdbcTemplate.query("select * from CURRENT_CONTENT where parentid=? order by id ", new Object[]{parentId}, new CurrentContentRowMapper());
	}

	/**
	 * Keeps only entries with a null url, keyed by id. The title desc order is lost in the
	 * HashMap. A numeric id such as 42 becomes key 42 through its string form.
	 */
	public Map<Integer, String> getCurrentContentMap() {
		List<Map<String,Object>> currentContentMapList = jdbcTemplate.queryForList("select id,title from CURRENT_CONTENT where url is null order by title desc");
		Map<Integer,String> currentContentMap = new HashMap<Integer,String>();
		String id="";
		String title="";
		for(Map<String,Object> map : currentContentMapList) {
			id = (map.get("id")!=null) ? map.get("id").toString() : null;
			title = (map.get("title")!=null) ? map.get("title").toString() : null;
			currentContentMap.put(Integer.valueOf(id), title);
		}
		return currentContentMap;
	}
	
	public int getCurrentContentMaxId() {
		return jdbcTemplate.queryForObject("select max(id) from current_content", Integer.class);
	}

	/**
	 * Inserts a new row for the url, with the list serialized as JSON in the CLOB and sysdate as
	 * the update time. Returns true when the insert reports a changed row, and false when a
	 * DataAccessException was caught and printed.
	 */
	public boolean saveRssData(final String url,final List<RSSData> rssDataList) {
		int count =0;
		try {
			count = jdbcTemplate.execute("insert into RSS_DATA(id,url,json_rss_data,last_update_time) values(RSS_DATA_SEQ.NEXTVAL,?,?,sysdate)",
					new AbstractLobCreatingPreparedStatementCallback(lobHandler) {
				@Override
				protected void setValues(PreparedStatement pstat, LobCreator lobCreator) throws SQLException, DataAccessException {
					try {
						pstat.setString(1, "123123");
						pstat.setString(2, "123123");
						// Placeholder 1 takes the url and placeholder 2 the JSON text, set through
						// the LobCreator so the CLOB is written the way the LobHandler requires.
						pstat.setString(1, url);
						lobCreator.setClobAsString(pstat, 2, objectMapper.writeValueAsString(rssDataList));
					} catch (JsonGenerationException e) {
						e.printStackTrace();
					} catch (JsonMappingException e) {
						e.printStackTrace();
					} catch (IOException e) {
						e.printStackTrace();
					}
					
				}
			});
		} catch (DataAccessException e) {
			e.printStackTrace();
		}
		
		return count != 0;
	}

	public boolean checkIfExist(String url) {
		int count = jdbcTemplate.queryForObject("select count(*) from RSS_DATA where url=?",new Object[]{url}, Integer.class);
		return count == 0 ? false : true;
	}

	/**
	 * Replaces the stored JSON for every row with this url and resets last_update_time. A url with
	 * no row changes nothing and returns false.
	 */
	public boolean updateRssData(final String url,final List<RSSData> rssDataList) {
		int count =0;
		try {
			count = jdbcTemplate.execute("update RSS_DATA set json_rss_data=?,last_update_time=sysdate where url=?",
					new AbstractLobCreatingPreparedStatementCallback(lobHandler) {
				@Override
				protected void setValues(PreparedStatement pstat, LobCreator lobCreator) throws SQLException, DataAccessException {
					try {
						lobCreator.setClobAsString(pstat, 1, objectMapper.writeValueAsString(rssDataList));
						pstat.setString(2, url);
					} catch (JsonGenerationException e) {
						e.printStackTrace();
					} catch (JsonMappingException e) {
						e.printStackTrace();
					} catch (IOException e) {
						e.printStackTrace();
					}
					
				}
			});
		} catch (DataAccessException e) {
			e.printStackTrace();
		}
		
		return count != 0;
	}

	/**
	 * Appends the items decoded from the stored JSON to the caller's list instead of returning
	 * them. No row makes the extractor raise EmptyResultDataAccessException, which is swallowed
	 * here, leaving the list as it was. A null or empty CLOB also adds nothing.
	 */
	public void getRssDataList(final String url,final List<RSSData> rssDataList) {
		try {
			jdbcTemplate.query("select json_rss_data from RSS_DATA where url=?",new AbstractLobStreamingResultSetExtractor() {
				@Override
				protected void streamData(ResultSet rs) throws SQLException, IOException, DataAccessException {
					String jsonRssData = lobHandler.getClobAsString(rs,1);
					try {
						if(jsonRssData!=null && !"".equals(jsonRssData)) {
							rssDataList.addAll((List<RSSData>)objectMapper.readValue(jsonRssData, TypeFactory.collectionType(ArrayList.class, RSSData.class)));
						}
					} catch (JsonParseException e) {
						e.printStackTrace();
					} catch (JsonMappingException e) {
						e.printStackTrace();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
				
			}, url);
		} catch (EmptyResultDataAccessException e) {
			
		} catch (IncorrectResultSizeDataAccessException e) {
			
		} catch(Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * True only when a row for this url exists and its last_update_time plus updateFrequency days
	 * (Oracle date arithmetic counts in days) lies before now. With updateFrequency 1 and a row
	 * written two days ago, the count is 1. A url with no row gives false, so this cannot tell a
	 * missing row from a fresh one; checkIfExist answers that.
	 */
	public boolean isNeedUpdateRssData(String url) {
		// A missing key throws MissingResourceException, and a non-integer value throws
		// NumberFormatException.
		int updateFrequency = Integer.valueOf(bundle.getString("updateFrequency"));
		int count = jdbcTemplate.queryForObject("select count(*) from RSS_DATA where url=? and last_update_time+" + updateFrequency + " < sysdate",new Object[]{url}, Integer.class);
		return count == 0 ? false : true;
	}

	
	
	
	
	
	
	
	
}

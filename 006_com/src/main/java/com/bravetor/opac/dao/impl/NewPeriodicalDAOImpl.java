/*
 * Builds the list of recently checked-in periodicals, cached per limitDays and filter. Record
 * numbers from the serial check-in mapper are looked up in biblios in batches, and the check-in
 * rows are fetched separately. Their library location text is rewritten with the location name map
 * from LocalDAO. Each bibliographic record then collects its matching check-ins and its latest
 * check-in date, and the list is sorted newest first.
 */
package com.bravetor.opac.dao.impl;

import com.bravetor.opac.dao.LocalDAO;
import com.bravetor.opac.dao.NewPeriodicalDAO;
import com.bravetor.opac.domain.Biblios;
import com.bravetor.opac.domain.NewPeriodical;
import com.bravetor.opac.domain.SerCheck;
import com.bravetor.opac.mapper.NewPeriodicalMapper;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang.StringUtils;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.apache.commons.lang3.time.DateFormatUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.cache.annotation.Cacheable;
import org.springframework.jdbc.core.RowCallbackHandler;
import org.springframework.jdbc.core.namedparam.MapSqlParameterSource;
import org.springframework.jdbc.core.namedparam.NamedParameterJdbcTemplate;
import org.springframework.stereotype.Repository;

@Repository
public class NewPeriodicalDAOImpl implements NewPeriodicalDAO {
	
	@Autowired
	private NamedParameterJdbcTemplate namedParameterJdbcTemplate;
	
	@Autowired
	public LocalDAO localDao;

	@Autowired
	private NewPeriodicalMapper newPeriodicalMapper;

	static Log log = LogFactory.getLog(RanklistDAOImpl.class); 

	
	
	
	private static final String QUERY_SIMPLEINFO_BY_BOOKRECNOS =
			"select bookrecno, title, author, issn, publisher, pubdate, subject ,booktype, classno from biblios where bookrecno in (:bookrecnos)";

	/**
	 * Appends a Biblios for each row to the list passed in, so one list can gather the results of
	 * several batched queries.
	 */
	private static final class BibliosSimpleInfoRowCallbackHandler implements RowCallbackHandler {
		private List<Biblios> result;
		
		public BibliosSimpleInfoRowCallbackHandler(List<Biblios> result){
			this.result  = result;
		}
		
		@Override
		public void processRow(ResultSet rs) throws SQLException {
			Biblios biblios = new Biblios();
			biblios.setBookrecno(rs.getLong("bookrecno"));
			biblios.setAuthor(rs.getString("author"));
			biblios.setIssn(rs.getString("issn"));
			biblios.setPubdate(rs.getString("pubdate"));
			biblios.setPublisher(rs.getString("publisher"));
			biblios.setSubject(rs.getString("subject"));
			biblios.setTitle(rs.getString("title"));
			biblios.setClassNo(rs.getString("classno"));
			
		    result.add(biblios);
		}
		
	}
	
public List<Biblios> getBookSimpleInfoMapByBookrecnos(List<Long> bookrecnoList) {	
	List<Biblios> result = new ArrayList<Biblios>();			
		MapSqlParameterSource parameters = new  MapSqlParameterSource();
		// The named parameter expands the list into the in clause, one placeholder per element.
		parameters.addValue("bookrecnos", bookrecnoList);
		namedParameterJdbcTemplate.query(QUERY_SIMPLEINFO_BY_BOOKRECNOS,parameters, new BibliosSimpleInfoRowCallbackHandler(result));
		return result;
	}
	
	
	@Override
	@Cacheable(value = { "newperiodicalCache" }, key = "#limitDays + ':' + #filter")
	public List<NewPeriodical> getNewPeriodicals(int limitDays, String filter) {
		List<NewPeriodical> newPeriodicalList = new ArrayList<NewPeriodical>();
		List<Long> bookrecnoList = newPeriodicalMapper.listBookrecnosFromSerCheck(limitDays, filter);
		MapSqlParameterSource paramMap = new MapSqlParameterSource();
		List<SerCheck> serCheckList = new ArrayList<SerCheck>();
		List<Biblios> list = new ArrayList<Biblios>();
		if( bookrecnoList != null){
			// 每次最多查询1000个书目记录号
			for(int i=0;i<=(bookrecnoList.size()/1000);i++){
				int start = i* 1000;
				int end = start + 1000 ;
				if(i==(bookrecnoList.size()/1000)){
					end = bookrecnoList.size();
				}
				if (start < end) {
					List<Long> subList = bookrecnoList.subList(start, end);
					paramMap.addValue("bookrecnoList", subList);
					list.addAll(getBookSimpleInfoMapByBookrecnos(subList));
				}
			}
			// Check-in rows are loaded only when record numbers came back; otherwise the list
			// stays empty and so does the result.
			serCheckList = newPeriodicalMapper.listSerchecks(limitDays, filter);
		}
		
		Map<String, String> localMap = localDao.getLocalMapWithCache();
		for(SerCheck serCheck : serCheckList){
			String libLocal = StringUtils.trimToEmpty(serCheck.getLibLocal());
			if(libLocal.equals("")){
				continue;
			}
			// 各项以分号分隔，每项为 复本数:...:馆藏地代码

			StringBuilder sb = new StringBuilder();
			String[] allocateItems = libLocal.split(";");
			for (String allocateItem : allocateItems) {
				String[] allocateLocals = allocateItem.split(":");
				// Items that do not split into three parts are copied through unchanged. For
				// example, 3:x:A1 becomes the name mapped to A1 followed by (3份);.
				if(allocateLocals.length !=3){
					sb.append(allocateItem + ";");
				}else{
					String copies = allocateLocals[0];	// 复本数
					String localName = localMap.get(allocateLocals[2]); // 馆藏地代码
					sb.append(localName + "(" + copies + "份);");
				}
			}
			serCheck.setLibLocal(sb.toString());
		}
		
		for (Biblios biblios : list) {
			NewPeriodical newPeriodical = new NewPeriodical();
			
			Date checkDate = null;
			// Every check-in with this record number is attached, and checkDate ends as the latest
			// non-null check-in date among them.
			for (SerCheck serCheck : serCheckList) {
				if(biblios.getBookrecno().longValue()==serCheck.getBookrecno().longValue()){
					if ((serCheck.getCheckDate() != null)
							&& (checkDate == null || (checkDate != null && serCheck.getCheckDate().after(checkDate)))) {
						checkDate = serCheck.getCheckDate();
					}
					newPeriodical.getSerChecks().add(serCheck);
				}
			}
			newPeriodical.setBiblios(biblios);
			if (checkDate == null) {
				newPeriodical.setCheckDate(0);
			} else {
				int time = 0;
				try{
					// The date becomes an eight-digit yyyyMMdd number, so a larger value is later;
					// a record with no dated check-in keeps 0.
					time = Integer.parseInt(DateFormatUtils.format(checkDate, "yyyyMMdd"));
				}catch (Exception e) {
				}
				newPeriodical.setCheckDate(time);
			}
			
			newPeriodicalList.add(newPeriodical);
		}
		
		Collections.sort(newPeriodicalList,comparator);
		
		return newPeriodicalList;
	}
	
	private Comparator<NewPeriodical> comparator = new Comparator<NewPeriodical>(){
		public int compare(NewPeriodical n1, NewPeriodical n2) {
            // Subtracting n1 from n2 sorts in descending order, so the latest check-in dates come
            // first and undated records come last.
            return n2.getCheckDate() - n1.getCheckDate();
        }
	};
	
}

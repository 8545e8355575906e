/*
 * Stores a reader's notes on a book page in opac_my_note, with the note text held as a CLOB.
 * Inserts and updates bind the text through the injected LobHandler inside a lob-creating
 * statement callback. Reads turn the CLOB back into a String in one row mapper. Paged listing
 * counts a reader's notes, lets the Paginator set the window, then selects that window by rownum,
 * most recently modified first.
 */
package com.bravetor.opac.dao.impl;

import com.bravetor.opac.dao.MyNoteDAO;
import com.bravetor.opac.domain.MyNote;
import com.bravetor.opac.domain.Paginator;

import java.sql.Clob;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.dao.DataAccessException;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.jdbc.core.RowMapper;
import org.springframework.jdbc.core.support.AbstractLobCreatingPreparedStatementCallback;
import org.springframework.jdbc.support.lob.LobCreator;
import org.springframework.jdbc.support.lob.LobHandler;
import org.springframework.stereotype.Repository;

@Repository
public class MyNoteDAOImpl implements MyNoteDAO {
	@Autowired
	private JdbcTemplate jdbcTemplate;

	@Autowired
	public LobHandler lobHandler;
	
	private class MyNoteRowMapper implements RowMapper<MyNote>{
		@Override
		public MyNote mapRow(ResultSet rs, int rowNum)
				throws SQLException {
			MyNote myNote = new MyNote();
			myNote.setId(rs.getInt("id"));
			myNote.setBookrecno(rs.getLong("bookrecno"));
			myNote.setBookpage(rs.getInt("bookpage"));
			myNote.setRdid(rs.getString("rdid"));
			  // A null CLOB leaves content unset; otherwise the whole text is read, starting at
			  // position 1 because CLOB positions start there.
			  Clob clob =  rs.getClob("content");
		      if(clob != null){
		      String content = clob.getSubString(1,(int)clob.length());
		      myNote.setContent(content);
		      }
			myNote.setBooktitle(rs.getString("booktitle"));
			myNote.setMemo(rs.getString("memo"));
			myNote.setCreateTime(rs.getTimestamp("create_time"));
			myNote.setLastModifiedTime(rs.getTimestamp("last_modified_time"));
			return myNote;
		}
	}

	@Override
	public boolean addMyNote(final MyNote myNote) {
		// The id comes from opac_mynote_seq and both timestamps from the database clock, so only
		// six values are bound.
		String sql = "insert into opac_my_note(id,bookrecno,bookpage,rdid,content,booktitle,memo,create_time,last_modified_time)"+
				" values(opac_mynote_seq.nextval,?,?,?,?,?,?,sysdate,sysdate)";
		int count = 0;
		try {
			count = jdbcTemplate.execute(sql,new AbstractLobCreatingPreparedStatementCallback(lobHandler) {

				@Override
				protected void setValues(PreparedStatement ps,LobCreator lobCreator) throws SQLException, DataAccessException {
					ps.setLong(1,myNote.getBookrecno());
					ps.setInt(2,myNote.getBookpage());
					ps.setString(3,myNote.getRdid());
					lobCreator.setClobAsString(ps, 4, myNote.getContent());
					ps.setString(5,myNote.getBooktitle());
					ps.setString(6,myNote.getMemo());
				}
			});
		} catch (Exception e) {
			// Any failure is printed and leaves count at 0, so the caller sees false rather than
			// an exception.
			e.printStackTrace();
		}
		
		return count > 0;
	}

	@Override
	public boolean deleteMyNote(int id) {
		String sql = "delete from opac_my_note where id = ?";
		// Unlike add and update, a database error here reaches the caller; false only means no row
		// had this id.
		int res = jdbcTemplate.update(sql,new Object[]{id});
		return res > 0;
	}

	@Override
	public boolean updateMyNote(final MyNote myNote) {
		// id is bound last, at position 7, after the six column values.
		String sql = "update opac_my_note set bookrecno=?,bookpage=?,rdid=?,content=?,booktitle=?,memo=?,last_modified_time=sysdate where id=?";
		int count = 0;
		try {
			count = jdbcTemplate.execute(sql,new AbstractLobCreatingPreparedStatementCallback(lobHandler) {

				@Override
				protected void setValues(PreparedStatement ps,LobCreator lobCreator) throws SQLException, DataAccessException {
					ps.setLong(1,myNote.getBookrecno());
					ps.setInt(2,myNote.getBookpage());
					ps.setString(3,myNote.getRdid());
					lobCreator.setClobAsString(ps, 4, myNote.getContent());
					ps.setString(5,myNote.getBooktitle());
					ps.setString(6,myNote.getMemo());
					ps.setInt(7,myNote.getId());
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
		}
		return count > 0;
	}

	@Override
	public MyNote fingById(int id) {
		String sql = "select id,bookrecno,bookpage,rdid,content,booktitle,memo,create_time,last_modified_time from opac_my_note where id = ?";
		// queryForObject throws when no row has this id instead of returning null.
		MyNote myNote = jdbcTemplate.queryForObject(sql,new Object[]{id},new MyNoteRowMapper());
		return myNote;
	}

	@Override
	public List<MyNote> findByPaginator(Paginator paginator, String rdid) {
		// The count must run first so paginator.init can set the indexes read below.
		String sql = "select count(*) from opac_my_note where rdid = ?";
		int count = jdbcTemplate.queryForObject(sql,new Object[]{rdid},Integer.class);
		paginator.init(count);
		sql = "select * from "+
				"(select b.*, rownum as rw from "+
				"   (select id, bookrecno, bookpage, rdid, content, booktitle, memo, create_time, last_modified_time from opac_my_note where rdid = ? "+
				"   order by last_modified_time desc) b "+
				") "+
				"where rw between ? and ?";

		// For example, startIndex 10 and endIndex 20 select rw 11 through 20, because rownum
		// starts at 1.
		int startRow = paginator.getStartIndex() + 1;
		int endRow = paginator.getEndIndex();

		return jdbcTemplate.query(sql,new Object[]{rdid,startRow,endRow},new MyNoteRowMapper());
	}
	
	
	
}

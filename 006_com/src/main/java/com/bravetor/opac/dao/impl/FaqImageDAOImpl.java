/*
 * Stores FAQ images as BLOBs in opac_faq_image and lists them by page through JdbcTemplate.
 * Uploads read the whole input stream into a byte array and bind it through the LobHandler. The
 * listing maps only id and create_time, so image bytes are fetched one at a time with getImage by
 * id. Failures while uploading or opening the BLOB stream come back as false or null rather than
 * exceptions.
 */
package com.bravetor.opac.dao.impl;

import com.bravetor.opac.dao.FaqImageDAO;
import com.bravetor.opac.domain.FaqImage;
import com.bravetor.opac.domain.Pager;

import java.io.IOException;
import java.io.InputStream;
import java.sql.Blob;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.dao.DataAccessException;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.jdbc.core.RowMapper;
import org.springframework.jdbc.core.support.AbstractLobCreatingPreparedStatementCallback;
import org.springframework.jdbc.support.lob.LobCreator;
import org.springframework.jdbc.support.lob.LobHandler;
import org.springframework.stereotype.Repository;
import org.springframework.util.FileCopyUtils;

@Repository
public class FaqImageDAOImpl implements FaqImageDAO {
	@Autowired
	private JdbcTemplate jdbcTemplate;
	@Autowired
    public LobHandler lobHandler;
	private final Logger log = LoggerFactory.getLogger(getClass());

	@Override
	public Pager findByPager(Pager pager) {
		String sql = "select count(*) from opac_faq_image";
		int count = jdbcTemplate.queryForObject(sql, Integer.class);
		pager.setTotalCount(count);
		// Newest images come first because rownum is assigned over rows sorted by create_time
		// descending.
		sql = "select * from( " +
				"select b.*,rownum as rw from (select * from opac_faq_image order by create_time desc) b) " +
				"where rw between ? and ?";
		// Same inclusive window as elsewhere: page 2 of size 10 gives rows 11 to 20.
		int startRow = (pager.getPageNumber()-1)*pager.getPageSize()+1;
		int endRow = pager.getPageNumber()*pager.getPageSize();
		List<FaqImage> list = jdbcTemplate.query(sql,new Object[]{startRow,endRow},new FaqImageRowMapper());
		pager.setList(list);
		return pager;
	}

	@Override
	public InputStream getImage(int id) {
		// This call sits outside the try, so a missing id throws EmptyResultDataAccessException
		// instead of returning null.
		Blob picBlob = jdbcTemplate.queryForObject("select image from opac_faq_image where id=?", new Object[]{id},Blob.class);
        try {
			return  picBlob.getBinaryStream();
		} catch (Exception e) {
			// Only a failure to open the stream is logged and turned into a null result.
			log.error(e.getMessage());
			return null;
		}
	}

	@Override
	public boolean uploadImages(InputStream in) {
		String sql = "insert into opac_faq_image(id,image,create_time) values(opac_faq_image_seq.nextval,?,sysdate)";
		int count = 0;
    	// A null stream skips the database entirely and returns false.
    	if(in != null) {
    		try {
    			// FileCopyUtils reads the stream to its end and closes it, holding the whole image
    			// in memory before the insert.
    			final byte[] mockImg = FileCopyUtils.copyToByteArray(in);
    			count = jdbcTemplate.execute(sql,
            			new AbstractLobCreatingPreparedStatementCallback(lobHandler) {
            				protected void setValues(PreparedStatement pstat, LobCreator lobCreator) throws SQLException, DataAccessException {
            					lobCreator.setBlobAsBytes(pstat, 1, mockImg);
            				}
            			});
    		}catch (IOException e) {
    			e.printStackTrace();
    		}catch (Exception e) {
    			e.printStackTrace();
    		}
    	}
		return count > 0;
	}

	@Override
	public boolean delImage(int id) {
		String sql = "delete from opac_faq_image where id = ?";
		int res = jdbcTemplate.update(sql, new Object[]{ id });
		// Returns false when no image has this id.
		return res > 0;
	}

	/**
	 * Leaves the image column unread, so listed FaqImage objects carry no bytes.
	 */
	private class FaqImageRowMapper implements RowMapper<FaqImage>{
		@Override
		public FaqImage mapRow(ResultSet rs, int rownum) throws SQLException {
			FaqImage faqImage = new FaqImage();
			faqImage.setId(rs.getInt("id"));
			faqImage.setCreateTime(rs.getTimestamp("create_time"));
			return faqImage;
		}
	}
}

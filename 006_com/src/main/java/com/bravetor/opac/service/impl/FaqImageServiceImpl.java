/*
 * Stores FAQ images and lists them page by page. Most calls go to the DAO. uploadLogo instead
 * writes directly through JdbcTemplate. It draws an id from a sequence, inserts the bytes as a
 * BLOB through the LobHandler, and returns that id.
 */
package com.bravetor.opac.service.impl;

import com.bravetor.opac.dao.FaqImageDAO;
import com.bravetor.opac.domain.Pager;
import com.bravetor.opac.service.FaqImageService;
import java.io.InputStream;
import java.io.ByteArrayInputStream;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.dao.DataAccessException;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.jdbc.core.support.AbstractLobCreatingPreparedStatementCallback;
import org.springframework.jdbc.support.lob.LobCreator;
import org.springframework.jdbc.support.lob.LobHandler;
import org.springframework.stereotype.Service;

@Service
public class FaqImageServiceImpl implements FaqImageService {

    private static final Logger log = LoggerFactory.getLogger(FaqImageServiceImpl.class);

    @Autowired
    private FaqImageDAO faqImageDAO;

    @Autowired
    private JdbcTemplate jdbcTemplate;

    @Autowired
    private LobHandler lobHandler;

    @Override
    public Pager findByPager(Pager pager) {
        return faqImageDAO.findByPager(pager);
    }

    @Override
    public InputStream getImage(int id) {
        return faqImageDAO.getImage(id);
    }

    @Override
    public boolean uploadImages(byte[] image) {
        // The bytes are wrapped in a stream for the DAO. A null array throws a
        // NullPointerException here.
        return faqImageDAO.uploadImages(new ByteArrayInputStream(image));
    }

    @Override
    public boolean delImage(int id) {
        return faqImageDAO.delImage(id);
    }

    @Override
    public int uploadLogo(final byte[] image) {
        try {
            // The id is taken from the sequence before the insert so the method can return it. A
            // value drawn for a failed insert is not reused.
            final int id = jdbcTemplate.queryForObject("select opac_faq_image_seq.nextval from dual", Integer.class);
            jdbcTemplate.execute("insert into opac_faq_image(id,image,create_time) values(?,?,sysdate)",
                    new AbstractLobCreatingPreparedStatementCallback(lobHandler) {
                        @Override
                        protected void setValues(PreparedStatement ps, LobCreator lobCreator) throws SQLException {
                            ps.setInt(1, id);
                            // The LobCreator binds the bytes to the BLOB placeholder in a form
                            // suited to the driver.
                            lobCreator.setBlobAsBytes(ps, 2, image);
                        }
                    });
            return id;
        } catch (DataAccessException e) {
            log.error("upload logo error.", e);
            return -1;
        }
    }
}

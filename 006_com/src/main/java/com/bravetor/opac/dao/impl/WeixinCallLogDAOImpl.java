/*
 * Appends request records to WEIXIN_CALL_LOG through the shared JdbcTemplate. insert binds the six
 * logged values with explicit SQL types and returns the row count.
 */
package com.bravetor.opac.dao.impl;

import com.bravetor.opac.dao.WeixinCallLogDAO;
import com.bravetor.opac.domain.WeixinCallLog;

import java.sql.ResultSet;
import java.sql.SQLException;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.jdbc.core.RowMapper;
import org.springframework.stereotype.Repository;

@Repository
public class WeixinCallLogDAOImpl implements WeixinCallLogDAO{

    private static final String TABLE_NAME = "WEIXIN_CALL_LOG";
    
    @Autowired
    private JdbcTemplate jdbcTemplate;
    
    /**
     * The column order here fixes the order of the values and types in insert.
     */
    private static final String insertSQL = "insert into WEIXIN_CALL_LOG(weixin_id, rdid, request_type, request_content, keyword, request_time) values(?,?,?,?,?,?)";

    /**
     * Maps a log row back to a WeixinCallLog by column name.
     */
    private static final class WeixinCallLogRowMapper implements RowMapper<WeixinCallLog> {
        public WeixinCallLog mapRow(ResultSet rs, int rowNum) throws SQLException {
            WeixinCallLog item = new WeixinCallLog();
            item.setWeixinId(rs.getString("weixin_id"));
            item.setRdid(rs.getString("rdid"));
            item.setRequestType(rs.getString("request_type"));
            item.setRequestContent(rs.getString("request_content"));
            item.setKeyWord(rs.getString("keyword"));
            item.setRequestTime(rs.getDate("requestTime"));
            return item;
        }
    }

    @Override
    public int insert(WeixinCallLog weixinCallLog) {
        // The type array runs parallel to the values, and its last entry binds the request time as
        // DATE rather than TIMESTAMP.
        int ret = jdbcTemplate.update(insertSQL, new Object[]{
                weixinCallLog.getWeixinId(),
                weixinCallLog.getRdid(),
                weixinCallLog.getRequestType(),
                weixinCallLog.getRequestContent(),
                weixinCallLog.getKeyWord(),
                weixinCallLog.getRequestTime()}, 
                new int[]{
                java.sql.Types.VARCHAR,
                java.sql.Types.VARCHAR,
                java.sql.Types.VARCHAR,
                java.sql.Types.VARCHAR,
                java.sql.Types.VARCHAR,
                java.sql.Types.DATE
        });
        return ret;
    }
}

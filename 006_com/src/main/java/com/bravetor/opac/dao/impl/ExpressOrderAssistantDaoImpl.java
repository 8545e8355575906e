/*
 * Persists and queries rows of the express_order_assistant table through Spring JDBC. Single-row
 * writes and lookups use the positional JdbcTemplate, while every query that takes a list of
 * barcodes uses NamedParameterJdbcTemplate so the :barcodes list can be expanded inside the IN
 * clause. All reads share the inner row mapper, which turns each row into an
 * ExpressOrderAssistant. Two of the list queries rank rows per barcode by createdate so that only
 * the earliest-created entries come back.
 */
package com.bravetor.opac.dao.impl;

import com.bravetor.opac.dao.ExpressOrderAssistantDao;
import com.bravetor.opac.domain.ExpressOrderAssistant;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.jdbc.core.RowMapper;
import org.springframework.jdbc.core.namedparam.NamedParameterJdbcTemplate;
import org.springframework.stereotype.Repository;

@Repository
public class ExpressOrderAssistantDaoImpl implements  ExpressOrderAssistantDao{

    @Autowired
    public JdbcTemplate jdbcTemplate;

    @Autowired
    private NamedParameterJdbcTemplate namedParameterJdbcTemplate;



    @Override
    public boolean add(ExpressOrderAssistant expressOrderAssistant) {
        // The id comes from the sequence and createdate from the database clock, so any values set
        // on the object for them are ignored; the six placeholders bind in order tranid, rdid,
        // barcode, bookrecno, title, memo.
        String sql = "insert into express_order_assistant " +
                "(id, tranid, createdate, rdid, barcode, bookrecno, title, memo) " +
                "values " +
                "(express_order_assistant_seq.nextval, ?, sysdate, ?, ?, ?, ?, ?)";

        int result = jdbcTemplate.update(sql,
                new Object[]{
                        expressOrderAssistant.getTranid(),
                        expressOrderAssistant.getRdid(),
                        expressOrderAssistant.getBarcode(),
                        expressOrderAssistant.getBookrecno(),
                        expressOrderAssistant.getTitle(),
                        expressOrderAssistant.getMemo()
                });


        // update returns the affected row count, so a successful single-row insert gives 1 and
        // true; a failing insert surfaces as a DataAccessException rather than false.
        return  result>0;


    }

    @Override
    public boolean deleteById(long id) {

        String sql = "delete from express_order_assistant where id = ? ";

        int result = jdbcTemplate.update(sql,new Object[]{id});

        // An id that matches no row deletes nothing, gives 0 and returns false.
        return result>0;
    }

    @Override
    public boolean deleteByRdid(String rdid) {
        String sql = "delete from express_order_assistant where rdid = ? ";

        // One reader id can own several rows, and all of them are removed; the result is true if
        // at least one was.
        int result = jdbcTemplate.update(sql,new Object[]{rdid});

        return result>0;
    }

    @Override
    public ExpressOrderAssistant getExpressOrderAssistantByid(long id) {
        String sql = "select * from express_order_assistant where id = ?";
        // queryForObject needs exactly one row: no match throws EmptyResultDataAccessException and
        // more than one throws IncorrectResultSizeDataAccessException.
        return jdbcTemplate.queryForObject(sql, new ExpressOrderAssistantRowMapper(), new Object[]{id});
    }

    @Override
    public List<ExpressOrderAssistant> getExpressOrderAssistantByBarcode(String barcode) {
        String sql = "select * from express_order_assistant where barcode = ?";
        // Returns an empty list, not null, when no row has this barcode.
        return jdbcTemplate.query(sql, new ExpressOrderAssistantRowMapper(), new Object[]{barcode});
    }

    @Override
    public List<ExpressOrderAssistant> getExpressOrderAssistantListByBarcodes(List<String> barcodes) {
        // NamedParameterJdbcTemplate expands the collection into one placeholder per element, so
        // ["A","B"] becomes in(?, ?).
        String sql = "select * from express_order_assistant where barcode in(:barcodes)";
        Map<String, Object> paramMap = new HashMap<>();
        paramMap.put("barcodes",barcodes);
        return namedParameterJdbcTemplate.query(sql,paramMap, new ExpressOrderAssistantRowMapper());
    }

    @Override
    public List<ExpressOrderAssistant> getExpressOrderAssistantListInFirstCreatedByBarcodes(List<String> barcodes) {
        // rank() numbers the rows of each barcode by ascending createdate, and ob = 1 keeps the
        // earliest; rows tied on that earliest createdate all get rank 1, so one barcode can still
        // return several rows. Example: barcode A created on day 1 and day 2 yields only the day 1
        // row.
        String sql = "select * from ( " +
                "select e.*,rank() over(partition by e.barcode order by e.createdate asc) ob " +
                " from express_order_assistant e" +
                " where e.barcode in (:barcodes)" +
                " ) ee" +
                " where ee.ob = 1";
        Map<String, Object> paramMap = new HashMap<>();
        paramMap.put("barcodes",barcodes);
        return namedParameterJdbcTemplate.query(sql,paramMap, new ExpressOrderAssistantRowMapper());

    }

    @Override
    public List<ExpressOrderAssistant> getExpressOrderAssistantListByBarcodesNotInFirstCreatedNotFromRdid(List<String> barcodes, String rdid) {
        // The rdid filter is applied after ranking, so for each barcode only the first-created row
        // is considered and it is dropped when it belongs to this reader; a later row by another
        // reader is not returned in its place. Example: if the earliest row for A belongs to R1,
        // calling with R1 returns nothing for A and calling with R2 returns that row. Rows with a
        // null rdid never pass !=.
        String sql = "SELECT * from ( select * from ( " +
                "select e.*,rank() over(partition by e.barcode order by e.createdate asc) ob " +
                " from express_order_assistant e" +
                " where e.barcode in (:barcodes)" +
                " ) ee where ee.ob = 1 " +
                " ) eee where eee.rdid != :rdid ";

        Map<String, Object> paramMap = new HashMap<>();
        paramMap.put("barcodes",barcodes);
        paramMap.put("rdid",rdid);
        return namedParameterJdbcTemplate.query(sql,paramMap, new ExpressOrderAssistantRowMapper());

    }

    @Override
    public List<ExpressOrderAssistant> getExpressOrderAssistantListByRdidAndBarcodes(List<String> barcodes,String rdid) {
        // No ranking here: every row of this reader among the given barcodes is returned, whatever
        // its createdate.
        String sql = "SELECT * from express_order_assistant where rdid = :rdid and barcode in (:barcodes)";
        Map<String, Object> paramMap = new HashMap<>();
        paramMap.put("barcodes",barcodes);
        paramMap.put("rdid",rdid);
        return namedParameterJdbcTemplate.query(sql,paramMap, new ExpressOrderAssistantRowMapper());

    }


    /**
     * Maps one row per call; getLong turns an SQL NULL in id or bookrecno into 0.
     */
    protected final class ExpressOrderAssistantRowMapper implements RowMapper<ExpressOrderAssistant> {
        @Override
        public ExpressOrderAssistant mapRow(ResultSet rs, int rowNum) throws SQLException {

            ExpressOrderAssistant expressOrderAssistant = new ExpressOrderAssistant();
            expressOrderAssistant.setId(rs.getLong("id"));
            expressOrderAssistant.setBarcode(rs.getString("barcode"));
            expressOrderAssistant.setBookrecno(rs.getLong("bookrecno"));
            expressOrderAssistant.setCreatedate(rs.getDate("createdate"));
            expressOrderAssistant.setRdid(rs.getString("rdid"));
            expressOrderAssistant.setTitle(rs.getString("title"));
            expressOrderAssistant.setTranid(rs.getString("tranid"));
            expressOrderAssistant.setMemo(rs.getString("memo"));

            return expressOrderAssistant;
        }
    }
}

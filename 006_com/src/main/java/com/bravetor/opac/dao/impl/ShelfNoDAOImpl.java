/*
 * Reads shelf rows from HOLD_SHELF_INFO and summarises them at increasing depth. The whole table
 * is grouped by a six-character SZBOOKCASENO prefix. Under a given prefix, rows are grouped by
 * nine and then twelve characters, and the deepest call returns the raw rows. Each grouped query
 * pairs its key with a regex-cut piece of SZCASENOTRANS and counts rows.
 */
package com.bravetor.opac.dao.impl;

import com.bravetor.opac.dao.ShelfNoDAO;
import com.bravetor.opac.domain.shelfno.CollectionInfoBean;
import com.bravetor.opac.domain.shelfno.ShelfNoBean;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.jdbc.core.RowMapper;
import org.springframework.stereotype.Repository;

@Repository
public class ShelfNoDAOImpl implements ShelfNoDAO{

    @Autowired
    private JdbcTemplate jdbcTemplate;

    @Override
    public List<ShelfNoBean> selectAll() {
        // rownum<10 caps the result at nine rows.
        String sql = "select * from HOLD_SHELF_INFO where rownum<10";
        List<ShelfNoBean> shelfNoBeanList = jdbcTemplate.query(sql, new ShelfNoBeanRowMapper());
        return shelfNoBeanList;
    }

    @Override
    public List<CollectionInfoBean> shelfNoCollectionBranch() {
        // libRoom is the text of SZCASENOTRANS before its first digit; '\\d' in the Java literal
        // reaches SQL as \d.
        String sql = "select sub as collect,sub1 as libRoom,count(sub) as count from (select substr(SZBOOKCASENO,0,6) as sub,SUBSTR(SZCASENOTRANS,0,REGEXP_INSTR(SZCASENOTRANS,'\\d')-1) as sub1 from HOLD_SHELF_INFO) group by sub, sub1 order by sub";
        return jdbcTemplate.query(sql, new ShelfNoCollectionBranchRowMapper());
    }

    @Override
    public List<CollectionInfoBean> shelfNoBookShelfBranch(String bookShelf) {
        // Prefix match on bookShelf + '%', so '%' or '_' in the argument act as wildcards, and a
        // null argument becomes the text 'null%'. libRoom is the first match of non-digits,
        // digits, one non-digit, A or B, then one non-digit; e.g. 'R12-A-05' yields 'R12-A-'.
        String sql="select collect,libRoom,count(collect) as count from (select substr(SZBOOKCASENO,0,9) as collect,REGEXP_SUBSTR(SZCASENOTRANS,'[^\\d]+?\\d+[^\\d][AB][^\\d]',1) as libRoom from HOLD_SHELF_INFO where SZBOOKCASENO like ?) group by collect,libRoom order by collect";
        return jdbcTemplate.query(sql, new Object[]{bookShelf +"%"},new ShelfNoCollectionBranchRowMapper());
    }

    @Override
    public List<CollectionInfoBean> shelfNoBookColBranch(String bookCol) {
        // Like the shelf level, but with a twelve-character key and a regex extended by one digit
        // and one non-digit; e.g. 'R12-A-3-7' yields 'R12-A-3-'.
        String sql="select collect,libRoom,count(collect) as count from (select substr(SZBOOKCASENO,0,12) as collect,REGEXP_SUBSTR(SZCASENOTRANS,'[^\\d]+?\\d+[^\\d][AB][^\\d]\\d[^\\d]',1) as libRoom from HOLD_SHELF_INFO where SZBOOKCASENO like ?) group by collect,libRoom order by collect";
        return jdbcTemplate.query(sql,new Object[]{bookCol + "%"},new ShelfNoCollectionBranchRowMapper());
    }

    @Override
    public List<ShelfNoBean> shelfNoBookRowBranch(String bookRow) {
        // Returns every row under the prefix, with no grouping or limit.
        String sql = "select * from HOLD_SHELF_INFO where SZBOOKCASENO like ?";
        return jdbcTemplate.query(sql,new Object[]{bookRow +"%"},new ShelfNoBeanRowMapper());
    }


    /**
     * 索取号馆藏地分布Mapper类
     */
    private final static class ShelfNoCollectionBranchRowMapper implements RowMapper<CollectionInfoBean> {
        /**
         * Reads the collect, count and libRoom aliases, which all three grouped queries produce.
         */
        @Override
        public CollectionInfoBean mapRow(ResultSet resultSet, int i) throws SQLException {
            CollectionInfoBean collectionInfoBean = new CollectionInfoBean();
            collectionInfoBean.setCollect(resultSet.getString("collect"));
            collectionInfoBean.setCount(resultSet.getInt("count"));
            collectionInfoBean.setLibRoom(resultSet.getString("libRoom"));
            return collectionInfoBean;
        }
    }

    /**
     * 索取号列表Mapper实体类
     */
    private final static class ShelfNoBeanRowMapper implements RowMapper<ShelfNoBean> {

        @Override
        public ShelfNoBean mapRow(ResultSet resultSet, int i) throws SQLException {
            ShelfNoBean shelfNoBean = new ShelfNoBean();
            shelfNoBean.setSzBookCaseNo(resultSet.getString("szBookCaseNo"));
            shelfNoBean.setSzCaseNoTrans(resultSet.getString("szCaseNoTrans"));
            shelfNoBean.setSzlibCD(resultSet.getString("szlibCD"));
            return shelfNoBean;
        }
    }
}

/*
 * Reads and writes notices and their categories through the injected JdbcTemplate, with fixed
 * statements kept as constants. The count query and both notice list queries build the same
 * optional filter from a probe notice. Each non-null field appends one ' and' clause and its bind
 * value in the same order, so placeholders and parameters stay aligned. The paged list wraps the
 * filtered, date-ordered query in two rownum layers to cut out a window of rows. Deleting a
 * category can first remove its notices, and the category-id list methods just build a probe
 * holding only that id.
 */
package com.bravetor.opac.dao.impl;

import com.bravetor.opac.dao.CustomNoticeDAO;
import com.bravetor.opac.domain.CustomNotice;
import com.bravetor.opac.domain.NoticeCategory;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Types;
import java.util.ArrayList;
import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.jdbc.core.RowMapper;
import org.springframework.stereotype.Repository;

@Repository
public class CustomNoticeDAOImpl implements CustomNoticeDAO {

    @Autowired
    JdbcTemplate jdbcTemplate;

    private static final String QUERY_SQL_BY_ID = "select * from custom_notice where id = ?";

    /**
     * The 'where 1=1' tail lets every optional filter start with ' and', whether or not another
     * filter came before it.
     */
    private static final String QUERY_COUNT_SQL = "select count(*) from custom_notice where 1=1";

    private static final String DELETE_SQL = "delete from custom_notice where id = ?";

    private static final String UPDATE_SQL = "update custom_notice set title = ?, content = ?, publish_date = ?, author = ?, catalogueId=? where id = ?";

    /**
     * The id is drawn from custom_notice_seq inside the statement itself, so save binds five
     * values and never reads the entity's id.
     */
    private static final String INSERT_SQL = "insert into custom_notice (id, title, content, publish_date, author, catalogueId) values (custom_notice_seq.nextval, ?, ?, ?, ?, ?)";

    private static final String QUERY_SQL_FOR_ALL = "select * from custom_notice t where 1=1";

    /**
     * Category ids are bound explicitly, because saveCategory fetches them from a sequence first
     * so it can return the new id.
     */
    private static final String INSERT_CATALOGUE_SQL = "insert into c_notice_catalogue (id, name, show_order, describe) values (?, ?, ?, ?)";

    private static final String UPDATE_CATEGORY_SQL = "update c_notice_catalogue set name = ?, show_order = ?, describe = ? where id = ?";

    private static final String DELETE_CATEGORY_SQL = "delete from c_notice_catalogue where id = ?";

    private static final String DELETE_NOTICE_BY_CATEGORY_SQL = "delete from custom_notice where catalogueid = ?";

    private static final String QUERY_CATEGORY_SQL = "select * from c_notice_catalogue order by show_order asc";

    private static final String QUERY_CATEGORY_BY_ID = "select * from c_notice_catalogue where id = ?";

    @Override
    public CustomNotice get(int id) {
        // queryForObject expects exactly one row, so an unknown id raises an
        // EmptyResultDataAccessException instead of returning null.
        return jdbcTemplate.queryForObject(QUERY_SQL_BY_ID, new Object[]{id}, new CustomNoticeRowMapper());
    }

    @Override
    public int getTotality(CustomNotice customNotice) {
        String query="";
        List<Object> params=new ArrayList<>();
        if (customNotice.getId()!=null){
            query+=" and id=? ";
            params.add(customNotice.getId());
        }
        if (customNotice.getTitle()!=null){
            query+=" and title like concat('%',?,'%')";
            params.add(customNotice.getTitle());
        }
        if (customNotice.getContent()!=null){
            query+=" and content like concat('%',?,'%')";
            params.add(customNotice.getContent());
        }
        if (customNotice.getAuthor()!=null){
            query+=" and author like concat('%',?,'%')";
            params.add(customNotice.getAuthor());
        }
        if (customNotice.getCategoryId()!=null){
            query+=" and catalogueId=?";
            params.add(customNotice.getCategoryId());
        }
        // Parameters are bound in the order their clauses were appended. For example, title "a"
        // with categoryId 3 gives ' and title like ... and catalogueId=?' with params ["a", 3].
        return jdbcTemplate.queryForObject(QUERY_COUNT_SQL + query, Integer.class,params.toArray());
    }

    @Override
    public void delete(int id) {
        jdbcTemplate.update(DELETE_SQL, new Object[]{id});
    }

    @Override
    public void update(CustomNotice entity) {
        // Bind order follows UPDATE_SQL, with the id last because it feeds the where clause. The
        // explicit SQL types let a null field, such as a missing date, be bound as a typed null.
        jdbcTemplate.update(UPDATE_SQL, new Object[]{entity.getTitle(), entity.getContent(), entity.getDate(), entity.getAuthor(), entity.getCategoryId(), entity.getId()},
                            new int[]{Types.VARCHAR, Types.VARCHAR, Types.TIMESTAMP, Types.VARCHAR, Types.VARCHAR, Types.INTEGER});

    }

    @Override
    public void save(CustomNotice entity) {
        jdbcTemplate.update(INSERT_SQL, new Object[]{entity.getTitle(), entity.getContent(), entity.getDate(), entity.getAuthor(), entity.getCategoryId()},
                            new int[]{Types.VARCHAR, Types.VARCHAR, Types.TIMESTAMP, Types.VARCHAR, Types.VARCHAR});

    }

    /**
     * Maps one custom_notice row to a CustomNotice. Because getInt turns SQL NULL into 0, a row
     * without a category comes back with categoryId 0.
     */
    private static final class CustomNoticeRowMapper implements RowMapper<CustomNotice> {

        @Override
        public CustomNotice mapRow(ResultSet rs, int rowNum) throws SQLException {
            CustomNotice entity = new CustomNotice();
            entity.setId(rs.getInt("id"));
            entity.setTitle(rs.getString("title"));
            entity.setContent(rs.getString("content"));
            entity.setDate(rs.getTimestamp("publish_date"));
            entity.setAuthor(rs.getString("author"));
            entity.setCategoryId(rs.getInt("catalogueId"));
            return entity;
        }
    }

    @Override
    public List<CustomNotice> getList(int startIndex, int endIndex, CustomNotice customNotice) {
        String subSql = QUERY_SQL_FOR_ALL;

        String query="";
        List<Object> params=new ArrayList<>();
        if (customNotice.getId()!=null){
            query+=" and id=? ";
            params.add(customNotice.getId());
        }
        if (customNotice.getTitle()!=null){
            query+=" and title like concat('%',?,'%')";
            params.add(customNotice.getTitle());
        }
        if (customNotice.getContent()!=null){
            query+=" and content like concat('%',?,'%')";
            params.add(customNotice.getContent());
        }
        if (customNotice.getAuthor()!=null){
            query+=" and author like concat('%',?,'%')";
            params.add(customNotice.getAuthor());
        }
        if (customNotice.getCategoryId()!=null){
            query+=" and catalogueId=?";
            params.add(customNotice.getCategoryId());
        }
        subSql+=query;


        subSql += " order by publish_date desc";

        // The inner rownum test caps rows at endIndex after ordering. The outer test drops rows
        // below startIndex using the aliased rw, since rownum cannot be filtered from below
        // directly. Both bounds are concatenated in, so only filter values go through params. For
        // example, 11 and 20 return the 11th to 20th newest notices.
        String sql = "select * from (select t.*, rownum rw from (%s) t where rownum<=" + endIndex + ") where rw>=" + startIndex;
        // The filtered subquery is passed as the format argument, not the pattern, so the '%'
        // characters in its like clauses are not read as format codes.
        sql = String.format(sql, subSql);
        return jdbcTemplate.query(sql, new CustomNoticeRowMapper(), params.toArray());
    }

    @Override
    public List<CustomNotice> getList(CustomNotice customNotice) {
        String sql = QUERY_SQL_FOR_ALL;

        String query="";
        List<Object> params=new ArrayList<>();
        if (customNotice.getId()!=null){
            query+=" and id=? ";
            params.add(customNotice.getId());
        }
        if (customNotice.getTitle()!=null){
            query+=" and title like concat('%',?,'%')";
            params.add(customNotice.getTitle());
        }
        if (customNotice.getContent()!=null){
            query+=" and content like concat('%',?,'%')";
            params.add(customNotice.getContent());
        }
        if (customNotice.getAuthor()!=null){
            query+=" and author like concat('%',?,'%')";
            params.add(customNotice.getAuthor());
        }
        if (customNotice.getCategoryId()!=null){
            query+=" and catalogueId=?";
            params.add(customNotice.getCategoryId());
        }
        sql+=query;


        sql += " order by publish_date desc";

        return jdbcTemplate.query(sql, new CustomNoticeRowMapper(),params.toArray());
    }

    private String formQuery(CustomNotice customNotice) {
        String query = "";
        if (customNotice.getId() != null) {
            query += " and id=" + customNotice.getId();
        }
        if (customNotice.getTitle() != null) {
            query += " and title like '%" + customNotice.getTitle() + "%'";
        }
        if (customNotice.getContent() != null) {
            query += " and content like '%" + customNotice.getContent() + "%'";
        }
        if (customNotice.getAuthor() != null) {
            query += " and author like '" + customNotice.getAuthor() + "'";
        }
        if (customNotice.getCategoryId() != null) {
            query += " and catalogueId='" + customNotice.getCategoryId() + "'";
        }
        return query;
    }

    @Override
    public int saveCategory(NoticeCategory entity) {
        String sql = "select c_notice_catalogue_seq.nextval from dual";
        int id = jdbcTemplate.queryForObject(sql, Integer.class);
        int row = jdbcTemplate.update(INSERT_CATALOGUE_SQL, new Object[]{id, entity.getName(), entity.getShowOrder(), entity.getDescribe()},
                                      new int[]{Types.INTEGER, Types.VARCHAR, Types.INTEGER, Types.VARCHAR});
        if (row != 1) {
            id = 0;
        }
        return id;
    }

    @Override
    public void updateCategory(NoticeCategory entity) {
        jdbcTemplate.update(UPDATE_CATEGORY_SQL, new Object[]{entity.getName(), entity.getShowOrder(), entity.getDescribe(), entity.getId()},
                            new int[]{Types.VARCHAR, Types.INTEGER, Types.VARCHAR, Types.INTEGER});
    }

    @Override
    public void deleteCategory(Integer categoryId, boolean falg) {
        if (falg) {
            jdbcTemplate.update(DELETE_NOTICE_BY_CATEGORY_SQL, new Object[]{categoryId});
        }
        jdbcTemplate.update(DELETE_CATEGORY_SQL, new Object[]{categoryId});
    }

    @Override
    public List<CustomNotice> getList(Integer categoryId) {
        CustomNotice entity=new CustomNotice();
        entity.setCategoryId(categoryId);
        return getList(entity);
    }


    @Override
    public List<CustomNotice> getList(int startIndex, int endIndex, Integer categoryId) {
        CustomNotice entity=new CustomNotice();
        entity.setCategoryId(categoryId);

        return this.getList(startIndex,endIndex,entity);
    }

    @Override
    public List<NoticeCategory> getCategoryList() {
        // Categories come back in ascending show_order.
        return jdbcTemplate.query(QUERY_CATEGORY_SQL, new NoticeCategoryRowMapper());
    }

    private static final class NoticeCategoryRowMapper implements RowMapper<NoticeCategory> {

        @Override
        public NoticeCategory mapRow(ResultSet rs, int rowNum) throws SQLException {
            NoticeCategory entity = new NoticeCategory();
            entity.setId(rs.getInt("id"));
            entity.setName(rs.getString("name"));
            // A NULL show_order is read as 0 by getInt.
            entity.setShowOrder(rs.getInt("show_order"));
            entity.setDescribe(rs.getString("describe"));
            return entity;
        }
    }

    @Override
    public NoticeCategory getCategory(int id) {
        // Like get, this throws rather than returning null when no category has the id.
        NoticeCategory customNotice = jdbcTemplate.queryForObject(QUERY_CATEGORY_BY_ID, new Object[]{id}, new NoticeCategoryRowMapper());
        return customNotice;
    }

}

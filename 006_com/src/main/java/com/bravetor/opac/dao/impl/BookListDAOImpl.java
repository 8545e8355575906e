/*
 * Reads and writes readers' book lists in book_list, counts the entries of those lists, and stores
 * and pages book reviews. Each paged list query first counts the matching rows and hands that
 * count to the Paginator through init. It then reads a window of rows numbered by the rownum
 * pseudo-column, so the Paginator's start and end indexes are only read after init. saveBookList
 * combines existBookListName with updateBookList or addBookList to save by list name and reader.
 * Rows become BookList objects through BookListRowMapper, and grouped count queries fill maps
 * through row callback handlers.
 */
package com.bravetor.opac.dao.impl;

import com.github.pagehelper.Page;
import com.github.pagehelper.PageHelper;
import com.bravetor.opac.dao.BookListDAO;
import com.bravetor.opac.domain.BookList;
import com.bravetor.opac.domain.BookReview;
import com.bravetor.opac.domain.Paginator;
import com.bravetor.opac.mapper.BookListMapper;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Types;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.dao.DataAccessException;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.jdbc.core.RowCallbackHandler;
import org.springframework.jdbc.core.RowMapper;
import org.springframework.jdbc.core.namedparam.MapSqlParameterSource;
import org.springframework.jdbc.core.namedparam.NamedParameterJdbcTemplate;
import org.springframework.jdbc.core.support.AbstractLobCreatingPreparedStatementCallback;
import org.springframework.jdbc.support.lob.LobCreator;
import org.springframework.jdbc.support.lob.LobHandler;
import org.springframework.stereotype.Repository;

@Repository
public class BookListDAOImpl implements BookListDAO {

    /**
     * Used only by addBookCommend, where it writes the review content as a CLOB.
     */
    @Autowired
    public LobHandler lobHandler;

    @Autowired
    public JdbcTemplate jdbcTemplate;
    /**
     * Needed by queryCountForBookList, whose :bookIds parameter is expanded into one placeholder
     * per list element.
     */
    @Autowired
    public NamedParameterJdbcTemplate namedParameterJdbcTemplate;
    @Autowired
    private BookListMapper bookListMapper;


    /**
     * Maps a book_list row to a BookList. Extra columns, such as the rw row number added by the
     * paged queries, are not read.
     */
    private static final class BookListRowMapper implements RowMapper<BookList> {
        @Override
        public BookList mapRow(ResultSet rs, int rowNum) throws SQLException {
            BookList bookList = new BookList();
            bookList.setId(rs.getInt("id"));
            bookList.setListName(rs.getString("list_name"));
            bookList.setDescription(rs.getString("description"));
            bookList.setCreateTime(rs.getTimestamp("create_time"));
            bookList.setModifiedTime(rs.getTimestamp("modified_time"));
            bookList.setPrivacy(rs.getInt("privacy"));
            bookList.setReaderRdid(rs.getString("reader_rdid"));
            return bookList;
        }
    }

    private static final String GET_BOOK_LIST_BY_ID = "select * from book_list where id=?";

    @Override
    public BookList getBookListById(Integer id) {
        // queryForObject expects exactly one row, so an unknown id throws an
        // EmptyResultDataAccessException instead of returning null.
        return (BookList) jdbcTemplate.queryForObject(GET_BOOK_LIST_BY_ID,
                new BookListRowMapper(),
                new Object[]{id});
    }

    /**
     * The reader's lists are sorted newest first and numbered with rownum in an inner select. The
     * outer select then filters on that number, because a rownum range only works once the numbers
     * are fixed below it.
     */
    private static final String GET_BOOK_LIST_LIST_BY_RDID = "select * from(select b.*,rownum as rw from (select * from book_list where reader_rdid=? order by create_time desc) b) where rw between ? and ? ";

    @Override
    public List<BookList> getBookListListByRdid(String rdid, Paginator paginator) {
        // With no paginator, every list of the reader is returned newest first and no count query
        // runs.
        if (paginator == null) {
            return jdbcTemplate.query("select * from book_list where reader_rdid=? order by create_time desc",
                    new BookListRowMapper(),
                    new Object[]{rdid});
        } else {
            // The total must be known before the page query: init receives it, and only then are
            // the start and end indexes read.
            int count = jdbcTemplate.queryForObject("select count(*) from book_list where reader_rdid=?",Integer.class,new Object[]{rdid});
            paginator.init(count);

            // The +1 moves the start index onto rownum's 1-based numbering, and between includes
            // both ends. For example, a start index of 10 and an end index of 20 select rows 11
            // through 20.
            return jdbcTemplate.query(GET_BOOK_LIST_LIST_BY_RDID,
                    new Object[]{rdid, paginator.getStartIndex() + 1, paginator.getEndIndex()},
                    new BookListRowMapper());
        }
    }

    @Override
    public List<BookList> getBookListListByRdid(String rdid, Integer privacy, Paginator paginator) {
        // Same as the overload above, but limited to one privacy value. The value is applied to
        // both the count and the page query, so the total matches the rows being paged.
        if (paginator == null) {
            return jdbcTemplate.query("select * from book_list where reader_rdid=? and privacy=? order by create_time desc",
                    new BookListRowMapper(),
                    new Object[]{rdid, privacy});
        } else {
            int count = jdbcTemplate.queryForObject("select count(*) from book_list where reader_rdid=? and privacy=? ",Integer.class,new Object[]{rdid,privacy});
            paginator.init(count);

            String sql = "select * from(select b.*,rownum as rw from (select * from book_list where reader_rdid=?  and privacy=?  order by create_time desc) b) where rw between ? and ? ";
            return jdbcTemplate.query(sql,
                    new Object[]{rdid, privacy, paginator.getStartIndex() + 1, paginator.getEndIndex()},
                    new BookListRowMapper());
        }
    }

    /**
     * The id comes from the book_list_seq sequence, so any id already set on the BookList is not
     * used.
     */
    private static final String INSERT_BOOK_LIST = "insert into book_list (id, list_name, description, create_time, " +
            "modified_time, privacy, reader_rdid) values (book_list_seq.nextval, ?, ?, ?, ?, ?, ?)";

    @Override
    public boolean addBookList(BookList bookList) {
        // The explicit SQL types let null values, such as an absent description or timestamp, be
        // bound with a known column type.
        int count = jdbcTemplate.update(INSERT_BOOK_LIST,
                new Object[]{bookList.getListName(), bookList.getDescription(), bookList.getCreateTime(),
                        bookList.getModifiedTime(), bookList.getPrivacy(), bookList.getReaderRdid()},
                new int[]{Types.VARCHAR, Types.VARCHAR, Types.TIMESTAMP, Types.TIMESTAMP, Types.INTEGER, Types.VARCHAR});
        return count > 0;
    }

    /**
     * Only the name, description, modified time and privacy change. create_time and reader_rdid
     * keep their stored values, and the row is chosen by id alone.
     */
    private static final String UPDATE_BOOK_LIST = "update book_list set list_name=?, description=?, " +
            "modified_time=?, privacy=? where id=?";

    @Override
    public boolean updateBookList(BookList bookList) {
        int count = jdbcTemplate.update(UPDATE_BOOK_LIST,
                new Object[]{bookList.getListName(), bookList.getDescription(), bookList.getModifiedTime(),
                        bookList.getPrivacy(), bookList.getId()});
        // False when no row has the id, for example after the list was deleted.
        return count > 0;
    }

    @Override
    public boolean saveBookList(BookList bookList) {
        // Looks for a list the same reader already has under the same name. A found id turns the
        // save into an update of that list; otherwise a new row is inserted.
        Long id = existBookListName(bookList.getListName(), bookList.getReaderRdid());
        // The update matches on the id found above, which is copied into bookList before saving
        // an existing name.
        if (id != null) {
            bookList.setId(id.intValue());
        }
        return id != null ? updateBookList(bookList) : addBookList(bookList);
    }

    private static final String QUERY_COUNT_FOR_SAVE = "select count(*) as totalcount from book_list where list_name=? and reader_rdid=?";

    private static final String DELETE_BOOK_LIST_BY_ID = "delete from book_list where id=?";

    @Override
    public boolean deleteBookListById(Integer id) {
        int count = jdbcTemplate.update(DELETE_BOOK_LIST_BY_ID,
                new Object[]{id});
        return count > 0;
    }

    private static final String QUERY_COUNT_FOR_EXIST_LIST_NAME = "select id from book_list where list_name=? and reader_rdid=?";

    /**
     * Returns the id of the reader's list with this exact name, or null when there is none.
     */
    @Override
    public Long existBookListName(String listName, String rdid) {
        Long id = null;
        List<Map<String, Object>> list = jdbcTemplate.queryForList(QUERY_COUNT_FOR_EXIST_LIST_NAME, new Object[]{listName, rdid});
        // If more than one row matches, the first row the query returns is used.
        if (list != null && list.size() > 0) {
            Map map = list.get(0);
            // Each row map holds only the id column, so its first value is the id. Going through
            // toString lets it parse whatever numeric class the driver returns for that column.
            Iterator iterator = map.values().iterator();
            if (iterator.hasNext()) {
                Object idValue = iterator.next();
                id = Long.valueOf(idValue.toString());
            }
        }
        return id;
    }

    /**
     * For one reader, counts the entries of each list whose state is '0'. A list with no such
     * entry produces no row and so no map entry.
     */
    private static final String QUERY_COUNT_FOR_BOOK_LISTS = "select count(*) as totalcount, book_list_id from book_list_item where reader_rdid=? and state='0' group by book_list_id";

    /**
     * Puts one entry per grouped row, mapping list id to entry count, into the map the caller
     * supplies.
     */
    private static final class BookListCountCallbackHandler implements RowCallbackHandler{
        private Map<Integer, Integer> result;
        public BookListCountCallbackHandler(Map<Integer, Integer> result) {
            this.result = result;
        }
        @Override
        public void processRow(ResultSet rs) throws SQLException {
            Integer totalCount = rs.getInt("totalcount");
            Integer bookListId = rs.getInt("book_list_id");
            result.put(bookListId, totalCount);
        }
    }
    @Override
    public Map<Integer, Integer> queryCountForBookListsByRdid(String rdid) {
        Map<Integer, Integer> result = new HashMap<Integer, Integer>();
        jdbcTemplate.query(QUERY_COUNT_FOR_BOOK_LISTS, new BookListCountCallbackHandler(result), new Object[]{rdid});
        return result;
    }

    @Override
    public boolean addBookCommend(final BookReview bookReview) {
        // The review is stored with the database's current time as createtime and with checkup 0.
        String sql = "insert into book_review (bookrecno,rdid,title,rate,createtime,content,checkup) "
                + "values(?,?,?,?,sysdate,?,0)";
        // The callback returns the insert's update count, which is why the result of execute can
        // be cast to Integer. Only the content, parameter 5, is bound as a CLOB through the
        // LobCreator.
        int count = (Integer) jdbcTemplate.execute(sql,
                new AbstractLobCreatingPreparedStatementCallback(lobHandler) {
                    @Override
                    protected void setValues(PreparedStatement pstat,
                                             LobCreator lobCreator) throws SQLException, DataAccessException {
                        pstat.setLong(1, bookReview.getBookrecno());
                        pstat.setString(2, bookReview.getRdid());
                        pstat.setString(3, bookReview.getTitle());
                        pstat.setInt(4, bookReview.getRate());
                        lobCreator.setClobAsString(pstat, 5, bookReview.getContent());
                    }
                });
        return count != 0;
    }

    @Override
    public List<BookReview> getBookCommendList(Paginator paginator,
                                               long bookrecno) {
        // A bookrecno of 0 returns null without touching the paginator.
        if (bookrecno == 0L)
            return null;
        // startPage applies paging to the next mapper query on this thread, so it has to come
        // directly before getBookCommendList. The returned Page then carries the total row count.
        Page page = PageHelper.startPage(paginator.getPage(),
                paginator.getRows());
        List<BookReview> resultList = bookListMapper.getBookCommendList(bookrecno);
        if(page !=null){
            // Here the paginator is initialised after the query, from the total that PageHelper
            // counted.
            paginator.init((int) page.getTotal());
        }
        return resultList;
    }

    @Override
    public List<BookList> getPublicBookList(Paginator paginator) {
        // Only public lists (privacy 1) that hold at least one entry are counted. The page query
        // below repeats the same filter, so the total and the rows agree.
        int count = jdbcTemplate.queryForObject("select count(*) from book_list l where l.privacy=1 and (select count(*) from BOOK_LIST_ITEM where BOOK_LIST_ID=l.ID)>0",
                Integer.class);
        String sql  = "select * from(select b.*,rownum as rw from(select l.* from book_list l where l.privacy=1 and (select count(*) from BOOK_LIST_ITEM where BOOK_LIST_ID=l.ID)>0 order by create_time desc) b) where rw between ? and ?";
        // The paginator is required here: it is initialised and read without a null check.
        paginator.init(count);
        return jdbcTemplate.query(sql,new BookListRowMapper(),new Object[]{paginator.getStartIndex() + 1, paginator.getEndIndex()});
    }

    @Override
    public Map<Integer, Integer> queryCountForBookList(List<Integer> bookIds) {
        // Counts, per list in bookIds, the entries whose state is not '1'. Lists with no counted
        // entry get no map entry.
        String sql = "select count(*) as totalcount,book_list_id from book_list_item where book_list_id in (:bookIds) and state != '1' group by book_list_id";
        Map<Integer,Integer> bookListMap = new HashMap<Integer,Integer>();
        MapSqlParameterSource parameters = new MapSqlParameterSource();
        parameters.addValue("bookIds",bookIds);
        namedParameterJdbcTemplate.query(sql,parameters,new QueryCountForBookListCallbackHandler(bookListMap));
        return bookListMap;
    }

    /**
     * Fills the caller's map with list id to entry count. The group by yields one row per list, so
     * no key is written twice.
     */
    private static final class QueryCountForBookListCallbackHandler implements RowCallbackHandler{

        private Map<Integer,Integer> bookListMap;

        public QueryCountForBookListCallbackHandler(Map<Integer,Integer> bookListMap){
            this.bookListMap = bookListMap;
        }

        public void processRow(java.sql.ResultSet rs) throws java.sql.SQLException{
            Integer count = rs.getInt("totalcount");
            Integer id = rs.getInt("book_list_id");
            bookListMap.put(id,count);
        }
    }

}

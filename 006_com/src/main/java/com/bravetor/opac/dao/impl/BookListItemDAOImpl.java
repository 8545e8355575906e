/*
 * Stores and reads the entries of book lists in book_list_item. Paged reading, updates and
 * existence checks use JdbcTemplate, while inserts go through the mapper. addBookListItemList runs
 * addBookListItem for each entry inside one Spring transaction.
 */
package com.bravetor.opac.dao.impl;

import com.bravetor.opac.dao.BookListItemDAO;
import com.bravetor.opac.domain.BookListItem;
import com.bravetor.opac.domain.Paginator;
import com.bravetor.opac.mapper.BookListMapper;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Types;
import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.jdbc.core.RowMapper;
import org.springframework.stereotype.Repository;
import org.springframework.transaction.annotation.Propagation;
import org.springframework.transaction.annotation.Transactional;

@Repository
public class BookListItemDAOImpl implements BookListItemDAO {

    @Autowired
    public JdbcTemplate jdbcTemplate;
    @Autowired
    private BookListMapper bookListMapper;


    /**
     * Maps a book_list_item row to a BookListItem; the rw column added by the paged query is not
     * read.
     */
    private static final class BookListItemRowMapper implements RowMapper<BookListItem> {
        @Override
        public BookListItem mapRow(ResultSet rs, int rowNum) throws SQLException {
            BookListItem bookListItem = new BookListItem();
            bookListItem.setId(rs.getLong("id"));
            bookListItem.setCreateTime(rs.getTimestamp("create_time"));
            bookListItem.setModifiedTime(rs.getTimestamp("modified_time"));
            bookListItem.setDescription(rs.getString("description"));
            bookListItem.setBookrecno(rs.getLong("bookrecno"));
            bookListItem.setBookListId(rs.getInt("book_list_id"));
            bookListItem.setReaderRdid(rs.getString("reader_rdid"));
            return bookListItem;
        }
    }

    /**
     * Entries are numbered oldest first by create_time, and then a range of those numbers is
     * selected.
     */
    private static final String GET_BOOK_LIST_ITEM_LIST =
            "select * from (select b.*,rownum as rw from (select * from book_list_item where book_list_id=? order by create_time) b) where rw between ? and ?";

    public List<BookListItem> getBookListItemListByBookListId(Integer bookListId, Paginator paginator) {
        // The count covers every entry of the list whatever its state. It must reach init before
        // the page bounds are read, and the paginator cannot be null here.
        int count = jdbcTemplate.queryForObject("select count(*) from book_list_item where book_list_id=?",Integer.class,new Object[]{bookListId});
        paginator.init(count);
        // The +1 moves the start index onto rownum's 1-based numbering, so a start of 0 and an end
        // of 10 select entries 1 to 10.
        return jdbcTemplate.query(GET_BOOK_LIST_ITEM_LIST,
                new BookListItemRowMapper(),
                new Object[]{bookListId, paginator.getStartIndex() + 1, paginator.getEndIndex()});
    }

    @Override
    public boolean addBookListItem(BookListItem bookListItem) {
        int count = bookListMapper.addBookListItem(bookListItem);
        return count > 0;
    }


    /**
     * An exception from any insert rolls back every insert of this call, or of the caller's
     * transaction that this method joins under REQUIRED. An empty list returns true.
     */
    @Override
    @Transactional(rollbackFor = Exception.class,propagation = Propagation.REQUIRED)
    public boolean addBookListItemList(List<BookListItem> bookListItemList) {
        boolean state = true;
        for (BookListItem bookListItem : bookListItemList) {
            // Once an insert returns false, && short-circuits and the remaining entries are not
            // inserted. The method then returns false without throwing.
            state = state && addBookListItem(bookListItem);
        }
        return state;
    }

    private static final String UPDATE_BOOK_LIST_ITEM =
            "update book_list_item set modified_time=?, description=? where id=? and reader_rdid=?";

    @Override
    public boolean updateBookListItem(BookListItem bookListItem) {
        // The reader_rdid condition limits the update to an entry owned by that reader; any other
        // reader updates nothing and gets false.
        int count = jdbcTemplate.update(UPDATE_BOOK_LIST_ITEM,
                new Object[]{bookListItem.getModifiedTime(), bookListItem.getDescription(), bookListItem.getId(), bookListItem.getReaderRdid()},
                new int[]{Types.TIMESTAMP, Types.VARCHAR, Types.INTEGER, Types.VARCHAR});
        return count > 0;
    }

    private static final String QUERY_COUNT_FOR_EXIST_LIST_ITEM = "select count(*) as totalcount from book_list_item where bookrecno=? and book_list_id=? and reader_rdid=?";

    /**
     * True when this book is already an entry of this reader's list.
     */
    @Override
    public boolean existBookListItem(Long bookrecno, Integer bookListId, String rdid) {
        int totalCount = jdbcTemplate.queryForObject(QUERY_COUNT_FOR_EXIST_LIST_ITEM,
                Integer.class,
                new Object[]{bookrecno, bookListId, rdid});
        return totalCount > 0;
    }
}

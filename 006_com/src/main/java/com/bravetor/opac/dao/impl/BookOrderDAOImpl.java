/*
 * Reads the ordertype 1 orders in book_order for one book record number, and counts orders for
 * many record numbers at once. Which orders are returned depends on the system option
 * configOrderInfo. When it is "1", each order is checked against book_check and holding: orders
 * whose check already has holdings are dropped, and checked orders without holdings are flagged.
 * Otherwise a single query drops every order that has a check row. Counts for many records come
 * from one grouped IN query through NamedParameterJdbcTemplate.
 */
package com.bravetor.opac.dao.impl;

import com.bravetor.opac.dao.BookOrderDAO;
import com.bravetor.opac.domain.BookOrder;
import com.bravetor.opac.service.SystemOptionService;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.dao.IncorrectResultSizeDataAccessException;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.jdbc.core.RowCallbackHandler;
import org.springframework.jdbc.core.RowMapper;
import org.springframework.jdbc.core.namedparam.MapSqlParameterSource;
import org.springframework.jdbc.core.namedparam.NamedParameterJdbcTemplate;
import org.springframework.stereotype.Repository;

@Repository
public class BookOrderDAOImpl implements BookOrderDAO {

    @Autowired
    public JdbcTemplate jdbcTemplate;

    @Autowired
    public NamedParameterJdbcTemplate namedParameterJdbcTemplate;

    @Autowired
    public SystemOptionService systemOptionService;

    /**
     * Maps the selected order columns to a BookOrder. isChecked is not set here; only the
     * configOrderInfo branch sets it.
     */
    private static final class BookOrderRowMapper implements RowMapper<BookOrder> {
        @Override
        public BookOrder mapRow(ResultSet rs, int rowNum) throws SQLException {
            BookOrder bookOrder = new BookOrder();
            bookOrder.setRecno(rs.getLong("recno"));
            bookOrder.setCopies(rs.getInt("copies"));
            bookOrder.setLibcode(rs.getString("libcode"));
            bookOrder.setOrderTime(rs.getDate("ordertime"));
            bookOrder.setPrice(rs.getDouble("price"));
            bookOrder.setVolInfo(rs.getString("volinfo"));
            return bookOrder;
        }
    }

    /**
     * Drops any order that has at least one book_check row pointing at it through orderrecno.
     */
    private static final String QUERY_BY_BOOKRECNO =
            "select recno, libcode, copies, price, ordertime, volinfo "
                    + "from book_order o "
                    + "where bookrecno=? "
                    + "and ordertype=1 "
                    + "and (select count(*) from book_check c where c.orderrecno=o.recno)=0 "
                    + "order by libcode asc, ordertime desc";

    /**
     * Returns all ordertype 1 orders for the book, checked ones included, so the Java loop below
     * can filter them.
     */
    private static final String QUERY_ORDER_BY_BOOKRECNO =
            "select recno, libcode, copies, price, ordertime, volinfo "
                    + "from book_order "
                    + "where bookrecno=? "
                    + "and ordertype=1 "
                    + "order by libcode asc, ordertime desc";

    @Override
    public List<BookOrder> getBookOrderListByBookrecno(Long bookrecno) {
        //如果验收关联了在馆信息，从结果中移除该订购记录；已验收但无在馆信息的标记为已验收
        if ("1".equals(systemOptionService.getOptionValue("configOrderInfo"))) {

            List<BookOrder> bookOrderList = jdbcTemplate.query(QUERY_ORDER_BY_BOOKRECNO,new BookOrderRowMapper(),new Object[]{bookrecno});

            if (bookOrderList != null && bookOrderList.size() > 0) {
                List<BookOrder> removeList = new ArrayList<BookOrder>();
                for (BookOrder order : bookOrderList) {
                    long checkrecno = 0L;
                    try {
                        // queryForObject throws IncorrectResultSizeDataAccessException when no
                        // check row matches, or more than one. The exception is caught, so
                        // checkrecno stays 0 and the order is kept unflagged.
                        checkrecno = jdbcTemplate.queryForObject("select recno from book_check where bookrecno=? and orderrecno=?", new Object[]{bookrecno, order.getRecno()},Long.class);
                    } catch (IncorrectResultSizeDataAccessException e) {
                    }
                    // For example, an order whose check recno is 55 is removed if holding has two
                    // rows with checkrecno 55, and kept with isChecked 1 if it has none.
                    if (checkrecno > 0L) {
                        int count = jdbcTemplate.queryForObject("select count(*) from holding where bookrecno=? and checkrecno=?", new Object[]{bookrecno, checkrecno},Integer.class);
                        if (count > 0) {
                            removeList.add(order);
                            continue;
                        }
                        order.setIsChecked(1);
                    }
                }
                // Removal waits until after the loop, because removing from the list while the
                // for-each walks it would throw ConcurrentModificationException.
                bookOrderList.removeAll(removeList);
                return bookOrderList;
            }
            // When there are no orders, the shared immutable empty list is returned, so callers
            // must not add to it.
            return Collections.EMPTY_LIST;
        }
        // Any configOrderInfo value other than "1", including a missing one, uses this single
        // query.
        return jdbcTemplate.query(QUERY_BY_BOOKRECNO,new BookOrderRowMapper(),new Object[]{bookrecno});
    }

    /**
     * Counts every order of each listed bookrecno, whatever its ordertype.
     */
    private static final String QUERY_BOOKORDER_COUNT_BY_BOOKRECNOS =
            "select bookrecno, count(*) as totalCount from book_order where bookrecno in (:bookrecnos) group by bookrecno";

    /**
     * Puts bookrecno to order count for each grouped row; a bookrecno with no orders gets no
     * entry.
     */
    private static final class BookOrderCountRowCallbackHandler implements RowCallbackHandler {
        private Map<Long, Integer> result;

        public BookOrderCountRowCallbackHandler(Map<Long, Integer> result) {
            this.result = result;
        }

        @Override
        public void processRow(ResultSet rs) throws SQLException {
            Long bookrecno = rs.getLong("bookrecno");
            Integer totalCount = rs.getInt("totalCount");
            result.put(bookrecno, totalCount);
        }
    }

    @Override
    public Map<Long, Integer> getBookOrderCountMap(List<Long> bookrecnos) {
        // A null or empty list returns a new empty map without querying, since the IN list needs
        // at least one value.
        if (bookrecnos != null && bookrecnos.size() != 0) {
            Map<Long, Integer> result = new HashMap<Long, Integer>();
            MapSqlParameterSource parameters = new MapSqlParameterSource();
            parameters.addValue("bookrecnos", bookrecnos);
            namedParameterJdbcTemplate.query(QUERY_BOOKORDER_COUNT_BY_BOOKRECNOS, parameters, new BookOrderCountRowCallbackHandler(result));
            return result;
        } else {
            return new HashMap<Long, Integer>();
        }
    }
}

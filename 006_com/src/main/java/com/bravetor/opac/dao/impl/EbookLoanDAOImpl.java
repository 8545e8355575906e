/*
 * Counts and lists readers' e-book loans from loan_work_ebook, joined to biblios where record data
 * is needed, and records new loans. The current-loan list first counts the reader's matching rows
 * to initialise the Paginator. It then reads those rows newest first, optionally restricted to the
 * paginator's row window. loanEbook computes a due date from the ebookLoanDays system option. In
 * one transaction it inserts the loan and a log_cir statistics row, and any failure is logged and
 * rethrown so both inserts roll back.
 */
package com.bravetor.opac.dao.impl;

import com.bravetor.opac.dao.EbookLoanDAO;
import com.bravetor.opac.domain.Biblios;
import com.bravetor.opac.domain.Holding;
import com.bravetor.opac.domain.Loan;
import com.bravetor.opac.domain.Paginator;
import com.bravetor.opac.domain.Reader;
import com.bravetor.opac.service.SystemOptionService;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.jdbc.core.RowMapper;
import org.springframework.stereotype.Repository;
import org.springframework.transaction.annotation.Propagation;
import org.springframework.transaction.annotation.Transactional;

/**
 * 电子书借阅DAO操作实现
 *
 */
@Repository
public class EbookLoanDAOImpl implements EbookLoanDAO {

    private final Logger log = LoggerFactory.getLogger(getClass());

    @Autowired
    public JdbcTemplate jdbcTemplate;

    @Autowired
    private SystemOptionService systemOptionService;


    @Override
    public int getLoanCount(String rdid, Long bookrecno) {
        /*
         * select count(*) from loan_work_ebook where rdid=? 查询借阅总数 rdid读者号
         */
        Object[] objs = new Object[] {};
        String sql = "";
        if (bookrecno == null) {
            sql = "select count(*) from loan_work_ebook "
                  + (rdid == null ? "" : "where rdid=?");
            if (rdid != null) {
                objs = new Object[] {rdid};
            }
        } else {// 查询特定馆藏量 rdid读者号，bookrecno书目记录号
            // The ' and' sits inside the optional rdid part, so a null rdid still leaves a valid
            // where clause that starts with the bookrecno test.
            sql = "select count(*) from loan_work_ebook l,biblios b where "
                  + (rdid == null ? "" : "rdid=? and")
                  + " l.bookrecno=? and l.bookrecno=b.bookrecno";
            if (rdid != null) {
                objs = new Object[] {rdid, bookrecno};
            } else {
                objs = new Object[] {bookrecno};
            }
        }

        // objs holds exactly one value per '?' built above, in the same order.
        return jdbcTemplate.queryForObject(sql, objs, Integer.class);

    }

    @Override
    public List<Loan> getCurrentLoanList(String rdid, boolean doPage,
                                         Paginator paginator) {

        String sqlFromAndFilter =
            " from loan_work_ebook l,biblios b where rdid=? and l.bookrecno=b.bookrecno ";

        List<Loan> loanList = new ArrayList<Loan>();
        // 初始化分页
        int totalSize = jdbcTemplate.queryForObject(
            "select count(*) " + sqlFromAndFilter, new Object[] {rdid}, Integer.class);
        paginator.init(totalSize);

        // rn is assigned in the middle select over the already sorted inner query, so rn 1 is the
        // newest loan. The alias lets the outer select filter on it.
        String sqlQuery =
            "select * from (select rownum as rn,t.rdid,t.loancount,t.ebookid,t.loandate"
            + ",t.bookrecno,t.title,t.author,t.isbn,t.returndate from (select l.rdid,l.ebookid,l.loancount,l.loandate,b.bookrecno,b.title,b.author,b.isbn,l.returndate "
            + sqlFromAndFilter
            + " order by loandate desc) t) ";// 按借阅时间降序排序

        if (doPage) {

            // The start index gets +1 while the end index is used as is, so a start of 0 and an
            // end of 10 select rn 1 through 10.
            sqlQuery += "where rn between ? and ?";

            loanList = jdbcTemplate.query(sqlQuery,
                                          new Object[] {rdid,
                                              paginator.getStartIndex() + 1
                                              , paginator.getEndIndex()},
                                          new CurrentLoanRowMapper());

        } else {

            loanList = jdbcTemplate.query(sqlQuery,
                                          new Object[] {rdid},
                                          new CurrentLoanRowMapper());
        }

        return loanList;
    }

    /**
     * Builds a Loan holding a Biblios and a Holding, with the e-book id stored as the holding's
     * barcode. Each query creates its own mapper, so the date format is not shared between
     * queries.
     */
    private final class CurrentLoanRowMapper implements RowMapper<Loan> {

        private final SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");

        @Override
        public Loan mapRow(ResultSet rs, int rowNum) throws SQLException {
            Loan loan = new Loan();

            Biblios biblios = new Biblios();
            Holding holding = new Holding();

            String barcode = rs.getString("ebookid");

            holding.setBarcode(barcode);

            biblios.setBookrecno(rs.getLong("bookrecno"));
            biblios.setTitle(rs.getString("title"));
            biblios.setAuthor(rs.getString("author"));
            biblios.setIsbn(rs.getString("isbn"));

            loan.setRdid(rs.getString("rdid"));
            loan.setLoanCount(rs.getInt("loancount"));
            loan.setLoanDate(rs.getTimestamp("loandate"));
            loan
                .setLoanDateInStr(
                    sdf.format(rs.getTimestamp("loandate")));

            Timestamp returndate = rs.getTimestamp("returndate");

            // Return date is optional; when it is NULL, both the date and its string stay unset.
            if (returndate != null) {// 还书日期不为空
                loan.setReturnDate(returndate);
                loan.setReturnDateInStr(
                    sdf.format(returndate));
            }

            loan.setBiblios(biblios);

            loan.setHolding(holding);
            return loan;
        }

    }

    @Override
    @Transactional(rollbackFor = Exception.class, propagation = Propagation.REQUIRED)
    public boolean loanEbook(Long bookrecno, String ebookid, Reader reader) {

        boolean loaned = true;

        Calendar currentDate = Calendar.getInstance();// 获取当前日期

        Timestamp loandate = new Timestamp(
            currentDate.getTime().getTime());

        Timestamp returnDate = null;

        // A value of 0 means no due date: returnDate stays null unless the option parses to a
        // positive number.
        int days = 0;// 默认借阅天数

        String loandays =
            systemOptionService.getOptionValue("ebookLoanDays");

        // An unparsable option leaves days at 0. An option of "30" sets the due date 30 days after
        // the loan instant.
        if (!loandays.equals("")) {
            try {
                days = Integer.parseInt(loandays);
            } catch (Exception e) {
            }
        }

        if (days > 0) {

            // Calendar.add rolls the month and year as needed, and the time of day is kept.
            currentDate.add(Calendar.DATE, days);

            returnDate = new Timestamp(currentDate.getTime().getTime());

        }

        // 加入借阅表
        try {
            // loancount starts at 0, and loandate is the same instant written to the statistics
            // row below.
            jdbcTemplate.update(
                "insert into loan_work_ebook(bookrecno,rdid,ebookid,loancount,loandate,returndate) values(?,?,?,0,?,?)",
                new Object[] {bookrecno, reader.getRdid(), ebookid,
                              loandate, returnDate});
            // 统计报表
            jdbcTemplate.update(
                "INSERT INTO log_cir(regtime,logtype,libcode,userid,ipaddr, data1,data2,data3,loan_time,return_time) "
                + " VALUES (?,?,?,?,?,?,?,?,?,?)",
                new Object[] {loandate, "30e01", reader.getRdLib(),
                              reader.getRdid(), reader.getRdHostIp(),
                              bookrecno, reader.getRdid(), ebookid, loandate,
                              returnDate});

        } catch (Exception e) {
            // Throwing a RuntimeException marks the transaction for rollback, so neither insert is
            // kept.
            loaned = false;
            log.error("Rollback for borrow Ebook!", e);
            e.printStackTrace();
            throw new RuntimeException("数据异常，回滚电子书借阅事务!");
        }

        return loaned;

    }


}

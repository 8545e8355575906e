/*
 * Selects readers to notify by SMS, using Oracle date arithmetic relative to SYSDATE with a
 * caller-supplied offset n. Four queries group by reader and return the number of matching items
 * and the smallest title among them, limited to readers with receiveMobileNotifies=1.
 * getOverdueRdidAllList instead returns one row per loan with no notification filter. Each list is
 * built with an anonymous RowMapper.
 */
package com.bravetor.opac.dao.impl;

import com.bravetor.opac.cluster.remote.domain.ReaderMessageAllWrapper;
import com.bravetor.opac.cluster.remote.domain.ReaderMessageWrapper;
import com.bravetor.opac.dao.MobileReaderMessageDAO;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.jdbc.core.RowMapper;
import org.springframework.stereotype.Repository;

/**
 * @ClassName: MobileReaderMessageDAOImpl
 * @Description: (推送短信)
 */
@Repository
public class MobileReaderMessageDAOImpl implements MobileReaderMessageDAO{

	private final Logger log = LoggerFactory.getLogger(getClass());
	
	@Autowired
	public JdbcTemplate jdbcTemplate;

	@Override
	public List<ReaderMessageWrapper> getOverdueRdidList(int n) {
		// Loans match when their return date falls on the calendar day n days after today;
		// formatting both sides with TO_CHAR compares the date only and ignores the time of day.
		String sql = "select l.rdid,count(l.barcode) count,min(b.title) title "
				+ "from loan_work l,reader r,biblios b,holding h "
				+ "where l.rdid=r.rdid and l.barcode=h.barcode and h.bookrecno=b.bookrecno "
				+ " and r.receiveMobileNotifies=1 "
				+ "and TO_CHAR(l.returndate,'YYYY-MM-DD') = TO_CHAR(SYSDATE+?,'YYYY-MM-DD') group by l.rdid";
		// If the query throws, the exception is passed on to the caller rather than returning this
		// empty list.
		List<ReaderMessageWrapper> list = new ArrayList<ReaderMessageWrapper>();
		try {
			list = jdbcTemplate.query(sql, new Object[] { n },
					new RowMapper<ReaderMessageWrapper>() {

						@Override
						public ReaderMessageWrapper mapRow(ResultSet rs,
								int rowNum) throws SQLException {
							ReaderMessageWrapper readerMessageWrapper = new ReaderMessageWrapper();
							readerMessageWrapper.setRdid(rs.getString("rdid"));
							readerMessageWrapper.setCount(rs.getInt("count"));
							readerMessageWrapper.setBookTitle(rs.getString("title"));
							return readerMessageWrapper;

						}
					});
		} catch (Exception e) {
			log.error(e.getMessage(), e);
			throw e;
		}
		
		return list;
	}
	
	@Override
	public List<ReaderMessageAllWrapper> getOverdueRdidAllList(int n) {
		StringBuffer sql = new StringBuffer();
		List<ReaderMessageAllWrapper> list = new ArrayList<ReaderMessageAllWrapper>();
		sql.append("select l.rdid,l.barcode,b.title,l.loancount,l.loandate,l.returndate ");
		sql.append("from loan_work l,reader r,biblios b,holding h ");
		sql.append("where l.rdid=r.rdid ");
		sql.append("and l.barcode=h.barcode ");
		sql.append("and h.bookrecno=b.bookrecno ");
		sql.append(" and TO_CHAR(l.returndate,'YYYY-MM-DD') = TO_CHAR(SYSDATE+?,'YYYY-MM-DD') ");
		sql.append("order by l.rdid ");

		try {
			list = jdbcTemplate.query(sql.toString(), new Object[] { n },
					new RowMapper<ReaderMessageAllWrapper>() {

						@Override
						public ReaderMessageAllWrapper mapRow(ResultSet rs,
								int rowNum) throws SQLException {
							ReaderMessageAllWrapper readerMessageAllWrapper = new ReaderMessageAllWrapper();
							readerMessageAllWrapper.setRdid(rs.getString("rdid"));
							readerMessageAllWrapper.setBarcode(rs.getString("barcode"));
							readerMessageAllWrapper.setTitle(rs.getString("title"));
							readerMessageAllWrapper.setLoancount(rs.getInt("loancount"));
							readerMessageAllWrapper.setLoanDate(rs.getDate("loandate"));
							readerMessageAllWrapper.setReturnDate(rs.getDate("returndate"));
							return readerMessageAllWrapper;

						}
					});
		} catch (Exception e) {
			// Unlike the other methods, the error is only logged here, and the empty list created
			// above is returned.
			log.error(e.getMessage(),e);
		}
		return list;
	}

	@Override
	public List<ReaderMessageWrapper> getReservationInLibRdidList(int n) {
		// Reservations in state 2 match when their due time fell on the calendar day n days before
		// today.
		String sql = "select t.rdid,count(t.bookrecno) count,min(b.title) title  "
				+ "from reservation t,reader r,biblios b " + "where r.rdid=t.rdid and t.bookrecno=b.bookrecno "
				+ "and r.receiveMobileNotifies=1 "
				+ "and t.state=2 and to_char(sysdate-?,'YYYYMMDD') = to_char(t.duetime,'YYYYMMDD') group by t.rdid";
		List<ReaderMessageWrapper> list = new ArrayList<ReaderMessageWrapper>();
		try {
			list = jdbcTemplate.query(sql, new Object[] { n },
					new RowMapper<ReaderMessageWrapper>() {

						@Override
						public ReaderMessageWrapper mapRow(ResultSet rs,
								int rowNum) throws SQLException {
							ReaderMessageWrapper readerMessageWrapper = new ReaderMessageWrapper();
							readerMessageWrapper.setRdid(rs.getString("rdid"));
							readerMessageWrapper.setCount(rs.getInt("count"));
							readerMessageWrapper.setBookTitle(rs.getString("title"));
							return readerMessageWrapper;

						}
					});
		} catch (Exception e) {
			log.error(e.getMessage(), e);
			throw e;
		}
		
		return list;
	}

	@Override
	public List<ReaderMessageWrapper> getPrelendInLibRdidList(int n) {
		// Pre-lent items in state 2 match when their handling date fell on the calendar day n days
		// before today.
		String sql = "select p.rdid,count(p.barcode) count,min(b.title) title "
				+ "from prelendbook p,reader r,holding h,biblios b "
				+ "where r.rdid=p.rdid and p.barcode=h.barcode and "
				+ "h.bookrecno=b.bookrecno "
				+ " and r.receiveMobileNotifies=1 "
				+ "and p.state=2 and TO_CHAR(SYSDATE-?,'YYYY-MM-DD') = TO_CHAR(p.handledate,'YYYY-MM-DD') group by p.rdid";
		
		List<ReaderMessageWrapper> list = new ArrayList<ReaderMessageWrapper>();
		try {
			list = jdbcTemplate.query(sql, new Object[] { n },
					new RowMapper<ReaderMessageWrapper>() {

						@Override
						public ReaderMessageWrapper mapRow(ResultSet rs,
								int rowNum) throws SQLException {
							ReaderMessageWrapper readerMessageWrapper = new ReaderMessageWrapper();
							readerMessageWrapper.setRdid(rs.getString("rdid"));
							readerMessageWrapper.setCount(rs.getInt("count"));
							readerMessageWrapper.setBookTitle(rs.getString("title"));
							return readerMessageWrapper;

						}
					});
		} catch (Exception e) {
			log.error(e.getMessage(), e);
			throw e;
		}
		
		return list;
	}

	@Override
	public List<ReaderMessageWrapper> getReservationRdidListByMin(int n) {
		// Oracle date subtraction works in days, so ?/(24*60) turns n minutes into a fraction of a
		// day; e.g. n=30 gives 30/1440, a window covering the last half hour, and any later due
		// time also matches.
		String sql = "select t.rdid,count(t.bookrecno) count,min(b.title) title "
				+ " from reservation t,reader r,biblios b "
				+ "where r.rdid=t.rdid and t.bookrecno=b.bookrecno " 
				+ " and r.receiveMobileNotifies=1 "
				+ "and t.state=2 and t.duetime>= sysdate-?/(24*60) group by t.rdid";
		List<ReaderMessageWrapper> list = new ArrayList<ReaderMessageWrapper>();
		try {
			list = jdbcTemplate.query(sql, new Object[] { n },
					new RowMapper<ReaderMessageWrapper>() {

						@Override
						public ReaderMessageWrapper mapRow(ResultSet rs,
								int rowNum) throws SQLException {
							ReaderMessageWrapper readerMessageWrapper = new ReaderMessageWrapper();
							readerMessageWrapper.setRdid(rs.getString("rdid"));
							readerMessageWrapper.setCount(rs.getInt("count"));
							readerMessageWrapper.setBookTitle(rs.getString("title"));
							return readerMessageWrapper;

						}
					});
		} catch (Exception e) {
			log.error(e.getMessage(), e);
			throw e;
		}
		
		return list;
	}
	
}

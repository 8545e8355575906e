/*
 * Reads the circulation log table log_cir for two lookups: loan and matching return times for a
 * data2 value, and the userid on the loan entry behind a current loan. Both run on the shared
 * JdbcTemplate with bound parameters.
 */
package com.bravetor.opac.dao.impl;

import com.bravetor.opac.dao.LogCirDao;
import com.bravetor.opac.domain.Loan;
import com.bravetor.opac.domain.LogCir;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.jdbc.core.RowMapper;
import org.springframework.stereotype.Repository;

@Repository
public class LogCirDaoImpl implements LogCirDao {
    @Autowired
    private JdbcTemplate jdbcTemplate;

   
    /**
     * Each '30001' row for the data2 value gives its regtime as loan_time; return_time is the
     * earliest '30002' row with the same data2 and data3 after that time, or null when there is
     * none.
     */
    private static final String GET_LOG_CIR_BY_DATA2 = "select c.regtime as loan_time,(select min(l.regtime) from log_cir l where l.data2=c.data2 and l.logtype='30002' and l.data3=c.data3 and l.regtime>c.regtime)return_time from log_cir c where c.data2=? and c.logtype='30001'";
    
    // 按读者证号、条码和借阅时间查找借书日志（30001）中的userid
    private static final String GET_FINES_LOGCIR = "select c.userid from log_cir c where c.data2 = ? and data3 = ? and logtype='30001' " +
    		" and ( c.loan_time = ? or c.regtime = ? or c.regtime = ?)";
    @Override
    public List<LogCir> getLogCirByData2(String data2) {
        return jdbcTemplate.query(GET_LOG_CIR_BY_DATA2, new Object[]{data2}, new LogCirRowMapper());
    }
    
    @Override
	public String getUserIdByCurrentLoan(Loan currentLoan) {
		// Arguments follow the placeholders: reader id, barcode, loan date against loan_time, due
		// time against the first regtime, loan date against the second; queryForObject throws if
		// zero or several rows match.
		String userId = jdbcTemplate.queryForObject(GET_FINES_LOGCIR, new Object[] {currentLoan.getRdid(), currentLoan.getBarcode(), 
				currentLoan.getLoanDate(), currentLoan.getDueTime(), currentLoan.getLoanDate() }, String.class );
		return userId;
	}

	private final class LogCirRowMapper implements RowMapper<LogCir> {
        public LogCir mapRow(ResultSet rs, int rowNum) throws SQLException {
            LogCir logCir = new LogCir();
            logCir.setLoanTime(rs.getTimestamp("loan_time"));
            logCir.setReturnTime(rs.getTimestamp("return_time"));
            return logCir;
        }
    }
}

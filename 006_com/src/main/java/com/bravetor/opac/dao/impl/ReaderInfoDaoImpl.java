/*
 * Loads readers by certificate number, and a reader's password-change log entries. Readers come
 * from one select on reader. For each row the mapper then runs eight more JdbcTemplate queries,
 * for the account deposits, unpaid fees, photo presence and five sort lookup tables, and also
 * makes a system option lookup. Failures in the certificate lookup are logged and become null,
 * while failures in the deposit and fee helpers are logged and leave zeros.
 */
package com.bravetor.opac.dao.impl;

import com.bravetor.opac.dao.ReaderDAO;
import com.bravetor.opac.dao.ReaderInfoDao;
import com.bravetor.opac.domain.LogVendor;
import com.bravetor.opac.domain.Reader;
import com.bravetor.opac.service.SystemOptionService;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.jdbc.core.RowMapper;
import org.springframework.stereotype.Repository;

@Repository
public class ReaderInfoDaoImpl implements ReaderInfoDao {
	
	@Autowired
	private JdbcTemplate jdbcTemplate;
	@Autowired
	private SystemOptionService systemOptionService;
	@Autowired
	private ReaderDAO ReaderDao;

	private final Logger log = LoggerFactory.getLogger(this.getClass());

	
	/**
	 * 通过身份证验证读者信息
	 */
	public List<Reader> getReaderListByCertify(String rdCertify) {
		// Any failure, including one thrown from the row mapper, is logged and becomes null rather
		// than an empty list. Readers with rdcfstate '5' are excluded, and the rest come ordered
		// by rdcfstate.
		try {
			StringBuffer sql = new StringBuffer("select * from reader where rdcertify=? and rdcfstate!='5' order by rdcfstate");
			List<Reader> readers = this.jdbcTemplate.query(sql.toString(), new Object[] { rdCertify },
					new ReaderRowMapper());
			return readers;
		} catch (Exception e) {
			log.error(e.getMessage());
			return null;
		}

	}


	/**
	 * The mapper is non-static so mapRow can reach the outer jdbcTemplate, systemOptionService and
	 * log.
	 */
	private final class ReaderRowMapper implements RowMapper<Reader>
	{

		public Reader mapRow(ResultSet rs, int rowNum) throws SQLException
		{
			Reader reader = new Reader();
			reader.setRdRegisterName(rs.getString("rdregistername"));
			reader.setRdid(rs.getString("rdid"));
			reader.setRdcfstate(rs.getInt("rdcfstate"));
			reader.setRdType(rs.getString("rdtype"));
			reader.setRdCertify(rs.getString("rdcertify"));
			// getInt returns 0 for SQL NULL, so only a stored 1 marks the reader as global.
			int global = rs.getInt("rdglobal");
			if (global == 1) {
				reader.setGlobal(true);
			} else {
				reader.setGlobal(false);
			}
			reader.setGlobalType(rs.getString("rdlibtype"));
			reader.setStartDate(rs.getDate("rdstartdate"));
			reader.setEndDate(rs.getDate("rdenddate"));
			reader.setRegDate(rs.getDate("rdintime"));
			reader.setRdLib(rs.getString("rdlib"));
			reader.setRdSort1(rs.getString("rdsort1"));
			reader.setRdSort2(rs.getString("rdsort2"));
			reader.setRdSort3(rs.getString("rdsort3"));
			reader.setRdSort4(rs.getString("rdsort4"));
			reader.setRdSort5(rs.getString("rdsort5"));
			reader.setRdSpecialty(rs.getString("rdspecialty"));
			reader.setRdRemark(rs.getString("rdremark"));
			reader.setRdName(rs.getString("rdname"));
			reader.setRdLoginId(rs.getString("rdloginid"));
			reader.setRdPasswd(rs.getString("rdpasswd"));
			reader.setRdSex(rs.getInt("rdsex"));
			reader.setRdNation(rs.getString("rdnation"));
			reader.setRdBornDate(rs.getDate("rdborndate"));
			reader.setRdNative(rs.getString("rdnative"));
			reader.setRdInterest(rs.getString("rdinterest"));
			reader.setRdAddress(rs.getString("rdaddress"));
			reader.setRdUnit(rs.getString("rdunit"));
			reader.setRdPostCode(rs.getString("rdpostcode"));
			reader.setRdEmail(rs.getString("rdemail"));
			reader.setRdPhone(rs.getString("rdphone"));
			reader.setRdDepartment(rs.getString("departmant"));
			reader.setRdViolation(rs.getInt("violation"));
			reader.setWorkCardNo(rs.getString("workcardno"));
			// operator is read only when the library-code option equals this one value; otherwise
			// regman stays unset.
			String glc = systemOptionService.getOptionValue("GLOBAL_LIBRARY_CODE");
			if (glc.equals("P2GD0754037")) {
				reader.setRegman(rs.getString("operator"));
			}
			// When grade or class_num cannot be read, the exception is swallowed and the fields
			// not yet set stay unset.
			try {
				reader.setGrade(rs.getString("grade"));
				reader.setClass_num(rs.getString("class_num"));
			} catch (Exception e) {

			}
			// Each amount starts at 0 and keeps that value when there is no single account row,
			// the column is null or its text does not parse as a number.
			double rdSpDeposit = 0;
			double rdDeposit = 0;
			double rdPrepay = 0;
			Map<String, Object> depositMap = getSpecialDepositAndDeposit(rs.getString("rdid"));
			if (null != depositMap && null != depositMap.get("spdeposit")) {
				try {
					rdSpDeposit = Double.valueOf((depositMap.get("spdeposit").toString()));
				} catch (NumberFormatException e) {
					log.error(e.getMessage());
				}
			}
			if (null != depositMap && null != depositMap.get("deposit")) {
				try {
					rdDeposit = Double.valueOf(depositMap.get("deposit").toString());
				} catch (NumberFormatException e) {
					log.error(e.getMessage());
				}
			}
			if (null != depositMap && null != depositMap.get("prepay")) {
				try {
					rdPrepay = Double.valueOf(depositMap.get("prepay").toString());
				} catch (NumberFormatException e) {
					log.error(e.getMessage());
				}
			}
			reader.setRdSpDeposit(rdSpDeposit);
			reader.setRdScore(rs.getInt("rdscore"));
			reader.setRdTotalLoanCount(rs.getInt("totalloannum"));
			reader.setRdTotalOrderCount(rs.getInt("totalresnum"));
			reader.setRdTotalRenewCount(rs.getInt("totalrenewnum"));
			reader.setRdTotalPeccancy(rs.getInt("totalpeccancy"));
			reader.setRdTotalBravetorNum(rs.getInt("totalinterlibnum"));
			reader.setRdDeposit(rdDeposit);
			reader.setRdPrepay(rdPrepay);
			reader.setRdDebt(getDebt(rs.getString("rdid")));
			reader.setHasPhoto(hasPicture(rs.getString("rdid")));
			
			// Each call reads its whole lookup table again, so every reader row repeats these five
			// queries.
			reader.setRdSort1List(getRdSortList("rdSort1"));
			reader.setRdSort2List(getRdSortList("rdSort2"));
			reader.setRdSort3List(getRdSortList("rdSort3"));
			reader.setRdSort4List(getRdSortList("rdSort4"));
			reader.setRdSort5List(getRdSortList("rdSort5"));
			
			return reader;
		}
		
		
		public List<String> getRdSortList(String sortName){

			// sortName serves as both table and column, so "rdSort1" gives "select rdSort1 from
			// rdSort1". The maps from queryForList ignore key case, so get(sortName) finds the
			// column whatever case the database reports.
			List<Map<String, Object>> rdsort1MapList = jdbcTemplate.queryForList("select " + sortName + " from " + sortName);
			List<String> rdSort1List = new ArrayList<String>();
			String rdsort1 = "";
			for (int i = 0; i < rdsort1MapList.size(); i++) {
				Map<String, Object> rdSort1Map = rdsort1MapList.get(i);
				rdsort1 = (String) rdSort1Map.get(sortName);
				rdSort1List.add(rdsort1);
			}
			return rdSort1List;
		}
		
		public boolean hasPicture(String rdid) {
			// Counts the reader row only when its photo LOB has a length above zero. A null photo
			// gives a null length, which fails the test.
			int count = jdbcTemplate.queryForObject("select count(*) from reader where rdid=? and dbms_lob.getlength(rdphoto) > 0",new Object[] {rdid},Integer.class);
			return count == 0 ? false : true;
		}

		private double getDebt(String rdid)
		{

			double notPaid = 0;
			try
			{
				// Sums the fees of rows with paysign 0; nvl turns an empty sum into 0. Any error
				// is logged, and 0 is returned.
				notPaid = jdbcTemplate.queryForObject("select nvl(sum(fee),0) from cir_fin where paysign = 0 and rdid=?", Double.class, new Object[] { rdid });
			} catch (Exception e)
			{
				log.error(e.getMessage());
			}
			return notPaid;
		}

		private Map<String, Object> getSpecialDepositAndDeposit(String rdid)
		{
		    try {
		    	// queryForMap needs exactly one row; none or several raise an exception, which is
		    	// logged and turned into null, so mapRow keeps zero amounts.
		    	return jdbcTemplate.queryForMap("select spdeposit,deposit,prepay from rdaccount where rdid=?", new Object[]{rdid});
			} catch (Exception e) {
			    log.error(e.getMessage());
			    return null;
			}
		}
	}

	@Override
	public List<LogVendor> getReaderPwdChangeRecord(String rdid) {
		// Selects rows of logtype '30120' or '30132' whose data2 equals the given rdid, oldest
		// first, and maps each to a LogVendor.
		StringBuffer sql = new StringBuffer("select logtype,libcode,userid,data2,regtime from LOG_CIR where data2 =? and logtype in ('30120','30132') ORDER BY regtime");
		List<LogVendor> logVendors = this.jdbcTemplate.query(sql.toString(), new Object[] {rdid}, new RowMapper<LogVendor>() {
			public LogVendor mapRow(ResultSet resultSet, int i) throws SQLException {
				LogVendor logVendor = new LogVendor();
				logVendor.setLogType(resultSet.getString("logtype"));
				logVendor.setLibcode(resultSet.getString("libcode"));
				logVendor.setData2(resultSet.getString("data2"));
				logVendor.setRegTime(resultSet.getTimestamp("regtime"));
				return logVendor;
			}
		});
		return logVendors;
	}

}

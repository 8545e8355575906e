/*
 * Spring JDBC data access for library staff (operator) accounts, library codes, reader types,
 * reader records, reader accounts, fee records (cir_fin) and circulation logs (log_cir), plus the
 * updates that move a reader's data from an old card number to a new one. Most methods run one
 * statement through the shared JdbcTemplate and turn the row count or result into a boolean,
 * value, map or null. The three @Transactional methods chain addReader, updateReader,
 * addRdAccount, updateRdAccountDepositByRdid, addCirFin and addLogCir so their inserts and updates
 * commit or roll back together. The SQL is written in Oracle style (dual, sysdate, nvl, to_char,
 * rowid); only the reader-expiry check switches functions when the datasource URL names MySQL.
 * Apart from injected beans the class keeps no state, though addReader and updateReader change the
 * caller's reader password field while they run.
 */
package com.bravetor.opac.dao.impl;

import com.bravetor.opac.common.encrypt.IsRdInfoEncryptUtil;
import com.bravetor.opac.dao.Opac2AdapterDAO;
import com.bravetor.opac.dao.ReaderDAO;
import com.bravetor.opac.interfaces.http.xml.Opac2ReaderAdapter;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.sql.Types;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.RandomStringUtils;
import org.apache.commons.lang3.StringUtils;
import org.apache.commons.lang3.builder.ToStringBuilder;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.dao.DataAccessException;
import org.springframework.dao.EmptyResultDataAccessException;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.jdbc.core.RowMapper;
import org.springframework.stereotype.Repository;
import org.springframework.transaction.annotation.Propagation;
import org.springframework.transaction.annotation.Transactional;

@Repository
public class Opac2AdapterDAOImpl implements Opac2AdapterDAO{

    private final Logger log = LoggerFactory.getLogger(getClass());

    @Autowired
    private JdbcTemplate jdbcTemplate;

    @Autowired
    private ReaderDAO readerDao;

    /**
     * The JDBC URL of the main datasource. Only isReaderExpiredByRdidAndRdenddate reads it, to
     * choose the SQL function for the current time.
     */
    @Value("${spring.datasource.url}")
    private String dbUrl;
    /**
     * Turns one row of the 41-column reader select in getReaderByRdid into an Opac2ReaderAdapter.
     * Every column label read here must appear in that select list, or the ResultSet throws
     * SQLException.
     */
    private class Opac2ReaderAdapterRowMapper implements RowMapper<Opac2ReaderAdapter> {
        @Override
        public Opac2ReaderAdapter mapRow(ResultSet rs, int rowNum) throws SQLException {
            Opac2ReaderAdapter reader = new Opac2ReaderAdapter();
            reader.setRdid(rs.getString("rdid"));
            reader.setRdLoginId(rs.getString("rdloginid"));
            reader.setRdPasswd(rs.getString("rdpasswd"));
            reader.setRdName(rs.getString("rdname"));
            reader.setRdCertify(rs.getString("rdcertify"));
            // getDate returns null for SQL NULL, but the getInt calls such as rdsex return 0, so a
            // NULL number column and a stored 0 map to the same value.
            reader.setRdBornDate(rs.getDate("rdborndate"));
            reader.setRdSex(rs.getInt("rdsex"));
            reader.setRdcfstate(rs.getInt("rdcfstate"));
            reader.setRdType(rs.getString("rdtype"));
            reader.setRdGlobal(rs.getInt("rdglobal"));
            reader.setRdLibType(rs.getString("rdlibtype"));
            reader.setRdLib(rs.getString("rdlib"));
            reader.setStartDate(rs.getDate("rdstartdate"));
            reader.setEndDate(rs.getDate("rdenddate"));
            reader.setRdAddress(rs.getString("rdaddress"));
            reader.setRdPostCode(rs.getString("rdpostcode"));
            reader.setRdEmail(rs.getString("rdemail"));
            reader.setRdPhone(rs.getString("rdphone"));
            reader.setRdUnit(rs.getString("rdunit"));
            reader.setRdRemark(rs.getString("rdremark"));
            reader.setRdInterest(rs.getString("rdinterest"));
            reader.setRdSpecialty(rs.getString("rdspecialty"));
            reader.setRdSort1(rs.getString("rdsort1"));
            reader.setRdSort2(rs.getString("rdsort2"));
            reader.setRdSort3(rs.getString("rdsort3"));
            reader.setRdSort4(rs.getString("rdsort4"));
            reader.setRdSort5(rs.getString("rdsort5"));
            reader.setRdNation(rs.getString("rdnation"));
            reader.setRdNative(rs.getString("rdnative"));
            // The timestamp is copied into a java.util.Date so the time of day is kept. Unlike
            // duetime below, it is dereferenced with no null check, so this mapper needs rdintime
            // to be set on the row.
            reader.setRdIntime(new Date(rs.getTimestamp("rdintime").getTime()));
            reader.setRdScore(rs.getInt("rdscore"));
            // The column names differ from the setter names from here on; totalinterlibnum, for
            // example, feeds setRdTotalBravetorNum.
            reader.setRdTotalLoanCount(rs.getInt("totalloannum"));
            reader.setRdTotalResCount(rs.getInt("totalresnum"));
            reader.setRdTotalRenewCount(rs.getInt("totalrenewnum"));
            reader.setRdTotalBravetorNum(rs.getInt("totalinterlibnum"));
            reader.setRdTotalPeccancy(rs.getInt("totalpeccancy"));
            reader.setOperator(rs.getString("operator"));
            // A NULL duetime leaves the field unset instead of building a Date.
            if(rs.getTimestamp("duetime") != null){
                reader.setDueTime(new Date(rs.getTimestamp("duetime").getTime()));
            }
            reader.setSprule(rs.getString("sprule"));
            reader.setRdCenter(rs.getInt("rdcenter"));
            reader.setCenterRule(rs.getString("centerrule"));
            return reader;
        }
    }

    /**
     * 由 loginId 以及密码查询工作人员信息
     * @param loginId
     * @param passwd
     * @return
     */
    @Override
    public Map<String, Object> getOperator(String loginId, String passwd){
        // Null means no operator row matched both loginid and passwd. The password is compared
        // inside SQL exactly as passed, so it must be in the stored form. If more than one row
        // matches, Spring's IncorrectResultSizeDataAccessException is not caught here and reaches
        // the caller.
        Map<String,Object> result = null;
        try {
             result = jdbcTemplate.queryForMap("select recno, libcode, loginid, name, worksite, style from p_operator where loginid=? and passwd=?",new Object[]{loginId, passwd});
        } catch (EmptyResultDataAccessException e) {
            log.error("get operator error, loginId: " + loginId, e);
        }
        return result;
    }

    /**
     * 由 libcode 查询 p_libcode 的 simplename
     * @param libcode
     * @return
     */
    @Override
    public String getSimpleNameOfLibcode(String libcode){
        String simpleName = null;
        try {
            // Null when the library code has no row. Only the empty case is caught; a duplicate
            // libcode row throws to the caller.
            simpleName = jdbcTemplate.queryForObject("select simplename from p_libcode where libcode=?", String.class, new Object[]{libcode});
        } catch (EmptyResultDataAccessException e) {
            log.error("getSimpleNameOfLibcode error, libcode: " + libcode, e);
        }
        return simpleName;
    }

    /**由operator查询p_op_compets，返回competno
     * @param id
     * @return String
     */
    @Override
    public String getOperatorCompetno(String id){
        // Starts as an empty list so the join below still gets a list if the catch runs.
        List<String> competnoList = new ArrayList<String>();
        try {

            competnoList = jdbcTemplate.queryForList("select competno from p_op_compets where operatorrecno=?", String.class, new Object[]{id});
        } catch (EmptyResultDataAccessException e) {
            log.error("getOperatorCompetno error, id: " + id, e);
        }
        // The competno values are joined with "]]" as the separator. For example, rows "A" and "B"
        // give "A]]B", one row gives just that value, and no rows give an empty string.
        return StringUtils.join(competnoList, "]]");
    }

    /**
     * 判断 loginId 是否存在
     * @param loginId
     * @return
     */
    @Override
    public boolean loginIdExist(String loginId){
        // count(*) always returns one non-null row, so unboxing to int cannot see null. The result
        // is true for one or more matches.
        int count = jdbcTemplate.queryForObject("select count(*) from p_operator where loginid=?", Integer.class, new Object[]{loginId});
        return count > 0;
    }

    /**
     * 判断 libcode 是否存在
     * @param libcode
     * @return
     */
    @Override
    public boolean libcodeExist(String libcode){
        int count = jdbcTemplate.queryForObject("select count(*) from p_libcode where libcode=?", Integer.class, new Object[]{libcode});
        return count > 0;
    }

    /**
     * 获取 operator 的 seqid
     * @return
     */
    @Override
    public Long getOperatorNextSeqId(){
        // Reads the next value of the Oracle sequence p_operator_sq through the dual table. Each
        // call advances the sequence, so a value that is fetched but never inserted is skipped for
        // good.
        return jdbcTemplate.queryForObject("select p_operator_sq.nextval from dual", Long.class);
    }

    /**
     * 创建管理员
     * @param recno
     * @param libcode
     * @param loginId
     * @param passwd
     * @param name
     * @param email
     * @param telno
     * @return
     */
    private static final String INSERT_OPERATOR_SQL = "insert into p_operator (recno, libcode, worksite, loginid, passwd, name, email, telno, rdphototimeout, iplimit) values (?, ?, '', ?, ?, ?, ?, ?, 0.0, '')";
    /**
     * worksite and iplimit are always inserted as empty strings and rdphototimeout as 0.0. Only
     * the seven parameters below are bound, typed BIGINT for recno and VARCHAR for the rest.
     */
    @Override
    public boolean createOperator(Long recno, String libcode, String loginId, String passwd, String name, String email,
            String telno){
        // True when the row was inserted. A duplicate key or a constraint failure throws
        // DataAccessException instead of returning false.
        int count = jdbcTemplate.update(INSERT_OPERATOR_SQL,
            new Object[]{recno, libcode, loginId, passwd, name, email, telno},
            new int[]{Types.BIGINT, Types.VARCHAR, Types.VARCHAR, Types.VARCHAR,Types.VARCHAR, Types.VARCHAR, Types.VARCHAR});
        return count > 0;
    }

    /**
     * 根据 loginId 获取管理员的 recno
     * @param loginId
     * @return
     */
    @Override
    public Long getOperatorRecnoByLoginId(String loginId){
        try {
            // Any DataAccessException, including no row or several rows for this loginid, is
            // logged and turned into null.
            return jdbcTemplate.queryForObject("select recno from p_operator where loginid=?", Long.class, new Object[]{loginId});
        } catch (DataAccessException e) {
            log.error("getOperatorRecnoByLoginId error, loginId: " + loginId, e);
            return null;
        }
    }

    @Override
    public String getOperatorLibcodeByLoginId(String loginId){
        try {
            // Same pattern as getOperatorRecnoByLoginId, returning the operator's library code or
            // null.
            return jdbcTemplate.queryForObject("select libcode from p_operator where loginid=?", String.class, new Object[]{loginId});
        } catch (DataAccessException e) {
            log.error("getOperatorLibcodeByLoginId error, loginId: " + loginId, e);
            return null;
        }
    }

    /**
     * 通过 loginId 更新管理员信息
     * @param libcode
     * @param passwd
     * @param name
     * @param email
     * @param telno
     * @param loginId
     * @return
     */
    private static final String UPDATE_OPERATOR_SQL = "update p_operator set libcode=?, passwd=?, name=?, email=?, telno=? where loginid=?";
    @Override
    public boolean updateOperatorByLoginId(String libcode, String passwd, String name, String email,
            String telno, String loginId){
        // Overwrites all five columns, including passwd, for every row with this loginid. False
        // means no operator has that loginId.
        int count = jdbcTemplate.update(UPDATE_OPERATOR_SQL, new Object[]{libcode, passwd, name, email, telno, loginId}, new int[]{Types.VARCHAR, Types.VARCHAR, Types.VARCHAR, Types.VARCHAR, Types.VARCHAR, Types.VARCHAR});
        return count > 0;
    }

    /**
     * 根据管理员的馆代码查询可用馆代码，馆名简写
     * @param libcode 若为 999 返回所有馆
     * @return
     */
    @Override
    public List<Map<String, Object>> getLibcodeInfo(String libcode){
        String sql = null;
        // Code "999" is treated as covering all libraries, so every p_libcode row is returned. For
        // any other code, say "A01", the result holds at most two rows: the one for 999 and the
        // one for A01.
        if("999".equals(libcode)){
            sql = "select libcode, simplename from p_libcode";
            return jdbcTemplate.queryForList(sql);
        } else{
            sql = "select libcode, simplename from p_libcode where libcode='999' or libcode=?";
            return jdbcTemplate.queryForList(sql, new Object[]{libcode});
        }
    }

    /**
     * 根据 rdid 查看读者是否存在
     * @param rdid
     * @return
     */
    @Override
    public boolean validReaderExistByRdidAndLibcode(String rdid, String libcode){
        // Rows with rdcfstate 5 are not counted, and the reader must also belong to the given
        // rdlib. A reader present only in another library gives false.
        int count = jdbcTemplate.queryForObject("select count(*) from reader where rdid=? and rdcfstate!=5 and rdlib=?", Integer.class, new Object[]{rdid, libcode});
        return count > 0;
    }

    /**
     * 根据 rdcertify 查看读者是否存在
     * @param rdcertify
     * @return
     */
    @Override
    public boolean validReaderExistByRdidAndRdcertify(String rdcertify, String libcode){
        // Same check as above, but keyed on the rdcertify column instead of rdid.
        int count = jdbcTemplate.queryForObject("select count(*) from reader where rdcertify=? and rdcfstate!=5 and rdlib=?", Integer.class, new Object[]{rdcertify, libcode});
        return count > 0;
    }

    /**
     * 根据 rdid 以及密码查看该读者是否存在
     * @param rdid
     * @param rdpassword
     * @return
     */
    @Override
    public boolean validReaderExistByRdidAndRdpassword(String rdid, String rdpassword){
        // Both values are compared inside SQL. A wrong password and an unknown rdid both give
        // false.
        int count = jdbcTemplate.queryForObject("select count(*) from reader where rdid=? and rdpasswd=?",Integer.class, new Object[]{rdid, rdpassword});
        return count > 0;
    }

    /**
     * 读者是否过期，过期则返回 true
     * @param rdid
     * @return
     */
    @Override
    public boolean isReaderExpiredByRdidAndRdenddate(String rdid){
        String time = "";
        if(dbUrl.indexOf("mysql")>=0){
            time = "now()";
        }else{
            time = "sysdate";
        }
        // True only when the reader exists and its end date is before the database's current time.
        // An unknown rdid, or a NULL rdenddate, gives false.
        int count = jdbcTemplate.queryForObject("select count(*) from reader where rdid=? and rdenddate<" + time + "", Integer.class, new Object[]{rdid});
        return count > 0;
    }

    /**
     * 根据 rdid 获取用户挂失状况
     * @param rdid
     * @return
     */
    @Override
    public Integer getRdcfstateByRdid(String rdid){
        // queryForObject throws EmptyResultDataAccessException when the rdid has no row, and
        // returns a null Integer if rdcfstate is NULL.
        return jdbcTemplate.queryForObject("select rdcfstate from reader where rdid=?", Integer.class, new Object[]{rdid});
    }

    /**
     * 根据 rdid 获取密码
     * @param rdid
     * @return
     */
    @Override
    public String getRdpasswordByRdid(String rdid){
        // Returns the stored password column as it is. A missing rdid throws instead of returning
        // null.
        return jdbcTemplate.queryForObject("select rdpasswd from reader where rdid=?", String.class, new Object[]{rdid});
    }

    /**
     * 根据 libcode 从 p_libcode 中获取馆名
     * @param libcode
     * @return
     */
    @Override
    public String getLibnameByLibcode(String libcode){
        // Returns the full library name (name), not simplename as getSimpleNameOfLibcode does; a
        // missing libcode throws.
        return jdbcTemplate.queryForObject("select name from p_libcode where libcode=?", String.class, new Object[]{libcode});
    }

    /**
     * 根据工作人员的 libcode 来获取可用的读者类型(表 p_rctype)信息
     * @param libcode
     * @return
     */
    @Override
    public List<Map<String, Object>> getRdtypeInfo(String libcode){
        // The base filter keeps only reader types with sign=1 and is_can_add_reader=1. Both
        // branches below apply it.
        String sql = "select readertype, libcode, descripe, valdate, libsign from p_rctype where sign=1 and is_can_add_reader=1";
        if("999".equals(libcode)){
            return jdbcTemplate.queryForList(sql);
        } else{
            // For a library other than 999, its own types and the 999 types are returned. A 999
            // operator gets every type that passes the base filter.
            sql += " and (libcode='999' or libcode=?)";
            return jdbcTemplate.queryForList(sql, new Object[]{libcode});
        }
    }

    /**
     * 获取全局读者类型
     * @return
     */
    @Override
    public List<Map<String, Object>> getGlobalRdtypeInfo(){
        // Only types marked libsign = 1 are returned. The sign and is_can_add_reader filters of
        // getRdtypeInfo are not applied here.
        String sql = "select readertype, libcode, descripe from p_rctype where libsign = 1";
            return jdbcTemplate.queryForList(sql);
    }

    /**
     * 判断 rdid 读者是否存在
     * @param rdid
     * @return
     */
    @Override
    public boolean rdidExist(String rdid){
        int count = jdbcTemplate.queryForObject("select count(*) from reader where rdid=?", Integer.class, new Object[]{rdid});
        return count > 0;
    }

    /**
     * 判断读者类型 readerType 是否存在
     * @param readerType
     * @return
     */
    @Override
    public boolean readerTypeExist(String readerType){
        // Checks the type across all libraries. readerTypeExistByNot999Lib below narrows it to one
        // library plus 999.
        int count = jdbcTemplate.queryForObject("select count(*) from p_rctype where readertype=?", Integer.class, new Object[]{readerType});
        return count > 0;
    }

    /**
     * 判断该馆或 999 馆是否有该读者类型
     * @param readerType
     * @param libcode
     * @return
     */
    @Override
    public boolean readerTypeExistByNot999Lib(String readerType, String libcode){
        // True if the type belongs to the given library or to 999, the same scope getRdtypeInfo
        // uses for non-999 operators.
        int count = jdbcTemplate.queryForObject("select count(*) from p_rctype where readertype=? and (libcode='999' or libcode=?)", Integer.class, new Object[]{readerType, libcode});
        return count > 0;
    }

    /**
     * 根据 readerType 从表 p_rctype 获取费用信息
     * @param readerType
     * @return
     */
    @Override
    public Map<String, Object> getFeesByReaderType(String readerType){
        Map<String, Object> result = null;
        try {
            // The map keys are the selected column names (deposity, checkfee, servicefee, idfee,
            // valdate). Null when the reader type has no row.
            result = jdbcTemplate.queryForMap("select deposity, checkfee, servicefee, idfee, valdate from p_rctype where readertype=?", new Object[]{readerType});
        } catch (EmptyResultDataAccessException e) {
            log.error("getFeesByReaderType error, readerType: " + readerType, e);
        }
        return result;
    }

    /**
     * 从 reader_fee 获取该馆的证件费
     * @param libcode
     * @return
     */
    @Override
    public String getCardFeeByLibcode(String libcode){
        String result = null;
        try {
            // Null when reader_fee has no row for the library. The fee is read as a String
            // whatever its column type.
            result = jdbcTemplate.queryForObject("select cardfee from reader_fee where libcode=?",String.class, new Object[]{libcode});
        } catch (EmptyResultDataAccessException e) {
            log.error("getCardFeeByLibcode error, libcode: "+ libcode, e);
        }
        return result;
    }

    /**
     * 记录操作日志
     * @param logType
     * @param libcode
     * @param loginId
     * @param ip
     * @param data2
     * @param data3
     * @param data4
     * @return
     */
    @Override
    public boolean addLogCir(String logType, String libcode, String loginId, String ip, String data2, String data3, String data4){
        // data2 to data4 are free-form. The transactional methods below put the rdid in data2 and
        // the reader type, rdcfstate or an amount in data3 and data4.
        String sql = "insert into log_cir(logtype, libcode, userid, ipaddr, data2, data3, data4) values (?, ?, ?, ?, ?, ?, ?)";

        // No type array is passed, so JdbcTemplate infers each SQL type from the Java value; nulls
        // are bound without an explicit type.
        int count = jdbcTemplate.update(sql, new Object[]{logType, libcode, loginId, ip, data2, data3, data4});
        return count > 0;
    }

    /**
     * 插入 cir_fin
     * @param rdid
     * @param feeType
     * @param fee
     * @param date
     * @param regMan
     * @param regLib
     * @param paySign
     * @return
     */
    @Override
    public boolean addCirFin(String rdid, String feeType, Double fee, Date date,
            String regMan, String regLib, Integer paySign) {
        // A missing fee is stored as 0 rather than NULL.
        if(fee == null){
            fee = 0D;
        }
        // A null date keeps timestamp null, and that selects the sysdate form of the statement
        // below.
        Timestamp timestamp = null;
        if(date != null){
            timestamp = new Timestamp(date.getTime());
        }
        String sql = "insert into cir_fin(rdid, feetype, fee, regtime, regman, reglib, paysign, tranid) values (?, ?, ?, ?, ?, ?, ?, ?)";
        // Each row gets a new 21-character transaction id from getCirfinTranID.
        String tranId = getCirfinTranID();
        Object[] args = { rdid, feeType, fee, timestamp, regMan, regLib, paySign, tranId };
        int[] argTypes = { Types.VARCHAR, Types.VARCHAR, Types.DOUBLE, Types.TIMESTAMP, Types.VARCHAR, Types.VARCHAR, Types.INTEGER, Types.VARCHAR };
        // With no date, regtime is filled by the database's sysdate. The timestamp parameter and
        // its type are removed, so both arrays shrink from 8 entries to 7 and stay aligned. The
        // transactional methods always take this path, since they pass null.
        if(timestamp==null){
            sql = "insert into cir_fin(rdid, feetype, fee, regtime, regman, reglib, paysign, tranid) values "
                    + "(?, ?, ?, sysdate, ?, ?, ?, ?)";
            args = new Object[]{ rdid, feeType, fee, regMan, regLib, paySign, tranId };
            argTypes = new int[]{ Types.VARCHAR, Types.VARCHAR, Types.DOUBLE, Types.VARCHAR, Types.VARCHAR, Types.INTEGER, Types.VARCHAR };
        }
        int count = jdbcTemplate.update(sql, args, argTypes);
        return count > 0;
    }

    /**
     * create an records of rdaccount with the given rdid
     * @param rdid
     * @param deposit
     * @param prepay
     * @param arrearage
     * @param spdeposit
     * @return
     */
    @Override
    public boolean addRdAccount(String rdid, Double deposit, Double prepay, Double arrearage, Double spdeposit){
        // Every null balance becomes 0. For example, addRdAccount(rdid, 100.0, null, null, null)
        // inserts deposit 100 and zeros for the other three.
        if(deposit == null){
            deposit = 0D;
        }
        if(prepay == null){
            prepay = 0D;
        }
        if(arrearage == null){
            arrearage = 0D;
        }
        if(spdeposit == null){
            spdeposit = 0D;
        }
        String sql = "insert into rdaccount(rdid, deposit, prepay, arrearage, spdeposit) values (?, ?, ?, ?, ?)";
        int count = jdbcTemplate.update(sql, new Object[]{rdid, deposit, prepay, arrearage, spdeposit},
            new int[]{Types.VARCHAR, Types.DOUBLE, Types.DOUBLE, Types.DOUBLE, Types.DOUBLE});
        return count > 0;
    }

    /**
     * 获取读者默认的密码
     * @param libcode
     * @return
     */
    @Override
    public String getDefaultRdPasswordByLibcode(String libcode){
        String result = null;
        try {
            // Unlike most lookups here, every DataAccessException (missing row, several rows, SQL
            // error) is logged and turned into null.
            result = jdbcTemplate.queryForObject("select defaultrdpasswd from p_libpara where libcode=?", String.class, new Object[]{libcode});
        } catch (DataAccessException e) {
            log.error("getDefaultRdPasswordByLibcode error, libcode: "+ libcode, e);
        }
        return result;
    }

    /**
     * 获取读者类型的默认积分
     * @param readerType
     * @return
     */
    @Override
    public Integer getDefaultScoreByReaderType(String readerType){
        // The default is 0 and is returned when the lookup fails with a DataAccessException,
        // including when the reader type has no row.
        int result = 0;
        try {
            result = jdbcTemplate.queryForObject("select score from p_rctype where readertype=?", Integer.class, new Object[]{readerType});
        } catch (DataAccessException e) {
            log.error("getDefaultScoreByReaderType error, readerType: "+ readerType, e);
        }
        return result;
    }

    /**
     * 添加用户记录
     * @param reader
     * @return
     */
    @Override
    public boolean addReader(Opac2ReaderAdapter reader){
        int count = 0;
        // Saved so the password can be restored after the success path below; the catch block
        // replaces the field before logging.
        String originalRdpasswd = reader.getRdPasswd();
        try {
        	// The insert lists 41 columns but binds 40 values, because duetime takes the
        	// database's sysdate. The values array and the type array must stay in the same order
        	// as the column list; adding a column means editing all three together.
        	count = jdbcTemplate.update("insert into reader (rdid, rdloginid, rdpasswd, rdname, rdcertify, rdborndate, rdsex, rdcfstate, rdtype, rdglobal, rdlibtype, rdlib, rdstartdate, rdenddate, rdaddress, rdpostcode, rdemail, rdphone, rdunit, rdremark, rdinterest, rdspecialty, rdsort1, rdsort2, rdsort3, rdsort4, rdsort5, rdnation, rdnative, rdintime, rdscore, totalloannum, totalresnum, totalrenewnum, totalinterlibnum, totalpeccancy, operator, duetime, sprule, rdcenter, centerrule) values (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, sysdate, ?, ?, ?)",
            new Object[]{reader.getRdid(), reader.getRdLoginId(), reader.getRdPasswd(), reader.getRdName(), reader.getRdCertify(), reader.getRdBornDate(), reader.getRdSex(), reader.getRdcfstate(), reader.getRdType(), reader.getRdGlobal(), reader.getRdLibType(), reader.getRdLib(), reader.getStartDate(), reader.getEndDate(), reader.getRdAddress(), reader.getRdPostCode(), reader.getRdEmail(), reader.getRdPhone(), reader.getRdUnit(), reader.getRdRemark(), reader.getRdInterest(), reader.getRdSpecialty(), reader.getRdSort1(), reader.getRdSort2(), reader.getRdSort3(), reader.getRdSort4(), reader.getRdSort5(), reader.getRdNation(), reader.getRdNative(), reader.getRdIntime(), reader.getRdScore(), reader.getRdTotalLoanCount(), reader.getRdTotalResCount(), reader.getRdTotalRenewCount(), reader.getRdTotalBravetorNum(), reader.getRdTotalPeccancy(), reader.getOperator(), reader.getSprule(), reader.getRdCenter(), reader.getCenterRule()},
            new int[]{Types.VARCHAR, Types.VARCHAR, Types.VARCHAR, Types.VARCHAR, Types.VARCHAR, Types.DATE, Types.INTEGER, Types.INTEGER, Types.VARCHAR, Types.INTEGER, Types.VARCHAR, Types.VARCHAR, Types.DATE, Types.DATE, Types.VARCHAR, Types.VARCHAR, Types.VARCHAR, Types.VARCHAR, Types.VARCHAR, Types.VARCHAR, Types.VARCHAR, Types.VARCHAR, Types.VARCHAR, Types.VARCHAR, Types.VARCHAR, Types.VARCHAR, Types.VARCHAR, Types.VARCHAR, Types.VARCHAR, Types.DATE, Types.INTEGER, Types.INTEGER, Types.INTEGER, Types.INTEGER, Types.INTEGER, Types.INTEGER, Types.VARCHAR, Types.VARCHAR, Types.INTEGER, Types.VARCHAR});
            }
        		catch (DataAccessException e){
                    // The password is replaced before the whole reader is dumped by reflection
                    // into the log. On this path the field is not restored, so the caller's object
                    // keeps "******" after the exception.
                    reader.setRdPasswd("******");
                    log.error("addReader error, reader: " + ToStringBuilder.reflectionToString(reader), e);
                    throw e;
                }

        // Puts back the value saved above, so on success the caller's object looks unchanged.
        reader.setRdPasswd(originalRdpasswd);
        log.info("addReader, count: " + count);
        return count > 0;
    }

    /**
     * Builds a 21-character id from the 17-digit local time pattern yyyyMMddHHmmssSSS plus 4
     * random decimal digits. Two ids made in the same millisecond differ only in those 4 digits.
     */
    public static String getCirfinTranID() {
        // 这是描述日期
        String strDate = new SimpleDateFormat("yyyyMMddHHmmssSSS").format(new Date());
        // 这四位用个随机数
        String strZero = RandomStringUtils.randomNumeric(4);
        String strId = strDate + strZero;
        return strId;
    }


    /**
     * Inserts the reader, logs it, opens its account with the deposit, then writes one fee row and
     * one log row for each charged amount. Any exception is rethrown unchecked, which rolls back
     * every insert. For deposity 100, servicefee 5 and the other fees 0, it writes 1 reader row, 3
     * log_cir rows, 1 rdaccount row and 2 cir_fin rows.
     */
    @Override
    @Transactional(rollbackFor = Exception.class, propagation = Propagation.REQUIRED)
    public boolean addReaderTransaction(String rdid, Opac2ReaderAdapter reader, double checkfee, double servicefee,
            double idfee, double deposity, String operatorLibcode, String operatorLoginId, String ip) {
        boolean state =true;
        try{
            // addReader binds reader.getRdid(), while the account, fee and log rows use the rdid
            // argument, so callers must pass the same card number in both.
            addReader(reader);
            addLogCir("30101",operatorLibcode, operatorLoginId, ip, rdid, reader.getRdType(), "");
            // The account starts with deposit = deposity and 0 for prepay, arrearage and
            // spdeposit.
            addRdAccount(rdid, deposity, 0.0, 0.0, 0.0);
            // The deposit is recorded whenever it is not zero, so a negative deposit also gets a
            // fee row. The other three fees are recorded only when strictly positive. Every fee
            // row here has no date (sysdate) and paysign 1.
            if (deposity != 0.0) {
                addCirFin(rdid, "101", deposity, null, operatorLoginId, operatorLibcode, 1);
                addLogCir("30207", operatorLibcode, operatorLoginId, ip, rdid, "", String.valueOf(deposity));
            }
            if (checkfee > 0.0) {
                addCirFin(rdid, "105", checkfee, null, operatorLoginId, operatorLibcode, 1);
                addLogCir("30206",operatorLibcode,operatorLoginId,ip,rdid,"",String.valueOf(checkfee));
            }
            if (servicefee > 0.0) {
                addCirFin(rdid, "103", servicefee, null, operatorLoginId, operatorLibcode, 1);
                addLogCir("30204",operatorLibcode,operatorLoginId,ip,rdid,"",String.valueOf(servicefee));
            }
            if (idfee > 0.0) {
                addCirFin(rdid, "102", idfee, null, operatorLoginId, operatorLibcode, 1);
                addLogCir("30203",operatorLibcode,operatorLoginId,ip,rdid,"",String.valueOf(idfee));
            }
            return state;
        }catch (Exception e){
            state = false;
            log.error("addReaderTransaction error, rollback", e);
            // Rethrowing an unchecked exception is what triggers the rollback. Catching the error
            // and returning false would let the transaction commit whatever had already been
            // inserted.
            throw new RuntimeException("addReaderTransaction error, rollback", e.getCause());
        }
    }

    /**
     * 根据 rdid 获取 reader map (仅四个字段)
     * @param rdid
     * @return
     */
    @Override
    public Map<String, Object> getReaderMapForUpdate(String rdid){
        // Returns only rdid, rdcfstate, rdtype and rdlib. A missing rdid throws
        // EmptyResultDataAccessException.
        return jdbcTemplate.queryForMap("select rdid,rdcfstate,rdtype,rdlib from reader where rdid=?", new Object[]{rdid});
    }

    /**
     * 根据 rdid 获取 deposit
     * @param rdid
     * @return
     */
    @Override
    public Double getDepositByRdid(String rdid){
        // A primitive holds the result, and 0 is returned when the lookup fails with a
        // DataAccessException, such as a reader with no rdaccount row.
        double result = 0D;
        try {
            result = jdbcTemplate.queryForObject("select deposit from rdaccount where rdid=?",Double.class, new Object[]{rdid});
        } catch (DataAccessException e) {
            log.error("getDepositByRdid error, rdid: " + rdid, e);
        }
        return result;
    }

    /**
     * 根据 rdid 修改 deposit
     * @param rdid
     * @param deposit
     * @return
     */
    @Override
    public boolean updateRdAccountDepositByRdid(String rdid, Double deposit){
        // Sets deposit to the given absolute value; it does not add to the old one. False when the
        // reader has no account row.
        int count = jdbcTemplate.update("update rdaccount set deposit=? where rdid=?",
                                                                new Object[]{deposit, rdid},
                                                                new int[]{Types.DOUBLE, Types.VARCHAR});
        return count > 0;
    }

    /**
     * 根据 rdid 查询读者信息
     * @param rdid
     * @return
     */
    @Override
    public Opac2ReaderAdapter getReaderByRdid(String rdid){
        // Uses the row mapper above. A missing rdid throws EmptyResultDataAccessException instead
        // of returning null.
        Opac2ReaderAdapter reader =        jdbcTemplate.queryForObject("select rdid, rdloginid, rdpasswd, rdname, rdcertify, rdborndate, rdsex, rdcfstate, rdtype, rdglobal, rdlibtype, rdlib, rdstartdate, rdenddate, rdaddress, rdpostcode, rdemail, rdphone, rdunit, rdremark, rdinterest, rdspecialty, rdsort1, rdsort2, rdsort3, rdsort4, rdsort5, rdnation, rdnative, rdintime, rdscore, totalloannum, totalresnum, totalrenewnum, totalinterlibnum, totalpeccancy, operator, duetime, sprule, rdcenter, centerrule from reader where rdid=?",
                new Opac2ReaderAdapterRowMapper(), new Object[]{rdid});
        return reader;
    }

    @Override
    public Map<String, Object> getReaderPlainInfoByRdid(String rdid) {
        Map<String, Object> result = null;
        try {
            // The dates come back as text: to_char formats them as YYYY-MM-DD, and duetime also
            // carries HH24:MI:SS. The map therefore holds strings for those keys instead of Date
            // objects.
            result = jdbcTemplate.queryForMap("select rdid, rdloginid, rdpasswd, rdname, rdcertify, to_char(rdborndate, 'YYYY-MM-DD') as rdborndate, rdsex, rdcfstate, rdtype, rdglobal, rdlibtype, rdlib, to_char(rdstartdate, 'YYYY-MM-DD') as rdstartdate, to_char(rdenddate, 'YYYY-MM-DD') as rdenddate, rdaddress, rdpostcode, rdemail, rdphone, rdunit, rdremark, rdinterest, rdspecialty, rdsort1, rdsort2, rdsort3, rdsort4, rdsort5, rdnation, rdnative, to_char(rdintime, 'YYYY-MM-DD') as rdintime, rdscore, totalloannum, totalresnum, totalrenewnum, totalinterlibnum, totalpeccancy, operator, to_char(duetime, 'YYYY-MM-DD HH24:MI:SS') as duetime, sprule, rdcenter, centerrule from reader where rdid=?", new Object[]{rdid});
            // Adds key "rddebt" with the sum of unpaid fees from getDebt. A DataAccessException
            // raised there is caught below, and the whole result becomes null.
            result.put("rddebt",getDebt(rdid));//获取欠款
        } catch (DataAccessException e) {
            log.error("getReaderPlainInfoByRdid error, rdid: " + rdid, e);
            result = null;
        }
        return result;
    }

    /**
     * The same 41-column insert as in addReader, with duetime filled by sysdate and 40
     * placeholders.
     */
    private static final String INSERT_READER_SQL = "insert into reader (rdid, rdloginid, rdpasswd, rdname, rdcertify, rdborndate, rdsex, rdcfstate, rdtype, rdglobal, rdlibtype, rdlib, rdstartdate, rdenddate, rdaddress, rdpostcode, rdemail, rdphone, rdunit, rdremark, rdinterest, rdspecialty, rdsort1, rdsort2, rdsort3, rdsort4, rdsort5, rdnation, rdnative, rdintime, rdscore, totalloannum, totalresnum, totalrenewnum, totalinterlibnum, totalpeccancy, operator, duetime, sprule, rdcenter, centerrule) values (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, sysdate, ?, ?, ?)";
    /**
     * The 41-column reader select whose labels Opac2ReaderAdapterRowMapper reads.
     */
    private static final String SELECT_READER_SQL = "select rdid, rdloginid, rdpasswd, rdname, rdcertify, rdborndate, rdsex, rdcfstate, rdtype, rdglobal, rdlibtype, rdlib, rdstartdate, rdenddate, rdaddress, rdpostcode, rdemail, rdphone, rdunit, rdremark, rdinterest, rdspecialty, rdsort1, rdsort2, rdsort3, rdsort4, rdsort5, rdnation, rdnative, rdintime, rdscore, totalloannum, totalresnum, totalrenewnum, totalinterlibnum, totalpeccancy, operator, duetime, sprule, rdcenter, centerrule from reader where rdid=?";
    /**
     * The reader select with dates formatted as strings, as in getReaderPlainInfoByRdid.
     */
    private static final String SELECT_READER_PLAIN_INFO_SQL = "select rdid, rdloginid, rdpasswd, rdname, rdcertify, to_char(rdborndate, 'YYYY-MM-DD') as rdborndate, rdsex, rdcfstate, rdtype, rdglobal, rdlibtype, rdlib, to_char(rdstartdate, 'YYYY-MM-DD') as rdstartdate, to_char(rdenddate, 'YYYY-MM-DD') as rdenddate, rdaddress, rdpostcode, rdemail, rdphone, rdunit, rdremark, rdinterest, rdspecialty, rdsort1, rdsort2, rdsort3, rdsort4, rdsort5, rdnation, rdnative, to_char(rdintime, 'YYYY-MM-DD') as rdintime, rdscore, totalloannum, totalresnum, totalrenewnum, totalinterlibnum, totalpeccancy, operator, to_char(duetime, 'YYYY-MM-DD HH24:MI:SS') as duetime, sprule, rdcenter, centerrule from reader where rdid=?";
    /**
     * Reads pending rows from tmp_reader with a given rdstate. rowid||'' turns the Oracle row id
     * into a string under the key rowidstr.
     */
    private static final String SELECT_READER_TMP_PLAIN_INFO_SQL = "select rowid||'' as rowidstr, rdid, rdloginid, rdpasswd, rdname, rdcertify, to_char(rdborndate, 'YYYY-MM-DD') as rdborndate, rdsex, rdlib, rdaddress, rdpostcode, rdemail, rdphone, rdunit, rdremark, rdinterest, rdspecialty, rdsort1, rdsort2, rdsort3, rdsort4, rdsort5, rdnation, rdnative, operator, to_char(creationdate, 'YYYY-MM-DD') as creationdate, rdhostip, rdstate from tmp_reader where rdstate=?";
    /**
     * Binds 35 values, namely 34 columns plus the rdid in the WHERE clause; duetime is always
     * reset to sysdate. The total counters (totalloannum and the others) are not in the list, so
     * an update never changes them.
     */
    private static final String UPDATE_READER_SQL = "update reader set rdloginid=?, rdpasswd=?, rdname=?, rdcertify=?, rdborndate=?, rdsex=?, rdcfstate=?, rdtype=?, rdglobal=?, rdlibtype=?, rdlib=?, rdstartdate=?, rdenddate=?, rdaddress=?, rdpostcode=?, rdemail=?, rdphone=?, rdunit=?, rdremark=?, rdinterest=?, rdspecialty=?, rdsort1=?, rdsort2=?, rdsort3=?, rdsort4=?, rdsort5=?, rdnation=?, rdnative=?, rdintime=?, rdscore=?, operator=?, duetime=sysdate, sprule=?, rdcenter=?, centerrule=? where rdid=?";

    @Override
    public List<Map<String, Object>> getReaderTmpPlainInfoByRdstate(
            Integer rdState) {
        List<Map<String, Object>> resultList = null;
        try {
            // Null when the query fails, but an empty list when no tmp_reader row has that state.
            resultList = jdbcTemplate.queryForList(SELECT_READER_TMP_PLAIN_INFO_SQL, new Object[]{rdState});
        } catch (DataAccessException e) {
            log.error("getReaderTmpPlainInfoByRdstate error, rdState: " + rdState, e);
        }
        return resultList;
    }

    @Override
    public boolean updateTmpReaderRdState(Integer srcRdState, Integer toRdState) {
        // Moves every tmp_reader row in state srcRdState to toRdState in one statement. The count
        // is logged, and the result is false when no row had the source state.
        int count = jdbcTemplate.update("update tmp_reader set rdstate=? where rdstate=?", new Object[]{toRdState, srcRdState});
        log.info("updateTmpReaderRdState set " + count + " records rdstate: " + srcRdState + "->" + toRdState);
        return count > 0;
    }

    /**
     * 更新 reader 条目的信息
     * @param reader
     * @param rdid
     * @return
     */

    @Override
    public boolean updateReader(Opac2ReaderAdapter reader, String rdid){
        // Writes the reader's fields onto the row chosen by the rdid argument; reader.getRdid() is
        // not used.
        int count = 0;
        String originalRdpasswd = reader.getRdPasswd();
        // The value written as rdpasswd is whatever IsRdInfoEncryptUtil.isPasswordEncrypted
        // returns for the current password, not the raw field.
        reader.setRdPasswd(IsRdInfoEncryptUtil.isPasswordEncrypted(reader.getRdPasswd()));
        try {
			// The values array and the type array are matched by position with UPDATE_READER_SQL,
			// 35 entries each; rdid must stay last to match the WHERE clause.
			count = jdbcTemplate.update(UPDATE_READER_SQL,
			        new Object[]{reader.getRdLoginId(), reader.getRdPasswd(), reader.getRdName(), reader.getRdCertify(),
			                         reader.getRdBornDate(), reader.getRdSex(), reader.getRdcfstate(), reader.getRdType(),
			                         reader.getRdGlobal(), reader.getRdLibType(), reader.getRdLib(), reader.getStartDate(),
			                         reader.getEndDate(), reader.getRdAddress(), reader.getRdPostCode(), reader.getRdEmail(),
			                         reader.getRdPhone(), reader.getRdUnit(), reader.getRdRemark(), reader.getRdInterest(),
			                         reader.getRdSpecialty(), reader.getRdSort1(), reader.getRdSort2(), reader.getRdSort3(),
			                         reader.getRdSort4(), reader.getRdSort5(), reader.getRdNation(), reader.getRdNative(),
			                         reader.getRdIntime(), reader.getRdScore(), reader.getOperator(),
			                         reader.getSprule(), reader.getRdCenter(), reader.getCenterRule(), rdid},
			        new int[]{Types.VARCHAR, Types.VARCHAR, Types.VARCHAR, Types.VARCHAR, Types.DATE, Types.INTEGER,
			                         Types.INTEGER, Types.VARCHAR, Types.INTEGER, Types.VARCHAR, Types.VARCHAR, Types.DATE,
			                         Types.DATE, Types.VARCHAR, Types.VARCHAR, Types.VARCHAR, Types.VARCHAR, Types.VARCHAR,
			                         Types.VARCHAR, Types.VARCHAR, Types.VARCHAR, Types.VARCHAR, Types.VARCHAR, Types.VARCHAR,
			                         Types.VARCHAR, Types.VARCHAR, Types.VARCHAR, Types.VARCHAR,
			                         Types.DATE, Types.INTEGER, Types.VARCHAR, Types.VARCHAR, Types.INTEGER, Types.VARCHAR, Types.VARCHAR});
            }
            catch (DataAccessException e){
                // Masks the password before the reflection dump so it is not written to the log;
                // the caller's object keeps the mask after the exception.
                reader.setRdPasswd("******");
                log.error("updateReader error, reader: " + ToStringBuilder.reflectionToString(reader), e);
                throw e;
            }
        // Restores the caller's original password, undoing the value set before the update, so a
        // success leaves the object as it was passed in.
        reader.setRdPasswd(originalRdpasswd);
        log.info("updateReader, count: " + count);
        return count > 0;
    }

    /**
     * 更新 reader 表（不交费）
     * @param originalReader 已处理的reader
     * @param rdid 待更新读者证号
     * @param operatorLibcode 操作馆代码
     * @param operatorLoginId 操作管理员id
     * @param ip 添加位置IP
     * @return
     */
    @Override
    @Transactional(rollbackFor = Exception.class, propagation = Propagation.REQUIRED)
    public boolean updateReaderWithoutFeesTransaction(Opac2ReaderAdapter originalReader, String rdid,
            String operatorLibcode, String operatorLoginId, String ip, String rdcfstate, String readerTypeChanged) {
        boolean state = true;
        try{
            // Updates the reader, then writes one log row with rdcfstate in data3 and
            // readerTypeChanged in data4. Both run in one transaction.
            updateReader(originalReader, rdid);
            addLogCir("30102", operatorLibcode, operatorLoginId, ip, rdid, rdcfstate, readerTypeChanged);//记录操作

            return state;
        }catch(Exception e){
            state = false;
            log.error("updateReaderWithoutFeesTransaction error, rollback", e);
            // Rethrown unchecked so that the reader update is rolled back if the log insert fails.
            throw new RuntimeException("updateReaderWithoutFeesTransaction error, rollback", e.getCause());
        }
    }

    @Override
    @Transactional(rollbackFor = Exception.class, propagation = Propagation.REQUIRED)
    public boolean updateReaderWithFeesTransaction(Opac2ReaderAdapter originalReader, String rdid,
            String operatorLibcode, String operatorLoginId, String ip, String rdcfstate, String readerTypeChanged,
            String cirFinLogType, String logCirLogType, Double currentDeposit, Double cirFinDeposit, String logCirDeposit) {
        // Same steps as the method without fees, plus setting the account deposit and writing one
        // fee row and one log row. All five statements commit or roll back together.
        boolean state = true;
        try{
            updateReader(originalReader, rdid);

            addLogCir("30102", operatorLibcode, operatorLoginId, ip, rdid, rdcfstate, readerTypeChanged);//记录操作

            // currentDeposit becomes the new stored deposit, while cirFinDeposit is the amount
            // recorded in cir_fin. The caller computes both; for example, raising a deposit from
            // 100 to 150 would pass 150 here and 50 below.
            updateRdAccountDepositByRdid(rdid,currentDeposit);

            // Unlike addReaderTransaction, the fee row is written even when the amount is 0 or
            // null (null becomes 0 in addCirFin). It has paysign 1 and the sysdate timestamp.
            addCirFin(rdid, cirFinLogType, cirFinDeposit, null, operatorLoginId, operatorLibcode, 1);
            addLogCir(logCirLogType, operatorLibcode, operatorLoginId, ip, rdid, "", logCirDeposit);
            return state;
        }catch(Exception e){
            state = false;
            log.error("updateReaderWithFeesTransaction error, rollback", e);
            // Any failure ends in an unchecked exception so the rollback covers the reader,
            // account, fee and log changes.
            throw new RuntimeException("updateReaderWithFeesTransaction error, rollback", e.getCause());
        }
    }

    /**
     * 更新读者密码
     * @param rdid
     * @param rdpasswd
     * @return
     */
    @Override
    public boolean updateReaderPassword(String rdid, String rdpasswd){
        // Stores rdpasswd exactly as passed; unlike updateReader, it does not pass the value
        // through IsRdInfoEncryptUtil.
        int count = jdbcTemplate.update("update reader set rdpasswd=? where rdid=?",
                                        new Object[]{rdpasswd, rdid});
        log.info("updateReaderPassword set " + count + " records, rdid: " + rdid);
        return count > 0;
    }

    /**
     * 根据 rdid 查询 reader 有效期
     * @param rdid
     * @return
     */
    @Override
    public String getRdenddateStringByRdid(String rdid) {
        // Returns the end date as a YYYY-MM-DD string, or null if the column is NULL. A missing
        // rdid throws.
        return jdbcTemplate.queryForObject("select to_char(rdenddate,'YYYY-MM-DD') as rdenddate from reader where rdid=?", String.class, new Object[]{rdid});
    }

    /**
     * 查询外借表（loan_work）中用户账号
     * @param rdid
     * @return 此rdid的条目个数
     */
    @Override
    public Integer getCurrentLoanNumberByRdid(String rdid) {
        // Counts the loan_work rows for this reader; it returns 0 instead of failing when there
        // are none.
        return jdbcTemplate.queryForObject("select count(*) as totalcount from loan_work where rdid=?", Integer.class, new Object[]{rdid});
    }

    /**
     * 查询续借表（ser_loanwork）中用户账号
     * @param rdid
     * @return 此rdid的条目个数
     */
    @Override
    public Integer getCurrentSerLoanNumberByRdid(String rdid) {
        // Same count against ser_loanwork.
        return jdbcTemplate.queryForObject("select count(*) as totalcount from ser_loanwork where rdid=?", Integer.class, new Object[]{rdid});
    }

    /**
     * 查询欠款单用户账号(获取该读者所欠的钱)
     * @param rdid
     * @return 此rdid未付款项的总额
     */
    @Override
    public Double getArrearageByRdid(String rdid) {
        // Sums the fee rows with paysign 0, which the javadoc calls unpaid.
        Double sum = 0D;
        try {
            sum = jdbcTemplate.queryForObject("select sum(fee) as totalfee from cir_fin where rdid=? and PAYSIGN=0", Double.class, new Object[]{rdid});
            // sum() returns NULL when the reader has no unpaid rows, so it is turned into 0 here;
            // getDebt does the same in SQL with nvl.
            if(sum ==null)
                sum = 0D;
        } catch (Exception e) {
            log.error("Getting arrearage by rdid:" + rdid + " error.", e);
            throw e;
        }

        return sum;
    }

    /**
     * 根据 rdid 获取 rdtype
     * @param rdid
     * @return
     */
    @Override
    public String getRdtypeByRdid(String rdid) {
        return jdbcTemplate.queryForObject("select rdtype from reader where rdid=?", String.class, new Object[]{rdid});
    }

    /**
     * get readerType info by readerType from p_rctype
     * @param readerType
     * @return
     */
    @Override
    public Map<String, Object> getReaderTypeInfoMap(String readerType) {
        Map<String, Object> result = null;
        try {
            // Same lookup style as getFeesByReaderType, but it also returns readertype and score.
            // Null when the type has no row.
            result = jdbcTemplate.queryForMap("select readertype, valdate, deposity, idfee, score, checkfee, servicefee from p_rctype where readertype=?", new Object[]{readerType});
        } catch (EmptyResultDataAccessException e) {
            log.error("getFeesByReaderType error, readerType: " + readerType, e);
        }
        return result;
    }

    @Override
    public boolean isReaderOnlineForElereading(String rdid){
        // True if the reader has at least one p_elereading row with states=0.
        int count = jdbcTemplate.queryForObject("select count(*) from p_elereading where states=0 and rdid=?",Integer.class, new Object[]{rdid});
        return count > 0;
    }

    /**
     * nvl makes the sum 0 when there are no unpaid rows, so the primitive never receives null.
     * Errors are logged and rethrown; getReaderPlainInfoByRdid catches them.
     */
    private double getDebt(String rdid) {
        double notPaid = 0D;
        try {
            notPaid = jdbcTemplate.queryForObject("select nvl(sum(fee),0) from cir_fin where paysign = 0 and rdid=?", Double.class, new Object[]{rdid});
        } catch (Exception e) {
            log.error("getDebt error, rdid: " + rdid, e);
            throw e;
        }
        return notPaid;
    }

    /**
     * 换号替换照片
     * @param rdid 新的证件
     * @param oldRdid 旧的证件
     * @return
     */
    @Override
    public boolean replacePhoto(String rdid, String oldRdid) {
        try {
            // Copies rdphoto from the old card's row to the new one. If the old rdid has no row,
            // the subquery gives NULL and the new photo is cleared. Errors are only logged, and
            // the method returns false.
            return jdbcTemplate.update("update reader set rdphoto=(select rdphoto from reader where rdid=?) where rdid=?",new Object[]{oldRdid,rdid}) > 0;
        } catch (Exception e) {
            log.error(e.getMessage());
            return false;
        }
    }

    /**
     * 根据证号获取帐户各项
     * @param rdid
     * @return
     */
    @Override
    public Map<String, Object> getAccountByRdid(String rdid) {
        // Returns the four balance columns as a map. A missing account row throws
        // EmptyResultDataAccessException.
        return jdbcTemplate.queryForMap("select deposit,prepay,arrearage,spdeposit from rdaccount where rdid=?", new Object[]{rdid});

    }

    /**
     * 清空旧证号的帐户
     * @param oldRdid
     * @return
     */
    @Override
    public boolean clearAccountByRdid(String oldRdid) {
        // Zeroes all four balances of the old card. Any balance to carry over must be read first,
        // for example with getAccountByRdid, because this call leaves nothing to read back.
        return jdbcTemplate.update("update rdaccount set deposit=0,prepay=0,arrearage=0,spdeposit=0 where rdid=?",new Object[]{oldRdid}) > 0;
    }

    /**
     * 换号替换所有外借的证号为换号后的
     * @param rdid 新号
     * @param oldrdid 旧号
     * @return
     */
    @Override
    public boolean replaceRdidInLoanwork(String rdid, String oldrdid) {
        // Moves every loan row from oldrdid to rdid. False also when the old card simply had no
        // loans, so false is not only an error signal.
        return jdbcTemplate.update("update loan_work set rdid=? where rdid=?",new Object[]{rdid,oldrdid}) > 0;
    }

    /**
     * 更新续借表
     * @param rdid 新号
     * @param oldrdid 旧号
     * @return
     */
    @Override
    public boolean replaceRdidInSerLoanwork(String rdid, String oldrdid) {
        // Same move for ser_loanwork. No rows to move gives false.
        return jdbcTemplate.update("update ser_loanwork set rdid=? where rdid=?",new Object[]{rdid,oldrdid}) > 0;
    }

    /**
     * 更新流通财务表
     * @param rdid 新号
     * @param oldrdid 旧号
     * @return
     */
    @Override
    public boolean replaceRdidInCirFin(String rdid, String oldrdid) {
        // Moves all fee rows, paid and unpaid, to the new card, so getDebt and getArrearageByRdid
        // on the new rdid then include the old card's unpaid amounts.
        return jdbcTemplate.update("update cir_fin set rdid=? where rdid=?",new Object[]{rdid,oldrdid}) > 0;
    }

    /**
     * 更新 reader_cardinfo 表
     * @param rdid
     * @param oldrdid
     * @return
     */
    @Override
    public boolean replaceRdidInCardInfo(String rdid, String oldrdid) {
        // Same move for reader_cardinfo. False when the old card had no rows there.
        return jdbcTemplate.update("update reader_cardinfo set rdid=? where rdid=?",new Object[]{rdid,oldrdid}) > 0;
    }

}

/*
 * Reads and writes library reader records and everything hung off them: the deposit account,
 * cards, temporary registrations, security questions, score logs, payment rows and registration
 * statistics. Writes go through JdbcTemplate, NamedParameterJdbcTemplate or the injected mapper
 * interfaces. Reader data passes through IsRdInfoEncryptUtil before it is stored and after it is
 * read. Changes in updateReader, addReader and related methods also insert circulation log rows
 * (LogCir) and finance rows, unless the flag read from NoAddLogHolder is true. The
 * GLOBAL_LIBRARY_CODE system option picks library-specific branches in several methods. The
 * private row mappers turn result rows into Reader, PRcType, LoanRule and other objects, and some
 * of them run further queries for each row.
 */
package com.bravetor.opac.dao.impl;

import com.bravetor.opac.common.DateUtils;
import com.bravetor.opac.common.NoAddLogHolder;
import com.bravetor.opac.common.encrypt.IsRdInfoEncryptUtil;
import com.bravetor.opac.dao.ReaderDAO;
import com.bravetor.opac.dao.SystemOptionDAO;
import com.bravetor.opac.domain.LoanRule;
import com.bravetor.opac.domain.LogCir;
import com.bravetor.opac.domain.PRcType;
import com.bravetor.opac.domain.Paginator;
import com.bravetor.opac.domain.Reader;
import com.bravetor.opac.domain.ReaderPrivilege;
import com.bravetor.opac.domain.Score;
import com.bravetor.opac.domain.extend.FinanceExtend;
import com.bravetor.opac.mapper.LogMapper;
import com.bravetor.opac.mapper.ReaderMapper;
import com.bravetor.opac.mapper.SystemOptionMapper;
import com.bravetor.opac.service.SystemOptionService;
import com.bravetor.opac.spring.httpclient.HttpClientFactory;
import com.bravetor.opac.thirdservice.xmapp.app.XMAppCommonUtil;

import java.io.IOException;
import java.io.InputStream;
import java.sql.Blob;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.sql.Types;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.collections.map.CaseInsensitiveMap;
import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.httpclient.HttpClient;
import org.apache.commons.httpclient.UsernamePasswordCredentials;
import org.apache.commons.httpclient.auth.AuthScope;
import org.apache.commons.httpclient.methods.DeleteMethod;
import org.apache.commons.httpclient.methods.PostMethod;
import org.apache.commons.httpclient.methods.RequestEntity;
import org.apache.commons.httpclient.methods.StringRequestEntity;
import org.apache.commons.lang3.BooleanUtils;
import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.cache.annotation.Cacheable;
import org.springframework.dao.DataAccessException;
import org.springframework.dao.IncorrectResultSizeDataAccessException;
import org.springframework.jdbc.core.BeanPropertyRowMapper;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.jdbc.core.RowMapper;
import org.springframework.jdbc.core.namedparam.MapSqlParameterSource;
import org.springframework.jdbc.core.namedparam.NamedParameterJdbcTemplate;
import org.springframework.jdbc.core.support.AbstractLobCreatingPreparedStatementCallback;
import org.springframework.jdbc.support.lob.LobCreator;
import org.springframework.jdbc.support.lob.LobHandler;
import org.springframework.stereotype.Repository;
import org.springframework.transaction.annotation.Propagation;
import org.springframework.transaction.annotation.Transactional;
import org.springframework.util.FileCopyUtils;
import org.springframework.web.client.RestClientException;

@Repository
public class ReaderDAOImpl implements ReaderDAO {

    /**
     * Used only by the AbstractLobCreatingPreparedStatementCallback in addReader to bind the photo
     * bytes as a BLOB parameter.
     */
    @Autowired
    public LobHandler lobHandler;

    @Autowired
    private JdbcTemplate jdbcTemplate;

    @Autowired
    private NamedParameterJdbcTemplate namedParameterJdbcTemplate;

    /**
     * Supplies the HttpClient that loginReader points at the host and port read from system
     * options.
     */
    @Autowired
    HttpClientFactory httpClientFactory;

    /**
     * Read by loginReader for the imc* option rows: host, port, login user and password, guest
     * manager and service template id.
     */
    @Autowired
    SystemOptionDAO systemOptionDao;

    /**
     * Source of the GLOBAL_LIBRARY_CODE, login-switch and specialruleno option values read
     * throughout this class, including once per row inside ReaderRowMapper and ReaderNewRowMapper.
     */
    @Autowired
    SystemOptionService systemOptionService;

    /**
     * Handles the reader lookups, partial updates, temp-reader inserts, register-check inserts and
     * rdid range reads that are not written as inline SQL here.
     */
    @Autowired
    private ReaderMapper readerMapper;

    /**
     * Inserts circulation log rows (createLogCir) and finance rows (createCirFin). Each call site
     * checks NoAddLogHolder first, except the log row in addReaderForTemp.
     */
    @Autowired
    private LogMapper logMapper;

    /**
     * Used only for the next value of the tmp_reader_sq sequence, which becomes the temporary
     * reader id in addReaderForTemp.
     */
    @Autowired
    private SystemOptionMapper systemOptionMapper;

    private final Logger log = LoggerFactory.getLogger(getClass());

    /**
     * Returns true when at least one reader row has both this rdid and this login id. count(*)
     * always yields a row, so the query itself never comes back empty.
     */
    public boolean validateRdidAndLoginid(String rdid, String rdloginid) {

        String sql = "select count(*) from reader where rdid=? and rdloginid=?";

        Integer result = jdbcTemplate.queryForObject(sql, new Object[] { rdid, rdloginid}, Integer.class);

        return result != 0;
    }
    
    /**
     * Same check as validateRdidAndLoginid, but on the certificate column instead of rdid. Both
     * values are compared exactly as given.
     */
    public boolean validateCertifyAndPhone(String certify, String rdloginid) {
        String sql = "select count(*) from reader where rdcertify=? and rdloginid=?";

        Integer result = jdbcTemplate.queryForObject(sql, new Object[] { certify, rdloginid}, Integer.class);

        return result != 0;
    }

    /**
     * Loads the reader through the mapper, then fills derived fields that the mapper does not set:
     * the global flag, the three deposit balances, the unpaid debt and the photo flag. A null
     * reader skips all of that and goes straight to the encryption util.
     */
    public Reader getReaderByRdid(String rdid) {

        Reader r = readerMapper.getReaderByRdid(rdid);
        
        if(r != null) {        	
        	// rdGlobal equal to 1 means global. Null or any other value gives false.
        	if(r.getRdGlobal() != null && r.getRdGlobal().equals(1)) {
        		r.setGlobal(true);
        	}else{
        		r.setGlobal(false);
        	}
        	
        	double rdSpDeposit = 0.0;
        	double rdDeposit = 0.0;
        	double rdPrepay = 0.0;
        	Map<String, Object> map = readerMapper.getSpecialDepositAndDeposit(r.getRdid());
        	
        	Map<String, Object> depositMap = null;
        	if(map != null) {
        		// Wrapped in a case-insensitive map so the lowercase keys used below still match
        		// if the mapper returns column names in upper case, for example SPDEPOSIT.
        		depositMap = new CaseInsensitiveMap(map);
        	}
        	
            // Each balance is parsed from its string form, so a stored 12.50 becomes 12.5. A
            // missing key or unparsable text leaves the 0.0 default and only logs the error.
            if (depositMap != null && depositMap.get("spdeposit") != null) {
                try {
                	rdSpDeposit = Double.valueOf(depositMap.get("spdeposit").toString());
                } catch (NumberFormatException e) {
                	log.error(e.getMessage());
                }
            }

            if (depositMap != null && depositMap.get("deposit") != null) {
                try {
                    rdDeposit = Double.valueOf(depositMap.get("deposit").toString());
                } catch (NumberFormatException e) {
                	log.error(e.getMessage());
                }
            }

            if (depositMap != null && depositMap.get("prepay") != null) {
                try {
                    rdPrepay = Double.valueOf(depositMap.get("prepay").toString());
                } catch (NumberFormatException e) {
                	log.error(e.getMessage());
                }
            }
            
            r.setRdSpDeposit(rdSpDeposit);
            r.setRdDeposit(rdDeposit);
            r.setRdPrepay(rdPrepay);
            r.setRdDebt(readerMapper.getReaderDebt(r.getRdid()));
            
            // hasPhoto is true only for a non-null, non-empty byte array. An empty BLOB counts as
            // no photo.
            if (r.getRdphoto() != null && r.getRdphoto().length > 0) {
            	r.setHasPhoto(true);
            }else {
            	r.setHasPhoto(false);
            }
        }
        // Every result goes through the encryption util, including null when no reader was found.
        // Callers receive whatever that util returns.
        return IsRdInfoEncryptUtil.getReaderByRdEncryptType(r);
    }

    /**
     * Partial update: each non-null field of the argument counts as a change. The stored row is
     * loaded first so that changes to password, state and library can be detected and logged with
     * before and after values. Runs in one transaction, and any exception rolls back the mapper
     * update together with the log and finance rows.
     */
    @Transactional(rollbackFor = Exception.class, propagation = Propagation.REQUIRED)
    public boolean updateReader(Reader reader) {

        // Returns false without touching the database when there is no rdid or no stored reader
        // with it.
        if (reader.getRdid() == null) return false;

        Reader preReader = getReaderByRdid(reader.getRdid());
        if (preReader == null) return false;

        int count = 0;
        boolean rdcfstateUpdate = false;
        boolean rdpassUpdate = false;
        boolean readerUpdate = false;
        boolean rdlibUpdate = false;

        // These fields only mark a general change. It is logged once under log_type, and which of
        // them changed is not recorded.
        if (reader.getRdRegisterName() != null) readerUpdate = true;
        if (reader.getRdNation() != null) readerUpdate = true;
        if (reader.getRdBornDate() != null) readerUpdate = true;
        if (reader.getRdNative() != null) readerUpdate = true;
        if (reader.getRdInterest() != null) readerUpdate = true;
        if (reader.getRdAddress() != null) readerUpdate = true;
        if (reader.getRdUnit() != null) readerUpdate = true;
        if (reader.getRdPostCode() != null) readerUpdate = true;
        if (reader.getRdEmail() != null) readerUpdate = true;
        if (reader.getRdPhone() != null) readerUpdate = true;
        if (reader.getRdLoginId() != null) readerUpdate = true;
        if (reader.getRdSpecialty() != null) readerUpdate = true;
        if (reader.getRdCertify() != null) readerUpdate = true;
        if (reader.getRdSort1() != null) readerUpdate = true;
        if (reader.getRdSort2() != null) readerUpdate = true;
        if (reader.getRdSort3() != null) readerUpdate = true;
        if (reader.getRdSort4() != null) readerUpdate = true;
        if (reader.getRdSort5() != null) readerUpdate = true;
        if (reader.getRdRemark() != null) readerUpdate = true;
        // The password is passed through isPasswordEncrypted before the comparison, so a new value
        // that equals the stored one does not count as a change. A password change sets only
        // rdpassUpdate, not readerUpdate.
        if (reader.getRdPasswd() != null) {
        	reader.setRdPasswd(IsRdInfoEncryptUtil.isPasswordEncrypted(reader.getRdPasswd()));
        }
        if (reader.getRdPasswd() != null && !reader.getRdPasswd().equals(preReader.getRdPasswd())) rdpassUpdate = true;
        if (reader.getEndDate() != null) readerUpdate = true;
        if (reader.getRdcfstate() != null && reader.getRdcfstate() != preReader.getRdcfstate()) rdcfstateUpdate = true;
        if (reader.getRdType() != null) readerUpdate = true;
        if (reader.getRdGlobal() != null) readerUpdate = true;
        if (reader.getGlobalType() != null) readerUpdate = true;
        if (reader.getStartDate() != null) readerUpdate = true;
        // A library change is detected only when the new code differs from the stored one. It
        // produces its own log row under 30125.
        if (reader.getRdLib() != null && !reader.getRdLib().equals(preReader.getRdLib())) rdlibUpdate = true;
        if (reader.getRdName() != null) readerUpdate = true;
        if (reader.getRdSex() != null) readerUpdate = true;
        if (reader.getRdDepartment() != null) readerUpdate = true;
        if (reader.getWorkCardNo() != null) readerUpdate = true;
        if (reader.getClass_num() != null) readerUpdate = true;
        if (reader.getGrade() != null) readerUpdate = true;
        
        if (reader.getRdphoto() != null) readerUpdate = true;
        
        try {
        	// Sets the partial-encryption flag and runs the util on the same object right before
        	// the mapper update. The util's return value is not kept, so the call is made for its
        	// effect on reader.
        	reader.setPartialEncryption(Boolean.TRUE);
        	IsRdInfoEncryptUtil.getReaderByRdEncryptType(reader);
        	
                count = readerMapper.updateReader(reader);
            
            // No updated row means no log rows and a false result.
            if (count == 0) {
                return false;
            }

            // reglib is the library of the operator named in regman, looked up in p_operator. It
            // stays null when regman is blank or the lookup fails. A non-null value switches the
            // log types and libcode below and enables the deposit adjustment.
            String reglib = null;
            try {
                if (!StringUtils.trimToEmpty(reader.getRegman()).equals("")) {
                    reglib = jdbcTemplate.queryForObject("select libcode from p_operator where loginid=? ", new Object[] {reader.getRegman()}, String.class);
                }
            } catch (Exception e) {
            }

            String log_type = "30113";

            // Missing library and state are copied from the stored reader so the log rows below
            // always carry values.
            if (reader.getRdLib() == null) {
                reader.setRdLib(preReader.getRdLib());
            }

            if (reader.getRdcfstate() == null) {
                reader.setRdcfstate(preReader.getRdcfstate());
            }

            String libcode = reader.getRdLib();
            if (reglib != null) {
                log_type = "30102";
                libcode = reglib;
            }

            // Default state of 1, used only when both the argument and the stored reader have no
            // state.
            if (reader.getRdcfstate() == null) {
                reader.setRdcfstate(1);
            }

            // A single LogCir object is reused for up to five inserts. Library, user, IP, rdid and
            // state are set once, and each block overwrites logtype and data4 before it inserts.
            LogCir logcir = new LogCir();
            logcir.setLibcode(libcode);
            logcir.setUserid(reader.getRegman());
            logcir.setIpaddr(reader.getRdHostIp());
            logcir.setData2(reader.getRdid());
            logcir.setData3(reader.getRdcfstate() + "");

            // Library change log with data4 written as old + " to " + new, for example A01 to B02.
            // A failed insert is only logged and does not roll back the update.
            if (rdlibUpdate && BooleanUtils.isNotTrue(NoAddLogHolder.get())) {
                logcir.setLogtype("30125");
                logcir.setData4(preReader.getRdLib() + " to " + reader.getRdLib());
                try {
                    logMapper.createLogCir(logcir);
                } catch (Exception e) {
                    log.error("写入网上读者开户馆修改日志时出现错误(logType='30125')", e);
                }
            }

            // Password change log. data4 is cleared so it does not carry the library text from the
            // block above.
            if (rdpassUpdate && BooleanUtils.isNotTrue(NoAddLogHolder.get())) {
                logcir.setLogtype("30120");
                logcir.setData4(null);
                try {
                    logMapper.createLogCir(logcir);
                } catch (Exception e) {
                    log.error("写入网上读者密码修改日志时出现错误(logType='30120')", e);
                }
            }

            // The log type depends on the new state: 2 gives 30116, 3 gives 30117, 4 gives 30118,
            // 5 gives 30119 and anything else gives 30121. With an operator library, 3, 4 and 5
            // become 30107, 30110 and 30111. The gtinterface referer also turns 3 into 30107 and
            // sets the user to gzzwt, so a state-3 change with an operator library is logged as
            // 30107.
            if (rdcfstateUpdate && BooleanUtils.isNotTrue(NoAddLogHolder.get())) {
                String log_type_cfstate = "30121";
                // Unboxing is safe here because the state was given a non-null value above.
                if (reader.getRdcfstate() == 2) {
                    log_type_cfstate = "30116";
                }
                else {
                    if (reader.getRdcfstate() == 3) {
                        log_type_cfstate = "30117";
                        if (reglib != null) {
                            log_type_cfstate = "30107";
                        }
                        if ("gtinterface".equals(reader.getReferer())) {
                            log_type_cfstate = "30107";
                            logcir.setUserid("gzzwt");
                        }
                    } else if (reader.getRdcfstate() == 4) {
                        log_type_cfstate = "30118";
                        if (reglib != null) {
                            log_type_cfstate = "30110";
                        }
                    } else if (reader.getRdcfstate() == 5) {
                        log_type_cfstate = "30119";
                        if (reglib != null) {
                            log_type_cfstate = "30111";
                        }
                    }
                }
                logcir.setLogtype(log_type_cfstate);
                logcir.setData4(preReader.getRdcfstate() + " to " + reader.getRdcfstate());
                try {
                	logMapper.createLogCir(logcir);
                } catch (Exception e) {
                    log.error("写入网上读者状态修改日志时出现错误(logType='" + log_type_cfstate + "')", e);
                }
            }

            // General change log. data4 joins the old and new type with "to" and no spaces, and
            // the new type falls back to the stored one, so an unchanged type T1 gives T1toT1.
            if (readerUpdate && BooleanUtils.isNotTrue(NoAddLogHolder.get())) {
                logcir.setLogtype(log_type);
                logcir.setData4(preReader.getRdType() + "to" + (reader.getRdType() == null ? preReader.getRdType() : reader.getRdType()));
                try {
                    logMapper.createLogCir(logcir);
                } catch (Exception e) {
                    log.error("写入网上读者信息修改日志时出现错误(logType='" + log_type + "')", e);
                }
            }

            // The deposit is adjusted only when a positive deposit is supplied and the operator
            // library is known. The stored value is replaced with the new total, while the finance
            // row records the signed difference. Current 100 and new 150 give +50 with fee type
            // 109 and log 30209. New 80 gives -20 with fee type 110 and log 30210.
            if (reader.getRdDeposit() != null && reader.getRdDeposit() > 0 && reglib != null) {
                // With no rdaccount row this query throws. The outer catch turns that into a
                // rollback of the whole update.
                double currentDeposit = jdbcTemplate.queryForObject("select DEPOSIT from rdaccount where rdid=? ", new Object[] {reader.getRdid()}, Double.class);
                double deposit = reader.getRdDeposit() - currentDeposit;
                count = jdbcTemplate.update("update rdaccount set deposit=? where rdid=? ", new Object[] {reader.getRdDeposit(), reader.getRdid()});

                String logtype = "30209";
                String feetype = "109";
                // A blank pay type defaults to 1 before it is copied into the finance row.
                if (StringUtils.trimToEmpty(reader.getPaytype()).equals("")) {
                    reader.setPaytype("1");
                }
                if (deposit < 0) {
                    logtype = "30210";
                    feetype = "110";
                }
                // The transaction id is the current time formatted to milliseconds (17 digits)
                // followed by 4 random digits, 21 characters in total.
                String tranid = new java.text.SimpleDateFormat("yyyyMMddHHmmssSSS").format(new Date()) + org.apache.commons.lang.RandomStringUtils.randomNumeric(4);

                FinanceExtend finance = new FinanceExtend();
                finance.setRdid(reader.getRdid());
                finance.setFeetype(feetype);
                finance.setCost(deposit);
                finance.setRegman(reader.getRegman());
                finance.setReglib(reglib);
                finance.setPaytype(reader.getPaytype());
                finance.setPaySign(1);
                finance.setTranid(tranid);
                finance.setFeememo("调用opac接口更新");
                finance.setSerialno(reader.getSerialno());
                // The finance row obeys the same NoAddLogHolder flag as the log rows. Unlike
                // those, a failure here is not caught locally and rolls back everything.
                if (BooleanUtils.isNotTrue(NoAddLogHolder.get())) {
                    logMapper.createCirFin(finance);
                }

                // The shared log object is repointed at the operator library, and data4 gets the
                // signed deposit difference.
                logcir.setLogtype(logtype);
                logcir.setLibcode(reglib);
                logcir.setUserid(reader.getRegman());
                logcir.setIpaddr(reader.getRdHostIp());
                logcir.setData2(reader.getRdid());
                logcir.setData4(deposit + "");
                if (BooleanUtils.isNotTrue(NoAddLogHolder.get())) {
                    logMapper.createLogCir(logcir);
                }

                // At this point count holds the rdaccount update result, so a reader with no
                // account row returns false.
                if (count == 0) {
                    return false;
                }
            }
        } catch (Exception e) {
            count = 0;
            log.error("update reader error .", e);
            throw new RuntimeException("Data process Error!Roll back!");
        }
        return count == 0 ? false : true;
    }

    /**
     * Registers a reader. Normally this inserts new reader and rdaccount rows. Under one
     * GLOBAL_LIBRARY_CODE value, an existing reader with the same rdid is re-activated by update
     * instead. indate is the card validity in months from now, used when dates are missing. The
     * optional stream supplies a photo. Everything runs in one transaction, and failures are
     * rethrown so it rolls back.
     */
    @Transactional(rollbackFor = Exception.class, propagation = Propagation.REQUIRED)
    public boolean addReader(final Reader reader, int indate, final InputStream in) {
        Reader oldReader = null;
        int count = 0;
        
        // The password is normalized and the encryption util is applied to the incoming reader
        // before either branch writes it.
        reader.setRdPasswd(IsRdInfoEncryptUtil.isPasswordEncrypted(reader.getRdPasswd()));
        IsRdInfoEncryptUtil.getReaderByRdEncryptType(reader);
        
        String glc = systemOptionService.getOptionValue("GLOBAL_LIBRARY_CODE");
        
        // Only this library code looks up an existing reader. For all other codes oldReader stays
        // null and the insert branch runs.
        if(glc.equals("P2FJ0592021"))
        	oldReader = getReaderByRdid(reader.getRdid());
        
        // For this library code the caller's rdid is replaced by RST followed by a value from the
        // mapper.
        if( glc.equals("P2FJ0591122") ) {
        	String readerRdid = readerMapper.getReaderRdid();
        	reader.setRdid("RST" + readerRdid);
        }
        // Re-activation is allowed only when XMAppCommonUtil.canRegisterXMApp accepts the stored
        // reader. Otherwise the method returns false without writing anything.
        if (oldReader != null) {
        	if(XMAppCommonUtil.canRegisterXMApp(oldReader)) {
                try {
                	String reglib = null;
                    try {
                        reglib = jdbcTemplate.queryForObject("select libcode from p_operator where loginid=? ", new Object[] {reader.getRegman()}, String.class);
                    } catch (Exception e) {
                    }
                	// A missing end date becomes now plus indate months, so indate 12 gives one
                	// year from today. The start date is not changed in this branch.
                	if (reader.getEndDate() == null) {
                        Calendar calendar = Calendar.getInstance();
                        calendar.add(Calendar.MONTH, indate);
                        reader.setEndDate(calendar.getTime());
                    }
                    // Overwrites login, password, library, end date, type and global settings, and
                    // forces the state back to 1.
                    count = jdbcTemplate.update("update reader set rdpasswd=?,rdlib=?,rdloginid=?,rdenddate=?,rdcfstate=?,rdtype=?,rdglobal=?,rdlibtype=? where rdid=?",
                    		
                            new Object[] { reader.getRdPasswd(), reader.getRdLib(), reader.getRdLoginId(), reader.getEndDate(), 1, reader.getRdType(), reader.getRdGlobal(),
                                    reader.getGlobalType(), reader.getRdid() });
                    if (count != 0) {

                        LogCir logcir = new LogCir();
                        try {
                            // A state difference is logged with the fixed text "5 to 1", whatever
                            // the old state was. A null supplied state throws here, and the
                            // surrounding catch only logs it.
                            if (!reader.getRdcfstate().equals(oldReader.getRdcfstate())) {
                                if (BooleanUtils.isNotTrue(NoAddLogHolder.get())) {
                                    logcir.setLogtype("30121");
                                    logcir.setUserid(reader.getRegman());
                                    logcir.setIpaddr(reader.getRdHostIp());
                                    logcir.setData2(reader.getRdid());
                                    logcir.setLibcode(reader.getRdLib());
                                    logcir.setData4("5 to 1");

                                    logMapper.createLogCir(logcir);
                                }
                            }
                        } catch (Exception e) {
                            log.error("写入网上读者信息修改日志时出现错误(logType='30121')\n" + e.getMessage());
                        }

                        try {
                            // Library and type differences are logged separately under 30125 and
                            // 30102 with old + " to " + new. Each insert has its own catch, so one
                            // failure does not stop the next.
                            if (!reader.getRdLib().equals(oldReader.getRdLib())) {
                                if (BooleanUtils.isNotTrue(NoAddLogHolder.get())) {
                                    logcir.setLogtype("30125");
                                    logcir.setUserid(reader.getRegman());
                                    logcir.setIpaddr(reader.getRdHostIp());
                                    logcir.setData2(reader.getRdid());
                                    logcir.setLibcode(reader.getRdLib());
                                    logcir.setData4(oldReader.getRdLib() + " to " + reader.getRdLib());

                                    logMapper.createLogCir(logcir);
                                }
                            }
                        } catch (Exception e) {
                            log.error("写入网上读者信息修改日志时出现错误(logType='30125')\n" + e.getMessage());
                        }

                        try {
                            if (!reader.getRdType().equals(oldReader.getRdType())) {
                                if (BooleanUtils.isNotTrue(NoAddLogHolder.get())) {
                                    logcir.setLogtype("30102");
                                    logcir.setUserid(reader.getRegman());
                                    logcir.setIpaddr(reader.getRdHostIp());
                                    logcir.setData2(reader.getRdid());
                                    logcir.setLibcode(reader.getRdLib());
                                    logcir.setData4(oldReader.getRdType() + " to " + reader.getRdType());

                                    logMapper.createLogCir(logcir);
                                }
                            }
                        } catch (Exception e) {
                            log.error("写入网上读者信息修改日志时出现错误(logType='30102')\n" + e.getMessage());
                        }

                    }
                    if (count == 0) {
                        return false;
                    }

                    // The whole stream is read into memory and written as a BLOB through
                    // lobHandler. A read or write failure, or zero updated rows, throws a
                    // RuntimeException. The outer catch rethrows it, so the reactivation is rolled
                    // back as well.
                    if (in != null) {
                        try {
                            final byte[] mockImg = FileCopyUtils.copyToByteArray(in);
                            final String rdid = reader.getRdid();
                            String sql = "update reader set rdphoto=? where rdid=?";
                            count = (Integer) jdbcTemplate.execute(sql, new AbstractLobCreatingPreparedStatementCallback(lobHandler) {
                                protected void setValues(PreparedStatement pstat, LobCreator lobCreator) throws SQLException, DataAccessException {
                                    lobCreator.setBlobAsBytes(pstat, 1, mockImg);
                                    pstat.setString(2, rdid);
                                }
                            });
                        } catch (IOException e) {
                            log.error(e.getMessage());
                            count = 0;
                        } catch (Exception e) {
                            log.error(e.getMessage());
                            count = 0;
                        }
                        if (count == 0) {
                            throw new RuntimeException("Reader photo save failed");
                        }
                    }

                    // The deposit is synced only when it is positive and the operator library is
                    // known. Otherwise the account deposit is reset to 0 and no finance row is
                    // written.
                    double deposit = 0;
                    if (reader.getRdDeposit() != null && reader.getRdDeposit() > 0 && reglib != null) {
                        deposit = reader.getRdDeposit();
                    }
                    count = jdbcTemplate.update("update rdaccount set deposit=? where rdid=?", new Object[] { deposit, reader.getRdid() });
                    // Any non-zero deposit is recorded as fee type 101 with log type 30207, both
                    // guarded by the NoAddLogHolder flag.
                    if (deposit != 0) {
                        if (StringUtils.trimToEmpty(reader.getPaytype()).equals("")) {
                            reader.setPaytype("1");
                        }

                        String tranid = new java.text.SimpleDateFormat("yyyyMMddHHmmssSSS").format(new Date()) + org.apache.commons.lang.RandomStringUtils.randomNumeric(4);
                        FinanceExtend finance = new FinanceExtend();
                        finance.setRdid(reader.getRdid());
                        finance.setFeetype("101");
                        finance.setCost(deposit);
                        finance.setRegman(reader.getRegman());
                        finance.setReglib(reglib);
                        finance.setPaytype(reader.getPaytype());
                        finance.setPaySign(1);
                        finance.setTranid(tranid);
                        finance.setFeememo("调用opac接口同步押金");
                        finance.setSerialno(reader.getSerialno());
                        if (BooleanUtils.isNotTrue(NoAddLogHolder.get())) {
                            logMapper.createCirFin(finance);
                        }
                        LogCir logcir = new LogCir();
                        logcir.setLogtype("30207");
                        logcir.setLibcode(reglib);
                        logcir.setUserid(reader.getRegman());
                        logcir.setIpaddr(reader.getRdHostIp());
                        logcir.setData2(reader.getRdid());
                        logcir.setData4(deposit + "");
                        if (BooleanUtils.isNotTrue(NoAddLogHolder.get())) {
                            logMapper.createLogCir(logcir);
                        }
                    }
                } catch (Exception e) {
                	count = 0;
                    log.error("add reader error :" + e.getMessage());
                    throw new RuntimeException("Data process Error!Roll back!");
                }
                // count now comes from the rdaccount update, so a reader without an account row
                // returns false even though the reader row was updated.
                return count == 0 ? false : true;
        	}else{
        		return false;
        	}
        } else {
            // Insert branch for a new reader.
            try {
            	String reglib = null;
            	try {
            		reglib = jdbcTemplate.queryForObject("select libcode from p_operator where loginid=? ", new Object[] {reader.getRegman()}, String.class);
            	}catch(Exception e) {}

                // The initial score is the score column of the reader's type in p_rctype. A
                // missing type or failed query leaves 0.
                int score = 0;
                try {
                    score = jdbcTemplate.queryForObject("select score from p_rctype where readertype=?", new Object[] { reader.getRdType() }, Integer.class);
                } catch (Exception e) {
                }

                // If either date is missing, both are reset: the start to now and the end to now
                // plus indate months. A supplied start date is discarded when only the end date is
                // missing.
                if (reader.getStartDate() == null || reader.getEndDate() == null) {
                    Calendar calendar = Calendar.getInstance();
                    reader.setStartDate(calendar.getTime());
                    calendar.add(Calendar.MONTH, indate);
                    reader.setEndDate(calendar.getTime());
                }
                // The start date is written to rdintime, rdstartdate and duetime. The state is
                // fixed at 1, and regman is stored in the operator column.
                count = jdbcTemplate.update(
                        "insert into reader(rdid, rdloginid,rdpasswd,rdname,rdcertify,rdborndate,rdsex,rdlib,rdaddress,rdpostcode,rdemail,rdphone,rdunit,rdremark,rdinterest,rdsort1,rdsort2,rdsort3,rdsort4,rdsort5,rdnation,rdnative,rdintime,rdstartdate,rdenddate,rdcfstate,rdtype,rdglobal,rdlibtype,grade,class_num,rdscore,operator,duetime,othercardno,rdregistername) values(?, ?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)",
                        new Object[] { reader.getRdid(), reader.getRdLoginId(), reader.getRdPasswd(), reader.getRdName(), reader.getRdCertify(), reader.getRdBornDate(),
                                reader.getRdSex(), reader.getRdLib(), reader.getRdAddress(), reader.getRdPostCode(), reader.getRdEmail(), reader.getRdPhone(),
                                reader.getRdUnit(), reader.getRdRemark(), reader.getRdInterest(), reader.getRdSort1(), reader.getRdSort2(), reader.getRdSort3(),
                                reader.getRdSort4(), reader.getRdSort5(), reader.getRdNation(), reader.getRdNative(), reader.getStartDate(), reader.getStartDate(),
                                reader.getEndDate(), 1, reader.getRdType(), reader.getRdGlobal(), reader.getGlobalType(), reader.getGrade(), reader.getClass_num(), score,
                                reader.getRegman(), reader.getStartDate(),reader.getOthercardno(),reader.getRdRegisterName() });

                if (count != 0) {
                    try {
                        
                        // The log type is resolved by later checks overriding earlier ones. The
                        // default is 30114 under the reader's library. An operator library gives
                        // 30101 under that library, the wx referer gives 30421, and gtinterface
                        // and gtinterfacenew give 30101 with user gzzwt or gzzwtnew. A wx
                        // registration by a known operator ends as 30421 with the operator
                        // library.
                        LogCir logcir = new LogCir();
                        logcir.setLogtype("30114");
                        logcir.setUserid(reader.getRegman());
                        logcir.setIpaddr(reader.getRdHostIp());
                        logcir.setData2(reader.getRdid());
                        logcir.setData3(reader.getRdType());
                        logcir.setLibcode(reader.getRdLib());

                        if(reglib != null) {
                            logcir.setLogtype("30101");
                            logcir.setLibcode(reglib);
                        }
                        if("wx".equals(reader.getReferer())){
                            logcir.setLogtype("30421");
                        }
                        if ("gtinterface".equals(reader.getReferer())) {
                            logcir.setLogtype("30101");
                            logcir.setUserid("gzzwt");
                        }
                        if ("gtinterfacenew".equals(reader.getReferer())) {
                            logcir.setLogtype("30101");
                            logcir.setUserid("gzzwtnew");
                        }
                        if (BooleanUtils.isNotTrue(NoAddLogHolder.get())) {
                            logMapper.createLogCir(logcir);
                        }
                    } catch (Exception e) {
                        log.error("写入网上读者信息修改日志时出现错误(logType='30114')\n" + e.getMessage());
                    }
                }

                // No inserted reader row means false before any photo or account row is written.
                if (count == 0) {
                    return false;
                }

                if (in != null) {
                    try {
                        final byte[] mockImg = FileCopyUtils.copyToByteArray(in);
                        final String rdid = reader.getRdid();
                        String sql = "update reader set rdphoto=? where rdid=?";
                        count = (Integer) jdbcTemplate.execute(sql, new AbstractLobCreatingPreparedStatementCallback(lobHandler) {
                            protected void setValues(PreparedStatement pstat, LobCreator lobCreator) throws SQLException, DataAccessException {
                                lobCreator.setBlobAsBytes(pstat, 1, mockImg);
                                pstat.setString(2, rdid);
                            }
                        });
                    } catch (IOException e) {
                        log.error(e.getMessage());
                        count = 0;
                    } catch (Exception e) {
                        log.error(e.getMessage());
                        count = 0;
                    }
                    if (count == 0) {
                        throw new RuntimeException("Reader photo save failed");
                    }
                }

                double deposit = 0;
                if (reader.getRdDeposit() != null && reader.getRdDeposit() > 0 && reglib != null) {
                    deposit = reader.getRdDeposit();
                }

                // Every new reader gets an account row with special deposit, prepay and arrearage
                // at 0 and the deposit chosen above.
                count = jdbcTemplate.update("insert into rdaccount(rdid,spdeposit,prepay,arrearage,deposit) values(?,0,0,0,?)", new Object[] { reader.getRdid(), deposit });
                if (deposit != 0) {
                    if (StringUtils.trimToEmpty(reader.getPaytype()).equals("")) {
                        reader.setPaytype("1");
                    }

                    String tranid = new java.text.SimpleDateFormat("yyyyMMddHHmmssSSS").format(new Date()) + org.apache.commons.lang.RandomStringUtils.randomNumeric(4);
                    FinanceExtend finance = new FinanceExtend();
                    finance.setRdid(reader.getRdid());
                    finance.setFeetype("101");
                    finance.setCost(deposit);
                    finance.setRegman(reader.getRegman());
                    finance.setReglib(reglib);
                    finance.setPaytype(reader.getPaytype());
                    finance.setPaySign(1);
                    finance.setTranid(tranid);
                    finance.setFeememo("调用opac接口同步押金");
                    finance.setSerialno(reader.getSerialno());
                    if (BooleanUtils.isNotTrue(NoAddLogHolder.get())) {
                        logMapper.createCirFin(finance);
                    }
                    LogCir logcir = new LogCir();
                    logcir.setLogtype("30207");
                    logcir.setLibcode(reglib);
                    logcir.setUserid(reader.getRegman());
                    logcir.setIpaddr(reader.getRdHostIp());
                    logcir.setData2(reader.getRdid());
                    logcir.setData4(deposit + "");
                    if (BooleanUtils.isNotTrue(NoAddLogHolder.get())) {
                        logMapper.createLogCir(logcir);
                    }
                }

            } catch (Exception e) {
            	count = 0;
                log.error("add reader error :" + e.getMessage());
                throw new RuntimeException("Data process Error!Roll back!");
            }
            return count == 0 ? false : true;
        }
    }

    /**
     * True when the reader row exists and its photo BLOB has a length above zero
     * (dbms_lob.getlength). Any query error is logged and reported as no picture.
     */
    public boolean hasPicture(String rdid) {
        try {
            int count = jdbcTemplate.queryForObject("select count(*) from reader where rdid=? and dbms_lob.getlength(rdphoto) > 0", new Object[] { rdid }, Integer.class);
            return count == 0 ? false : true;
        } catch (Exception e) {
            log.error("hasPicture error", e);
            return false;
        }
    }

    /**
     * The query runs outside the try, so a missing reader row throws to the caller. A null BLOB or
     * a stream failure returns null instead.
     */
    public InputStream getPic(String rdid) {
        Blob picBlob = jdbcTemplate.queryForObject("select rdphoto from reader where rdid=?", new Object[] { rdid }, Blob.class);
        try {
            return picBlob.getBinaryStream();
        } catch (Exception e) {
            log.error(e.getMessage());
            return null;
        }
    }

    /**
     * sortName is used as both the table name and its only column, so rdSort1 runs select rdSort1
     * from rdSort1. The values come back in the order the database returns them, and null entries
     * are kept.
     */
    public List<String> getRdSortList(String sortName) {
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

    /**
     * queryForMap needs exactly one rdaccount row. No row, several rows or any error is logged and
     * gives null, which callers treat as zero balances.
     */
    private Map<String, Object> getSpecialDepositAndDeposit(String rdid) {
        try {
            return jdbcTemplate.queryForMap("select spdeposit,deposit,prepay from rdaccount where rdid=?", new Object[] {rdid});
        } catch (Exception e) {
            log.error(e.getMessage());
        }
        return null;
    }

    /**
     * Sums fees in cir_fin that have paysign 0 for the reader. nvl turns an empty sum into 0, and
     * a query error also gives 0.
     */
    private double getDebt(String rdid) {
        double notPaid = 0.0f;
        try {
            notPaid = jdbcTemplate.queryForObject("select nvl(sum(fee),0) from cir_fin where paysign = 0 and rdid=?",Double.class, new Object[] {rdid});
        } catch (Exception e) {
            log.error(e.getMessage());
        }
        return notPaid;
    }

    /**
     * Stores a self-registration in the temporary reader table for later review. Being
     * synchronized, it serializes calls on this DAO instance around the sequence read and the
     * inserts. The state starts at 0, or 2 when an alipayUserId is present. The result is the
     * count of the last mapper call, which is the register-check insert when one is made.
     */
    synchronized public boolean addReaderForTemp(final Reader reader) {
        reader.setRdcfstate(0);
        int count = 0;
        final String glc = systemOptionService.getOptionValue("GLOBAL_LIBRARY_CODE");
        int id = systemOptionMapper.nextvalOfSequence("tmp_reader_sq");
        if (reader.getAlipayUserId() != null && !"".equals(reader.getAlipayUserId())) {
            reader.setRdcfstate(2);
        }
        
        reader.setRdPasswd(IsRdInfoEncryptUtil.isPasswordEncrypted(reader.getRdPasswd()));
        Map<String,Object> params = new HashMap<String,Object>();
        params.put("reader", reader);
        params.put("id", id);
        // A null certificate is replaced by "" on the same Reader object that params refers to, so
        // the mapper sees the empty string.
        String rdCertify = reader.getRdCertify();
        if (rdCertify == null) {
			reader.setRdCertify("");
		}
        count = readerMapper.addTempReader(params);
           
        // For every library code except the one named here, a reader_check row with state 0 is
        // created for the new temp id, keyed by certificate and library.
        if (count != 0 && !"EGD020271".equals(glc)) {
            final Map<String,Object> map = new HashMap<String,Object>();
            map.put("RDCERTIFY", reader.getRdCertify());
            map.put("REGLIB", reader.getRdLib());
            map.put("CHECKSTATE", 0);
            map.put("TMP_READER_ID", id);
            count = readerMapper.addRegisterCheck(map);
        }
        // The gtinterface referer also writes log type 30101 as user gzzwt, using the rdid or,
        // failing that, the certificate. This log is written without the NoAddLogHolder check.
        if ("gtinterface".equals(reader.getReferer())) {
            String rdid = reader.getRdid() == null ? reader.getRdCertify() : reader.getRdid();
            if (rdid != null && !rdid.equals("")) {
                LogCir logcir = new LogCir();
                logcir.setLogtype("30101");
                logcir.setUserid("gzzwt");
                logcir.setIpaddr(reader.getRdHostIp());
                logcir.setData2(rdid);
                logcir.setData3(reader.getRdType());
                logcir.setLibcode(reader.getRdLib());
                logMapper.createLogCir(logcir);
            }
        }
        return count != 0;
    }

    /**
     * Copies the photo and attachment streams into byte arrays before the synchronized insert. A
     * copy failure is logged and registration continues without them. A missing deposit defaults
     * to 0.0 and a missing message-service flag to 0.
     */
    public boolean addReaderForTemp(final Reader reader, InputStream in, InputStream attachment) {
        try {
            if (in != null) {
                reader.setRdphoto(FileCopyUtils.copyToByteArray(in));
            }
            if (attachment != null) {
                reader.setAttachment(FileCopyUtils.copyToByteArray(attachment));
            }
        } catch (IOException ioe) {
            log.error("File copy error when adding reader.", ioe);
        }

        if (reader.getRdDeposit() == null) reader.setRdDeposit(0.0);
        if (reader.getOpenMsgService() == null) reader.setOpenMsgService(0);
        return addReaderForTemp(reader);
    }

    /**
     * queryForObject needs exactly one matching row. Zero or duplicate register names give null,
     * with the exception logged or printed.
     */
    public Reader getReaderByRegisterName(String rdRegisterName) {
        Reader reader = null;
        try {
            reader = jdbcTemplate.queryForObject("select * from reader where rdregistername=?", new Object[] {rdRegisterName}, new ReaderRowMapper());
        } catch (IncorrectResultSizeDataAccessException e) {
            log.error(e.getMessage());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return reader;
    }

    /**
     * True only when exactly one loan_work row links this barcode to this reader. Duplicate rows
     * count as not loaned.
     */
    public boolean isReaderLoanTheBook(String rdid, String barcode) {
        int count = jdbcTemplate.queryForObject("select count(*) from loan_work where barcode = ? and rdid=?", new Object[] {barcode, rdid}, Integer.class);
        return count == 1;
    }

    /**
     * Looks up by the first usable key in this order: rdid, register name, certificate, work card
     * number. The certificate goes through getEncryptByType before the lookup. With no key the
     * result is null. The rdid path has already been through the encryption util once inside
     * getReaderByRdid.
     */
    @Override
    public Reader getReader(Reader reader) {
        String rdid = reader.getRdid();
        String rdRegisterName = reader.getRdRegisterName();
        String rdCertify = reader.getRdCertify();
        String workCardNo = reader.getWorkCardNo();

        Reader returnReader = null;
        if (rdid != null && !"".equals(rdid)) {
            returnReader = this.getReaderByRdid(rdid);
        } else if (rdRegisterName != null && !"".equals(rdRegisterName)) {
            returnReader = this.getReaderByRegisterName(rdRegisterName);
        } else if(!StringUtils.isEmpty(rdCertify)) {
        	returnReader = this.getReaderByCertify(IsRdInfoEncryptUtil.getEncryptByType(rdCertify));
        } else if(!StringUtils.isEmpty(workCardNo)) {
            returnReader = this.getReaderByWorkCardNo(workCardNo);
        }
        
        return IsRdInfoEncryptUtil.getReaderByRdEncryptType(returnReader);
    }

    /**
     * Returns one map per matching reader, built by ReaderNewRowMapper. No match gives an empty
     * list.
     */
    @Override
    public List<Map<String,Object>> getReaderInfoByCertify(String certify) {
        final String sqlStr = "select * from reader where rdcertify = ?";
        List<Map<String,Object>> result = new ArrayList<Map<String,Object>>();
        result = jdbcTemplate.query(sqlStr,new Object[]{certify},new ReaderNewRowMapper());

        return result;
    }
    @Override
    public List<Map<String,Object>> getReaderInfoByRdid(String rdid) {
        final String sqlStr = "select * from reader where rdid = ?";
        List<Map<String,Object>> result = new ArrayList<Map<String,Object>>();
        result = jdbcTemplate.query(sqlStr,new Object[]{rdid},new ReaderNewRowMapper());

        return result;
    }

    /**
     * queryForMap throws unless exactly one reader has this rdid.
     */
    @Deprecated
    public Map<String,Object> retrievePasswordMapById(final String rdid) {
        Map<String,Object> passwdAndEmailMap = jdbcTemplate.queryForMap("select rdpasswd,rdemail from reader where rdid=?",new Object[]{rdid});
        return passwdAndEmailMap;
    }

    /**
     * The forbidden reader types are stored as one comma-separated string per library, so A,B
     * gives [A, B]. Pieces are not trimmed. A missing row, an empty value or a query error gives
     * an empty list.
     */
    public List<String> getForbiddenEditRdtype(String rdlib) {
        String rdtypes = null;
        try {
            rdtypes = jdbcTemplate.queryForObject("select forbiddenrdtype from p_libpara where libcode=?", new Object[]{rdlib}, String.class);
        } catch (Exception e) {
            log.error(e.getMessage());
        }

        List<String> rdtypeList = new ArrayList<String>();
        if (rdtypes != null && rdtypes.length() > 0) {
            String[] rdTypeArr = rdtypes.split(",");
            for (String rdtype : rdTypeArr) {
                rdtypeList.add(rdtype);
            }
        }
        return rdtypeList;
    }

    /**
     * Works out the total price of books a reader may borrow. If the reader type has a positive
     * rate, the limit is deposit times rate: deposit 200 at rate 1.5 gives 300. Otherwise it is
     * the type's fixed BORROWMONEY. Any failed query falls back to 0 for that value.
     */
    public double getCanLoanTotalPrice(String rdid, String rdtype) {
        double deposit = 0.0f;
        try {
            deposit = jdbcTemplate.queryForObject("select deposit from rdaccount where rdid=?", new Object[]{rdid}, Double.class);
        } catch (Exception e) {
            log.error("Getting reader(" + rdid + ") deposit error:" + e.getMessage());
        }

        double rate = 0.0f;
        try {
            rate = jdbcTemplate.queryForObject("select rate from p_rctype where readertype=?", new Object[]{rdtype}, Double.class);
        } catch (Exception e) {
            log.error("Getting rate by rctype(" + rdtype + ") error:" + e.getMessage());
        }

        if (rate > 0) {
            return deposit * rate;
        }

        int borrowMoney = 0;
        try {
            borrowMoney = jdbcTemplate.queryForObject("select BORROWMONEY from p_rctype where readertype=?", new Object[]{rdtype}, Integer.class);
        } catch (Exception e) {
            log.error("Getting borrow money by rctype(" + rdtype + ") error:" + e.getMessage());
        }

        // no configured limit means unlimited
        if (borrowMoney == 0) {
            // With a positive rate this code is never reached, so BORROWMONEY only matters for
            // types without one.
            borrowMoney = Integer.MAX_VALUE;
        }

        return (double) borrowMoney;
    }

    /**
     * Collects the barcodes of the reader's pre-lend rows in state 1 or 2 and of current loans,
     * then sums their holding prices in a single IN query. A barcode listed twice is still priced
     * once, because IN matches each holding row only once.
     */
    public double getReaderTotalBarcodePrice(String rdid) {

        List<Map<String, Object>> mapList = jdbcTemplate.queryForList("select barcode from prelendbook where rdid=? and (state=? or state=?)", new Object[]{rdid, 1, 2});

        List<String> barcodeList = new ArrayList<String>();
        for (Map map : mapList) {
            barcodeList.add(map.get("barcode").toString());
        }

        List<Map<String, Object>> mapList3 = jdbcTemplate.queryForList("select barcode from loan_work where rdid=?", new Object[]{rdid});
        for (Map map : mapList3) {
            barcodeList.add(map.get("barcode").toString());
        }

        MapSqlParameterSource paramMap = new MapSqlParameterSource();
        paramMap.addValue("barcodeList", barcodeList);

        Double totalPrice = 0d;
        // The price query runs only when there is at least one barcode. No barcodes, or a null
        // sum, gives 0.
        if (barcodeList.size() > 0) {
            totalPrice = (Double) namedParameterJdbcTemplate.queryForObject("select sum(singleprice) totalprice from holding where barcode in (:barcodeList)",
                    paramMap, Double.class);
            if (totalPrice == null) {
                totalPrice = 0d;
            }
        }
        return totalPrice;
    }

    /**
     * Compares current loans with the borrownum of the matching library and type rule. 3 loans
     * against a limit of 5 gives true, and 5 against 5 gives false. With no rule row the second
     * query throws to the caller.
     */
    public boolean isReaderCanLoan(Reader reader) {
        int currentLoan = jdbcTemplate.queryForObject("select count(*) from loan_work where rdid=?", new Object[]{reader.getRdid()}, Integer.class);
        int maxLoanNum = jdbcTemplate.queryForObject("select borrownum from p_rctype where libcode=? and readertype=?", new Object[]{reader.getRdLib(), reader.getRdType()}, Integer.class);

        if (currentLoan < maxLoanNum) {
            return true;
        }

        return false;
    }

    /**
     * Loss reporting is allowed only when the library's isreportloss flag is exactly 1. A missing
     * library row throws.
     */
    public boolean isAllowReportLoss(Reader reader) {
        int isAllowReportLoss = jdbcTemplate.queryForObject("select isreportloss from p_libpara where libcode=?", new Object[]{reader.getRdLib()}, Integer.class);
        return isAllowReportLoss == 1;
    }

    @Override
    public int getReaderCurrentState(String rdid) {
        int state = jdbcTemplate.queryForObject("select rdcfstate from reader where rdid=?", new Object[]{rdid}, Integer.class);
        return state;
    }

    /**
     * Sets the reader to state 3 with duetime set to now, then writes a log row under 30117, or
     * under 30107 as user gzzwt when the referer is gtinterface. Any failure is rethrown so the
     * transaction rolls back. The result is true even when no reader row matched.
     */
    @Transactional(rollbackFor = Exception.class, propagation = Propagation.REQUIRED)
    public boolean reportLoss(Reader reader) {
        boolean reported = true;
        try {
            jdbcTemplate.update("update reader set rdcfstate=?,duetime=sysdate where rdid=?", new Object[]{3, reader.getRdid()});
            String log_type = "30117";
            if ("gtinterface".equals(reader.getReferer())) {
                log_type = "30107";
                jdbcTemplate.update("insert into log_cir(logtype,libcode,userid,ipaddr,data2,data3,data4) values(?,?,?,?,?,?,?)", new Object[]{log_type, reader.getRdLib(), "gzzwt", reader.getRdHostIp(), reader.getRdid(), "3", "已挂失"});
            } else {
                jdbcTemplate.update("insert into log_cir(logtype,libcode,userid,ipaddr,data2,data3,data4) values(?,?,?,?,?,?,?)", new Object[]{log_type, reader.getRdLib(), " ", reader.getRdHostIp(), reader.getRdid(), "3", reader.getRdType() + " to " + reader.getRdType()});
            }
        } catch (Exception e) {
            reported = false;
            throw new RuntimeException("Data process Error!Roll back!");
        }
        return reported;
    }

    /**
     * Maps reader type code to description. Through Spring's cache abstraction, a cache hit
     * returns the stored map without running the query, so later changes to p_rctype are not seen
     * until that cache entry is dropped.
     */
    @Cacheable("rdtypeMap")
    public Map<String, String> getReaderTypeMapWithCache() {
        List<Map<String, Object>> mapList = jdbcTemplate.queryForList("select readertype,descripe from p_rctype");
        Map<String, String> rdtypeMap = new HashMap<String, String>();
        for (Map map : mapList) {
            rdtypeMap.put(map.get("READERTYPE").toString(), map.get("DESCRIPE").toString());
        }
        return rdtypeMap;
    }

    /**
     * Returns the reader's prepaid balance, with nvl turning a null balance into 0. A missing
     * account row or any error also gives 0.
     */
    public double getPrepay(String rdid) {
        try {
            return jdbcTemplate.queryForObject("select nvl(prepay,0) from rdaccount where rdid=?", new Object[]{rdid}, Double.class);
        } catch (Exception e) {
            return 0.0f;
        }
    }

    /**
     * Lists the circulation rules that apply to a reader's type in the reader's library,
     * optionally paged. searchFilter is appended straight after the last where condition, so it
     * has to be a complete fragment that starts with and.
     */
    public List<ReaderPrivilege> getReaderPrivilege(Reader reader,boolean doPage,Paginator paginator,boolean searching,String searchFilter) {
        String rdtype = reader.getRdType();
        String rdlib = reader.getRdLib();

        String sqlFromAndFilter =   " from p_cirrule pc,p_libcode pl,p_local pl2,p_bctype pb "
                            +   "where pc.readertype=? and pc.libcode=pl.libcode and pc.localcode=pl2.localcode and pb.cirtype=pc.cirtype and pl.libcode=?";

        if (searching && searchFilter!=null) {
            sqlFromAndFilter += searchFilter;
        }

        int totalSize = paginator.getTotalRows();
        // The count query runs only when the paginator does not already hold a total. Otherwise
        // the stored total is reused for init.
        if (totalSize == 0) {
            totalSize = jdbcTemplate.queryForObject("select count(*) "+sqlFromAndFilter, new Object[]{rdtype,rdlib}, Integer.class);
        }
        paginator.init(totalSize);

        String querySql = "select cirtype,libcode,localcode,readertype,ruleno,rn from (select t.cirtype,t.libcode,t.localcode,t.readertype,t.ruleno,rownum as rn from "
                           +"(select pc.cirtype,pc.libcode,pc.localcode,pc.readertype,pc.ruleno "+sqlFromAndFilter+") t )";
        List<ReaderPrivilege> readerPrivilegeList = new ArrayList<ReaderPrivilege>();
        // Rows are numbered with rownum in a subquery and then filtered. The +1 turns the
        // paginator's start index into the 1-based rownum, so start 0 and end 10 select rows 1 to
        // 10. The query has no order by, so the row order is whatever the join returns.
        if (doPage) {
            querySql += " where rn between ? and ?";
            readerPrivilegeList = jdbcTemplate.query(querySql,new Object[]{rdtype,rdlib,paginator.getStartIndex()+1,paginator.getEndIndex()},new ReaderPrivilegeRowMapper());
        } else {
            readerPrivilegeList = jdbcTemplate.query(querySql,new Object[]{rdtype,rdlib},new ReaderPrivilegeRowMapper());
        }

        return readerPrivilegeList;
    }

    /**
     * Exactly one rule must match. A missing or duplicated rule number gives null silently, and
     * other errors print a stack trace and also give null.
     */
    public LoanRule getLoanRule(String ruleNo) {

        LoanRule loanRule = null;
        try {
            loanRule = jdbcTemplate.queryForObject("select * from p_loanrule where ruleno=?", new Object[]{ruleNo}, new LoanRuleRowMapper());
        } catch (IncorrectResultSizeDataAccessException e) {
        } catch (Exception e) {
            e.printStackTrace();
        }
        return loanRule;
    }

    /**
     * Copies every p_loanrule column used by LoanRule. Integer and double columns that are null
     * come back as 0.
     */
    private class LoanRuleRowMapper implements RowMapper<LoanRule> {
        public LoanRule mapRow(ResultSet rs, int i) throws SQLException {
            LoanRule loanRule = new LoanRule();
            loanRule.setCanNotRenewDate(rs.getInt("cannotrenewdate"));
            loanRule.setDescripe(rs.getString("descripe"));
            loanRule.setEndDate(rs.getDate("enddate"));
            loanRule.setEndTime(rs.getTimestamp("endtime"));
            loanRule.setLibcode(rs.getString("libcode"));
            loanRule.setLoanNum(rs.getInt("loannum"));
            loanRule.setLoseFeeType(rs.getInt("losefeetype"));
            loanRule.setLoseRate(rs.getDouble("loserate"));
            loanRule.setLoseType(rs.getInt("losetype"));
            loanRule.setMaxDate(rs.getInt("maxdate"));
            loanRule.setMaxFee(rs.getDouble("maxfee"));
            loanRule.setMinDate(rs.getInt("mindate"));
            loanRule.setOverFee(rs.getDouble("overfee"));
            loanRule.setOverFree(rs.getInt("overfree"));
            loanRule.setOverRate(rs.getInt("overrate"));
            loanRule.setRenewDate(rs.getInt("renewdate"));
            loanRule.setRenewNum(rs.getInt("renewnum"));
            loanRule.setRenewType(rs.getInt("renewtype"));
            loanRule.setRentFee(rs.getInt("rentfee"));
            loanRule.setRentFeeType(rs.getInt("rentfeetype"));
            loanRule.setRuleNo(rs.getString("ruleno"));
            loanRule.setRuleState(rs.getInt("rulestate"));
            loanRule.setStartDate(rs.getDate("startdate"));
            loanRule.setStartTime(rs.getTimestamp("starttime"));
            return loanRule;
        }
    }

    /**
     * Loads one reader type and derives its overdue-renew flag with a separate count query. The
     * flag is 1 only when that count is exactly 1.
     */
    public PRcType getPRcType(String rdType) {

        PRcType prcType = null;
        try {
            prcType = jdbcTemplate.queryForObject("select * from p_rctype where readertype=?", new Object[]{rdType}, new PRcTypeRowMapper());
        } catch (IncorrectResultSizeDataAccessException e) {
        } catch (Exception e) {
            e.printStackTrace();
        }

        int count = 0;
        boolean firstQueryFailed = false;
        try {
            // If this first query fails, for example because the column does not exist in this
            // schema, firstQueryFailed triggers the second query below. If both fail, count stays
            // 0 and the flag ends up 0.
            count = jdbcTemplate.queryForObject("select count(*) from p_rctype where readertype=? and isoverdaterenew=1 and forbidOverDateRenew=0", new Object[]{rdType}, Integer.class);
        } catch (Exception e) {
            firstQueryFailed = true;
            log.error(e.getMessage());
        }

        // fall back to the older column name
        if (firstQueryFailed) {
            try {
                count = jdbcTemplate.queryForObject("select count(*) from p_rctype where readertype=? and overdateborrow=1 and forbidOverDateRenew=0", new Object[]{rdType}, Integer.class);
            } catch (Exception e) {
                log.error(e.getMessage());
            }
        }

        if (prcType != null) {
            if (count == 1) {
                prcType.setOverDateBorrow(1);
            } else {
                prcType.setOverDateBorrow(0);
            }
        }

        return prcType;
    }

    /**
     * Loads all reader types, then runs one or two extra count queries per type to set the same
     * overdue-renew flag as getPRcType. A failed list query gives an empty list and no further
     * queries.
     */
    public List<PRcType> getPRcTypeList(){
        List<PRcType> typeList = new ArrayList<PRcType>();
        try {
            typeList = jdbcTemplate.query("select * from p_rctype",new PRcTypeRowMapper());
        } catch (Exception e) {
            e.printStackTrace();
        }

        for (PRcType p : typeList) {
            int count = 0;
            boolean firstQueryFailed = false;
            try {
                count = jdbcTemplate.queryForObject("select count(*) from p_rctype where readertype=? and isoverdaterenew=1 and forbidOverDateRenew=0", new Object[]{p.getReaderType()}, Integer.class);
            } catch (Exception e) {
                firstQueryFailed = true;
                log.error(e.getMessage());
            }

            if (firstQueryFailed) {
                try {
                    count = jdbcTemplate.queryForObject("select count(*) from p_rctype where readertype=? and overdateborrow=1 and forbidOverDateRenew=0", new Object[]{p.getReaderType()}, Integer.class);
                } catch (Exception e) {
                    log.error(e.getMessage());
                }
            }

            if (p != null) {
                if (count == 1) {
                    p.setOverDateBorrow(1);
                } else {
                    p.setOverDateBorrow(0);
                }
            }
        }

        return typeList;
    }

    /**
     * Maps a p_rctype row to PRcType. The two columns inside the try are optional. If
     * default_lib_rdtype is missing, resreturndate is skipped as well, because both sit in the
     * same try.
     */
    private class PRcTypeRowMapper implements RowMapper<PRcType> {
        public PRcType mapRow(ResultSet rs, int i) throws SQLException {
            PRcType prcType = new PRcType();
            prcType.setBorrowNum(rs.getInt("borrowNum"));
            prcType.setDeposity(rs.getDouble("deposity"));
            prcType.setDescripe(rs.getString("descripe"));
            prcType.setLibcode(rs.getString("libcode"));
            prcType.setLibSign(rs.getInt("libsign"));
            prcType.setMaxLibRes(rs.getInt("maxlibres"));
            prcType.setMaxResNum(rs.getInt("maxresnum"));
            try {
                prcType.setDefault_lib_rdtype(rs.getString("default_lib_rdtype"));
                prcType.setResreturnday(rs.getInt("resreturndate"));
            } catch (Exception e) {
            }
            prcType.setMaxBorrownum(rs.getInt("maxborrownum"));
            prcType.setPecCancyNum(rs.getInt("peccancynum"));
            prcType.setPrelendDate(rs.getInt("prelenddate"));
            prcType.setPrelendSign(rs.getInt("prelendsign"));
            prcType.setReaderType(rs.getString("readertype"));
            prcType.setResDateNum(rs.getInt("resdatenum"));
            prcType.setResSign(rs.getInt("ressign"));
            prcType.setScore(rs.getInt("score"));
            prcType.setSign(rs.getInt("sign"));
            prcType.setStartDate(rs.getDate("startdate"));
            prcType.setValDate(rs.getInt("valdate"));
            prcType.setIsCanAddReader(rs.getInt("is_can_add_reader"));
            prcType.setRcTypes(rs.getString("rctypes"));
            prcType.setBookCanloanOpac(rs.getInt("bookCanloan_opac"));
            prcType.setSeriesCanloanOpac(rs.getInt("seriesCanloan_opac"));
            prcType.setCdCanloanOpac(rs.getInt("cdCanloan_opac"));
            return prcType;
        }
    }

    private class ReaderPrivilegeRowMapper implements RowMapper<ReaderPrivilege> {
        public ReaderPrivilege mapRow(ResultSet rs, int i) throws SQLException {
            ReaderPrivilege readerPrivilege = new ReaderPrivilege();
            readerPrivilege.setCirType(rs.getString("cirtype"));
            readerPrivilege.setLibcode(rs.getString("libcode"));
            readerPrivilege.setLocalCode(rs.getString("localcode"));
            readerPrivilege.setReaderType(rs.getString("readertype"));
            readerPrivilege.setRuleNo(rs.getString("ruleno"));
            return readerPrivilege;
        }
    }

    /**
     * Requires exactly one reader matching rdid and name, plus the certificate when
     * enableRdCertify is true. Values are compared exactly as given.
     */
    public boolean matchReaderInfo(String rdid, String rdName, boolean enableRdCertify, String rdCertify) {

        int count = 0;
        if (enableRdCertify) {
            count = jdbcTemplate.queryForObject("select count(*) from reader where rdid=? and rdname=? and rdcertify=?", new Object[] { rdid, rdName, rdCertify }, Integer.class);
        } else {
            count = jdbcTemplate.queryForObject("select count(*) from reader where rdid=? and rdname=? ", new Object[] { rdid, rdName }, Integer.class);
        }
        return count == 1;
    }

    /**
     * True only when the reader has exactly one security question row. More than one also gives
     * false.
     */
    public boolean isReaderHaveQuestionSet(String rdid) {
        int count = jdbcTemplate.queryForObject("select count(*) from reader_questions where rdid=?", new Object[]{rdid}, Integer.class);
        return count == 1;
    }

    /**
     * Stores the question pair with a sequence-generated recno, then resets the password in the
     * same transaction. An exception rolls back both. If resetPassword simply finds no row, it
     * returns false without throwing and the question row stays.
     */
    @Transactional(rollbackFor = Exception.class, propagation = Propagation.REQUIRED)
    public boolean addQuestionAndPasswd(String rdid, String rdPasswd, String question1, String answer1, String question2, String answer2) {
        boolean added = true;
        try {
            jdbcTemplate.update("insert into reader_questions(recno,rdid,question1,answer1,question2,answer2) values(reader_questions_sq.nextval,?,?,?,?,?)", new Object[] { rdid, question1, answer1, question2, answer2 });
            resetPassword(rdid, rdPasswd);
        } catch (Exception e) {
            added = false;
            e.printStackTrace();
            throw new RuntimeException("Database error,Roll back");
        }
        return added;
    }

    /**
     * Stores the password exactly as given, with no encryption call here, and refreshes duetime. A
     * 30113 log row is written only when exactly one row changed, and a failed log insert is only
     * logged.
     */
    public boolean resetPassword(String rdid, String rdPasswd) {

        int count = jdbcTemplate.update("update reader set rdpasswd=?,duetime=sysdate where rdid=?", new Object[] { rdPasswd, rdid });
        if (count == 1) {
            try {
                jdbcTemplate.update("insert into log_cir(logtype,libcode,userid,ipaddr,data2,data3,data4) values(?,?,?,?,?,?,?)", new Object[] { "30113", "", " ", "", rdid, "3", "" });
            } catch (Exception e) {
                log.error("写入网上读者信息修改日志时出现错误(logType='30113')\n" + e.getMessage());
            }
        }
        return count == 1;
    }

    /**
     * The answers must match the stored ones exactly, including case and spacing.
     */
    public boolean isAnswersMatch(String rdid, String answer1, String answer2) {
        int count = jdbcTemplate.queryForObject("select count(*) from reader_questions where rdid=? and answer1=? and answer2=?", new Object[]{rdid, answer1, answer2}, Integer.class);
        return count == 1;
    }

    /**
     * No question row gives an empty map. A null question column throws a NullPointerException,
     * which is not caught here.
     */
    public Map<String, String> getReaderQuestionsMap(String rdid) {
        Map<String, Object> resultMap = new HashMap<String, Object>();
        Map<String, String> questionMap = new HashMap<String, String>();
        try {
            resultMap = jdbcTemplate.queryForMap("select question1,question2 from reader_questions where rdid=?", new Object[]{rdid});
            questionMap.put("question1", resultMap.get("question1").toString());
            questionMap.put("question2", resultMap.get("question2").toString());
        } catch (IncorrectResultSizeDataAccessException e) {
            resultMap = null;
        }

        return questionMap;

    }

    /**
     * Both card checks delegate to mapper counts and accept only a count of exactly 1.
     */
    public boolean isReaderCardValid(String rdid) {
        int count = readerMapper.getReaderRdidCountValid(rdid);
        return count == 1 ? true : false;
    }

    public boolean isReaderCardInUsablePeriod(String rdid) {
        int count = readerMapper.getReaderCardCountInUsablePeriod(rdid);
        return count == 1 ? true : false;
    }
    
    /**
     * Builds a full Reader. For every row it runs eight more queries: the deposit map, the debt,
     * the photo check and the five sort lists. Multi-row queries using this mapper therefore cost
     * nine queries per reader.
     */
    private final class ReaderRowMapper implements RowMapper<Reader> {

        public Reader mapRow(ResultSet rs, int rowNum) throws SQLException {
            Reader reader = new Reader();
            reader.setRdRegisterName(rs.getString("rdregistername"));
            reader.setRdid(rs.getString("rdid"));
            reader.setRdcfstate(rs.getInt("rdcfstate"));
            reader.setRdType(rs.getString("rdtype"));
            reader.setRdCertify(rs.getString("rdcertify"));
            int global = rs.getInt("rdglobal");
            if (global == 1) reader.setGlobal(true);
            else reader.setGlobal(false);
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
            
            String glc = systemOptionService.getOptionValue("GLOBAL_LIBRARY_CODE");
            reader.setRegman(rs.getString("operator"));
            if(glc.equals("P2GD0754037")) {
            	reader.setRegman(rs.getString("operator"));
            }
            // Optional columns. The first one missing skips the rest, so a schema without
            // othercardno also leaves grade and class unset.
            try {
                reader.setOthercardno(rs.getString("othercardno"));
                reader.setGrade(rs.getString("grade"));
                reader.setClass_num(rs.getString("class_num"));
            } catch (Exception e) {
            }

            double rdSpDeposit = 0;
            double rdDeposit   = 0;
            double rdPrepay    = 0;
            // Deposits are parsed as in getReaderByRdid, but read through the private JdbcTemplate
            // query instead of the mapper.
            Map<String, Object> depositMap = getSpecialDepositAndDeposit(rs.getString("rdid"));
            if (depositMap != null && depositMap.get("spdeposit") != null) {
                try {
                    rdSpDeposit = Double.valueOf(depositMap.get("spdeposit").toString());
                } catch (NumberFormatException e) {
                    log.error(e.getMessage());
                }
            }
            if (depositMap != null && depositMap.get("deposit") != null) {
                try {
                    rdDeposit = Double.valueOf(depositMap.get("deposit").toString());
                } catch (NumberFormatException e) {
                    log.error(e.getMessage());
                }
            }
            if (depositMap != null && depositMap.get("prepay") != null) {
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
            reader.setRdSort1List(getRdSortList("rdSort1"));
            reader.setRdSort2List(getRdSortList("rdSort2"));
            reader.setRdSort3List(getRdSortList("rdSort3"));
            reader.setRdSort4List(getRdSortList("rdSort4"));
            reader.setRdSort5List(getRdSortList("rdSort5"));

            return reader;
        }
    }
    
	/**
	 * Turns a reader row into a map of display values. Strings are trimmed to "", null dates
	 * become "", and rdcfstate is stored under the key rdstate.
	 */
	private final class ReaderNewRowMapper implements RowMapper<Map<String,Object>> {
		
		@Override
		public Map<String,Object> mapRow(ResultSet rs, int rowNum) throws SQLException {
			Map<String,Object> map =new HashMap<String,Object>();
			map.put("rdid",StringUtils.trimToEmpty(rs.getString("rdid")));
			map.put("rdstate", rs.getInt("rdcfstate"));
			map.put("rdtype", StringUtils.trimToEmpty(rs.getString("rdtype")));
			
			int global = rs.getInt("rdglobal");
			if (global == 1) map.put("rdglobal", true);
	        else map.put("rdglobal",false);
			
			map.put("rdlibtype", StringUtils.trimToEmpty(rs.getString("rdlibtype")));
			map.put("rdstartdate", rs.getDate("rdstartdate")==null? "":rs.getDate("rdstartdate") );
			map.put("rdenddate", rs.getDate("rdenddate")==null? "":rs.getDate("rdenddate"));
			map.put("rdintime", rs.getDate("rdintime")==null? "":rs.getDate("rdintime"));
			
			map.put("rdlib",StringUtils.trimToEmpty(rs.getString("rdlib")));
			map.put("rdname",StringUtils.trimToEmpty(rs.getString("rdname")));
			map.put("rdsex", rs.getInt("rdsex"));
			map.put("rdphone",StringUtils.trimToEmpty(rs.getString("rdphone")));
			map.put("rdborndate", rs.getDate("rdborndate")==null? "":rs.getDate("rdborndate"));
			
			String glc = systemOptionService.getOptionValue("GLOBAL_LIBRARY_CODE");
			// Password and certificate are added only for this library code. The certificate goes
			// under the key rdcentify.
			if(glc.equals("P2GD020003")) {				
				map.put("rdpasswd", StringUtils.trimToEmpty(rs.getString("rdpasswd")));
				map.put("rdcentify", StringUtils.trimToEmpty(rs.getString("rdcertify")));
			}
			map.put("operator",StringUtils.trimToEmpty(rs.getString("operator")));
			map.put("rdscore", rs.getInt("rdscore"));
			return map;
		}

	}

    /**
     * Passes null as the second mapper argument, where isExistReaderByCertify passes 1. Both
     * return true for any positive count.
     */
    public boolean isExistCertifyReader(String certify){
    	
    	int count = readerMapper.isExistReaderByCertify(certify,null);
    	
    	return count > 0 ;
    }

    public boolean isExistReaderByCertify(String certify){
        int count = readerMapper.isExistReaderByCertify(certify,1);
        return count > 0 ;
    }

    /**
     * Reads the old end date first so the 30128 log row can carry old and new dates as yyyy-MM-dd.
     * A missing reader throws before the update. A null old date makes the log step fail after the
     * update, which is only logged.
     */
    public boolean updateReaderEndDate(String rdid, Date date) {
        Date endDate = jdbcTemplate.queryForObject("select rdenddate from reader where rdid=?",new Object[]{rdid}, Date.class);
        int count = jdbcTemplate.update("update reader set rdenddate=? where rdid=?",new Object[]{date,rdid});
        try {
            jdbcTemplate.update("insert into log_cir(logtype,libcode,userid,ipaddr,data2,data3,data4) values(?,?,?,?,?,?,?)",
                    new Object[]{"30128","", " ", "", rdid, new SimpleDateFormat("yyyy-MM-dd").format(endDate), new SimpleDateFormat("yyyy-MM-dd").format(date)});
        } catch (Exception e) {
            log.error("updateReaderEndDate record log error,\n" + e.getMessage());
        }
        return count != 0;
    }

    /**
     * Uses the same state-to-log-type mapping as updateReader, without the operator-library
     * variants. The log row is written only when a reader row changed.
     */
    public boolean updateReaderRdcfstate(String rdid, int state) {
        String log_type = "30121";
        if (state == 2) {
            log_type = "30116";
        } else if (state == 3) {
            log_type = "30117";
        } else if (state == 4) {
            log_type = "30118";
        } else if (state == 5) {
            log_type = "30119";
        }
        int count = jdbcTemplate.update("update reader set rdcfstate=?,duetime=sysdate where rdid=?", new Object[]{state, rdid});

        if(count != 0) {
            try {
                jdbcTemplate.update("insert into log_cir(logtype,libcode,userid,ipaddr,data2,data3,data4) values(?,?,?,?,?,?,?)", new Object[]{log_type, "", " ", "", rdid, state, ""});
            } catch (Exception e) {
                log.error("写入网上读者信息修改日志时出现错误(logType='30113')\n" + e.getMessage());
            }
        }
        return count != 0;
    }

    public boolean isAutocreateRdid(String rdLib){

    	int count =jdbcTemplate.queryForObject("select count(*) from p_libpara where libcode=? and isautocreaterdid=1", new Object[] { rdLib }, Integer.class);
    	
    	return count != 0;
    }
    public boolean isExistReader(String rdid) {
        int count = jdbcTemplate.queryForObject("select count(*) from reader where rdid=?", new Object[]{rdid}, Integer.class);
        return count != 0;
    }
    
    /**
     * rdid is a prefix match, so A1 also matches A100. The certificate must match exactly.
     */
    public boolean isExistReader(String rdCertify,String rdid){
    	String sql = "select count(*) from reader where rdCertify=? and rdid like ?";
    	
    	int count = jdbcTemplate.queryForObject(sql, new Object[]{rdCertify, rdid + "%"}, Integer.class);
    	
    	return count != 0;
    }

    public boolean isExistTmpReader(String rdid) {
        int count = jdbcTemplate.queryForObject("select count(*) from tmp_reader where rdid=?", new Object[]{rdid}, Integer.class);
        return count != 0;
    }

    /**
     * An auditing reader is a temporary row still in rdstate 0.
     */
    public boolean isAuditingReader(String rdid) {
        int count = jdbcTemplate.queryForObject("select count(*) from tmp_reader where rdid=? and rdstate=0", new Object[]{rdid}, Integer.class);
        return count != 0;
    }

    /**
     * Hands out the next rdid from a library's configured range and advances the stored start
     * value. The *_hand pair is preferred. When either hand value is blank, the plain pair is used
     * and isBravetor2 makes both start columns advance. The returned rdid is the start value
     * before the increment. A missing range, an exhausted range or any error gives null.
     */
    public String getAutocreateRdid(String rdLib) {
        String strRet = null;
        boolean isBravetor2 = false;

        try {
            String startRdid = "";
            String endRdid = "";

            Map<String, String> map = readerMapper.getRdidCreationRange(rdLib);
            if(map != null) {
            	map = new CaseInsensitiveMap(map);
            	startRdid = map.get("startrdid_hand");
	            endRdid   = map.get("endrdid_hand");
	            
	            if(StringUtils.isBlank(startRdid) || StringUtils.isBlank(endRdid)) {
	            	startRdid = map.get("startrdid");
	            	endRdid   = map.get("endrdid");
	            	isBravetor2 = true;
	            }
            }

            if ((!startRdid.trim().equals(""))&&(!endRdid.trim().equals(""))) {
                char[] arrStartRdid = startRdid.toCharArray();

                // index where the numeric suffix begins (after any prefix or leading zeros)
                int startIndex = -1;
                // Scanning from the end, the first non-digit marks where the number starts. In
                // LIB000123 the B at index 2 gives startIndex 3.
                for(int i=arrStartRdid.length-1;i>=0;i--) {
                    if (arrStartRdid[i]<'0'||arrStartRdid[i]>'9') {
                        startIndex = i+1;
                        break;
                    }
                }
                // For an all-digit start, leading zeros are skipped instead: 000123 gives
                // startIndex 3. A start with no digits at all fails to parse and ends with
                // startIndex -1.
                if (startIndex == -1) {
                    try {
                        Long.parseLong(startRdid);
                        startIndex = 0;
                        for (int i = 0; i< arrStartRdid.length; i++) {
                            if (arrStartRdid[i] == '0') {
                                startIndex = i + 1;
                            } else {
                                break;
                            }
                        }
                    } catch (Exception e) {
                        startIndex = -1;
                    }
                }

                if (startIndex != -1) {
                    long tmpVal = Long.parseLong(startRdid.substring(startIndex));
                    // The end value is read from the same character positions as the start, so
                    // LIB000123 against LIB000200 compares 123 with 200. A start equal to the end
                    // is still issued, after which the stored start exceeds the end and later
                    // calls log out of range.
                    if (tmpVal<=Long.parseLong(endRdid.substring(startIndex,arrStartRdid.length))) {
                        tmpVal ++;

                        // The stored start keeps its total length by trimming as many leading
                        // characters as the new number has digits. 124 after LIB000123 gives
                        // LIB000 plus 124, which is LIB000124.
                        jdbcTemplate.update("update p_libpara set startRdid_hand=? where libcode=?", new Object[]{startRdid.substring(0, arrStartRdid.length - String.valueOf(tmpVal).length()) + tmpVal, rdLib});
                        if (isBravetor2)
                        	jdbcTemplate.update("update p_libpara set startRdid=? where libcode=?", new Object[]{startRdid.substring(0, arrStartRdid.length - String.valueOf(tmpVal).length()) + tmpVal, rdLib});
                        strRet = startRdid;
                    }
                    else {
                        log.error("Could not create rdid cause by out of range");
                    }
                }
            } else {
                log.error("Could not load rdid range paramaters for:"+rdLib);
            }
        } catch (Exception e) {
            log.error("Auto create rdid error.", e);
        }
        return strRet;
    }

    private String inc(String rdid) {
    	try {
    		long id = Long.parseLong(rdid);
    		return String.valueOf(id + 1);
    	} catch (NumberFormatException e) {
    		return null;
    	}
    }

    /**
     * Among readers sharing a certificate, the one with the lowest state value is returned. No
     * match or an error gives null.
     */
    public Reader getReaderByCertify(String rdCertify) {
        Reader reader = null;
        
        try {
            List<Reader> list = jdbcTemplate.query("select * from reader where rdcertify=? order by rdcfstate",new Object[]{rdCertify},new ReaderRowMapper());
            if (list!=null && list.size()>0) {
                reader = list.get(0);
            }
        } catch (Exception e) {
            log.error(e.getMessage());    
        }

        return reader;
    }

    /**
     * Same as getReaderByCertify, but also requires rdid to start with the given prefix. No
     * ordering is applied, so the first row returned by the query wins.
     */
    public Reader getReaderByRdCertify(String rdCertify,String rdid){
    	 String sql = "select * from reader where rdCertify=? and rdid like ?";
    	 
    	 Reader reader = null;
    	 try {
             List<Reader> list = jdbcTemplate.query(sql,new Object[]{rdCertify, rdid + "%"},new ReaderRowMapper());
             if (list!=null && list.size()>0) {
                 reader = list.get(0);
             }
         } catch (Exception e) {
             log.error(e.getMessage());
         }
     	return reader;
    }

    /**
     * Goes through updateReader, so the password is normalized, compared with the stored one and
     * logged under 30120 only when it actually changes.
     */
    public boolean updatePassword(String rdid,String password){    	
        Reader reader = new Reader();
        reader.setRdid(rdid);
        reader.setRdPasswd(password);

    	return updateReader(reader);
    }

    /**
     * columnName is formatted into the SQL as the column to match. The lowest state and then the
     * newest registration win. A found reader is returned directly, while the not-found path
     * passes null to the encryption util.
     */
    public Reader getReaderByColumnName(String columnName, String columnValue) {
        Reader reader = null;
        String sql = String.format("select * from reader where %s=? order by rdcfstate,rdintime desc",columnName);
        try {
            List<Reader> list = jdbcTemplate.query(sql, new Object[] {columnValue},new ReaderRowMapper());
	        if (list!=null && list.size()>0) {
	            return list.get(0);
	        }
        } catch (Exception e) {
            log.error(e.getMessage());
        }
        
        return IsRdInfoEncryptUtil.getReaderByRdEncryptType(reader);
    }
    
    /**
     * rdid always matches. Register name, certificate, login id and work card number are added as
     * OR alternatives when their option equals 1. With name and phone enabled the where clause
     * becomes rdid=:rdid or rdregistername=:rdregistername or rdLoginId=:rdLoginid. The lowest
     * state, then the newest registration, wins. Errors give null.
     */
    @Override 
    public Reader getReaderByLoginid(String loginid) {
    	Map<String,Object> paramMap = new HashMap<String,Object>();
    			paramMap.put("rdid", loginid);
    	String nameLogin  = systemOptionService.getOptionValue("isEnableRegisterNameLogin");
		String phoneLogin = systemOptionService.getOptionValue("isEnableRdLoginIdLogin");
		String certifyLogin = systemOptionService.getOptionValue("isEnableCertifyLogin");
		String cardnoLoign = systemOptionService.getOptionValue("isEnableWorkcardnoLogin");
		String conditions = "";
		if("1".equals(nameLogin) ) {
        	conditions += " or rdregistername=:rdregistername ";
        	paramMap.put("rdregistername", loginid);
        }
		
		if("1".equals( certifyLogin)) {
			conditions += " or rdcertify=:rdcertify ";
			paramMap.put("rdcertify", loginid);
		}
		
		if("1".equals(phoneLogin)) {
			conditions += " or rdLoginId=:rdLoginid";
			paramMap.put("rdLoginid", loginid);
		}
		if("1".equals(cardnoLoign)) {
			conditions += " or workcardno=:workcardno ";
			paramMap.put("workcardno", loginid);
		}
        String sql = String.format("select * from reader where rdid=:rdid %s order by rdcfstate,rdintime desc",conditions);

		try {
		    List<Reader> list = namedParameterJdbcTemplate.query(sql, paramMap, new ReaderRowMapper());
			if (list != null && list.size() > 0) return list.get(0);
			
		} catch (Exception e) {
			log.error(e.getMessage());
		}

		return null;
    }

	/**
	 * Returns the review rows for a certificate. A query error gives null, not an empty list.
	 */
	public List<Map<String, Object>> getCheckState(String certify) {
		List<Map<String, Object>> li = null;
		try{
			li = jdbcTemplate.queryForList("select RDCERTIFY,CHECKSTATE,REGLIB,REGTIME,CHECKTIME,CHECKER,CONTENT from reader_check where rdcertify=?",new Object[]{certify});
		}catch (Exception e) {
			e.printStackTrace();
		}
		
		return li;
	}
	
	/**
	 * Same as the single-argument version, with an optional library filter added when reglib is
	 * non-empty. Parameters are collected in the same order as their placeholders.
	 */
	public List<Map<String, Object>> getCheckState(Map<String,Object> parm) { 
		List<Map<String, Object>> li = null;
		try{
			List<Object> data = new ArrayList<Object>();
			String sql = "select RDCERTIFY,CHECKSTATE,REGLIB,REGTIME,CHECKTIME,CHECKER,CONTENT from READER_CHECK where RDCERTIFY=?";
			data.add(parm.get("rdCertify"));
			if(null != parm.get("reglib") && !"".equals(parm.get("reglib"))){
				sql += " and reglib = ? " ;
				data.add(parm.get("reglib"));
			}
			log.debug("getCheckState :[]",sql);
			log.debug("getCheckState :[]",StringUtils.join(data,","));
			li = jdbcTemplate.queryForList(sql,data.toArray());
		}catch (Exception e) {
			log.error("",e);
		}
		
		return li;
	}
	
	/**
	 * Reads the temporary reader table with its columns aliased to the reader_check names, so
	 * callers can treat both results alike. Rows are marked with a constant version column of 3.
	 */
	public List<Map<String, Object>> getCheckStateByBravetor3(Map<String,Object> parm){
		List<Map<String, Object>> li = null;
		try{
			List<Object> data = new ArrayList<Object>();
			String sql = "select RDCERTIFY,RDSTATE \"CHECKSTATE\",RDLIB \"REGLIB\",CREATIONDATE \"REGTIME\",RDREMARK \"CONTENT\",RDLOGINID,RDNAME,RDSEX,RDHOSTIP,'3' \"version\",RDID from TMP_READER where RDCERTIFY=? ";
			data.add(parm.get("rdCertify"));
			if(null != parm.get("reglib") && !"".equals(parm.get("reglib"))){
				sql += " and RDLIB = ? ";
				data.add(parm.get("reglib"));
			}
			log.debug("getCheckState :[]",sql);
			log.debug("getCheckState :[]",StringUtils.join(data,","));
			li = jdbcTemplate.queryForList(sql,data.toArray());
		}catch (Exception e) {
			log.error("",e);
		}
		
		return li;
	}

	/**
	 * true is stored as 1 and false as 0. The result says whether any reader row changed.
	 */
	public boolean setReceiveMobileNotifies(String rdid,boolean status) {
		int count = jdbcTemplate.update("update reader set receiveMobileNotifies = ? where rdid = ?", new Object[]{status?1:0,rdid});
		return count != 0;
	}
	
	/**
	 * Any non-zero stored value means on. A missing reader throws.
	 */
	public boolean getReceiveMobileNotifies(String rdid) {
		int status = jdbcTemplate.queryForObject("select receiveMobileNotifies from reader where rdid=?",new Object[]{rdid}, Integer.class);
		return status != 0;
	}

    /**
     * Among readers sharing a work card number, the one with the lowest state value is returned.
     * No match or an error gives null.
     */
    public Reader getReaderByWorkCardNo(String workCardNo){
        Reader reader = null;
        try {
        	List<Reader> list = jdbcTemplate.query("select * from reader where workcardno=? order by rdcfstate",new Object[]{workCardNo},new ReaderRowMapper());
        	if (list!=null && list.size()>0) {
        		reader = list.get(0);
        	}
        } catch (Exception e) { 
        	log.error(e.getMessage());	
        }
        return reader;        
    } 

    /**
     * Charges money against the reader's prepaid balance, and only when that balance is positive.
     * If prepay covers the charge it is simply reduced. Otherwise prepay drops to 0 and the
     * shortfall is added to arrearage: prepay 30 and a charge of 50 give arrearage plus 20. The
     * SET expressions read the pre-update prepay. The result is the number of account rows
     * changed, 0 when nothing was charged.
     */
    public int executeDebits(String rdid, Double money, String reason) {
       
        int count = 0;
        Reader reader = getReaderByRdid(rdid);
        double prepay = getPrepay(rdid);
        if (prepay > 0) {
            String sql = "";
            if (prepay >= money) {
                sql = "update rdaccount set prepay=prepay-? where rdid=?";
            } else {
                sql = "update rdaccount set prepay=0.00,arrearage=(case when arrearage is null then "+money+"-prepay else ?-prepay+arrearage end) where rdid=?";
            }
            try {
                count = jdbcTemplate.update(sql, new Object[]{money, rdid});
                // The 30216 log row uses the library of the reader loaded above. Its failure is
                // only logged and leaves the returned count as set by the update.
                jdbcTemplate.update("insert into log_cir(logtype,libcode,userid,data2,data3,data4) values(?,?,?,?,?,?)",
                                  new Object[]{"30216",reader.getRdLib(),  " ", reader.getRdid(), money+"", reason});
            } catch (Exception e) {
                log.error(e.getMessage());
            }
        }

        return count;
    }

    /**
     * Recreates a guest account for the reader on the remote REST service configured by the imc*
     * options. It first clears any online session, then deletes the guest user, then posts a new
     * one whose name, certification and username are the rdid. A 409 on either delete is logged
     * and the sequence goes on.
     */
    public boolean loginReader(Reader reader) {
    	String host = StringUtils.trimToEmpty(systemOptionDao.getByOptionName("imcHost").getOptionValue());
    	
    	// The port defaults to 80 when the option is empty or cannot be parsed.
    	int port = 80;
    	try {
    		String portStr = StringUtils.trimToEmpty(systemOptionDao.getByOptionName("imcPort").getOptionValue());
    		if(!portStr.equals("")) {
    			port = Integer.parseInt(portStr);
    		}	
    	} catch(NumberFormatException e) {
    		log.error("error when getting iMC port." + e);
    	}
    	
    	InputStream in = null;
		try {
			String user = StringUtils.trimToEmpty(systemOptionDao.getByOptionName("imcLoginUser").getOptionValue());
	    	String pwd  = StringUtils.trimToEmpty(systemOptionDao.getByOptionName("imcLoginPwd").getOptionValue());

	    	HttpClient client = httpClientFactory.getHttpClient();
	    	client.getHostConfiguration().setHost(host, port);
	    	client.getState().setCredentials(new AuthScope(host, port, "iMC RESTful Web Services"), new UsernamePasswordCredentials(user, pwd));
    		
    		DeleteMethod offline = new DeleteMethod("/imcrs/uam/online/clear/"+ reader.getRdid());
    		offline.addRequestHeader("accept", "application/xml");
    		
    		int status = client.executeMethod(offline);
    		if(status == 409) {
    			log.error("Error when offline guest:" + reader.getRdid() + "\n" +
    					offline.getResponseHeader("Error-Code") + "\n" +
    					offline.getResponseHeader("Error-Message"));
    		}
    		offline.abort();
    		offline.releaseConnection();
    		
        	DeleteMethod delete = new DeleteMethod("/imcrs/uam/guest/user/"+reader.getRdid());
    		delete.addRequestHeader("accept", "application/xml");
    		
    		status = client.executeMethod(delete);
    		if(status == 409) {
    			log.error("Error when delete guest:" + reader.getRdid() + "\n" +
    					delete.getResponseHeader("Error-Code") + "\n" +
    					delete.getResponseHeader("Error-Message"));
    		}
    		delete.abort();
    		delete.releaseConnection();
    		
        	String guestManager = StringUtils.trimToEmpty(systemOptionDao.getByOptionName("IMCUserID").getOptionValue());
        	String serviceTemplateId = StringUtils.trimToEmpty(systemOptionDao.getByOptionName("IMCsServiceTemplateID").getOptionValue());
        	
        	// An empty template option sends 0 as serviceTemplateId.
        	int templateid = 0;
        	if(!serviceTemplateId.equals("")) {
        		templateid = Integer.parseInt(serviceTemplateId);
        	}
        	
        	PostMethod post = new PostMethod("/imcrs/uam/guest/user");
        	String entityString = "<guestUser>" + 
        								  "<guestManagerName>" + guestManager + "</guestManagerName>" +
				        				  "<fullName>" + reader.getRdid() +"</fullName>" +
				        				  "<certification>" + reader.getRdid() + "</certification>" +
				        				  "<userName>" + reader.getRdid() + "</userName>" +
				        				  "<userPassword>"+reader.getRdPasswd()+"</userPassword>" +
				        				  "<serviceTemplateId>" + templateid + "</serviceTemplateId>" +
				        				  "</guestUser>";
        	
        	RequestEntity rentity = new StringRequestEntity(entityString, "application/xml", "UTF-8");
        	post.setRequestEntity(rentity);
        	post.addRequestHeader("accept", "application/xml");
    		
    		status = client.executeMethod(post);
    		in = post.getResponseBodyAsStream();
    		if(in != null) {
    			try {
    				in.close();
    			} catch (IOException e) {
    				e.printStackTrace();
    			}
    		}
    		
        	// Only status 201 counts as created, or an Error-Code header containing 62483 after
        	// its first character. A missing header throws, which the catch turns into false.
        	if((201 == status)) {
        		return true;
        	} else {
        		if(( post.getResponseHeader("Error-Code").toString().indexOf("62483")) > 0 ) return true;
  	    	   
        		log.error("Error when adding guest:"+ 
        				reader.getRdid() + "\n" + 
        				post.getResponseHeader("Error-Code") + "\n" +
        				post.getResponseHeader("Error-Message"));
        	    post.abort();
        	    post.releaseConnection();
        	}
		} catch (RestClientException e) {
			log.error("RestClientException when reader login:" + e.getMessage());
		} catch (Exception e) {
			log.error("Error when reader login:" + e.getMessage());
		}
		
		return false;
    }

    public void logoutReader(String rdid) {
    }
    
    /**
     * Overwrites every listed column with the argument's values, including nulls, using explicit
     * SQL types for the 22 placeholders. A 30113 log row follows, and its failure is only logged.
     */
    @Deprecated
    public boolean updateReader4MySpace(Reader reader) {
    	int count = jdbcTemplate.update("update reader set rdregistername=?,rdnation=?,rdborndate=?," +    			
				"rdnative=?,rdinterest=?,rdaddress=?,rdunit=?,rdpostcode=?,rdemail=?,rdphone=?," +
				"rdloginid=?,rdspecialty=?,rdcertify=?,rdsort1=?,rdsort2=?,rdsort3=?,rdsort4=?," +
				"rdsort5=?,rdremark=? , rdcfstate =? ,rdscore = ? where rdid=?",
				new Object[]{reader.getRdRegisterName(),reader.getRdNation(),reader.getRdBornDate(),
						reader.getRdNative(),reader.getRdInterest(),reader.getRdAddress(),reader.getRdUnit(),
						reader.getRdPostCode(),reader.getRdEmail(),reader.getRdPhone(),reader.getRdLoginId(),
						reader.getRdSpecialty(),reader.getRdCertify(),reader.getRdSort1(),reader.getRdSort2(),
						reader.getRdSort3(),reader.getRdSort4(),reader.getRdSort5(),reader.getRdRemark(),reader.getRdcfstate(),reader.getRdScore(),reader.getRdid()},
						new int[]{Types.VARCHAR,Types.VARCHAR,Types.DATE,Types.VARCHAR,Types.VARCHAR,Types.VARCHAR,
						Types.VARCHAR,Types.VARCHAR,Types.VARCHAR,Types.VARCHAR,Types.VARCHAR,Types.VARCHAR,Types.VARCHAR,
						Types.VARCHAR,Types.VARCHAR,Types.VARCHAR,Types.VARCHAR,Types.VARCHAR,Types.VARCHAR,Types.INTEGER,Types.INTEGER,Types.VARCHAR});
    	try {
            jdbcTemplate.update("insert into log_cir(logtype,libcode,userid,ipaddr,data2,data3,data4) values(?,?,?,?,?,?,?)", new Object[] { "30113", reader.getRdLib(), " ", reader.getRdHostIp(), reader.getRdid(), "3", reader.getRdType()+ "to" +reader.getRdType() });
        } catch (Exception e) {
            log.error("写入网上读者信息修改日志时出现错误(logType='30113')\n" + e.getMessage());
        }
    	return count != 0;
    }

    /**
     * year is a regular expression matched against the four-digit registration year, so a partial
     * pattern counts several years. The unit filter is added only when rdunit is non-empty.
     */
    public Integer getTotalReaderCountByYear(String year, String rdunit){

        String countSql = "select count(*) from READER  where REGEXP_LIKE(to_char(rdintime,'yyyy'),?) ";
        if (rdunit != null && !"".equals(rdunit)) {
            countSql += " and rdunit = ? ";
            return jdbcTemplate.queryForObject(countSql, new Object[]{year, rdunit}, Integer.class);
        }
    	
    	return jdbcTemplate.queryForObject(countSql,Integer.class,new Object[]{year});
    }

    /**
     * Same count as getTotalReaderCountByYear, limited to readers in state 1.
     */
    public Integer getPassedReaderCountByYear(String year,String rdunit){
        String countSql = "select count(*) from READER  where rdcfstate = 1 and REGEXP_LIKE(to_char(rdintime,'yyyy'),?) ";
        if (rdunit != null && !"".equals(rdunit)) {
            countSql += " and rdunit = ? ";
            return jdbcTemplate.queryForObject(countSql, new Object[]{year, rdunit}, Integer.class);
        }
    	
    	return jdbcTemplate.queryForObject(countSql,Integer.class,new Object[]{year});
    }

    /**
     * Counts the same rows getReaderPrivilege pages through, with the same appended searchFilter,
     * but always queries instead of trusting a paginator.
     */
    @Override
    public Integer getReaderPrivilegeCount(Reader reader, boolean searching, String searchFilter) {
        String rdtype = reader.getRdType();
        String rdlib = reader.getRdLib();

        String sqlFromAndFilter =   " from p_cirrule pc,p_libcode pl,p_local pl2,p_bctype pb "
                +   "where pc.readertype=? and pc.libcode=pl.libcode and pc.localcode=pl2.localcode and pb.cirtype=pc.cirtype and pl.libcode=?";

        if (searching && searchFilter!=null) {
            sqlFromAndFilter += searchFilter;
        }

        int totalSize = jdbcTemplate.queryForObject("select count(*) "+sqlFromAndFilter, new Object[]{rdtype,rdlib}, Integer.class);

        return totalSize;
    }

	/**
	 * The named parameter expands the list into one placeholder per rdid. Each returned reader
	 * goes through ReaderRowMapper and its extra per-row queries.
	 */
	public List<Reader> getReaderListByRdids(List<String> rdids) {
		String sql = "select * from reader where rdid in (:rdids)";
		MapSqlParameterSource params = new MapSqlParameterSource();
		params.addValue("rdids", rdids);
		List<Reader> results = namedParameterJdbcTemplate.query(sql, params, new ReaderRowMapper());
		return results;
	}
	
	/**
	 * With flag true the card id is used as a LIKE pattern, so the caller supplies any wildcards.
	 * The first match is returned trimmed, or "" when nothing matches.
	 */
	public String isExistReaderCardid(String cardid,boolean flag){
		List<String> list = null;
		if (flag) {
			list = jdbcTemplate.queryForList("select cardid from reader_cardinfo where cardid like ?", new Object[]{cardid}, String.class);
		}else{
			list = jdbcTemplate.queryForList("select cardid from reader_cardinfo where cardid=?", new Object[]{cardid}, String.class);
		}
		
		return CollectionUtils.isEmpty(list) ? "":StringUtils.trimToEmpty(list.get(0));
	}
	
	/**
	 * New cards are stored as usable (1) with the transaction time set by the database.
	 */
	public boolean addReaderCard(String rdid,int cardtype,String cardid){
		int count = jdbcTemplate.update("insert into reader_cardinfo(RDID,CARDID,CARDTYPE,TRANSACTTIME,ISUSABLE) values(?,?,?,sysdate,1)", 
				new Object[]{rdid,cardid,cardtype});
		return count != 0 ;
	}
	
	public int notGetResBookNum(String rdid) {
		String sql = "select NOTGETRESBOOKNUM from reader where rdid=?";
		return jdbcTemplate.queryForObject(sql, new Object[] { rdid }, Integer.class);
	}

	/**
	 * Increments the not-collected reservation counter in the database. The result says whether a
	 * reader row was changed.
	 */
	public boolean increaseTimes(String rdid) {
		String sql = "update reader set NOTGETRESBOOKNUM=NOTGETRESBOOKNUM+1 where rdid=?";
		return jdbcTemplate.update(sql,new Object[]{rdid})>0;
	}
	
	/**
	 * Lists the message rules a reader may choose from. A rule is offered when the specialruleno
	 * option allows it and its semicolon list of reader types contains the reader's type, or the
	 * global type for a global reader. An empty option, no message rules or any error gives null.
	 */
	public List<Map<String, String>> getReceiveMessageNotifies(Reader reader) {
		String rdtype = reader.getRdType();
		String ruleno = systemOptionService.getOptionValue("specialruleno");
		List<String> allowConfigRules = Arrays.asList(ruleno.split(","));
		if("".equals(ruleno)){
			return null;
		}
		
		List<Map<String,String>> dataList = new ArrayList<Map<String,String>>();
		try{
			boolean ischecked = false;
			String sql = "select ruleno,spdesc,rdtype from p_serloan where sprdtype=3 ";
			List<Map<String,Object>> list = jdbcTemplate.queryForList(sql);
			if(list!=null && list.size()>0){
				// sprule holds entries of the form ruleno:date separated by semicolons. R1:x;R2:y;
				// gives the rule list [R1, R2].
				String sprule = jdbcTemplate.queryForObject("select sprule from reader where rdid=? ", new Object[]{reader.getRdid()}, String.class);
				
				List<String> spruleList = null;
				if(sprule!=null){
					spruleList = new ArrayList<String>();
					for (String spruleStr : sprule.split(";")) {
						spruleList.add(spruleStr.split(":")[0]);
					}
				}
				
				for (Map<String,Object> renewMap : list) {
					if(renewMap.get("rdtype")!=null){
						 
						if(allowConfigRules.contains(renewMap.get("ruleno"))){
							List<String> rdtypelist = Arrays.asList(((String)renewMap.get("rdtype")).split(";"));
							if(rdtypelist.contains(rdtype) || (reader.isGlobal() && rdtypelist.contains(reader.getGlobalType()))){
								Map<String,String> ruleMap = new HashMap<String,String>();
								// Only the first offered rule found in the reader's sprule is
								// marked checked. Any later matches get 0, so at most one entry
								// shows as selected.
								if(!ischecked && spruleList!=null && spruleList.contains(renewMap.get("ruleno"))){
									ischecked = true;
									ruleMap.put("ischecked", "1");
								}else{
									ruleMap.put("ischecked", "0");
								}
								ruleMap.put("ruleno", (String)renewMap.get("ruleno"));
								ruleMap.put("spdesc", (String)renewMap.get("spdesc"));
								
								dataList.add(ruleMap);
							}
						}
					}
				
				}
				
			}else{
				return null;
			}
		}catch (Exception e) {
			log.error(e.getMessage());
			return null;
		}
		return dataList;
	}
	
	/**
	 * Sets the message rule a reader subscribes to and, if it differs, updates the login id to
	 * phone. The result is text: 0 for refusal or failure, 1 when there was nothing to change, or
	 * otherwise the updated row count. A non-empty pruleno must be in the specialruleno option
	 * list.
	 */
	@Override
	public String setReceiveMessageNotifies(Reader reader,String phone,String pruleno) {
		if(reader!=null){
			pruleno = StringUtils.trimToEmpty(pruleno);
			String ruleno = systemOptionService.getOptionValue("specialruleno");
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
			if(!"".equals(ruleno)){
				List<String> allowConfigRules = Arrays.asList(ruleno.split(","));
				if(!"".equals(pruleno)){
					if(!allowConfigRules.contains(pruleno)){
						return "0";
					}
				}
				try{
					if(!phone.equals(reader.getRdLoginId())){
						jdbcTemplate.update("update reader set rdloginid=? where rdid=?",new Object[]{phone,reader.getRdid()});
					}
					String sprule = StringUtils.trimToEmpty(jdbcTemplate.queryForObject("select sprule from reader where rdid=? ", new Object[]{reader.getRdid()}, String.class));
					// With an empty stored sprule, an empty pruleno changes nothing and returns 1.
					// Otherwise sprule becomes pruleno:today; with the date formatted as
					// yyyy-MM-dd.
					if("".equals(sprule)){
						if("".equals(pruleno)){
							return "1";
						}
						return jdbcTemplate.update("update reader set sprule=? where rdid=?",
								new Object[]{pruleno+":"+sdf.format(new Date())+";",reader.getRdid()})+"";
					}
					
					List<String> msgRules = jdbcTemplate.queryForList("select ruleno from p_serloan where sprdtype=3 ", String.class);
					if(msgRules==null || msgRules.size()<=0){
						return "0";
					}
					
					// keep the non-message rules and replace the message rule
					StringBuffer sf = new StringBuffer();
					// With message rules [M1, M2] and stored R1:a;M1:b;, choosing M2 stores
					// R1:a;M2:today;. An empty pruleno just removes M1.
					for(String ruleStr : sprule.split(";")){
						if(ruleStr!=null && !ruleStr.equals("") && !msgRules.contains(ruleStr.split(":")[0])){
							sf.append(ruleStr+";");
						}
					}
					
					if(!"".equals(pruleno)){
						sf.append(pruleno+":"+sdf.format(new Date())+";");
					}
					
					return jdbcTemplate.update("update reader set sprule=? where rdid=?",
							new Object[]{sf.toString(),reader.getRdid()})+"";
					
				}catch (Exception e) {
					log.error("setReceiveMessageNotifies erro ,msg："+e.getMessage());
					return "0";
				}
			}
		}
		
		return "0";
	}

    /**
     * Counts all readers to initialise the paginator, then numbers rows with rownum, and doPage
     * selects rows start+1 to end. There is no order by, so the order across pages is whatever the
     * table scan returns.
     */
    public List<Reader> getReaders(boolean doPage,Paginator paginator){
        int totalSize = jdbcTemplate.queryForObject("select count(*) from reader",Integer.class);
        
        paginator.init(totalSize);	
		
		String sqlQuery = "select r.*,rownum rn from reader r ";		
		
		List<Reader> reservationList = new ArrayList<Reader>();
		if(doPage){
			sqlQuery ="select * from ("+sqlQuery+") t where t.rn between ? and ? ";
			reservationList = jdbcTemplate.query(sqlQuery, new Object[]{paginator.getStartIndex()+1,paginator.getEndIndex()}, new SimpleReaderRowMapper());
		}else{
			reservationList = jdbcTemplate.query(sqlQuery,new SimpleReaderRowMapper());
		}
		
		return reservationList;
    }

    /**
     * With a time given, only readers whose duetime or registration time is later are counted and
     * listed. Rows are ordered by duetime before rownum is assigned, so pages follow that order.
     * objs collects the filter values first and the paging bounds after, matching the placeholder
     * order.
     */
    @Override
    public List<Reader> getReaders(boolean doPage, Paginator paginator, Date time) {
        String dateStr = " where duetime>? or rdintime>?";
        List<Object> objs = new ArrayList<Object>();
        
        if(time != null) {
            objs.add(time);
            objs.add(time);
        }
        
        int totalSize = jdbcTemplate.queryForObject("select count(*) from reader" + (time==null?"":dateStr),objs.toArray(),Integer.class);
        
        paginator.init(totalSize);
        
        String sqlQuery = "select t0.*,rownum as rn from (select r.* from reader r " + (time==null?"":dateStr)+" order by duetime) t0";
        
        if(doPage){
            sqlQuery ="select * from (" + sqlQuery + ") t where t.rn between ? and ? ";
            objs.add(paginator.getStartIndex()+1);
            objs.add(paginator.getEndIndex());
        }
        
        List<Reader> readerList = jdbcTemplate.query(sqlQuery, objs.toArray(), new SimpleReaderRowMapper());
        
        return readerList;
    }

    /**
     * The certificate value is matched against both the rdCertify and the rdid column. isOverdue
     * true keeps readers whose end date is before now, false keeps later ones, and null does not
     * filter. A blank certificate returns an empty list without a query.
     */
    public List<Reader> getReaderByRdCertifyAndRdcfstateAndIsOverdue(String rdCertify,String rdcfstate,Boolean isOverdue){
    	List<Reader> readers  = new ArrayList<Reader>();
    	if(StringUtils.isBlank(rdCertify)){
    		return readers;
    	}
    	List<Object> data = new ArrayList<Object>();
    	String sqlQuery = "select * from reader where 1=1 and (rdCertify = ? or rdid = ?) ";
    	data.add(rdCertify);
    	data.add(rdCertify);
    	if(StringUtils.isNotBlank(rdcfstate)){
    		sqlQuery += "and rdcfstate = ?";
    		data.add(rdcfstate);
    	}
    	if(isOverdue!=null){
    		String condition = isOverdue?"<":">";
    		sqlQuery += " and rdenddate "+ condition +" sysdate";
    	}
    	Object[] objects = data.toArray();
    	List<Reader> query = jdbcTemplate.query(sqlQuery,objects,new SimpleReaderRowMapper());
    	return query;
    }
	/**
	 * Adds score, which may be negative, to the reader's total and records it in integral_log with
	 * the reader as creating user and action id 0. The result reflects the log insert. An unknown
	 * reader gives false with no log row, and an exception rolls back both statements.
	 */
	@Override
	@Transactional(rollbackFor=Exception.class,propagation=Propagation.REQUIRED)
	public boolean updateRdScore(Reader reader, String logtype, int score, String content) {
		int count = 0;
		try {
			count = jdbcTemplate.update("update reader set rdscore = rdscore + ? where rdid=? ", new Object[] {score,reader.getRdid()});	
			if (count != 0) {	
				count = jdbcTemplate
						.update("insert into integral_log(libcode,rdid,rdname,reader_flag,log_type ,barcode,scores,create_time,create_user,create_ip,content,action_id) values(?,?,?,?,?,?,?,?,?,?,?,?)",
								new Object[] { reader.getRdLib(), reader.getRdid(), reader.getRdName(), 1, logtype, "",
										score, new Timestamp(System.currentTimeMillis()), reader.getRdid(), 
										reader.getRdHostIp(),content, "0" });				
			}
		}catch (Exception  e) {
			count=0;
			log.error("updateRdScore error :"+e.getMessage());
			throw new RuntimeException("Data process Error!Roll back!");
		}
		
		return count==0 ? false:true;
	}

	/**
	 * The total is counted only when a paginator is supplied. Rows are sorted newest first before
	 * numbering, so page 1 holds the latest entries.
	 */
	@Override
	public List<Score> getIntegralLog(String rdid, boolean doPage,
			Paginator paginator) {
		
		if (paginator != null) {
			int totalSize = jdbcTemplate.queryForObject("select count(*) from integral_log where rdid=? ", new Object[]{rdid},Integer.class);
	        paginator.init(totalSize);
		}
		
		String sqlQuery = "select * from (select rownum as rn,t.* from (select * from integral_log where rdid=? order by create_time desc)t ) ";
		
		List<Score> list = new ArrayList<Score>();
		if(doPage){
			sqlQuery += "where rn between ? and ?";
			list = jdbcTemplate.query(sqlQuery, new Object[]{rdid,paginator.getStartIndex()+1,paginator.getEndIndex()}, new ScoreRowMapper());
		}else{
			list = jdbcTemplate.query(sqlQuery, new Object[]{rdid}, new ScoreRowMapper());
		}
		
		return list;
	}
	
	/**
	 * logname is the text of content before the first comma. A null content leaves it unset,
	 * because the NullPointerException is swallowed.
	 */
	private final class ScoreRowMapper implements RowMapper<Score> {

		public Score mapRow(ResultSet rs, int rowNum) throws SQLException {
			Score score= new Score();
			score.setAction_id(rs.getInt("action_id")+"");
			score.setBarcode(rs.getString("barcode"));
			String content = rs.getString("content");
			score.setContent(content);
			try {
				score.setLogname(content.split(",")[0]);
			} catch (Exception e) {				
			}
			
			score.setCreate_user(rs.getString("create_user"));
			score.setCreateTime(rs.getTimestamp("create_time"));
			score.setLogtype(rs.getString("log_type"));
			score.setRdlib(rs.getString("libcode"));
			score.setScore(rs.getInt("scores"));
			return score;
		}
		
	}

	/**
	 * Changes the card id of every card of this type owned by the reader. An error is logged at
	 * info level and gives false.
	 */
	public boolean updateReaderCard(String rdid,int cardtype,String cardid){
		int count = 0;
		try{
			count = jdbcTemplate.update("update reader_cardinfo set cardid=? where rdid=? and cardtype=?", 
				new Object[]{cardid,rdid,cardtype});
		}catch (Exception e) {
			count = 0;
			log.info(e.getMessage(),e);
		}
		return count>0 ;
	}
	
	public boolean ifExistReaderCard(String rdid,int cardType){
		int count = jdbcTemplate.queryForObject("select count(*) from reader_cardinfo where rdid=? and cardtype=?", 
				new Object[]{rdid,cardType}, Integer.class);
		
		return count > 0 ;
	}

	public boolean deleteReaderCard(String cardid){
		int count = jdbcTemplate.update("delete from reader_cardinfo where cardid=?", new Object[]{cardid});
		return count > 0;
	}

    /**
     * rownum=1 takes whichever card the database returns first. No card or an error gives null.
     */
    public String getCardidByRdid(String rdid){
        String cardid = null;
        try {
            cardid = jdbcTemplate.queryForObject("select cardid from reader_cardinfo where rdid=? and rownum=1", new Object[]{rdid}, String.class);
        } catch (Exception e) {
            log.error("Error when getting reader cardid by rdid:"+rdid+".Cause by "+e.getMessage());
        }

        return cardid;
    }

    /**
     * A child card needs both a parent link in READER_P_CHILD and a reader type whose
     * isCommunityChildCard is 1. None or several parent rows make queryForObject throw, which also
     * gives false.
     */
    public boolean isChildCard(String rdid){
        try {
            String pRdid = jdbcTemplate.queryForObject("select PRDID from READER_P_CHILD where CRDID=?", new Object[]{rdid}, String.class);
            if(StringUtils.trimToNull(pRdid) == null) return false;

            int isCommunityChildCard = jdbcTemplate.queryForObject("select isCommunityChildCard from p_rctype where readertype in (select rdtype from reader where rdid=?)", new Object[]{rdid}, Integer.class);
            if(isCommunityChildCard !=1 ) return false;
        } catch (Exception e) {
            log.error("Can't check the child card from rdid:"+rdid+"."+e.getMessage());
            return false;
        }

        return true;
    }

	/**
	 * Returns the first temporary reader with this trade number, or null when none exists or the
	 * query fails.
	 */
	@Override
	public Reader getTmpReaderByRradNo(String out_trade_no) {
		try {
			return jdbcTemplate.queryForObject("select * from tmp_reader where tradeNo=? and rownum=1", new Object[]{out_trade_no}, new SimpleTmpReaderRowMapper());
		} catch (Exception e) {
			log.error("getTmpReaderByRradNo error,", e);
		}
		return null;
	}
	 
	private final class SimpleTmpReaderRowMapper implements RowMapper<Reader> {

		@Override
		public Reader mapRow(ResultSet rs, int rowNum) throws SQLException {
			Reader reader = new Reader();
			reader.setRdName(rs.getString("rdname"));
			reader.setRdLoginId(rs.getString("rdloginid"));
			reader.setRdCertify(rs.getString("rdcertify"));
			reader.setRdPasswd(rs.getString("rdpasswd"));
			reader.setRdLib(rs.getString("rdlib"));
			reader.setRdDeposit(rs.getDouble("deposit"));
			reader.setAlipayUserId(rs.getString("alipayUserId"));
			reader.setTradeNo(rs.getString("tradeNo"));
			reader.setRdid(rs.getString("rdid"));
			return reader;
		}

	}
	
	public boolean isSucRegisterByTradeNo(String out_trade_no){
		return jdbcTemplate.queryForObject("select count(*) from alipay_cir where id=? and state='1'", new Object[]{out_trade_no}, Integer.class) > 0;
	}

	/**
	 * Synchronized so the count-then-insert for one trade id is not interleaved by another call on
	 * this instance. An existing row gets its state and remark updated unless it is already in
	 * state 1, in which case the result is false. A new id is inserted.
	 */
	synchronized public boolean insertOrupdateAplipayCir(String trade_no, String out_trade_no,
			String gmt_payment, String buyer_email, String state, String rdName,
			String rdCertify, String deposite,String remark,String rdid,String rdtype) {
		final int count = jdbcTemplate.queryForObject("select count(*) from alipay_cir where id=?", new Object[]{out_trade_no}, Integer.class);
		if(count > 0){
			return jdbcTemplate.update("update alipay_cir set state=?,remark=? where id=? and state != '1'", new Object[]{state,remark,out_trade_no}) != 0;
		}
		return jdbcTemplate.update("insert into alipay_cir(id,trade_no,gmt_payment,buyer_email,state,name,certify,depoist,remark,rdid,newRdType) values(?,?,?,?,?,?,?,?,?,?,?)",
			new Object[]{out_trade_no,trade_no,gmt_payment,buyer_email,state,rdName,rdCertify,deposite,remark,rdid,rdtype}) != 0;
	}

	/**
	 * Takes the next value of zj_tmprdid_sq as the new rdid and writes it to one temp row with the
	 * reader's trade number. The rdid is returned even if no row matched.
	 */
	@Override
	public String getRdidByTmpReader(Reader reader) {
		String rdid = jdbcTemplate.queryForObject("select zj_tmprdid_sq.nextval from dual", Integer.class) + "";
		jdbcTemplate.update("update tmp_reader set rdid=? where tradeNo=? and rownum=1",
				new Object[]{rdid,reader.getTradeNo()});
		return rdid;
	}

	/**
	 * Only payments in state 1 yield an rdid. Others, and errors, give null.
	 */
	@Override
	public String getrdidByTradeNo(String out_trade_no) {
		try {
			return jdbcTemplate.queryForObject("select rdid from alipay_cir where id=? and rownum=1 and state='1'", new Object[]{out_trade_no}, String.class);
		} catch (Exception e) {
			log.error("getrdidByTradeNo error,msg:", e);
		}
		return null;
	}

	/**
	 * Inserts a usable card when the reader has no card of this type whose id starts with preStr.
	 * Otherwise it updates every card of that type for the reader, whatever their prefix. With
	 * preStr IC and cardid IC123, an existing IC card is replaced.
	 */
	@Override
	public boolean updateReaderCardForIcsLogin(String rdid,String cardid,String preStr,String cardType) {
		try {
			int count = jdbcTemplate.queryForObject("select count(*) from reader_cardinfo where rdid=? and cardid like ? and cardtype=?", 
					new Object[]{rdid,preStr + "%",cardType}, Integer.class);
			if(count <= 0){
				return jdbcTemplate.update("insert into reader_cardinfo(RDID,CARDID,CARDTYPE,TRANSACTTIME,ISUSABLE) values(?,?,?,sysdate,1)", 
					new Object[]{rdid, cardid, cardType}) != 0;
			}
			return jdbcTemplate.update("update reader_cardinfo set cardid=? where rdid=? and cardtype=?", 
				new Object[]{cardid,rdid,cardType}) != 0;
				
		} catch (Exception e) {
			log.error("dao updateReaderCardForIcsLogin error,", e);
		}
		
		return false;
	}

	/**
	 * Returns every message rule as string maps, or null when there are none.
	 */
	@Override
	public List<Map<String, String>> getReceiveMessageNotifies() {
		String sql = "select ruleno,spdesc,rdtype from p_serloan where sprdtype=3 ";
		List<Map<String,String>> msgRules = null;
		List<Map<String,Object>> list = jdbcTemplate.queryForList(sql);
		if(list!=null && list.size()>0){
			msgRules = new ArrayList<Map<String,String>>();
			for (Map<String,Object> dataMap : list) {
				Map<String,String> map = new HashMap<String,String>();
				map.put("ruleno", (String)dataMap.get("ruleno"));
				map.put("spdesc", (String)dataMap.get("spdesc"));
				map.put("rdtype", (String)dataMap.get("rdtype"));
				
				msgRules.add(map);
			}
		}
		return msgRules;
	}

	/**
	 * Zero or several temp rows with the rdid give null after logging. The result then goes
	 * through the encryption util.
	 */
	@Override
	public Reader getTmpReaderByRdid(String rdid) {
		Reader reader = null;
		try {
			reader = jdbcTemplate.queryForObject("select * from tmp_reader where rdid=?", new Object[]{rdid}, new ReaderTmpRowMapper());
		} catch (Exception e) {
			log.error("getTmpReaderByRdid error", e);
		}
		return IsRdInfoEncryptUtil.getReaderByRdEncryptType(reader);
	}

	/**
	 * action_state is optional and left unset when the column is missing.
	 */
	private final class ReaderTmpRowMapper implements RowMapper<Reader> {

		@Override
		public Reader mapRow(ResultSet rs, int rowNum) throws SQLException {
			Reader reader = new Reader();
			reader.setRdid(rs.getString("rdid"));
			reader.setRdCertify(rs.getString("rdcertify"));
			reader.setRdLib(rs.getString("rdlib"));
			reader.setRdName(rs.getString("rdname"));
			reader.setRdLoginId(rs.getString("rdloginid"));
			reader.setRdPasswd(rs.getString("rdpasswd"));
			reader.setRdSex(rs.getInt("rdsex"));
			reader.setRdEmail(rs.getString("rdemail"));
			reader.setRdPhone(rs.getString("rdphone"));
			
			try {
				reader.setActionState(rs.getInt("action_state"));
			} catch (Exception e) {
			}
			
			return reader;
		}

	}

	@Override
	public String getRdidByCardid(String cardid) {
		String rdid = null;
		try {
			rdid = jdbcTemplate.queryForObject("select rdid from reader_cardinfo where cardid=? and rownum=1", new Object[]{cardid}, String.class);
		} catch (Exception e) {
			log.error("Getting rdid by cardid:" + cardid+" error." + "Cause by " + e.getMessage());
		}
		return rdid;
	}
	
	/**
	 * Sets the isusable flag of the card with this id. The result says whether a row changed.
	 */
	@Override
	public boolean updateCardState(String cardid, int state) {
		try {
			int count = jdbcTemplate.update("update reader_cardinfo set isusable=? where cardid=?",
					new Object[] { state, cardid });
			return count != 0;
		} catch (Exception e) {
			log.error("Cardid[" + cardid + "] disable error.Cause by " + e.getMessage());
		}
		return false;
	}

	/**
	 * Only readers in state 1 are returned, with their rdid values. Errors give an empty list.
	 */
	@Override
	public List<String> getRdidByCertifyAndName(String rdcertify, String rdname) {
		List<String> list = new ArrayList<String>();
		try {
			String sql = "select rdid from reader where rdcertify=? and rdname=? and rdcfstate='1' order by rdcfstate";
			list = jdbcTemplate.queryForList(sql, String.class, new Object[] { rdcertify, rdname });
		} catch (Exception e) {
			log.error("Find rdid by certify and name error."+e.getMessage());
		}
		return list;
	}

	/**
	 * BeanPropertyRowMapper fills only the Reader properties whose names match the three selected
	 * columns. Errors give an empty list.
	 */
	@Override
	public List<Reader> getRdidByCertifyAndNameGetInfo(String rdcertify, String rdname) {
		List<Reader> list = new ArrayList<Reader>();
		try {
			String sql = "select rdid,rdcfstate,rdLib from reader where rdcertify=? and rdname=? order by rdcfstate";
			return jdbcTemplate.query(sql, new BeanPropertyRowMapper(Reader.class),new Object[] { rdcertify, rdname });
		} catch (Exception e) {
			log.error("Find rdid by certify and name error."+e.getMessage());
		}
		return list;
	}

	@Override
	public List<String> getRdidByCertify(String certify) {
		List<String> list = new ArrayList<String>();
		try {
			String sql = "select rdid from reader where rdcertify=?";
			list = jdbcTemplate.queryForList(sql, String.class, new Object[] { certify });
		} catch (Exception e) {
			log.error("Find rdid by certify error."+e.getMessage());
		}
		return list;
	}
	
	/**
	 * Returns the latest freeze end date. max over no rows yields null, as does a query error.
	 */
	@Override
	public Date getReaderFreeszeTime(String rdid) {
		String sql = "select max(FREEZE_END_DAY) from  reader_freesze_day where rdid=?";		
		try {
			return jdbcTemplate.queryForObject(sql, new Object[]{rdid}, Date.class);			
		} catch (Exception e) {
		log.error("getReaderFreeszeTime error,msg:",e.getMessage());
		}
		return null;
	}
	
	/**
	 * Counts registrations (all, this year, today, yesterday, this month, last month) using the
	 * boundary strings from DateUtils written into the SQL. The optional library and operator
	 * filters add the same parameters to every query. A failure partway leaves the remaining
	 * counts at 0. The result is cached under getReaderCountCache.
	 */
	@Override
	@Cacheable("getReaderCountCache")
    public Map<String,Long> getReaderCount(String orglib, String operator) {
        Map<String, Long> map = new HashMap<String, Long>();
        String condition = "";
        List<Object> params = new ArrayList<Object>();
        if (StringUtils.isNotBlank(orglib)) {
            condition += " and rdlib=? ";
            params.add(orglib);
        }
        if (StringUtils.isNotBlank(operator)) {
            condition += " and operator=? ";
            params.add(operator);
        }
        String thisYear = DateUtils.getDateFormt("thisyear");
        String thisMonth = DateUtils.getDateFormt("thismonth");
        String lastMonth = DateUtils.getDateFormt("lastMonth");
        String today = DateUtils.getDateFormt("today");
        String yesterday = DateUtils.getDateFormt("yesterday");

        String sqlForAllReg = "select count(*) from reader where 1=1" + condition;
        String sqlForThisyearReg = "select count(*) from reader where rdintime>=to_date('" + thisYear + "','yyyy-mm-dd hh24:mi:ss')"+condition;
        String sqlForTodayReg = "select count(*) from reader where rdintime>=to_date('" + today + "','yyyy-mm-dd hh24:mi:ss')"+condition;
        String sqlForYesterdayReg = "select count(*) from reader where rdintime>=to_date('" + yesterday
                + "','yyyy-mm-dd hh24:mi:ss') and rdintime<to_date('" + today + "','yyyy-mm-dd hh24:mi:ss')"+condition;
        String sqlForThismonthReg = "select count(*) from reader where rdintime>=to_date('" + thisMonth + "','yyyy-mm-dd hh24:mi:ss')"+condition;
        String sqlForLastmonthReg = "select count(*) from reader where rdintime>=to_date('" + lastMonth
                + "','yyyy-mm-dd hh24:mi:ss') and rdintime<to_date('" + thisMonth + "','yyyy-mm-dd hh24:mi:ss')"+condition;

        Long allRegCount = 0L;
        Long thisyearRegCount = 0L;
        Long todayRegCount = 0L;
        Long yesterdayRegCount = 0L;
        Long thismonthRegCount = 0L;
        Long lastmonthRegCount = 0L;
        try {
        	Object[] param = params.toArray(new Object[params.size()]);
            allRegCount = jdbcTemplate.queryForObject(sqlForAllReg, Long.class,param);
            thisyearRegCount = jdbcTemplate.queryForObject(sqlForThisyearReg, Long.class,param);
            todayRegCount = jdbcTemplate.queryForObject(sqlForTodayReg, Long.class,param);
            yesterdayRegCount = jdbcTemplate.queryForObject(sqlForYesterdayReg, Long.class,param);
            thismonthRegCount = jdbcTemplate.queryForObject(sqlForThismonthReg, Long.class,param);
            lastmonthRegCount = jdbcTemplate.queryForObject(sqlForLastmonthReg, Long.class,param);
        } catch (Exception e) {
            log.error("Counting readers error,"+e.getMessage());
        }

        map.put("all", allRegCount);
        map.put("thisyear", thisyearRegCount);
        map.put("today", todayRegCount);
        map.put("yesterday", yesterdayRegCount);
        map.put("thismonth", thismonthRegCount);
        map.put("lastmonth", lastmonthRegCount);

        return map;
    }
	/**
	 * Counts readers registered between startTime and endTime, both ends inclusive, and with flag
	 * 1 also returns their rows through ReaderNewRowMapper. The operator may be a semicolon list:
	 * a;b;c becomes in (?,?,?). The inputs are echoed back in the result map.
	 */
	@Override
	@Cacheable("getReaderCountCache")
	public Map<String,Object> getReaderCountAndContent(String orglib,String operator, String startTime,	String endTime,String flag) {
		Map<String, Object> map = new HashMap<String, Object>();
		String condition = "";
		List<Object> params = new ArrayList<Object>();
		params.add(startTime);
		params.add(endTime);
        if (StringUtils.isNotBlank(orglib)) {
            condition += " and rdlib=? ";
            params.add(orglib);
        }
        if (StringUtils.isNotBlank(operator)) {
        	if(operator.indexOf(";")>-1){
        		String[] operatorArr = operator.split("\\;");
        		StringBuilder sb = new StringBuilder("(");
	            for (int i = 0; i < operatorArr.length-1; i++) {
					sb.append("?,");
					params.add(operatorArr[i]);
				}
	            sb.append("?)");
	            params.add(operatorArr[operatorArr.length-1]);
	            condition += " and operator in "+sb.toString();
        	}else{
        		condition += " and operator=? ";
                params.add(operator);
        	}
        }
        
		String sqlForReaderCount ="select count(1) from reader where rdintime>=to_date(?,'yyyy-mm-dd hh24:mi:ss')" +
								  " and rdintime<=to_date(?,'yyyy-mm-dd hh24:mi:ss')"+condition;
		String sqlForReaderInfo ="select * from reader where rdintime>=to_date(?,'yyyy-mm-dd hh24:mi:ss')" +
								 " and rdintime<=to_date(?,'yyyy-mm-dd hh24:mi:ss')"+condition;
		Long regCount = 0L;
		Object[] param = params.toArray(new Object[params.size()]);
		try {
			regCount = jdbcTemplate.queryForObject(sqlForReaderCount, Long.class,param);
		} catch (Exception e) {
			log.error("Counting readers error," + e.getMessage());
		}
		if(flag.equals("1"))
		{
			List<Map<String,Object>> readerInfoList = null;
			try {
				readerInfoList = jdbcTemplate.query(sqlForReaderInfo, param, new ReaderNewRowMapper());
				map.put("readerInfo", readerInfoList);
			} catch (Exception e) {
				log.error("Geting readers info error," + e.getMessage());
			}
		}
		map.put("count", regCount);
		map.put("orglib", orglib);
		map.put("operator", operator);
		map.put("startTime", startTime);
		map.put("endTime", endTime);
		map.put("flag", flag);
		
		return map;
	}

	/**
	 * Counts readers, and this year's loan and return log rows, optionally for one library. The
	 * reader filter uses rdlib while the log filters use libcode, which is why the two conditions
	 * are kept apart. valid_only 1 excludes state 5 from the reader count only.
	 */
	@Override
	@Cacheable("getReaderAndLoanCountCache")
    public Map<String,Long> getReaderAndLoanCount(String orglib, String valid_only) {
        Map<String, Long> map = new HashMap<String, Long>();
        String condition = "";
        String condition2 = "";
        if (StringUtils.isNotBlank(orglib)) {
            condition += " and rdlib=? ";
            condition2 += " and libcode=? ";
        }
        if (StringUtils.isNotBlank(valid_only)&&valid_only.equals("1")) {
            condition += " and rdcfstate <> 5 ";
        }
        String thisYear = DateUtils.getDateFormt("thisyear");

        String sqlForAllReg = "select count(rdid) from reader where 1=1" + condition;
        String sqlForThisyearLoan = "select count(logtype) from log_cir where regtime>=to_date('" + thisYear + "','yyyy-mm-dd hh24:mi:ss') and logtype in('30001','30003','30007','30009','30050','30051','30415','30420') "+condition2;
        String sqlForThisyearReturn = "select count(logtype) from log_cir where regtime>=to_date('" + thisYear + "','yyyy-mm-dd hh24:mi:ss') and logtype='30002' "+condition2;

        Long allRegCount = 0L;
        Long thisyearLoanCount = 0L;
        Long thisyearReturnCount = 0L;

        try {
            if (StringUtils.isNotBlank(orglib)) {
                allRegCount = jdbcTemplate.queryForObject(sqlForAllReg, Long.class,new Object[]{orglib});
                thisyearLoanCount = jdbcTemplate.queryForObject(sqlForThisyearLoan, Long.class,new Object[]{orglib});
                thisyearReturnCount = jdbcTemplate.queryForObject(sqlForThisyearReturn, Long.class,new Object[]{orglib});
            }else{
                allRegCount = jdbcTemplate.queryForObject(sqlForAllReg, Long.class);
                thisyearLoanCount = jdbcTemplate.queryForObject(sqlForThisyearLoan, Long.class);
                thisyearReturnCount = jdbcTemplate.queryForObject(sqlForThisyearReturn, Long.class);
            }
        } catch (Exception e) {
            log.error("Counting readers error," + e.getMessage());
        }

        map.put("allreader", allRegCount);
        map.put("thisyearloan", thisyearLoanCount);
        map.put("thisyearreturn", thisyearReturnCount);

        return map;
    }
 
    /**
     * Reports holding totals plus kinds, copies and total price per first letter of the call
     * number. The CASE covers A to Z except L, M, W and Y, which fall under other. A LinkedHashMap
     * keeps the class entries in query row order, followed by allholdcount and libholdcount.
     * valid_only 1 excludes state 5 from the total and per-class figures but not from the
     * in-library count.
     */
    @Override
    @Cacheable("getBookClassCountCache")
    public Map<String, Object> getBookClassCount(String orglib, String valid_only) {
        Map<String, Object> map = new LinkedHashMap<String, Object>();
        Map<String, Object> classRow = new HashMap<String, Object>();
        Map<String, String> classCounts = new HashMap<String, String>();
        String condition = "";
        String condition2 = "";
        if (StringUtils.isNotBlank(orglib)) {
            condition += " and orglib=? ";
        }
        if (StringUtils.isNotBlank(valid_only)&&valid_only.equals("1")) {
            condition2 += " and state <>5 ";
        }
      
        String sqlForAllReg = "select count(barcode) from holding where 1=1" + condition+condition2;
        String sqlForInTheLib = "select count(barcode) from holding where state=2" + condition; 
        // group holdings by the first letter of the call number
        String sqlForForClass = "select CASE WHEN upper(holding.callno) like 'A%' THEN 'A' " +
                                "WHEN upper(holding.callno) like 'B%' THEN 'B' " +
                                "WHEN upper(holding.callno) like 'C%' THEN 'C' " +
                                "WHEN upper(holding.callno) like 'D%' THEN 'D' " +
                                "WHEN upper(holding.callno) like 'E%' THEN 'E' " +
                                "WHEN upper(holding.callno) like 'F%' THEN 'F' " +
                                "WHEN upper(holding.callno) like 'G%' THEN 'G' " +
                                "WHEN upper(holding.callno) like 'H%' THEN 'H' " +
                                "WHEN upper(holding.callno) like 'I%' THEN 'I' " +
                                "WHEN upper(holding.callno) like 'J%' THEN 'J' " +
                                "WHEN upper(holding.callno) like 'K%' THEN 'K' " +
                                "WHEN upper(holding.callno) like 'N%' THEN 'N' " +
                                "WHEN upper(holding.callno) like 'O%' THEN 'O' " +
                                "WHEN upper(holding.callno) like 'P%' THEN 'P' " +
                                "WHEN upper(holding.callno) like 'Q%' THEN 'Q' " +
                                "WHEN upper(holding.callno) like 'R%' THEN 'R' " +
                                "WHEN upper(holding.callno) like 'S%' THEN 'S' " +
                                "WHEN upper(holding.callno) like 'T%' THEN 'T' " +
                                "WHEN upper(holding.callno) like 'U%' THEN 'U' " +
                                "WHEN upper(holding.callno) like 'V%' THEN 'V' " +
                                "WHEN upper(holding.callno) like 'X%' THEN 'X' " +
                                "WHEN upper(holding.callno) like 'Z%' THEN 'Z' " +
                                "ELSE 'other' END callno," +
                                "count(distinct holding.bookrecno) kind,count(nvl(holding.volnum,0)) count,sum(nvl(holding.singleprice,'0.0')) totalprice " +
                                "FROM holding WHERE 1=1 "+condition+condition2+"GROUP  BY CASE " +
                                "WHEN upper(holding.callno) like 'A%' THEN 'A' " +
                                "WHEN upper(holding.callno) like 'B%' THEN 'B' " +
                                "WHEN upper(holding.callno) like 'C%' THEN 'C' " +
                                "WHEN upper(holding.callno) like 'D%' THEN 'D' " +
                                "WHEN upper(holding.callno) like 'E%' THEN 'E' " +
                                "WHEN upper(holding.callno) like 'F%' THEN 'F' " +
                                "WHEN upper(holding.callno) like 'G%' THEN 'G' " +
                                "WHEN upper(holding.callno) like 'H%' THEN 'H' " +
                                "WHEN upper(holding.callno) like 'I%' THEN 'I' " +
                                "WHEN upper(holding.callno) like 'J%' THEN 'J' " +
                                "WHEN upper(holding.callno) like 'K%' THEN 'K' " +
                                "WHEN upper(holding.callno) like 'N%' THEN 'N' " +
                                "WHEN upper(holding.callno) like 'O%' THEN 'O' " +
                                "WHEN upper(holding.callno) like 'P%' THEN 'P' " +
                                "WHEN upper(holding.callno) like 'Q%' THEN 'Q' " +
                                "WHEN upper(holding.callno) like 'R%' THEN 'R' " +
                                "WHEN upper(holding.callno) like 'S%' THEN 'S' " +
                                "WHEN upper(holding.callno) like 'T%' THEN 'T' " +
                                "WHEN upper(holding.callno) like 'U%' THEN 'U' " +
                                "WHEN upper(holding.callno) like 'V%' THEN 'V' " +
                                "WHEN upper(holding.callno) like 'X%' THEN 'X' " +
                                "WHEN upper(holding.callno) like 'Z%' THEN 'Z' " +
                                "ELSE 'other' END";
       
        Long allCount = 0L;
        Long inLibcount = 0L;
        List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
        try {
            if (StringUtils.isNotBlank(orglib)) {
                allCount = jdbcTemplate.queryForObject(sqlForAllReg, Long.class,new Object[]{orglib});
                inLibcount = jdbcTemplate.queryForObject(sqlForInTheLib, Long.class,new Object[]{orglib});
                list = jdbcTemplate.queryForList(sqlForForClass, new Object[]{orglib});
            }else{
                allCount = jdbcTemplate.queryForObject(sqlForAllReg, Long.class);
                inLibcount = jdbcTemplate.queryForObject(sqlForInTheLib, Long.class);
                list = jdbcTemplate.queryForList(sqlForForClass);

            }
            if(list.size()>0)
            {
                for(int i=0;i<list.size();i++)
                {
                    classRow = list.get(i);
                    String classLetter = "";
                    classCounts = new HashMap<String, String>();
                    // The driver returns the column aliases in upper case, so CALLNO supplies the
                    // class key and the other columns are stored lowercased as kind, count and
                    // totalprice.
                    for (String key : classRow.keySet()) {
                        if(key.equals("CALLNO"))
                        {
                            classLetter = classRow.get(key).toString();
                        }else{
                            classCounts.put(key.toLowerCase(), classRow.get(key).toString());
                        }
                    }
                    map.put(classLetter, classCounts);
                }
            }else{
                // With no holdings, every class maps to the same zero-valued map instance.
                classCounts = new HashMap<String,String>();
                classCounts.put("kind", "0");
                classCounts.put("count", "0");
                classCounts.put("totalprice", "0.00");
                map.put("A", classCounts);
                map.put("B", classCounts);
                map.put("C", classCounts);
                map.put("D", classCounts);
                map.put("E", classCounts);
                map.put("F", classCounts);
                map.put("G", classCounts);
                map.put("H", classCounts);
                map.put("I", classCounts);
                map.put("J", classCounts);
                map.put("K", classCounts);
                map.put("N", classCounts);
                map.put("O", classCounts);
                map.put("P", classCounts);
                map.put("Q", classCounts);
                map.put("R", classCounts);
                map.put("S", classCounts);
                map.put("T", classCounts);
                map.put("U", classCounts);
                map.put("V", classCounts);
                map.put("X", classCounts);
                map.put("Z", classCounts);
                map.put("other", classCounts);
            }

        } catch (Exception e) {
            log.error("Counting readers error," + e.getMessage());
        }
        map.put("allholdcount", allCount);
        map.put("libholdcount", inLibcount);
        return map;

    }

    /**
     * Renames the class for readers whose period or class_num equals classNo. For one literal
     * class name the same statement also sets rdcfstate to 5. Errors give false.
     */
    @Override
    public boolean updateClass(String classNo, String className) {
        String sql =  "update reader set class_num=? " +
                      ("已毕业".equals(className) ? ",rdcfstate=5 " : "") +
                      "where period=? or class_num=?";
        try {
            return (jdbcTemplate.update(sql, new Object[]{className, classNo, classNo})>0);
        } catch (Exception e) {
            log.error("Update class name error,msg:",e.getMessage());
            return false;
        }
    }

    /**
     * Reads the encryption settings from the first library_config row. The map is cached, and null
     * is returned when the query fails or the table is empty.
     */
    @Override
    @Cacheable("isRdInfoEncrypt")
    public Map<String, Object> isRdInfoEncrypt() {
    	String sql = "select isEncrypt,opPwdEncryptType,isRdInfoEncrypt,rdEncryptType,rdEncryptKey from library_config where rownum=1";
    	Map<String, Object> param = null ;
    	try {
    		param = jdbcTemplate.queryForMap(sql);
		} catch (Exception e) {
			log.error("isRdInfoEncrypt error", e.getMessage());
		}
        return param;
    }
    
	@Override
	public boolean isEncrypted() {
		try {
			int count = jdbcTemplate.queryForObject("select count(*) from library_config where isEncrypt=1", Integer.class);
			return count > 0 ;
		} catch (Exception e) {
			 log.warn("Reader password in not encrypted.",e.getMessage());
		}
		return false;
	}

    /**
     * Returns each distinct pair of circulation type and location that has a loan rule for the
     * reader type, optionally limited to one location. Errors give an empty list.
     */
    public List<Map<String,Object>> loanableCirtype(String rdtype,String orglocal){
    	List<Object> params = new ArrayList<Object>();
        params.add(rdtype);
        if(orglocal!= null) params.add(orglocal);

        String sql = "select c.CIRTYPE,c.LOCALCODE from p_loanrule l,p_cirrule c where c.readertype=? "
                + (orglocal==null?"":"and c.LOCALCODE=?") + " and l.ruleno=c.ruleno group by c.CIRTYPE,c.LOCALCODE";
        try {
        	return jdbcTemplate.queryForList(sql,params.toArray());
        }catch (Exception e) {
        	log.error("Can not find rules by reader type:"+rdtype+"."+e.getMessage());
		}
        
        return new ArrayList<Map<String,Object>>();
    }
    
	/**
	 * The value is compared with both rdid and certificate. If two different readers match,
	 * queryForObject throws and the result is null.
	 */
	public Reader getReaderByRdidOrCertify(String rdidOrCertify) {

		Reader reader = null;

		try {
			reader = jdbcTemplate.queryForObject("select * from reader where rdid=? or rdCertify = ?", new Object[] { rdidOrCertify, rdidOrCertify }, new ReaderRowMapper());
		} catch (Exception e) {
			log.error("getReaderByRdid error", e);
		}
		return IsRdInfoEncryptUtil.getReaderByRdEncryptType(reader);
	}
	
    public boolean validateLoginid(String rdloginid) {
        String sql = "select count(*) from reader where rdloginid=?";

        Integer result = jdbcTemplate.queryForObject(sql, new Object[] {rdloginid}, Integer.class);

        return result != 0;
    }
    
	/**
	 * Exactly one auth code row must match the mobile. None or several give null.
	 */
	@Override
	public String getReaderFzAuthCode(String mobile) {
		String sql = "select userPlatAuthCode from  RD_FZAUTHCODE where mobile=?";		
		try {
			String userPlatAuthCode = jdbcTemplate.queryForObject(sql,String.class, new Object[]{mobile});
			return userPlatAuthCode;
		} catch (Exception e) {
		log.error("getReaderFreeszeTime error,msg:",e.getMessage());
		}
		return null;
	}
	
	/**
	 * Passes the certificate through getEncryptByType, then returns the rdid of the first binding
	 * for it, or null when there is none. Several bindings are logged, and the first returned is
	 * kept.
	 */
	@Override
	public String getRDBindingCount(String rdCertify) {
		rdCertify = IsRdInfoEncryptUtil.getEncryptByType(rdCertify);
		String sql = "SELECT rdid FROM RD_FZBINDING WHERE rdCertify = ?";		     
		try {
			List<String> bindingList = jdbcTemplate.queryForList(sql, String.class, new Object[]{rdCertify});
			if (bindingList.isEmpty()) {
	            log.info("getRDBindingCount: no binding found for rdCertify={}", rdCertify);
	            return null;
	        }
			
	        if (bindingList.size() > 1) {
	        	log.info("getRDBindingCount: multiple ({}) bindings found for rdCertify={}, returning the first one", bindingList.size(), rdCertify);
	        }
	        
	        return bindingList.get(0);
		} catch (Exception e) {
			e.printStackTrace();
			log.info("getRDBindingCount error,msg:",e.getMessage());
		}
		return null;
	}
	
	/**
	 * Stores the binding with the certificate in the same form getRDBindingCount looks it up with.
	 */
	@Override
	public boolean addRDBindingCount(String rdid, String rdCertify) {
		rdCertify = IsRdInfoEncryptUtil.getEncryptByType(rdCertify);
		String sql = "insert into RD_FZBINDING (rdid,rdCertify) values(?,?)";
		int count = 0;
		try {
			count = jdbcTemplate.update(sql,new Object[]{rdid, rdCertify});
			 System.out.println(count);
		} catch (Exception e) {
			log.error("addRDBindingCount error,msg:",e.getMessage());
			count = 0;
		}
		return count != 0;
	}

	@Override
	public boolean deleteRDBindingCount(String rdid) {
		 System.out.println(rdid);
		String sql = "delete from RD_FZBINDING where rdid=?";
		int count = 0;
		try {
			count = jdbcTemplate.update(sql,rdid);
			 System.out.println(count);
		} catch (Exception e) {
			log.error("deleteRDBindingCount error,msg:",e.getMessage());
			count = 0;
		}
		return count != 0;
	}

	/**
	 * Uses the certificate exactly as given, without the getEncryptByType step, and returns only
	 * readers in state 1.
	 */
	@Override
	public List<Reader> getValidReadersByRdCertify(String rdCertify) {
		final String sqlQuery = "select * from reader where rdCertify = ? and rdcfstate=1";
		List<Reader> readers = jdbcTemplate.query(sqlQuery, new Object[] {rdCertify}, new SimpleReaderRowMapper());
		return readers;
	}
	
	/**
	 * A lighter reader mapping without photo and sort lists. It still runs the deposit and debt
	 * queries for every row, and it adds duetime with its time of day kept.
	 */
	private final class SimpleReaderRowMapper implements RowMapper<Reader> {

        public Reader mapRow(ResultSet rs, int rowNum) throws SQLException {
            Reader reader = new Reader();
            reader.setRdRegisterName(rs.getString("rdregistername"));
            reader.setRdid(rs.getString("rdid"));
            reader.setRdcfstate(rs.getInt("rdcfstate"));
            reader.setRdType(rs.getString("rdtype"));
            reader.setRdCertify(rs.getString("rdcertify"));
            int global = rs.getInt("rdglobal");
            if (global == 1) reader.setGlobal(true);
            else reader.setGlobal(false);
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

            double rdSpDeposit = 0;
            double rdDeposit   = 0;
            double rdPrepay    = 0;
            Map<String, Object> depositMap = getSpecialDepositAndDeposit(rs.getString("rdid"));
            if (depositMap != null && depositMap.get("spdeposit") != null) {
                try {
                    rdSpDeposit = Double.valueOf(depositMap.get("spdeposit").toString());
                } catch (NumberFormatException e) {
                    log.error(e.getMessage());
                }
            }
            if (depositMap != null && depositMap.get("deposit") != null) {
                try {
                    rdDeposit = Double.valueOf(depositMap.get("deposit").toString());
                } catch (NumberFormatException e) {
                    log.error(e.getMessage());
                }
            }
            if (depositMap != null && depositMap.get("prepay") != null) {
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

            if (rs.getTimestamp("duetime")!=null) {
            	reader.setDuetime(new Date(rs.getTimestamp("duetime").getTime()));
			}
            try {
            	reader.setOthercardno(rs.getString("othercardno"));
            } catch (Exception e) {
            }

            return reader;
        }
    }

	/**
	 * Lists the temporary readers with isRegisterToFSLib and rdstate both set to 1.
	 */
	@Override
	public List<Reader> getReaderValidate2FS() {
		String sql = "select * from tmp_reader where isRegisterToFSLib=? and rdstate=?";
		List<Reader> readerList = new ArrayList<Reader>();
		readerList = jdbcTemplate.query(sql, new Object[]{"1" ,"1"},new ReaderTmpRowMapper());
		return readerList;
	}
	
	/**
	 * Marks the reader as 2 in both tmp_reader and reader. Only the tmp_reader update decides the
	 * result.
	 */
	@Override
	public boolean updateReaderStatusOfGFT(String rdid) {
		String sql = "update tmp_reader set isRegisterToFSLib = '2' where rdid = ?";
		int result = jdbcTemplate.update(sql,new Object[]{rdid});
		String sql2 = "update reader set isRegisterToFSLib = '2' where rdid = ?";
		jdbcTemplate.update(sql2,new Object[]{rdid});
		return result >0;
	}
}

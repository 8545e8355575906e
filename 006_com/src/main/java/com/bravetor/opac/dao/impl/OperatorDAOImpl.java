/*
 * Looks up, creates and updates operator accounts, plus related library, competence and role rows,
 * through JdbcTemplate. getOperatorByLoginId maps a fixed column list through a private row mapper
 * and caches results by login id, while the other lookups return single values, counts or joined
 * strings. Every method except getOperatorNextSeqId catches failures, logs them and returns null
 * or false, so a database error and a missing row give the same result.
 */
package com.bravetor.opac.dao.impl;

import com.bravetor.opac.dao.OperatorDAO;
import com.bravetor.opac.domain.Operator;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Types;
import java.util.List;

import org.apache.commons.lang.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.cache.annotation.Cacheable;
import org.springframework.dao.DataAccessException;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.jdbc.core.RowMapper;
import org.springframework.stereotype.Repository;

@Repository
public class OperatorDAOImpl implements OperatorDAO {

    private final Logger log = LoggerFactory.getLogger(this.getClass());

    @Autowired
    private JdbcTemplate jdbcTemplate;

    private static final String QUERY_BY_LOGINID_SQL;

    private static final String INSERT_OPERATOR_SQL;

    private static final String UPDATE_OPERATOR_SQL;

    /**
     * Reads only the six columns named in QUERY_BY_LOGINID_SQL, so a new field here needs its
     * column added to that select.
     */
    private static final class OperatorRowMapper implements RowMapper<Operator> {

        @Override
        public Operator mapRow(ResultSet rs, int rowNum) throws SQLException {
            Operator operator = new Operator();
            operator.setRecno(rs.getInt("recno"));
            operator.setLibcode(rs.getString("libcode"));
            operator.setLoginId(rs.getString("loginid"));
            operator.setName(rs.getString("name"));
            operator.setWorkSize(rs.getString("worksite"));
            operator.setStyle(rs.getString("style"));
            return operator;
        }
    }

    /**
     * Results go into accessTokenCache under a key such as operatorByLoginId_abc for loginId abc;
     * null is not cached, so a failed or empty lookup hits the database again next time.
     */
    @Override
    @Cacheable(value = "accessTokenCache", key="'operatorByLoginId_' + #loginId", unless = "#result == null")
    public Operator getOperatorByLoginId(String loginId) {
        try {
            return jdbcTemplate.queryForObject(
                    QUERY_BY_LOGINID_SQL,
                    new OperatorRowMapper(),
                    new Object[]{loginId}
            );
        } catch (DataAccessException e) {
            // Reached both for an unknown login, via EmptyResultDataAccessException, and for real
            // database errors; both are logged with the stack trace.
            log.error("getOperatorByLoginId error, loginId: " + loginId, e);
            return null;
        }
    }

    @Override
    public String getLibNameByLibcode(String libcode) {
        try {
            // Returns the simplename of the single matching p_libcode row; no row or several rows
            // end in the catch and return null.
            return jdbcTemplate.queryForObject(
                    "select simplename from p_libcode where libcode=?",
                    String.class,
                    new Object[]{libcode}
            );
        } catch (DataAccessException e) {
            log.error("getLibNameByLibcode error, libcode: " + libcode, e);
            return null;
        }
    }

    @Override
    public String getCompetNoByOperatorRecno(Integer recno) {
        try {
            List<String> competNoList = jdbcTemplate.queryForList(
                    "select competno from p_op_compets where operatorrecno=?",
                    String.class,
                    new Object[]{recno}
            );
            if (competNoList == null) {
                return null;
            }
            // Joins the competno values with ]] between them, for example A and B give A]]B; no
            // rows give an empty string.
            return StringUtils.join(competNoList, "]]");
        } catch (DataAccessException e) {
            log.error("getCompetNoByOperatorRecno error, recno: " + recno, e);
            return null;
        }
    }

    @Override
    public boolean loginIdExist(String loginId) {
        int count = 0;
        try {
            // A failed query, or a null count that fails to unbox, leaves count at 0, so errors
            // read as the login id not existing; only the message is logged.
            count = jdbcTemplate.queryForObject("select count(*) from p_operator where loginid=?",
                    Integer.class,
                    new Object[]{loginId}
            );
        } catch (Exception e) {
            log.error(e.getMessage());
        }
        return count > 0;
    }

    @Override
    public boolean libcodeExist(String libcode) {
        int count = 0;
        try {
            count = jdbcTemplate.queryForObject("select count(*) from p_libcode where libcode=?",
                    Integer.class,
                    new Object[]{libcode}
            );
        } catch (Exception e) {
            log.error(e.getMessage());
        }
        return count > 0;
    }

    @Override
    public Long getOperatorNextSeqId() {
        // Each call advances the p_operator_sq sequence by selecting from dual; exceptions are not
        // caught here.
        return jdbcTemplate.queryForObject("select p_operator_sq.nextval from dual",Long.class);
    }

    @Override
    public boolean createOperator(Long recno,String libcode ,String worksite ,String loginId, String passwd,String name,String email,String telno) {
        int count = 0;
        try {
            // The eight values bind in the order of the first eight columns of
            // INSERT_OPERATOR_SQL, while the remaining five columns get literals in the statement;
            // true only if a row was inserted.
            count = jdbcTemplate.update(
                    INSERT_OPERATOR_SQL,
                    new Object[]{recno,libcode,worksite,loginId,passwd,name,email,telno},
                    new int[]{Types.BIGINT,Types.VARCHAR,Types.VARCHAR,Types.VARCHAR,Types.VARCHAR,Types.VARCHAR,Types.VARCHAR,Types.VARCHAR});
        } catch (Exception e) {
            log.error(e.getMessage());
        }
        return count > 0;
    }



    @Override
    public boolean updateOperatorPasswdByLoginId(String loginid,String passwd) {
        int count = 0;
        try {
            // passwd comes first and loginid second to match the set and where placeholders; an
            // unknown loginid updates no rows and returns false.
            count = jdbcTemplate.update(UPDATE_OPERATOR_SQL, new Object[]{passwd,loginid}, new int[]{Types.VARCHAR,Types.VARCHAR});
        } catch (Exception e) {
            log.error(e.getMessage());
        }
        return count > 0;
    }

    @Override
    public boolean createOperatorRoles(Long recno, String roleno) {
        int count = 0;
        try {
            // Inserts one role link per call, with recno bound as BIGINT; a failed insert is
            // logged and returns false.
            count = jdbcTemplate.update(
                    "insert into  p_op_roles(OPERATORRECNO,ROLENO) values (?,?)",
                    new Object[]{recno,roleno},
                    new int[]{Types.BIGINT,Types.VARCHAR});
        } catch (Exception e) {
            log.error(e.getMessage());
        }
        return count > 0;
    }

    static {
        QUERY_BY_LOGINID_SQL = "select recno, libcode, loginid, name, worksite, style from p_operator where loginid=?";
        INSERT_OPERATOR_SQL = "insert into p_operator (recno, libcode, worksite, loginid, passwd, name, email, telno, rdphototimeout, iplimit,loginopac,sign,isshowworksite) values (?, ?, ?, ?, ?, ?, ?, ?, 0.0, '',1,1,1)";
        UPDATE_OPERATOR_SQL = "update p_operator set passwd=? where loginid=?";
    }
}

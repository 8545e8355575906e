/*
 * Stores and reads two kinds of rows through one Spring JdbcTemplate: auto-reply rules in
 * weixin_auto_reply_rule and per-library account settings in weixin_config. Each table has a
 * private RowMapper that turns a result row into its domain object, and every select that returns
 * whole rows passes through it. Rule lists are ordered by power, then last_modify_time, both
 * descending, so callers get the same ranking whether they read all rules, one branch's rules or
 * one page. Writes return the JDBC update count. Updates and deletes match rule rows by id and
 * account rows by libcode.
 */
package com.bravetor.opac.dao.impl;

import com.bravetor.opac.dao.WeixinAutoReplyRuleDAO;
import com.bravetor.opac.domain.Pager;
import com.bravetor.opac.domain.WeixinAutoReplyRule;
import com.bravetor.opac.domain.WxAccount;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.dao.DataAccessException;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.jdbc.core.RowMapper;
import org.springframework.stereotype.Repository;

@Repository
public class WeixinAutoReplyRuleDAOImpl implements WeixinAutoReplyRuleDAO {
    
    @Autowired private JdbcTemplate jdbcTemplate;
    private static final String TABLE_NAME = "weixin_auto_reply_rule";
    /**
     * The column order here fixes the order of the values and SQL types in insert. A column added
     * here needs a placeholder, a value and a type at the same position. The row mapper reads by
     * name, so it does not depend on this order.
     */
    private static final String ALL_COLUMN = "ID,RULE_NAME,MSG_TYPE, KEYWORD, REPLY_TEXT, REPLY_TEXT_PIC_TITLE, REPLY_TEXT_PIC_COVER_URL, REPLY_TEXT_PIC_URL, REPLY_TEXT_PIC_CONTENT, CREATE_TIME, LAST_MODIFY_TIME, CREATE_USER,LIBCODE,POWER";

    /**
     * Writes all fourteen columns, including the id taken from the item, so the id is not
     * generated here and must already be set. Each value is bound with the java.sql.Types entry at
     * the same index.
     */
    public int insert(WeixinAutoReplyRule item) {
        return jdbcTemplate.update(
                String.format("insert into %s (%s) values(?,?,?,?,?,?,?,?,?,?,?,?,?,?)", TABLE_NAME, ALL_COLUMN),
                new Object[]{
                        item.getId(),
                        item.getRuleName(),
                        item.getMsgType(),
                        item.getKeyWord(),
                        item.getReplyText(),
                        item.getReplyTextPicTitle(),
                        item.getReplyTextPicCoverUrl(),
                        item.getReplyTextPicUrl(),
                        item.getReplyTextPicContent(),
                        item.getCreateTime(),
                        item.getLastModifyTime(),
                        item.getCreateUser(), 
                        item.getLibcode(),
                        item.getPower()},
                new int[]{
                        java.sql.Types.INTEGER,
                        java.sql.Types.VARCHAR,
                        java.sql.Types.INTEGER,
                        java.sql.Types.VARCHAR,
                        java.sql.Types.VARCHAR,
                        java.sql.Types.VARCHAR,
                        java.sql.Types.VARCHAR,
                        java.sql.Types.VARCHAR,
                        java.sql.Types.VARCHAR,
                        java.sql.Types.TIMESTAMP,
                        java.sql.Types.TIMESTAMP,
                        java.sql.Types.VARCHAR,
                        java.sql.Types.VARCHAR,
                        java.sql.Types.VARCHAR});
    }
    
    /**
     * Rewrites the editable columns of the row whose id matches, and leaves create_time,
     * create_user and libcode unchanged. The values and types arrays follow the SET order with id
     * last for the where clause, so reordering one array without the other binds the wrong types.
     */
    public int update(WeixinAutoReplyRule item) {
        return jdbcTemplate.update(
                String.format("update %s set rule_name=?, msg_type=?,keyword=?, reply_text=?, reply_text_pic_title=?, reply_text_pic_cover_url=?, reply_text_pic_url=?, reply_text_pic_content=?, last_modify_time=?, power=? where id=?", TABLE_NAME),
                new Object[]{
                        item.getRuleName(),
                        item.getMsgType(),
                        item.getKeyWord(),
                        item.getReplyText(),
                        item.getReplyTextPicTitle(),
                        item.getReplyTextPicCoverUrl(),
                        item.getReplyTextPicUrl(),
                        item.getReplyTextPicContent(),
                        item.getLastModifyTime(),
                        item.getPower(),
                        item.getId()
                }, 
                new int[]{
                        java.sql.Types.VARCHAR,
                        java.sql.Types.INTEGER,
                        java.sql.Types.VARCHAR,
                        java.sql.Types.VARCHAR,
                        java.sql.Types.VARCHAR,
                        java.sql.Types.VARCHAR,
                        java.sql.Types.VARCHAR,
                        java.sql.Types.VARCHAR,
                        java.sql.Types.TIMESTAMP,
                        java.sql.Types.VARCHAR,
                        java.sql.Types.INTEGER
                }
        );
    }
    
    /**
     * Returns the number of rows removed, or 0 when no row has that id.
     */
    public int delete(WeixinAutoReplyRule item) {
        return jdbcTemplate.update(String.format("delete from %s where id=%d", TABLE_NAME, item.getId()));
    }
    
    /**
     * Reads columns by name, so it works on select * whatever the column order. Through getInt a
     * null numeric column comes back as 0, while null strings and timestamps stay null.
     */
    private static final class WeixinAutoReplyRuleRowMapper implements RowMapper<WeixinAutoReplyRule> {
        public WeixinAutoReplyRule mapRow(ResultSet rs, int rowNum) throws SQLException {
            WeixinAutoReplyRule item = new WeixinAutoReplyRule();
            item.setId(rs.getInt("ID"));
            item.setRuleName(rs.getString("RULE_NAME"));
            item.setMsgType(rs.getInt("MSG_TYPE"));
            item.setKeyWord(rs.getString("KEYWORD"));
            item.setReplyText(rs.getString("REPLY_TEXT"));
            item.setReplyTextPicTitle(rs.getString("REPLY_TEXT_PIC_TITLE"));
            item.setReplyTextPicCoverUrl(rs.getString("REPLY_TEXT_PIC_COVER_URL"));
            item.setReplyTextPicUrl(rs.getString("REPLY_TEXT_PIC_URL"));
            item.setReplyTextPicContent(rs.getString("REPLY_TEXT_PIC_CONTENT"));
            item.setCreateTime(rs.getTimestamp("CREATE_TIME"));
            item.setLastModifyTime(rs.getTimestamp("LAST_MODIFY_TIME"));
            item.setCreateUser(rs.getString("CREATE_USER"));
            item.setLibcode(rs.getString("LIBCODE"));
            item.setPower(rs.getString("power"));
            return item;
        }
    }
    
    /**
     * No filter is applied, so rules of every library come back in ranking order.
     */
    public List<WeixinAutoReplyRule> queryAllRules() {
        List<WeixinAutoReplyRule> rules = jdbcTemplate.query(String.format("select * from %s order by power desc,last_modify_time desc", TABLE_NAME), new WeixinAutoReplyRuleRowMapper());
        return rules;
    }

    @Override
    public List<String> getKeyWords(String libcode) {
        // The literal "999" selects keywords of rules whose libcode is null. Any other value is
        // bound as an exact libcode match. distinct drops repeated keywords.
        if ("999".equals(libcode))
            return jdbcTemplate.queryForList("select distinct KEYWORD from weixin_auto_reply_rule where libcode is null ", String.class);
        else
            return jdbcTemplate.queryForList("select distinct KEYWORD from weixin_auto_reply_rule where libcode=? ", String.class,libcode);
    }
    
    /**
     * Fills the pager with one page of rules plus the total match count. The libcode chooses the
     * base filter: "999" means rules with a null libcode, null or empty means all libraries, and
     * any other value is an exact match. A non-blank keyword adds an exact keyword match.
     */
    public Pager queryRules(Pager pager, String keyword,String libcode){
        String filter;
        List<Object> params = new ArrayList<Object>();
        if ("999".equals(libcode))
            filter=" from weixin_auto_reply_rule where libcode is null ";
        else if (StringUtils.isEmpty(libcode))
            filter=" from weixin_auto_reply_rule where 1=1 ";
        else {
            filter=" from weixin_auto_reply_rule where libcode=? ";
            params.add(libcode);
        }
        
        // trimToEmpty treats null and whitespace-only keywords as absent. A keyword with
        // surrounding spaces is still bound untrimmed.
        if (!StringUtils.trimToEmpty(keyword).equals("")) {
            filter+=" and keyword=? ";
            params.add(keyword);
        }
        
        // The count must run before startRow and endRow are appended to params, because this
        // statement has placeholders only for the filter values.
        String sql = "select count(*) "+filter;
        int count = jdbcTemplate.queryForObject(sql,params.toArray(),Integer.class);
        pager.setTotalCount(count);
        
        // The inner select sorts first, and the middle select numbers the sorted rows with rownum,
        // so the outer between takes a stable slice of the ranking. Applying rownum in the same
        // select as the order by would number rows before they are sorted.
        sql="select * from(select b.*,rownum as rw from(select * "+filter+" order by power desc,LAST_MODIFY_TIME desc) b) where rw between ? and ?";
        // The bounds are one-based and inclusive: page 3 with size 10 gives startRow 21 and endRow
        // 30, and page 1 gives 1 to 10.
        int startRow = (pager.getPageNumber()-1)*pager.getPageSize()+1;
        int endRow = (pager.getPageNumber())*pager.getPageSize();
        params.add(startRow);
        params.add(endRow);
        List<WeixinAutoReplyRule> list =jdbcTemplate.query(sql,params.toArray(),new WeixinAutoReplyRuleRowMapper());
        pager.setList(list);
        return pager;
    }

    
    @Override
    public WeixinAutoReplyRule getWeixinAutoReplyRuleById(Integer id) {
        // queryForObject expects exactly one row, so an unknown id raises an exception instead of
        // returning null.
        return (WeixinAutoReplyRule) jdbcTemplate.queryForObject("select * from weixin_auto_reply_rule where id=? ", new Object[]{id}, new WeixinAutoReplyRuleRowMapper());
    }
    
    
    
    /**
     * With isbranch true, only rules whose libcode equals the argument are returned. With false,
     * libcode is ignored, no placeholder is added and every rule is returned, in the same ranking
     * as queryAllRules().
     */
    public  List<WeixinAutoReplyRule>  queryAllRules(boolean isbranch,String libcode) throws DataAccessException{
        
        String filter="";
        Object[] args = new Object[0];
        if(isbranch) {
            filter=" where libcode=? ";
            args = new Object[]{libcode};
        }
        List<WeixinAutoReplyRule> rules = jdbcTemplate.query(String.format("select * from %s "+filter+" order by power desc,last_modify_time desc", TABLE_NAME), args, new WeixinAutoReplyRuleRowMapper());
        return rules;
    }

    @Override
    public List<WxAccount> queryWxConfigList()  {
        // There is no order by, so account rows come back in whatever order the database yields.
        return jdbcTemplate.query("select * from weixin_config",new WxAccountRowMapper());
    }
    
   

    @Override
    public int insert(WxAccount wxAccount) throws DataAccessException {
        // The values array follows the column list position by position and has no explicit type
        // array, so Spring picks each SQL type from the Java value. The uwid column is fed from
        // getUid.
        return jdbcTemplate.update("insert into weixin_config (account,appid,libcode,libname,passwd,reservationTemplate,buforeDueTemplate,flag,consulttemplate,paykey,mchid,reservationtemplatealipay,buforeduetemplatealipay,sendHour,token,uwid,uPwd,borrowUrl, bookUrl,borrowRemark,bookRemark,regman,loanTemplate,periodValidityDays,periodValidityTypes,periodValidityTemplate,prelendTemplate,bookOverdueReminderTemplate,bookReturnTemplate,selectLoanTemplate,selectBeforeDueTemplate,selectReservationTemplate)  values(?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?) ",
                new Object[]{wxAccount.getAccount(),wxAccount.getAppId(),wxAccount.getLibcode(),wxAccount.getLibname(),wxAccount.getPasswd(),wxAccount.getReservationTemplate(),wxAccount.getBuforeDueTemplate(),wxAccount.getFlag(),wxAccount.getConsulttemplate(),wxAccount.getPaykey(),wxAccount.getMchid(),wxAccount.getReservationTemplateAlipay(),wxAccount.getBuforeDueTemplateAlipay(),wxAccount.getSendHour(),wxAccount.getToken(),wxAccount.getUid(),wxAccount.getuPwd(),wxAccount.getBorrowUrl(), wxAccount.getBookUrl(),wxAccount.getBorrowRemark(),wxAccount.getBookRemark(),wxAccount.getRegman(),wxAccount.getLoanTemplate(),wxAccount.getPeriodValidityDays(),wxAccount.getPeriodValidityTypes(),wxAccount.getPeriodValidityTemplate(),wxAccount.getPrelendTemplate(),wxAccount.getBookOverdueReminderTemplate(),wxAccount.getBookReturnTemplate(),wxAccount.getSelectLoanTemplate(),wxAccount.getSelectBeforeDueTemplate(),wxAccount.getSelectReservationTemplate()});
    }
    @Override
    public int update(WxAccount wxAccount) throws DataAccessException {
        // libcode is the key. It appears only in the where clause, as the last value, so this
        // cannot move an account to another library. Returns 0 when no row has that libcode.
        return jdbcTemplate.update("update weixin_config set account=?,libname=?,appid=?,passwd=?,flag=?,reservationTemplate=?,buforeDueTemplate=?,loanTemplate=?,consulttemplate=?,paykey=?,mchid=?,reservationtemplatealipay=?, buforeduetemplatealipay=?,sendHour=?,token=?,uwid=?,uPwd=?,borrowUrl=?, bookUrl=?,borrowRemark=?,bookRemark=?,regman=?,periodValidityDays=?,periodValidityTypes=?,periodValidityTemplate=?, prelendTemplate=?,bookOverdueReminderTemplate=?,bookReturnTemplate=?,selectLoanTemplate=?,selectBeforeDueTemplate=?,selectReservationTemplate=? where libcode=? ",
                new Object[]{wxAccount.getAccount(),wxAccount.getLibname(),wxAccount.getAppId(),wxAccount.getPasswd(),wxAccount.getFlag(),wxAccount.getReservationTemplate(),wxAccount.getBuforeDueTemplate(),wxAccount.getLoanTemplate(),wxAccount.getConsulttemplate(),wxAccount.getPaykey(),wxAccount.getMchid(),wxAccount.getReservationTemplateAlipay(),wxAccount.getBuforeDueTemplateAlipay(),wxAccount.getSendHour(),wxAccount.getToken(),wxAccount.getUid(),wxAccount.getuPwd(),wxAccount.getBorrowUrl(), wxAccount.getBookUrl(),wxAccount.getBorrowRemark(),wxAccount.getBookRemark(),wxAccount.getRegman(),wxAccount.getPeriodValidityDays(),wxAccount.getPeriodValidityTypes(),wxAccount.getPeriodValidityTemplate(),wxAccount.getPrelendTemplate(),wxAccount.getBookOverdueReminderTemplate(),wxAccount.getBookReturnTemplate(),wxAccount.getSelectLoanTemplate(),wxAccount.getSelectBeforeDueTemplate(),wxAccount.getSelectReservationTemplate(),wxAccount.getLibcode()});
    }
    @Override
    public int delete(WxAccount wxAccount) throws DataAccessException {
        // Deletes every row carrying that libcode, so the count can exceed 1 if libcodes repeat.
        return jdbcTemplate.update("delete from weixin_config where libcode=? ",new Object[]{wxAccount.getLibcode()});
    }
    /**
     * JDBC matches column labels case-insensitively, so mixed-case names such as CONSULTTEMPLATE
     * find the same columns the insert writes.
     */
    private static final class WxAccountRowMapper implements RowMapper<WxAccount> {
        public WxAccount mapRow(ResultSet rs, int rowNum) throws SQLException {
            WxAccount item = new WxAccount();
            item.setAccount(rs.getString("account"));
            item.setAppId(rs.getString("appid"));
            item.setLibcode(rs.getString("libcode"));
            item.setLibname(rs.getString("libname"));
            item.setPasswd(rs.getString("passwd"));
            item.setReservationTemplate(rs.getString("reservationTemplate"));
            item.setSelectReservationTemplate(rs.getString("selectReservationTemplate"));
            item.setBuforeDueTemplate(rs.getString("buforeDueTemplate"));
            item.setLoanTemplate(rs.getString("loanTemplate"));
            item.setSelectLoanTemplate(rs.getString("selectLoanTemplate"));
            item.setBookReturnTemplate(rs.getString("bookReturnTemplate"));//还书通知模板
            item.setSelectBeforeDueTemplate(rs.getString("selectBeforeDueTemplate"));
            item.setFlag(rs.getString("flag"));
            item.setConsulttemplate(rs.getString("CONSULTTEMPLATE"));
            item.setMchid(rs.getString("MCHID"));
            item.setPaykey(rs.getString("PAYKEY"));
            item.setReservationTemplateAlipay(rs.getString("RESERVATIONTEMPLATEALIPAY"));
            item.setBuforeDueTemplateAlipay(rs.getString("BUFOREDUETEMPLATEALIPAY"));
            item.setSendHour(rs.getString("SENDHOUR"));
            item.setToken(rs.getString("TOKEN"));
            item.setUid(rs.getString("uwid"));
             item.setuPwd(rs.getString("uPwd"));
            item.setBorrowUrl(rs.getString("borrowUrl"));
            item.setBookUrl(rs.getString("bookUrl"));
            item.setBorrowRemark(rs.getString("borrowRemark"));
            item.setBookRemark(rs.getString("bookRemark"));
            item.setRegman(rs.getString("regman"));
            item.setPeriodValidityDays(rs.getString("periodValidityDays"));
            item.setPeriodValidityTypes(rs.getString("periodValidityTypes"));
            item.setPeriodValidityTemplate(rs.getString("periodValidityTemplate"));
            item.setPrelendTemplate(rs.getString("prelendTemplate"));
            item.setBookOverdueReminderTemplate(rs.getString("bookOverdueReminderTemplate"));
            return item;
        }
    }

    @Override
    public WxAccount getWxAccountBylibcode(String libcode) {
        // Takes the first row when several share a libcode, and without an order by which row that
        // is is not fixed. Returns null when none matches, unlike getWeixinAutoReplyRuleById,
        // which throws.
        List<WxAccount> list = jdbcTemplate.query("select * from weixin_config where libcode=? " ,new Object[]{libcode}, new WxAccountRowMapper());
        if(list!=null&&list.size()>0)
            return list.get(0);
        else
            return null;
    }

    @Override
    public WxAccount getWxAccountByAccount(String account) {
        // Uses the same first-row-or-null lookup as getWxAccountBylibcode, keyed by ACCOUNT
        // instead.
        List<WxAccount> list = jdbcTemplate.query("select * from weixin_config where ACCOUNT=? " ,new Object[]{account}, new WxAccountRowMapper());
        if(list!=null&&list.size()>0)
            return list.get(0);
        else
            return null;
    }
    
    public WxAccount getCentralLibraryAccount() {
        // Picks the first account whose flag is the string '1', and returns null when no account
        // has that flag.
        List<WxAccount> list = jdbcTemplate.query("select * from weixin_config where flag='1' ", new WxAccountRowMapper());
        if(list!=null&&list.size()>0)
            return list.get(0);
        else
            return null;
    }

    
}

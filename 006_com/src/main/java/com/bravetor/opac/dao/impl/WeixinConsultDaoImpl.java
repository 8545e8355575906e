/*
 * Reads and writes consultation messages in Weixin_Consult as two-level threads. A top message has
 * parent_id 0, and its replies carry the top message's id as parent_id, so thread queries match id
 * = x or parent_id = x. Whole rows are mapped by ObjectRowMapper for WeixinConsult. The boolean
 * writers report success only when exactly one row changed.
 */
package com.bravetor.opac.dao.impl;

import com.bravetor.opac.common.JavaSql;
import com.bravetor.opac.dao.WeixinConsultDao;
import com.bravetor.opac.domain.weixin.WeixinConsult;
import com.bravetor.opac.spring.rowMapper.ObjectRowMapper;

import java.util.Date;
import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.stereotype.Repository;

@Repository
public class WeixinConsultDaoImpl implements WeixinConsultDao {
    @Autowired
    private JdbcTemplate jdbcTemplate;

    @Override
    public List<WeixinConsult> getTopConsultsByOpenid(String openid) {
        // Returns only the top messages for one openid, newest submit_time first.
        String sql="select * from Weixin_Consult where openid= ? and parent_id=0 order by submit_time desc";
        List<WeixinConsult> query = jdbcTemplate.query(sql,new Object[]{openid},new ObjectRowMapper(WeixinConsult.class));
        return query;
    }
    @Override
    public boolean addConsult(WeixinConsult weixinConsult){
        // JavaSql.insert returns the finished statement text, so update runs with no bound
        // parameters.
        String sql = JavaSql.insert("WEIXIN_CONSULT", weixinConsult);
        int update = jdbcTemplate.update(sql);
        if(update==1) return true;
        return false;
    }
    
    @Override
    public List<WeixinConsult> getConsultsById(String id) {
        // Returns the top message and its direct replies in submit order. The same id is bound to
        // both placeholders.
        String sql="select * from Weixin_Consult where id= ? or parent_id=?  order by submit_time asc";
        List<WeixinConsult> query = jdbcTemplate.query(sql,new Object[]{id,id},new ObjectRowMapper(WeixinConsult.class));
        return query;
    }
    @Override
    public boolean updateLastReplyTime(long id) {
        String sql = "update Weixin_Consult set last_reply_time=? where id =?";
        // Stamps last_reply_time with the current server time.
        int update = jdbcTemplate.update(sql, new Object[] {new Date(),id});
        if (update == 1)  return true;
        return false;
    }
    
    @Override
    public List<WeixinConsult> getUnRepliedTopConsults() {
        // Returns top messages flagged need_reply=1, most recently replied first.
        String sql = "select * from Weixin_Consult where NEED_REPLY=1 and parent_id=0 order by last_reply_time desc";
        List<WeixinConsult> query = jdbcTemplate.query(sql, new ObjectRowMapper(WeixinConsult.class));
        return query;
    }
    
    @Override
    public boolean updateConsult(WeixinConsult weixinConsult) {
        // As with addConsult, JavaSql builds the whole statement, keyed on the consult's id, and
        // nothing is bound.
        String sql = JavaSql.update("weixin_Consult",weixinConsult,"id",weixinConsult.getId());
        int update = jdbcTemplate.update(sql);
        if (update == 1) return true;
        return false;
    }
    @Override
    public boolean needReply(long parent_id) {
        // Gives true when any message in the thread, top or reply, still has a null reply_time,
        // and false when the count of such rows is 0.
        String sql = "select count(id) from weixin_Consult where reply_time is null and (id = ? or parent_id=?)";
        int count = jdbcTemplate.queryForObject(sql, new Object[]{parent_id,parent_id}, Integer.class);
        if (count==0) return false;
        return true;
    }
    @Override
    public boolean notReply(long id) {
        // Clears the need_reply flag on the single row with that id.
        String sql = "update Weixin_Consult set need_reply=0 where id =?";
        int update = jdbcTemplate.update(sql, new Object[]{id});
        if(update==1) return true;
        return false;
    }
    @Override
    public boolean makeNeedReply(long id) {
        // Sets the need_reply flag, which puts a top message back into getUnRepliedTopConsults.
        String sql = "update Weixin_Consult set NEED_REPLY=1 where id = ?";
        int update = jdbcTemplate.update(sql, new Object[] {id});
        if(update==1) return true;
        
        return false;
    }
    /**
     * Returns null when no row has that id instead of throwing.
     */
    @Override
    public WeixinConsult getConsultById(long id) {
        String sql="select * from Weixin_Consult where id= '" + id + "' ";
        List<WeixinConsult> query = jdbcTemplate.query(sql,new ObjectRowMapper(WeixinConsult.class));
        if (query.size()>0)
            return query.get(0);
        else
            return null;
    }
}

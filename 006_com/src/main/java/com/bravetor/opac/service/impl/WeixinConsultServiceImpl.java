/*
 * Spring service that forwards each consult operation to the injected DAO in one call and returns
 * its lists, entities or success flags unchanged. Only updateNeedReply adds logic: it first checks
 * the DAO's reply flag for a parent id, and it writes only when that check returns false.
 */
package com.bravetor.opac.service.impl;

import com.bravetor.opac.dao.WeixinConsultDao;
import com.bravetor.opac.domain.weixin.WeixinConsult;
import com.bravetor.opac.service.WeixinConsultService;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class WeixinConsultServiceImpl implements WeixinConsultService {
    @Autowired
    private WeixinConsultDao weixinConsultDao;

    @Override
    public List<WeixinConsult> getTopConsultsByOpenid(String openid) {
        return weixinConsultDao.getTopConsultsByOpenid(openid);
    }

    @Override
    public boolean addConsult(WeixinConsult weixinConsult) {
        return weixinConsultDao.addConsult(weixinConsult);
    }

    @Override
    public List<WeixinConsult> getConsultsById(String id) {
        return weixinConsultDao.getConsultsById(id);
    }

    @Override
    public boolean updateLastReplyTime(long parent_id) {
        return weixinConsultDao.updateLastReplyTime(parent_id);
    }

    @Override
    public List<WeixinConsult> getUnRepliedTopConsults() {
        return weixinConsultDao.getUnRepliedTopConsults();
    }

    @Override
    public boolean updateConsult(WeixinConsult weixinConsult) {
        return weixinConsultDao.updateConsult(weixinConsult);
    }

    /**
     * Returns true without writing when the DAO's needReply check already holds for this parent
     * id. Otherwise it returns whatever notReply reports.
     */
    @Override
    public boolean updateNeedReply(long parent_id) {
        if(!weixinConsultDao.needReply(parent_id)) {
            return weixinConsultDao.notReply(parent_id);
        }
        return true;
    }

    /**
     * The name reads like a query, but this calls the DAO's makeNeedReply write, not its needReply
     * check.
     */
    @Override
    public boolean needReply(long parent_id) {
        return weixinConsultDao.makeNeedReply(parent_id);
    }

    @Override
    public WeixinConsult getConsultById(long id) {
        return weixinConsultDao.getConsultById(id);
    }
}

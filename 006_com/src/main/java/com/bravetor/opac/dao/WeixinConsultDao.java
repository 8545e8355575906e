package com.bravetor.opac.dao;

import com.bravetor.opac.domain.weixin.WeixinConsult;

import java.util.List;

/**
 * Consultation messages. getConsultsById takes the id as a String, while the update, flag and
 * single-lookup methods take a long, so callers must convert between them.
 */
public interface WeixinConsultDao {
    
    /**
     * 描述：根据openId获取所有咨询
     * @param openId 
     * @return
     */ 
    List<WeixinConsult> getTopConsultsByOpenid(String openId);
    /**
     * 描述：添加一条咨询留言
     * @return
     */ 
    boolean addConsult(WeixinConsult consult);
    
    /**
     * 描述：根据id获取一条咨询
     * @param consultId 
     * @return
     */ 
    List<WeixinConsult> getConsultsById(String consultId);
    /**
     * 描述：更新最新一次回复时间
     * @param consultId 
     * @return
     */ 
    boolean updateLastReplyTime(long consultId);
    /**
     * 描述：获取未回复的留言,限制查询数量
     * @return
     */ 
    List<WeixinConsult> getUnRepliedTopConsults();
    /**
     * 描述：回复super咨询留言
     * @return
     */ 
    boolean updateConsult(WeixinConsult consult);

    /**
     * 描述：用新的回复来修改标记，是否需要回复 
     * @param topId
     * @return
     */
    boolean needReply(long topId);
    
    /**
     * 客服回复了，则此留言无需处理(防多次点击客服回复)
     *
     * @param  topId   回复留言的id
     * @return false表示操作未成功,true标识操作成功
     */
    boolean notReply(long topId);

    /**
     * 收到最新留言
     *
     * @param  topId   回复留言的id
     * @return false表示操作未成功,true标识操作成功
     */
    boolean makeNeedReply(long topId);

    /**
     * 描述：获取小咨询
     * @param consultId 
     * @return
     */ 
    WeixinConsult getConsultById(long consultId);

}

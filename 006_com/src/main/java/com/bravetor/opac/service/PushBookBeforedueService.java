package com.bravetor.opac.service;

import com.baomidou.mybatisplus.extension.plugins.pagination.Page;
import com.baomidou.mybatisplus.extension.service.IService;
import com.bravetor.opac.domain.PushBookBeforedue;
import com.bravetor.opac.domain.dto.PushBookBeforedueQueryDto;
import com.bravetor.opac.domain.vo.PushBookBeforedueVo;

import java.util.List;

/**
 * MyBatis-Plus service for pre-due-date book pushes. getPushBook and pushMessage take no arguments
 * and return void, so any outcome shows only through their side effects.
 */
public interface PushBookBeforedueService extends IService<PushBookBeforedue> {

    /**
     * 分页查询
     * @param queryDto 查询条件
     * @return 分页
     */
    Page<PushBookBeforedueVo> pageList(PushBookBeforedueQueryDto queryDto);

    /**
     * 获取所有
     * @param queryDto 查询条件
     * @return 所有
     */
    List<PushBookBeforedueVo> allList(PushBookBeforedueQueryDto queryDto);

    /**
     * 获取详情
     * @param id 主键
     * @return 详情
     */
    PushBookBeforedueVo getDetail(Long id);

    /**
     * 发送推送信息
     */
    void pushMessage();

    /**
     * 获取即将到期的图书
     */
    void getPushBook();

}

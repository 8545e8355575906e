package com.bravetor.opac.service;

import com.baomidou.mybatisplus.extension.plugins.pagination.Page;
import com.baomidou.mybatisplus.extension.service.IService;
import com.bravetor.opac.domain.PushCirculationNotice;
import com.bravetor.opac.domain.dto.PushCirculationNoticeQueryDto;
import com.bravetor.opac.domain.vo.PushCirculationNoticeVo;

import java.util.List;

/**
 * Same query shape as PushBookBeforedueService: a paged list, a full list, and detail by Long id.
 * Its no-argument pushMessage returns void, so its outcome shows only through its effects.
 */
public interface PushCirculationNoticeService extends IService<PushCirculationNotice> {

    /**
     * 分页查询
     * @param queryDto 查询条件
     * @return 分页
     */
    Page<PushCirculationNoticeVo> pageList(PushCirculationNoticeQueryDto queryDto);

    /**
     * 获取所有
     * @param queryDto 查询条件
     * @return 所有
     */
    List<PushCirculationNoticeVo> allList(PushCirculationNoticeQueryDto queryDto);

    /**
     * 获取详情
     * @param id 主键
     * @return 详情
     */
    PushCirculationNoticeVo getDetail(Long id);

    /**
     * 发送推送信息
     */
    void pushMessage();

}

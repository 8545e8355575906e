package com.bravetor.opac.service;

import com.baomidou.mybatisplus.extension.plugins.pagination.Page;
import com.baomidou.mybatisplus.extension.service.IService;
import com.bravetor.opac.domain.RdNavigateManage;

/**
 * MyBatis-Plus service for collection catalogues. Paged listing takes pageNo, pageSize and
 * keyword, and the writes return Integer, whereas RdNavigateService writes return int.
 */
public interface RdNavigateManageService extends IService<RdNavigateManage> {

    /***
     * 根据分页信息分页查询所有存在藏书目录，返回列表
     */
    Page<RdNavigateManage> listRdNavigateManagesByPage( int pageNo, int pageSize, String keyword);

    /**
     * 根据id查询藏书目录
     * @param  id
     * @return RdNavigateManage
     */
    RdNavigateManage getRdNavigateManageById(int id);



    /**
     * 新增一本藏书目录
     * @param  rdNavigateManage
     * @return Integer
     */
    Integer insertRdNavigateManage(RdNavigateManage rdNavigateManage);

    /**
     * 根据id删除一本藏书目录
     * @param  id
     * @return Integer
     */
    Integer deleteRdNavigateManageById(int id);

    /**
     * 根据id修改删除标志
     * @param  rdNavigateManage
     * @return Integer
     */
    Integer updateRdNavigateManage(RdNavigateManage rdNavigateManage);
}

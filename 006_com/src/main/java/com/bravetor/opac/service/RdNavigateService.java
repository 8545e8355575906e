package com.bravetor.opac.service;

import com.baomidou.mybatisplus.extension.plugins.pagination.Page;
import com.baomidou.mybatisplus.extension.service.IService;
import com.bravetor.opac.domain.RdNavigate;
import com.bravetor.opac.domain.Reader;

import java.util.List;

/**
 * Reader navigation dictionary entries. Beyond the paged CRUD, saveReaderNavigate takes both an
 * rdid and the Reader, and getRdNavigateInfoByRdid reads RdNavigate entries by rdid.
 */
public interface RdNavigateService extends IService<RdNavigate> {

    /***
     * 根据页面分页查询所有存在读者导航字典，返回列表
     */
    Page<RdNavigate> listRdNavigatesByPage(int pageNo, int pageSize, String keyword);

    /**
     * 根据id查询读者导航字典
     * @param  id
     * @return RdNavigate
     */
    RdNavigate getRdNavigateById(int id);

    /**
     * 新增一本读者导航字典
     * @param  rdNavigate
     * @return int
     */
    int insertRdNavigate(RdNavigate rdNavigate);

    /**
     * 根据id删除一本读者导航字典
     * @param  id
     * @return int
     */
    int deleteRdNavigateById(int id);

    /**
     * 根据id修改删除标志
     * @param  rdNavigate
     * @return int
     */
    int updateRdNavigate(RdNavigate rdNavigate);

    /**
     * 根据参数
     * @param  rdid
     * @param  reader
     * @return boolean
     */
    public boolean saveReaderNavigate(String rdid, Reader reader);

    /**
     * 根据rdid
     * @param  rdid
     * @return List<RdNavigate>
     */
    List<RdNavigate> getRdNavigateInfoByRdid(String rdid);
}

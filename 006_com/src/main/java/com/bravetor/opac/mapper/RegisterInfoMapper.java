package com.bravetor.opac.mapper;

import com.bravetor.opac.thirdservice.xmapp.po.RegisterInfo;

import java.util.List;

import org.apache.ibatis.annotations.Param;

/**
 * 预注册，托管等信息记录
 *
 */
public interface RegisterInfoMapper {

    /**
     * 根据读者证号删除读者预注册信息
     *
     * @param rdid 读者证号
     * @return
     */
    int deleteByRdid(String rdid);

    /**
     * 根据id删除预注册信息
     *
     * @param id 表ID
     * @return
     */
    int deleteById(Long id);

    /**
     * 插入注册信息<br/>
     * 该方法要保证所有的字段都有值时才使用。
     *
     * @param registerInfo
     * @return
     */
    int insert(RegisterInfo registerInfo);

    /**
     * 插入注册信息<br/>
     * 注：该方法要保证所有的字段都有值时才使用。
     *
     * @param registerInfo
     * @return
     */
    int insertSelective(RegisterInfo registerInfo);

    /**
     * 根据主键，查询注册信息
     *
     * @param id
     * @return
     */
    RegisterInfo selectById(Long id);

    /**
     * 根据读者证号，查询注册信息<br>
     * 注：读者证号不唯一，可能存在一条，或多条记录
     *
     * @param rdid 读者证号
     * @return
     */
    List<RegisterInfo> selectByRdid(String rdid);

    /**
     * 根据订单号查询注册信息
     *
     * @param orderno
     * @return
     */
    RegisterInfo selectByOrderNo(String orderno);

    /**
     * 根据ID选择更新注册信息
     *
     * @param registerInfo
     * @return
     */
    int updateByIdSelective(RegisterInfo registerInfo);

    /**
     * 根据ID更新注册信息<br>
     * 注：该方法要保证所有的字段都有值时才使用。
     *
     * @param registerInfo
     * @return
     */
    int updateById(RegisterInfo registerInfo);

    /**
     * 根据订单号更新注册信息<br>
     * 注：该方法要保证所有的字段都有值时才使用。
     *
     * @param registerInfo
     * @return
     */
    int updateByOrderNo(RegisterInfo registerInfo);

    /**
     * 安全码注册列表
     *
     * @return
     */
    List<RegisterInfo> getRegisterList();

    /**
     * 根据尾部查找,获取预注册列表
     *
     * @param findtime
     * @param registerInfo
     * @return
     */
    List<RegisterInfo> getRegisterListByFindtime(@Param("findtime") String findtime,
                                                 @Param("registerInfo") RegisterInfo registerInfo);

    /**
     * 排序,获取预注册列表
     *
     * @param field
     * @param sort
     * @param starttime
     * @param endtime
     * @param registerInfo
     * @return
     */
    List<RegisterInfo> getRegisterListSorted(@Param("sortField") String field, @Param("sortType") String sort, @Param("startDate") String starttime,
                                             @Param("endDate") String endtime, @Param("registerInfo") RegisterInfo registerInfo);

}

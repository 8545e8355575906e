package com.bravetor.opac.mapper;

import com.bravetor.opac.domain.Reader;
import com.bravetor.opac.domain.ReaderPrivilege;
import com.bravetor.opac.domain.Score;

import java.util.Date;
import java.util.List;
import java.util.Map;

import org.apache.ibatis.annotations.Param;

public interface ReaderMapper {

	/**
	 * 获取读者信息
	 * @param reader reader
	 * @return list<Reader>
	 */
	public List<Reader> getReader(Reader reader);



	/**
	 * 通过读者证件证号模糊查询读者
	 * @param rdcertify 证件证号
	 * @return List<Reader>
	 */
	public List<Reader> getReaderlikeCertify(@Param("rdCertify")String rdcertify);

	/**
	 * 根据读者idrdid获得读者信息
	 * @return 返回读者信息
	 */
	Reader getReaderByRdid(String rdid);



	/**
	 * 获取读者类型字典表,格式【证件类型】证件类型名称
	 * @param sortName 排序名称
	 * @return List<String>
	 */
	List<String> getRdSortList(@Param("sortName")String sortName);



	/**
	 * 特殊押金设置和押金信息
	 * @param rdid 读者rdid
	 * @return Map<String,Object>
	 */
	Map<String,Object> getSpecialDepositAndDeposit(String rdid);




	/**
	 *  读者欠费
	 * @param rdid 读者rdid
	 * @return double
	 */
	double getReaderDebt(String rdid);


    /**
     * 鉴别读者身份证是否已经存在
     * @param certify 身份证
     * @param status 注册信息表的状态
     * @return int
     */
    int isExistReaderByCertify(@Param("certify")String certify,@Param("status")Integer status);

    /**
     * 获得读者卡号的创建区间
     * @param rdid 读者证号
     * @return Map<String,String>
     */
    Map<String,String> getRdidCreationRange(String rdid);

    /**
     * 增加与读者信息表等量的读者信息临时操作表
     * @param params 参数
     * @return int
     */
    int addTempReader(Map<String,Object> params);

    /**
     * 在注册审核中插入一条注册信息
     * @param map 参数1：已存储的注册信息
     * @return int
     */
    int addRegisterCheck(Map<String, Object> map);

    /**
     * 获取有效激活状态的读者卡号
     * @param rdcertify  证件号码
     * @return  整型变量:数量的
     */
    int getReaderRdidCountValid(String rdcertify);

    /**
	 * 获取在可用期内的读者卡号
	 * @param rdcertify  证件号码
	 * @return int
	 */
	int getReaderCardCountInUsablePeriod(String rdcertify);

	/**
	 * 更新读者信息
	 * @param reader reader
	 * @return int
	 */
    int updateReader( Reader reader);

    /**
	 * 更新该读者累计续借数目
	 * @param rdid
	 * @param addCount
	 * @return
	 */
	int updateTotalRenewNum(@Param("rdid") String rdid, @Param("addCount") Integer addCount);
    /**
	 * 更新读者的累计预借数
	 *
	 * @param rdid
	 * @param addCount 累加数目
	 * @return
	 */
	int updateTotalResNum(@Param("rdid") String rdid, @Param("addCount") Integer addCount);

    /**
	 * 读者证号login错误次数加一操作
	 *
	 * @param rdid
	 * @return int
	 */
	int increaseTimes(String rdid);

	/**
	 * 权限查询
	 */
	List<ReaderPrivilege> getReaderPrivilege(Map<String, Object> getReaderPrivilegeMap);


	//获取读者积分的集合
	List<Score> getIntegralLog(@Param("rdid") String rdid,@Param("startDate") String startDate,@Param("endDate") String endDate);

	//根据类型时间获取读者信息集合
	List<Reader> getReadersNewByField(@Param("time") Date time, @Param("filed") String filed);

    //获取读者信息
    List<Reader> getReaders(@Param("time") Date time);

    //获取满足条件的读者集合
    public List<Reader> getReadersByRdCertify(@Param("rdcertify")String rdcertify, @Param("rdcfstates")List<String> rdcfstates, @Param("isGtSort")String isGtSort);


    List<Map<String, Object>> getReadersAndTypeInfo(@Param("expirationdates")List expirationdates, @Param("rdtypes")List<String> rdtypes, @Param("rdcfstates")List rdcfstates, @Param("rdid")String rdid);

	/**
	 * 根据参数获取用户信息
	 *
	 * @param where
	 * @param order
	 * @return
	 */
	List<Map<String, Object>> user_getUserInfo(@Param("where")String where,@Param("order") String order);
    /**
	 * 获取最大读者卡号
	 * @return 返回最大的读者卡号
	 */
	String getMaxRdidByNb();
    /**
     * 根据读者类型，读者证件类型获取可办理读者证件信息
     * @param rdtypes 读者类型
     * @param rdcertify 读者证件类型
     * @return
     */
    List<Reader> getReaderByRdtypeAndRdcertify(@Param("rdtypes") List rdtypes, @Param("rdcertify") String rdcertify);


	/****
	 * 根据读者卡ID获取信息推广方式
	 * @param rdid 读者id
	 * @return 返回信息推送
	 */
	List<Map<String,Object>> getNoticeByRdid(@Param("rdid")String rdid);


	/******
	 * 获取读者证号
	 * @return 读者证号
	 */
	String getReaderRdid();

	/***
	 * 查询读者的卡库代码
	 * @param rdid 读者卡号
	 * @return 读者的库属性
	 */
	String getRdLibByRrdid(@Param("rdid")String rdid);


	/***
	 * 获取读者累计积分
	 * @param rdid 读者证号
	 * @return 读者累计积分
	 */
	Integer getREaderSumScore(@Param("rdid")String rdid);


}

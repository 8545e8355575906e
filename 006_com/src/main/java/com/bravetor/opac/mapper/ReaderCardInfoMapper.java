package com.bravetor.opac.mapper;

import com.bravetor.opac.domain.ReaderCardInfo;

import java.util.List;

import org.apache.ibatis.annotations.Param;

/**
 * 读者其他证件信息Mapper
 * 
 */
public interface ReaderCardInfoMapper {

	/**
	 * 添加读者其他证件信息
	 * 
	 * @param readerCardInfo
	 * @return
	 */
	public boolean addReaderCardInfo(ReaderCardInfo readerCardInfo);

	/**
	 * 根据id删除一个实体
	 * @param id 主键
	 * @return
	 */
	int deleteByPrimaryKey(String id);
	/**
	 * 根据rdid删除
	 * @param rdid 读者证号
	 * @return
	 */
	int deleteByRdid(@Param("rdid")String rdid);

	/**
	 * 插入一个实体，该实体的所有字段均有值时使用
	 * @param readerCardInfo
	 * @return
	 */
	int insertSelective(ReaderCardInfo readerCardInfo);
	
	/**
	 * 根据id查询一个实体
	 * @param id
	 * @return
	 */
	ReaderCardInfo selectByPrimaryKey(String id);
	
	/**
	 * 更新一个实体，该实体的所有字段均有值时使用
	 * @param readerCardInfo
	 * @return
	 */
	int updateByPrimaryKeySelective(ReaderCardInfo readerCardInfo);
	
	/**
	 * 更新一个实体
	 * @param readerCardInfo
	 * @return
	 */
	int updateByPrimaryKey(ReaderCardInfo readerCardInfo);
	
	/**
	 * 通过读者卡号查询所有的多证
	 * @param rdid 读者证号
	 * @return
	 */
	List<ReaderCardInfo> selectByRdid(String rdid);
	
	/**
	 * 通过读者卡号和证件类型查询所有的多证
	 * @param rdid 读者证号
	 * @param cardType 证件类型
	 * @return
	 */
	List<ReaderCardInfo> selectByRdidAndCardtype(@Param("rdid") String rdid,@Param("cardtype")String cardType);
}

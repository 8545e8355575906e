package com.bravetor.opac.mapper;

import com.bravetor.opac.domain.Holding;
import com.bravetor.opac.domain.Prelend;
import com.bravetor.opac.domain.Reader;

import java.util.Collection;
import java.util.List;

import org.apache.ibatis.annotations.Param;

/**
 * 预借
 */
public interface PrelendMapper {
    /**
     * 获斜杠分割的多个特藏室代码得特藏室地点
     *
     * @return
     */
    String getSpecBookLocation();

    /**
     * 根据预约中的取书截止期limitdate，
     *
     * @param bookrecno 书目记录号
     * @return
     */
    String getPrelendTakeDate(String bookrecno);

    /**
     * 创建预借
     *
     * @param prelend 预借信息
     * @param reader  读者信息
     * @param holding 馆藏信息
     * @return
     */
    Integer addPrelend(@Param("prelend") Prelend prelend, @Param("reader") Reader reader, @Param("holding") Holding holding);

    /**
     * 预借查询
     *
     * @param rdid         读者证号
     * @param state        状态
     * @param searchFilter 过滤条件
     * @param searchValue  查询值（searchFilter 中的 #{searchValue}）
     * @return
     */
    List<Prelend> listCurrentPrelend(@Param("rdid") String rdid, @Param("state") String state, @Param("searchFilter") String searchFilter, @Param("searchValue") String searchValue);

    /**
     * 预借查询2(单据类型为预借且单据状态为8的)
     *
     * @param rdid
     * @param state
     * @param searchFilter
     * @param searchValue  查询值（searchFilter 中的 #{searchValue}）
     * @return
     */
    List<Prelend> listCurrentPrelend2(@Param("rdid") String rdid, @Param("state") String state, @Param("searchFilter") String searchFilter, @Param("searchValue") String searchValue);

    /**
     * 历史预借查询
     *
     * @param rdid         读者证号
     * @param state        状态
     * @param searchFilter 过滤条件
     * @param searchValue  查询值（searchFilter 中的 #{searchValue}）
     * @return
     */
    List<Prelend> listHistoryPrelend(@Param("rdid") String rdid, @Param("state") String state, @Param("searchFilter") String searchFilter, @Param("searchValue") String searchValue);

    /**
     * 至少在分钟后获取预借信息
     * @param intervalMinutes 间隔分钟
     * @param states  预借状态
     * @return List<prelend>
     */
    List<Prelend> getPrelendListByMin(@Param("intervalMinutes") int intervalMinutes,@Param("states")Collection states);


}

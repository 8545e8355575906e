package com.bravetor.opac.mapper;

import com.bravetor.opac.domain.Holding;
import com.bravetor.opac.domain.HoldingPreview;

import java.util.List;
import java.util.Map;

import org.apache.ibatis.annotations.Param;

public interface HoldingMapper {

    /**
     * 获取推荐馆藏集群中心（实体馆）的Previews(当前分馆与可预约馆外加不与当前流通分馆设置冲突的馆藏地)
     *
     * @param centerCount
     * @param subSelect             用于筛选当前分馆与流通设置
     * @param bookrecnos
     * @param curLibcodes
     * @param currenHidePhotocopyFilter 需要隐藏的流通分馆
     * @param selectColumns
     * @return
     */
    List<HoldingPreview> getHoldingPreviewList(@Param("centerCount") int centerCount,
                                               @Param("subSelect") String subSelect,
                                               @Param("bookrecnos") List<Long> bookrecnos,
                                               @Param("curLibcodes") List<String> curLibcodes,
                                               @Param("glc") String currenHidePhotocopyFilter,
                                               @Param("selectColumns") String selectColumns,
                                               @Param("filterSql") String filterSqlPacketNo);//根据packageNo过滤
    /**
     * 根据书目号查询全部馆藏和流通状态不可流通的馆藏
     */
    List<Holding> getHoldingList(@Param("centerCount") int centerCount,
                                 @Param("subSelect") String subSelect,
                                 @Param("bookrecnos") List<Long> bookrecnos,
                                 @Param("curLibcodes") List<String> curLibcodes,
                                 @Param("glc") String currenHidePhotocopyFilter,
                                 @Param("selectColumns") String s,
                                 @Param("filterSql") String filterSqlPacketNo);

    /**
     * 获取集群中心（实体馆）的总数
     *
     * @return
     */
    int getClusterCenterCount();

    /**
     * 获取推荐馆藏集群中心（实体馆）的Previews
     *
     * @param bookrecno    书目号
     * @param filterSql    根据packAgeNo过滤
     * @return
     */
    List<HoldingPreview> getHoldingPreviewForQRCodeList (
            @Param("bookrecno") Long bookrecno,
            @Param("filterSql") String filterSql);

    /**
     * One map per row; keys are the column names chosen in the SQL.
     */
    List<Map<String,Object>> getHoldingLoanTrendStatistics(@Param("bookrecno") Long bookrecno);

    /**
     * 通过书目ID，筛选条件，排序方式获取holdings列表
     *
     * @param bookrecno                   书目号
     * @param filterSql                   状态（如通借通还），要求（如在馆），部分单位，只有为true的字段会被添加
     * @param holdingListWithoutCurLibOrLocal 不包含的当前分馆或关联关系或受限或不可预约的数据
     * @param glc                         排序方式：usage-mark
     * @return
     */
    List<Holding> getHoldingListByBookrecnoWithOrdered(@Param("bookrecno") Long bookrecno,
                                                       @Param("filterSql") String filterSql,
                                                       @Param("holdingListWithoutCurLibOrLocal") String holdingListWithoutCurLibOrLocal,
                                                       @Param("glc") String glc);

    /**
     * 根据书目号，当前分馆状态获取Holdings（根据当前分馆 升序）
     * @param bookrecno
     * @param curlibcode
     * @param state
     * @return
     */
    List<Holding> getHoldingListByState(@Param("bookrecno") Long bookrecno,
                                        @Param("libcode") String curlibcode,
                                        @Param("state") int state);
    /**
     * 根据书目号，当前分馆状态，索取号集合获取Holdings（根据当前分馆 升序）
     * @param bookrecno
     * @param curlibcode
     * @param state
     * @param callNos
     * @return
     */
    List<Holding> getHoldingListByStateAndCallNo(@Param("bookrecno") Long bookrecno,
                                                 @Param("libcode") String curlibcode,
                                                 @Param("state") int state,
                                                 @Param("callNos") List<String> callNos);


    /**
     * 根据书目号集合，当前分馆状态获取Holdings（根据当前分馆 升序）
     * @param bookrecnos
     * @param curlibcode
     * @param state
     * @return
     */
    List<Map<String,Object>> getHoldingListByBookrecnos(
                            @Param("bookrecnos") List<String> bookrecnos,
                            @Param("libcode") String curlibcode,
                            @Param("state") Integer state);

    /**
     * 获取带索取号Holdings列表
     * @param bookrecno
     * @param curlibcode
     * @return
     */
    List<Holding> getHoldingListInLoan(@Param("bookrecno") Long bookrecno,
                                       @Param("libcode") String curlibcode);

    /**
     * 显示管内模式
     * @param bookrecno
     * @param filterSqlPacketNo 根据packageNo过滤
     * @param shelfno 根据流通分馆过滤
     * @return
     */
    List<HoldingPreview> listHoldingPreview(
            @Param("bookrecno")Long bookrecno,
            @Param("filterSql") String filterSqlPacketNo,
            @Param("shelfno") String shelfno
    );

    /**
     * 显示全部模式
     * @param bookrecno
     * @param filterSqlPacketNo 根据packageNo过滤
     * @param shelfno 根据流通分馆过滤
     * @return
     */
    List<HoldingPreview> listHoldingPreview2(
            @Param("bookrecno")Long bookrecno,
            @Param("filterSql") String filterSqlPacketNo,
            @Param("shelfno") String shelfno
    );

    /**
     * 查询复本期借阅续借信息
     * @param rdid
     * @return
     */
    List<Holding> getPrelendBookHoldings (@Param("rdid")String rdid);

    /**
     * 复本期延期时更新续借次数
     * @param barcode
     * @return
     */
    int updateRewnewNum (@Param("barcode")String barcode);

    /**
     * 查询题名、条码号、书目号
     * @param barcode
     * @return
     */
    Holding getRecnoAndTitleAndByBarcode (@Param("barcode")String barcode);
    
    /**
     * 显示集群（同层书目号相同）模式
     * @param bookrecno
     * @param filterSqlPacketNo 根据packageNo过滤
     * @param shelfno 根据流通分馆过滤
     * @return
     */
    List<HoldingPreview> listHoldingPreviewTJBH1(
    		@Param("bookrecno")Long bookrecno,
    		@Param("filterSql") String filterSqlPacketNo,
            @Param("shelfno") String shelfno
    		);
    /**
     * 显示全部（同层书目号相同）模式
     * @param bookrecno
     * @param filterSqlPacketNo 根据packageNo过滤
     * @param shelfno 根据流通分馆过滤
     * @return
     */
    List<HoldingPreview> listHoldingPreviewTJBH2(
    		@Param("bookrecno")Long bookrecno,
    		@Param("filterSql") String filterSqlPacketNo,
            @Param("shelfno") String shelfno
    		);

    /**
     * 按条码号获取馆藏对象
     * @param barcode
     * @return Holding
     */
    Holding getHoldingByBarcode(@Param("barcode") String barcode);

    /**
     *  获取代码书架不同状态图书数量
     * @param packAgeNo 代码书架号
     * @param state 图书状态
     * @return
     */
    int getCountByPackAgeNoAndState(String packAgeNo, int state);
}

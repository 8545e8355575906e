package com.bravetor.opac.mapper;

import com.bravetor.opac.domain.BookVendor;
import com.bravetor.opac.domain.Commend;
import com.bravetor.opac.domain.RecommendedBook;
import com.bravetor.opac.domain.extend.CommendExtend;
import com.bravetor.opac.domain.vo.CommendVO;

import java.util.List;

import org.apache.ibatis.annotations.Param;

/**
 * 荐购mapper层
 *
 */
public interface RecommendedBookMapper {

    /**
     * 获取参数设置
     *
     * @return
     */
    public List<RecommendedBook> ListRecommendedBooks();

    /**
     * 获取全板月推荐列表
     *
     * @param extendSql  扩展SQL
     * @param extendSql2 扩展SQL2
     * @param subSql     子查询SQL
     * @return
     */
    List<CommendExtend> getAllCustomerRecomendList(@Param("extendSql") String extendSql, @Param("extendSql2") String extendSql2, @Param("subSql") String subSql);

    /**
     * 获取供应商图书荐购列表
     * @param rdid 读者卡号
     * @param subSql 子查询SQL
     * @param recordInCommendRdid
     * @return
     */
    List<Commend> getRecommendCurrentCustomList(@Param("rdid") String rdid, @Param("subSql") String subSql, @Param("recordInCommendRdid") String recordInCommendRdid);


    /**
     * 获取当前荐购列表
     *
     * @param extendSql  扩展SQL
     * @param rdid       读者卡号
     * @param subSql     子查询SQL
     * @param recordInCommendRdid
     * @return
     */
    List<CommendExtend> getCustomerRecomendList(@Param("extendSql") String extendSql, @Param("rdid") String rdid, @Param("subSql") String subSql, @Param("recordInCommendRdid") String recordInCommendRdid);

    /**
     * 获取当前供应商图书
     *
     * @param sqlStr SQL条件
     * @param filter 过滤
     * @return
     */
    List<BookVendor> getRecommendVenderBookList(@Param("sqlStr") String sqlStr, @Param("filter") String filter);

    /**
     * 获得当前读者的防刷荐购号
     *
     * @return
     */
    Long getCommentSeq();

    /**
     * 添加到读者荐购表中
     *
     * @return
     */
    int saveCommendRdid(@Param("rdid") String rdid, @Param("isprelend") Integer isprelend, @Param("commendId") Long commendId);

    /**
     * 获取图书荐购记录数
     *
     * @param bookrecno 书目记录号
     * @return
     */
    int getBookCommendCount(long bookrecno);

    /**
     * 获取读者今日最大的荐购数
     *
     * @param rdid
     * @return
     */
    public int getCountByDay(@Param("rdid") String rdid);

    /**
     * 获取读者本月最大荐购数
     *
     * @param rdid
     * @return
     */
    public int getCountByMonth(@Param("rdid") String rdid);

    /**
     * 获取读取荐购列表
     * @param sqlStr
     * @return
     */
    List<CommendVO> listCommend2AllReader(@Param("sqlStr") String sqlStr);

    /**
     * 是否已经荐购
     *
     * @param rdid
     * @param commendId
     * @return
     */
    public int isRecommend(@Param("rdid") String rdid, @Param("commendId") Long commendId);

    /**
     * 移除打星
     *
     * @param rdid
     * @param commendId
     * @return
     */
    public int deleteRecommend(@Param("rdid") String rdid, @Param("commendId") Long commendId);

    /**
     * 获取供应商图书荐购(已报道)列表
     *
     * @param beforeDay
     * @param filterSql 过滤条件
     * @return
     */
    List<CommendExtend> getRecommendVenderBookHistory(@Param("beforeDay") Integer beforeDay, @Param("filterSql") String filterSql);

    /**
     * 获取当前荐购历史列表
     *
     * @param beforeDay 根据更新日期取得当前x天内的荐购书清单
     * @param filterSql 过滤条件
     * @return
     */
    List<CommendExtend> getRecommendCurrentCustomHistory(@Param("beforeDay") Integer beforeDay, @Param("filterSql") String filterSql);
}

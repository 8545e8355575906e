package com.bravetor.opac.service;

import com.bravetor.opac.domain.LibraryRanking;
import com.bravetor.opac.domain.Ranking;

import java.util.List;
import java.util.Map;

/**
 * Loan and popularity rankings for books, readers, colleges, libraries and locations, plus loan
 * totals by day, month, year and overall. cleanCache and setUpdate take no arguments and return
 * void.
 */
public interface RankingService
{
    /**
     * 获取根据时间段，借阅次数过滤的书目借阅排行榜；可根据馆藏地 或 分类号过滤
     * @param startDate 开始日期 
     * @param endDate 结束日期
     * @param localCode 馆藏地
	 * @param classno 分类号
	 * @param number 指定返回数量
	 * @param showNoFind 是否显示无法找到样本的书
     * @return Ranking List
     */
    List<Ranking> getBookLoanRank(String startDate, String endDate, String localCode, String classno, int number, boolean showNoFind);

	/**
	 * 获取根据时间段，借阅次数过滤的书目借阅排行榜；可根据馆藏地 或 分类号过滤
	 * @param startDate 开始日期
	 * @param endDate 结束日期
	 * @param localCode 馆藏地
	 * @param classno 分类号
	 * @param localName 馆藏地名字
	 * @param number 指定返回数量
	 * @param showNoFind 是否显示无法找到样本的书
	 * @return Ranking List
	 */
	List<Ranking> getBookLoanRank(String startDate, String endDate, String localCode, String classno, String localName, int number, boolean showNoFind);

	/**
     * 获取根据时间段，借阅次数过滤的书目借阅排行榜
     * @param params 根据不同条件过滤，key可选项：startDate、endDate、localCode、classno
	 * @param number 指定返回数量
	 * @return Ranking List
	 */
    List<Ranking> getBookLoanRank(Map<String, Object> params, int number);
	
	/**
     * 根据配置文件，获取图书树形分类
     * @return Map<String, String>, 树形父节点根据多条记录合并，除了第一个节点的key为-1,<br />
     * 其它key分别为该分类号父节点的value(String的compareTo最长优先), 完全匹配的结果将被排除
	 */
    Map<String, String> getTreeCategoryOfBook();
	
	/**
     * 统计书的大类借阅次数
     * @param params
     * @return
     */
    Map<String, Integer> getBookTypeLoan(Map<String, Object> params);

    
	/**
	 * 获取根据时间段，借阅次数过滤的读者借阅排行榜,还包含读者基本信息
	 * @param startDate 开始日期
	 * @param endDate 结束日期
	 * @param limit 指定返回数量
	 * @param rdTypes 读者类型
	 * @return 读者排行列表
	 */
    List<Ranking> getReaderLoanRank(String startDate, String endDate, int limit, String[] rdTypes);


 	/**
     * 获取根据时间段，借阅次数过滤的读者借阅排行榜,还包含读者基本信息
     * @param params 根据不同条件过滤，key可选项：startDate、endDate、rdTypes
	 * @param number 指定返回数量
	 * @return 读者排行列表
	 */
    List<Ranking> getReaderLoanRank(Map<String, Object> params, int number);
    
    /**
     * 统计不同读者类型的借阅次数
     * @param params
     * @return
     */
    Map<String, Integer> getReaderRdTypeLoan(Map<String, Object> params);
    
	/**
     * 获取读者类型MAP
     * @return Map<String, String>
     */
    Map<String, String> getReaderTypeMap();

    /**
     * 获取本馆借阅排行排名前rows的院系排行榜
     * @return
     */
    List<Ranking> getCollegeLoanRank(int rows);

    /**
     * holdingMin adds a lower bound that the four-argument overload below lacks.
     */
    List<Ranking> getBookHotRank(String startDate, String endDate, int limit, int holdingMin, boolean useLoanDate);
    
    
    List<Ranking> getBookHotRank(String startDate, String endDate, int limit, boolean useLoanDate);

    List<Ranking> getReaderLoanRank();

    List<Ranking> getBookLoanRank(boolean showNoFind);

    List<Ranking> getBookHotRank(boolean useLoanDate);

    /**
     * These totals return int, so a count beyond Integer.MAX_VALUE cannot be represented.
     */
    int getMonthLoanCalc();

    int getYearLoanCalc();

    int getDayLoanCalc();

    int getTotalLoanCalc();

	/**
	 * 添加带有热度计算时间范围的异常书目数据库
	 *
	 * @param id      书目记录ID
	 * @param isAdded
	 * @param rdIds    用户名
	 */
	boolean addToException(long id, int isAdded, List<String> rdIds);
	
	/**
	 * Takes no key, so it cannot clear a single entry selectively.
	 */
	void cleanCache();

    List<Ranking> getReaderLoanRank(boolean yearDim);

	/**
	 * statLoanTime adds a second flag to the single-flag getBookLoanRank(boolean).
	 */
	List<Ranking> getBookLoanRank(boolean showNoFind, boolean statLoanTime);

	List<Ranking> getBookHotRank(boolean useLoanDate, boolean statLoanTime);

	void setUpdate();

	/**
	 * 加入图书馆借阅排行
	 * @return
	 */
    List<Ranking> getLibLoanRank(int rows);

	/**
	 * Returns LibraryRanking rather than Ranking like the other rank methods, and takes a lang
	 * argument.
	 */
	List<LibraryRanking> getLocalLoanRank(int rows, String lang);

    /**
     * Takes the same id, isAdded and rdId list arguments as addToException.
     */
    boolean deleteFromException(long id, int isAdded, List<String> rdId);
	
   
}

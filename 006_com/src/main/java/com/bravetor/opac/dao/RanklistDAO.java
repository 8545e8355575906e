package com.bravetor.opac.dao;

import com.bravetor.opac.domain.LibraryRanking;
import com.bravetor.opac.domain.Ranking;

import java.util.List;
import java.util.Map;

/**
 * 排行榜DAO
 * 
 */
public interface RanklistDAO {

	/**
	 *根据图书馆号，借阅开始时间和结束时间排名
	 */
	List<Ranking> getBookLoanRank(String libcode, String beginDate,
			String endDate, String bookType, String dataType, int rankcount,
			String[] exceptBookrecnos, String[] exceptBookTypes);
	
	/**
	 * 根据图书馆号，借阅开始时间和结束时间排名
	 */
	public List<Ranking> getBookLoanRank(Map<String, Object> queryMap,int paginable);

	/**
	 * 获取层次分类法列表，自带缓存
	 * 
	 * @return key 层次分类码，value是描述
	 */
	public Map<String, String> getTreeCategoryOfBook();

	/**
	 * 获取指定时间内各类图书借阅的数量
	 * 
	 * @param queryMap
	 * @return key 层次分类码， value是总量
	 */
	public Map<String, Integer> getBookTypeLoan(Map<String, Object> queryMap);

	/**
	 * 检索热度排行榜
	 * 
	 * @param libcode
	 *            馆代码
	 * @param beginDate
	 *            开始时间
	 * @param rankcount
	 *            排行榜类别，比如top 10，排行榜前10
	 * @param orderByType
	 *            排序类型，push表示按推荐数排序
	 * @param exceptBookrecnos
	 *            屏蔽书目记录号
	 * @param exceptBookTypes
	 *            屏蔽的书籍层次分类法列表
	 * @return
	 */
	List<Ranking> getBookHotRank(String libcode, String beginDate,
			int rankcount, int orderByType, String[] exceptBookrecnos, String[] exceptBookTypes);

	/**
	 * 根据图书馆号，借阅开始时间和结束时间排名
	 * 
	 * @param libcode
	 * @param beginDate
	 * @param endDate
	 * @param bookType
	 * @param dataType
	 * @param rankcount
	 * @param isPunction
	 *            根据馆代码，是否对图书类别区分'501-504','500-590' ，即是否对登陆版和查询版区分
	 * @return
	 */
	public List<Ranking> getBookLoanRank(String libcode, String beginDate,
			String endDate, String bookType, String dataType, int rankcount,
			boolean isPunction);

	/**
	 * 根据图书馆号，借阅开始时间和结束时间排名
	 * 
	 * @param libcode
	 * @param beginDate
	 * @param rankcount
	 * @param exceptReaderType
	 *            需要剔除的读者类型，多个以逗号分隔
	 * @return List<Ranking>
	 */
	public List<Ranking> getReaderLoanRank(String libcode, String beginDate,
			int rankcount, String[] exceptReaderType);

	/**
	 * Map-based form of the reader ranking. Filters travel in cirValidMap, and rankcount caps the
	 * rows, for example 10 for a top-10 list.
	 */
	public List<Ranking> getReaderLoanRank(Map<String, Object> cirValidMap,int rankcount);

	/**
	 * Loan totals per reader type under the same cirValidMap filters.
	 */
	public Map<String, Integer> getReaderRdTypeLoan(Map<String, Object> cirValidMap);

	/**
	 * 根据借阅人次，限制前30的得分。并计算给予用户的推荐值。
	 * 
	 * @param count
	 *            限制人数
	 * @return
	 */
	public List<Ranking> getCollegeLoanRank(int count);

	/**
	 * 根据图书馆号，借阅开始时间和结束时间排名
	 * 
	 * @param libcode
	 * @param beginDate
	 * @param rankcount
	 *            排行榜数目，比如top10
	 * @param orderByType
	 *            排序类型，push表示按推荐数排序
	 * @param isPunction
	 *            根据馆代码，是否对图书类别区分'501-504','500-590'
	 * @return
	 */
	public List<Ranking> getBookHotRank(String libcode, String beginDate,
			int rankcount, int orderByType, boolean isPunction);

	/**
	 * Overload without orderByType.
	 */
	public List<Ranking> getBookHotRank(String libcode, String beginDate,
			int rankcount, boolean isPunction);

	/**
	 * 获取需要剔除的书籍id，二级，前台显示剔除和三级类别包括剔除
	 * 
	 * @param excludeType
	 *            剔除什么样的id号类别，2为前台用，3为三级查询类用
	 * @return 需要剔除的id号列表
	 */
	public String[] getExceptBookrecno(int excludeType);

	/**
	 * 获取需要剔除的书籍类型号
	 * 
	 * @return 需要剔除的类型号列表，比如qjfl里面包括阅览书、政治读物之类的，剔除他们
	 */
	public String[] getExceptBookType();

	/**
	 * 在系统中配置需要剔除的读者类型 获取需要剔除的读者类型，分隔符为,
	 * 
	 * @return 需要剔除的读者类型列表
	 */
	public String[] getExceptReaderType();

	/**
	 * Drops cached data so that later calls read fresh values.
	 */
	public void clearCache();

	public void setUpdate();

	/**
	 * Ranking across libraries, capped at rankcount rows.
	 */
	public List<Ranking> getLibLoanRank(int rankcount);

	/**
	 * Ranking within libcode, capped at rankcount rows.
	 */
	public List<LibraryRanking> getLocalLoanRank(int rankcount, String libcode);
}

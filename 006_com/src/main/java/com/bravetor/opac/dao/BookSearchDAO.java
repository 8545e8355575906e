package com.bravetor.opac.dao;

public interface BookSearchDAO {

	/**
	 * 新书推荐
	 */
	public String searchNewPublications(String libcode, int start,int pageSize);
	
	/**
	 * 图书搜索
	 * @param keyword
	 * @param sortType
	 * @param curpage
	 * @param size
	 * @return
	 */
	public String[] search(String keyword, String sortType,String[] libcodeList,String contentType,boolean ifSearchAll,int curpage,int size,String onlineOrMobile);
		
	/**
	 * 图书统计
	 * @param keyword
	 * @param libcodeList
	 * @return
	 */
	public String searchBrowseCount(String keyword,String[] libcodeList,String language, int curpage, int size);

	public String searchNewPublications(String libcode, String[] type,  String[] dwCategory, int curpage, String sortType, boolean allSearch, int size, int filterPagesCount);

}

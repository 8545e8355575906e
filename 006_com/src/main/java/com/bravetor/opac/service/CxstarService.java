package com.bravetor.opac.service;

import com.bravetor.opac.domain.EBookResources;

import java.util.List;

/**
 * 超星电子书
 *
 */
public interface CxstarService {
	
	/**
	 * 根据关键词获取xml格式检索结果
	 * @param keyword
	 * @param field
	 * @param author
	 * @param publisher
	 * @param isbn
	 * @param lang
	 * @return
	 */
	public String GetSearchList(String keyword,String field,String author,String publisher,String isbn,String lang,int pageIndex,int pageSize);
	
	/**
	 * 新版销售对接获取超星电子书
	 * @param keyword
	 * @param field
	 * @param author
	 * @param publisher
	 * @param isbn
	 * @return
	 */
	public String getSearchListNew(String keyword,String field,String author,String publisher,String isbn,int pageIndex,int pageSize);
	
	/**
	 * 根据ISBN精确与书名精确查找超星电子书,ISBN和Title是or的关系
	 * @param isbn
	 * @param title
	 * @return
	 */
	public List<EBookResources> getEbookResources(String isbn,String title);
	
	/**
	 * 根据书名精确查找超星电子书
	 * @param title
	 * @return
	 */
	public List<EBookResources> getRelatedEbook(String title);
	
	/**
	 * 根据超星书号获取跳转url
	 * @param bookNo
	 * @return
	 */
	public String getRedirectUrl(String bookNo);

	/**
	 * 获取超星电子书,带销售有无
	 * @param keyword
	 * @param field
	 * @param author
	 * @param publisher
	 * @param isbn
	 * @param lang
	 * @return
	 */
	public String getApiBookList(String keyword, String field, String author, String publisher, String isbn, String lang, String page);

	/**
	 * 获取超星电子书,带销售有无
	 * @param keyword
	 * @param field
	 * @param author
	 * @param publisher
	 * @param isbn
	 * @param lang
	 * @return
	 */
	public String getApiBookPackageList(String keyword, String field, String author, String publisher, String isbn, String lang, String page, String classId);
}

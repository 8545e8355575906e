package com.bravetor.opac.service;

import com.bravetor.opac.domain.CXEbookData;
import com.bravetor.opac.domain.EBookResources;
import com.bravetor.opac.domain.model.EBookFilter;

import java.util.List;
import java.util.Map;

/**
 * pageNo and pageSize in getCollectionList are Strings, not ints, so callers pass them as text.
 */
public interface EbookService {
	
	/**
	 * 根据关键词检索获取xml格式结果
	 * @param keyword
	 * @param field
	 * @param author
	 * @param publisher
	 * @param isbn
	 * @param lang
	 * @return
	 */
	public CXEbookData getCXEbook(String keyword,String field,String author,String publisher,String isbn,String lang);
	
	/**
	 * 根据图书馆条件获取电子图书资源列表,记录图书资源id,名称,所在机构;以供检索前筛选使用
	 */
	public String getCollectionFilterList();
	/**
	 * 根据检索条件对接图书馆资源池空间获取电子图书,内部会将OpacHost设成EbookFilter里的libcode所对应库的opachost
	 */
	public String getCollectionList(EBookFilter ebookFilter, String pageNo, String pageSize);
	/**
	 * 批量判断是否有该本电子书
	 * @param isbnList ISBN列表
	 */
	public String getLocalEbookByIsbnArr(List<String> isbnList);
	
	/**
	 * 获取电子书详情
	 * @param libCode 机构代码
	 * @param resId 电子书id
	 */
	public String getResourceDetail(String libCode, String resId);

	/**
	 * 获取电子书详情Cook方式
	 * @param libCode 机构代码
	 * @param map 请求参数
	 */
	public String getResContent(String libCode, Map<String, Object> map);

	/**
	 * getEBookList takes both isbn and title, while the next two take only a title.
	 */
	public List<EBookResources> getEBookList(String isbn,String title);
	
	public List<EBookResources> getSameNameEbookList(String title);
	
	public List<EBookResources> getRecommendEBookList(String title);
	
	/**
	 * Returns a single URL String for one isbn.
	 */
	public String getEBookUrlByISBN(String isbn);
	
	/**
	 * 获取安徽电子书
	 */
	public Map<String, Object> getAnHuiEbooks(String isbn);
}

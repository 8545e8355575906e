package com.bravetor.opac.dao;

import com.bravetor.opac.domain.Biblios;
import com.bravetor.opac.domain.Book;
import com.bravetor.opac.domain.BookrecnoValueWrapper;
import com.bravetor.opac.domain.Paginator;
import com.selledor.utils.marcUtil;

import java.util.List;
import java.util.Map;

public interface BibliosDAO {
	/**
	 * 根据题名记录查找书目
	 * @param bookrecno
	 * @return
	 */
	public Biblios getBibliosByBookrecno(Long bookrecno);

	/**
	 * 根据ISBN查找书目
	 * @param isbn
	 * @return
	 */
	public Biblios getBibliosByIsbn(String isbn);
	
	/**
	 * 向读者端返回查找书目ISBN
	 * @param isbn
	 * @return
	 */
	public Biblios getReadHomeBibliosByIsbn(String isbn);
	
	/**
	 * 根据索取号查找书目
	 * @param callno
	 * @return
	 */
	public Biblios getBibliosByCallno(String callno);

	/**
	 * 根据书目recno获取marc记录
	 * @param bookrecno
	 * @param libcode
	 * @return
	 */
	public marcUtil getMarcUtil(String bookrecno,String libcode);

	/**
	 * 根据书目recno列表获取简单馆藏信息
	 * @param bookrecnoList 
	 * @return Map<Long, Book> key:bookrecno
	 */
	public Map<Long, Book> getBookSimpleInfoMapByBookrecnos(List<Long> bookrecnoList);

	/**
	 * 获取所有书目recno列表
	 * @return
	 */
	public List<Long> getAllBookrecnoList();
	
	/**
	 * 获取所有书目BookrecnoValueWrapper列表
	 * @return
	 */
	public List<BookrecnoValueWrapper> getAllBookrecnoValueWrapperList();
	
	/**
	 * 获取条数
	 * @return 
	 */
	public Integer getBibliosCount();
	
	/**
	 * 获取所有书目BookrecnoValueWrapper列表
	 * @param start
	 * @param size
	 * @return
	 */
	public List<BookrecnoValueWrapper> getAllBookrecnoValueWrapperList(int start, int size);
	
	/**
	 * 根据控制号获取书目recno
	 * @return
	 */
	public String getBookrecnoByControlNo(String controlNo);
	
	/**
	 * 获取新书推荐
	 * @param onlyPaperMaterial
	 * @param libcode
	 * @return
	 */
	public List<Biblios> getnewbookpub(boolean displayUntraditional,
			Paginator paginator, boolean onlyPaperMaterial, String libcode);

	public List<Biblios> getnewbookpub(boolean displayUntraditional,
			Paginator paginator, boolean onlyPaperMaterial, String libcode, boolean showLocation);
	/**
	 * 得到新书总数,仅为计算分页
	 * @param displayUntraditional
	 * @param libcode 
	 * @param hasLocation
	 * @return
	 */	
	public int getnewbookpubTotalSize(boolean displayUntraditional, String libcode, boolean hasLocation);
	
	/**
	 * 根据书名判断是否存在该馆某书
	 * @param title
	 * @return
	 */
	public boolean existBookByTitle(String title, String libcode);

	/**
	 * 根据题名得到相关学科分类
	 * @param title
	 * @return
	 */
	public List<String> getRelateSubjects(String title);

	/**
	 * @param bookrecno
	 * @return
	 */
	public Map<String, String> getLibcode2recnoMap(Long bookrecno);

}

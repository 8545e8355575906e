package com.bravetor.opac.webservice;

import com.bravetor.opac.domain.Biblios;
import com.bravetor.opac.domain.Book;
import com.bravetor.opac.domain.BookReview;
import com.bravetor.opac.domain.Booktype;
import com.bravetor.opac.domain.Commend;
import com.bravetor.opac.domain.Paginator;
import com.bravetor.opac.domain.RecommendDynamicCombinationSearch;
import com.bravetor.opac.domain.RecommendHistory;
import com.bravetor.opac.domain.extend.CommendExtend;
import com.bravetor.opac.domain.solr.BiblioSearchResultSolrDocument;
import com.bravetor.opac.webservice.domain.PagerList;
import com.bravetor.opac.webservice.type.HashMapAdapter;

import java.util.HashMap;
import java.util.List;

import javax.jws.WebMethod;
import javax.jws.WebParam;
import javax.jws.WebService;
import javax.xml.bind.annotation.adapters.XmlJavaTypeAdapter;

/**
 * 书目（图书）
 */
@WebService
public interface BookWebService {
	
	/**
	 * 根据入参Bookrecnoes获取相应的书目集合
	 * @param bookrecnoes 
	 * @return
	 */
	List<Biblios> findByBookrecnoes(@WebParam(name = "bookrecnoes") List<Long> bookrecnoes);
	
	/**
	 * 根据书目号获取书
	 * @param bookrecno
	 * @return
	 */
	Biblios findByBookrecno(@WebParam(name = "bookrecno") Long bookrecno);
	
	/**
	 * 获取读者自己的书评列表
	 * @param rdid 读者证号
	 * @param doPage 是否分页
	 * @param paginator 分页字段
	 * @return PagerList
	 */
	PagerList<BookReview> getComment(@WebParam(name = "rdid") String rdid,
									 @WebParam(name = "doPage") boolean doPage, 
			                         @WebParam(name = "paginator") Paginator paginator);
	
	/**
	 * 获取读者自己的书评次数
	 * @param rdid
	 * @return
	 */
	Integer getCommentCount(@WebParam(name = "rdid") String rdid);
	
	/**
	 * 根据书目id获取书籍的评论次数
	 * @param bookrecno 书目id
	 * @return 评论次数
	 */
	Integer getCommentCountBookrecno(@WebParam(name = "bookrecno") Long bookrecno);

    /**
     * 获取最新的书评列表
     * @param paginator 分页字段
     * @return PagerList
     */
    PagerList<BookReview> getLastBookReviews(
                             @WebParam(name = "paginator") Paginator paginator);
    
	/**
	 * 获取书籍的评论列表
	 * @param bookrecno 图书id
	 * @return PagerList<BookReview>
	 */
	PagerList<BookReview> getCommentBookrecno(@WebParam(name = "bookrecno") Long bookrecno,
			                                  @WebParam(name = "paginator") Paginator paginator);
	
	/**
	 * 获取读者自己的推荐列表(薄荷荐购)
	 * @param rdid 读者证号
	 * @param doPage 是否分页
	 * @param paginator 分页字段
	 * @return PagerList<Commend>
	 */
	PagerList<Commend> getRecommendCurrentReader(@WebParam(name = "rdid") String rdid, 
			                                      @WebParam(name = "doPage") boolean doPage, 
			                                      @WebParam(name = "paginator") Paginator paginator);

	/**
	 * 获取读者历史推荐列表
	 * @param rdid 读者证号
	 * @param doPage 是否分页
	 * @param paginator 分页字段
	 * @return PagerList<RecommendHistory>
	 */
	PagerList<RecommendHistory> getRecommendHistoryReader(@WebParam(name = "rdid") String rdid, 
			                                                       @WebParam(name = "doPage") boolean doPage, 
			                                                       @WebParam(name = "paginator") Paginator paginator);
	
	/**
	 * 提交推荐信息
	 * @param commend 包含的推荐信息
	 * @param password 密码
	 * @return
	 */
	boolean addCommend(@WebParam(name="commend") Commend commend, 
			           @WebParam(name="password") String password);
	
	/**
	 * 图书类型
	 * @return 图书类型列表
	 */
	List<Booktype> getBookTypeList();	
	
	/**
	 * 添加评论
	 * @param bookReview 页面传递过来的bookReview实体对象
	 * @return
	 */
	boolean addComment(@WebParam(name="bookReview") BookReview bookReview);
	
	/**
	 * 获取图书的平均星级
	 * @param bookrecnoes 书的id列表
	 * @return
	 */
	@WebMethod
	@XmlJavaTypeAdapter(HashMapAdapter.class)
	HashMap<String, String> getAverageRate(
			@WebParam(name="bookrecnoes") List<Long> bookrecnoes);
	
	 /**
     * 查询图书的评论数,以map形式返回
     * key是bookrecno相应键
     * @param bookrecnoes 书的id列表
     * @return
     */
	@WebMethod
	@XmlJavaTypeAdapter(HashMapAdapter.class)
	HashMap<String, String> getCommentsCountByBookrecnoes(
			@WebParam(name="bookrecnoes") List<Long> bookrecnoes);
	
	 /**
     * 是否曾经借阅过该图书
     * @param rdid 
     * @param bookrecno
     * @return
     */
	@WebMethod      //第1步，定义成 webservice 服务
	boolean isEverLoanedTheBook(@WebParam(name="rdid") String rdid, @WebParam(name="bookrecno") Long bookrecno);
	
	/**
	 * 根据图书名称搜索匹配的记录
	 * @param title
	 * @param start
	 * @param rows
	 * @return
	 */
	List<BiblioSearchResultSolrDocument> searchByTitle(@WebParam(name="title") String title,
			                        				  @WebParam(name="start") int start,
			                        				  @WebParam(name="rows") int rows);
	
	/**
     * 根据Isbn信息进行查询
     * @param isbn
     * @return Book object
     */
    Book findBookByISBN(@WebParam(name = "isbn") String isbn);
    
    /**
     * 获取所有推荐信息
     * @param orderBy 排序字段
     * @param doPage 是否分页
     * @param paginator 分页对象
     * @return
     */
    PagerList<CommendExtend> getAllRecommends(@WebParam(name="rdid") String rdid,
                               @WebParam(name="password") String password,
    			                   @WebParam(name="orderBy") String orderBy,
    	 	                           @WebParam(name="doPage") boolean doPage,
    			                   @WebParam(name="paginator") Paginator paginator);
    /**
     * 根据情况获取分页的推荐信息
     * @param combinationSearch 组合查询条件
     * @param doPage 是否进行分页
     * @param paginator 如果doPage为是，则该字段为分页条件
     * @return
     */
    PagerList<Commend> getCustomRecommends(
    		                        @WebParam(name="combinationSearch") RecommendDynamicCombinationSearch combinationSearch,
    		                        @WebParam(name="doPage") boolean doPage,
                                    @WebParam(name="paginator") Paginator paginator,
                                    @WebParam(name="rdid") String rdid,
                                    @WebParam(name="password") String password);
}

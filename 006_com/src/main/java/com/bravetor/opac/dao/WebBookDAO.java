/*
 * Declares data access for book reviews and the readers around them. It covers paged review lists,
 * per-book review counts and average ratings, adding a review, and checking whether a reader has
 * borrowed a book. It also covers paged reader and friend lookups that can be narrowed by library
 * code and major. The getBas and getBasCount overloads differ only by an extra major argument.
 */
package com.bravetor.opac.dao;

import com.bravetor.opac.domain.BookReview;
import com.bravetor.opac.domain.Pager;
import com.bravetor.opac.domain.Paginator;
import com.bravetor.opac.domain.Reader;

import java.util.HashMap;
import java.util.List;

public interface WebBookDAO {

  /**
   * 获取评论
   * @return
   */
  public List<BookReview> getBookCommendList(Paginator paginator,boolean isbranch,String libcode);
  
  /**
   * 获取某本书的评论总数，不分馆
   */
  public Integer getBookCommentCount(String bookRecno);
  
  /**
   * 获取某本书的评论总数，分馆
   */
  public Integer getBookCommentCountBookRecno(Long bookRecno);
  
  /**
   * 查询好友评论最近的书籍
   */
  public List<Reader> findByFriend(String rdid,  Integer reviewCommentRecentDays);
  
  
  /**
   * Unlike getBookCommendList, takes only a paginator, with no branch flag or library code to
   * narrow the results.
   */
  public List<BookReview> getLastBookReviews(Paginator paginator);
  
  /**
   * 获取对象列表
   */
  public List<Reader> getBas(boolean isbranch,Paginator paginator,String libCode);
  
  /**
   * 获取数量
   */
  public Integer getBasCount(String libcode);
  
  /**
   * 分页查询好友
   */
  public Pager findFriendByPager(String rdid, Pager pager);
  
  
  /**
   * 科系概要
   */
  public List<String> getAllMajors();
  
  /**
   * 根据是否分馆和馆代码获取读者
   */
  public List<Reader> getBas(boolean isbranch,Paginator paginator,String libCode,String major);
  
  /**
   * 获取数量
   */
  public Integer getBasCount(String libcode,String major);
  
  /**
   * 评论均分
   */
  public HashMap<String, String> getAverageRate(List<Long> bookRecnolist);
  
  /**
   * 获取评论次数  显示热门评论时使用
   */
  public HashMap<String,String> getCommentsCountByBookrecnoes(List<Long> bookRecnolist);
  
  /**
   * 添加评论
   */
  public boolean addBookReview(BookReview bookReview);
  
  /**
   * 用户是否借阅过此书
   */
  public boolean isEverLoanedTheBook(String rdid,Long bookRecno);

    
    
}

/*
 * Manages reader tags on books: private tags owned by an rdid, public tag lists per library, and
 * entries linking a tag id and bookrecno to a reader with info text. Paged tag book lists have
 * matching count methods for their totals.
 */
package com.bravetor.opac.dao;

import com.bravetor.opac.domain.Paginator;
import com.bravetor.opac.domain.Tag;

import java.util.List;

public interface TagDAO {
	
	@Deprecated
	//在表tag中添加一条记录
	boolean addPrivateTag(String tagName, String rdid);
	
	/**
	 * The tag is addressed by its int id, and the library code is passed along with rdid.
	 */
	@Deprecated
	//向表tag_field中添加一条记录
	boolean addBookToTag(int tid, String rdid, long bookrecno, String sysLibcode);
	
	@Deprecated
	//读者公共的标签列表
	List<Tag> getPublicTagsList(boolean para, Paginator paginator, String sysLibcode);

	@Deprecated
	//读者私有标签，分页
	List<Tag> getPrivateTagsList(String rdid, boolean para,Paginator paginator);
	//读者修改私有标签
	boolean updatePrivateTag(String tagName, int serial);
	//读者删除私有标签
	boolean deletePrivateTag(int serial);
	//读者是否添加有同名称的标签
	boolean checkIfTagExist(String tagName, String rdid);
	//分页显示私有标签的标签内书目
	@Deprecated
	List<Tag> getPrivateTagBookList(String tagName, String rdid, boolean orderBy, Paginator paginator);
	//私有标签的标签内书目列表的 count
	int getPrivateTagBookListCount(String tagName, String rdid);
	//分页显示公有标签的标签内书目
	@Deprecated
	List<Tag> getPublicTagBookList(String tagName, boolean orderBy, Paginator paginator);
	//公有标签的标签内书目列表的 count
	int getPublicTagBookListCount(String tagName);
	//删除标签内的一本书
	boolean deleteBookFromTag(Integer tid, long bookrecno, String rdid);
	//修改标签信息
	boolean updateBookTagInfo(int tid, long bookrecno, String rdid, String info);
	//判断添加的书是否在标签内已经存在
	boolean checkIfBookInTag(int tid, long bookrecno, String rdid);
	//根据书目获得书目所在的标签集合
	List<Tag> getTagListByBookrecno(long bookrecno, String rdid);
	/**
	 * Looks up a tag by name together with rdid, the same pair that checkIfTagExist checks.
	 */
	Tag getTagByTagName(String tagname, String rdid);	
}

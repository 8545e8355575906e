package com.bravetor.opac.service;

import com.bravetor.opac.domain.Paginator;
import com.bravetor.opac.domain.Tag;

import java.util.List;

/**
 * Private tags belong to one reader and always take a readerId; public tags are looked up by name
 * alone. Most list queries take a Paginator and an isDistinct flag. Each book-list query has a
 * count method with the same reader and tag name, so paging code pairs the two. deletePrivateTag
 * takes only the tag id.
 */
public interface TagService {
	/**
	 * 私有标签信息的新加。
	 * @param readerId
	 * @param tagNames
	 * @param tagnums
	 * @return
	 */
	boolean addPrivateTag(String readerId, String tagNames, List<String> tagnums);

	/**
	 * 获取公有标签。
	 * @param sortByClicks 如果为true,则按点击量排序。
	 * @param paginator	分页对象。N条记录，前M条记录。 
	 * @param tagNamePreffix 标签字段的首字母模糊查询。
	 * @return
	 */
	List<Tag> getPublicTagsList(boolean sortByClicks, Paginator paginator, String tagNamePreffix);
	/**
	 * 获取私有标签的列表。
	 * @param readerId
	 * @param isDistinct
	 * @param paginator
	 * @return
	 */
	List<Tag> getPrivateTagsList(String readerId, boolean isDistinct, Paginator paginator);

	/**
	 * 更新私有标签信息。
	 * @param readerId
	 * @param tagId
	 * @param tagName
	 * @param tagnums
	 * @return
	 */
	boolean updatePrivateTag(String readerId, int tagId, String tagName, List<String> tagnums);

	/**
	 * 删除私有标签。
	 * @param tagId
	 * @return
	 */
	boolean deletePrivateTag(int tagId);
	
	/**
	 * 获取私有标签对应的书目列表。
	 * @param readerId
	 * @param tagName
	 * @param isDistinct
	 * @param pager
	 * @return
	 */
	List<Tag> getPrivateTagBookList(String readerId, String tagName, boolean isDistinct, Paginator pager);

	/**
	 * 私有标签对应的书目列表记录数。
	 * @param readerId
	 * @param tagName
	 * @return
	 */
	int getPrivateTagBookListCount(String readerId, String tagName);

	/**
	 * 获取公有标签对应的书目列表。
	 * @param tagName 严格按该字段获取。
	 * @param isDistinct	指定是否需要去重。
	 * @param paginator 分页对象。
	 * @return 返回公共标签对应的书目信息。
	 */
	List<Tag> getPublicBookList(String tagName, boolean isDistinct, Paginator paginator);

	/**
	 * 获取公有标签对应的书目记录数。
	 * @param tagName
	 * @return
	 */
	int getPublicTagBookListCount(String tagName);
	
	/**
	 * 删除私有标签下的书目信息。
	 * @param bookrecno
	 * @param readerId
	 * @return
	 */
	boolean deleteBookFromTag(Integer tagId, long bookrecno, String readerId);

	/**
	 * 增加书籍对应的私有标签，两种标签都需要处理，如果tag不存在，那么需要创建，并处理tag与对应书目信息的联系。
	 * 如果tag存在，那么不进行tag的处理，只处理标签与书目信息的联系。后续需要判断tags包含了哪些字段。
	 * @param tags
	 * @param readerId
	 * @param bookrecno
	 * @return
	 */
	boolean addBookToTag(List<String> tags, String readerId, long bookrecno, String libcode, List<String> tagNums);
	/**
	 * 根据tagId修改标签对应的书籍信息。
	 * 1. 如果新修改的标签不存在，那么需要创建，进而更新与标签对应的书籍信息。
	 * 2. 如果新修改的标签存在，那么直接更新与标签对应的书籍信息。
	 * @param originalTagId 原始的标签ID，而不是标签信息。
	 * @param bookrecno
	 * @param readerId
	 * @param newTagnames
	 * @return
	 */
	boolean updateBookTagInfo(int originalTagId, long bookrecno, String readerId, String newTagnames);

	/**
	 * @param bookrecno 只用于在Public Tags中搜索，因此只返回Public Tags.
	 * @param tagNamePreffix
	 * @return
	 */
	List<Tag> getTagListByBookrecno(long bookrecno, String tagNamePreffix);
}

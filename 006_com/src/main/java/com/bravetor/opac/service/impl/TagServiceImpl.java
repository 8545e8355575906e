/*
 * Manages a reader's tags and the books filed under them, combining TagDAO calls for existence
 * checks, lookups, updates and deletes with TagMapper calls for inserts and list queries. The list
 * queries share one pattern: when paging is asked for, PageHelper.startPage is called just before
 * the mapper query, and the paginator is then initialised with the total row count. Adding or
 * renaming a tag first checks whether the name already exists for the reader; on a clash a
 * localized message is pushed into the caller's messages list and false is returned. Exceptions
 * from mapper inserts are logged, not rethrown.
 */
package com.bravetor.opac.service.impl;

import com.github.pagehelper.Page;
import com.github.pagehelper.PageHelper;
import com.bravetor.opac.dao.TagDAO;
import com.bravetor.opac.domain.Paginator;
import com.bravetor.opac.domain.Tag;
import com.bravetor.opac.mapper.TagMapper;
import com.bravetor.opac.service.TagService;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.support.MessageSourceAccessor;
import org.springframework.stereotype.Service;

@Service
public class TagServiceImpl implements TagService {
	private Logger logger = LoggerFactory.getLogger(getClass());

	@Autowired
	public TagDAO tagDao;
	
	@Autowired
	private TagMapper tagMapper;

	@Autowired
	private MessageSourceAccessor messageSourceAccessor;

	/**
	 * Returns true only when the name was free and the insert reported at least one affected row;
	 * if the insert throws, the result is false and nothing is added to messages.
	 */
	@Override
	public boolean addPrivateTag(String tagName, String rdid, List<String> messages) {
		boolean added = false;
		if (!tagDao.checkIfTagExist(tagName, rdid)) {
			try {
				added = tagMapper.addTag(rdid, tagName) > 0;
			}
			catch(Exception ex) {
				logger.error("Adding Tag Error.", ex);
			}
		}
		else {
			messages.add(messageSourceAccessor.getMessage("tag.alreadyExist"));
		}
		return added;
	}

	/**
	 * Blank or whitespace-only filters become null through trimToNull, so the mapper sees null as
	 * "no filter"; the public variant passes a null rdid and the private one a null tagName.
	 */
	public List<Tag> getTagList(String rdid, String tagName, boolean doPage, Paginator paginator) {
		Page page = null;
		if(doPage) {
			// PageHelper pages the next query run on this thread, so nothing may run between this
			// call and the mapper query; page 2 with 10 rows fetches rows 11 to 20.
			page = PageHelper.startPage(paginator.getPage(), paginator.getRows()) ;
		}
		
		List<Tag> tagList = tagMapper.getTagList(StringUtils.trimToNull(rdid), StringUtils.trimToNull(tagName));

		// page stays null for unpaged calls, which leaves the paginator untouched; the long total
		// is narrowed to int.
		if (page != null) {
			paginator.init((int) page.getTotal());
		}
		return tagList;
	}

	@Override
	public List<Tag> getPublicTagsList(boolean doPage, Paginator paginator, String tagName) {
		return getTagList(null, tagName, doPage, paginator);
	}

	@Override
	public List<Tag> getPrivateTagsList(String rdid, boolean doPage, Paginator paginator) {
		return getTagList(rdid, null, doPage, paginator);
	}

	/**
	 * The check looks only at the new name, so renaming a tag to the name it already has also
	 * returns false with the message.
	 */
	@Override
	public boolean updatePrivateTag(String tagName, int tagId, String rdid, List<String> messages) {
		// 最简单的判断：更新后的TagName是不是已经存在
		if (tagDao.checkIfTagExist(tagName, rdid)) {
			messages.add(messageSourceAccessor.getMessage("tag.alreadyExist"));
			return false;
		} else {
			return tagDao.updatePrivateTag(tagName, tagId);
		}
	}

	@Override
	public boolean deletePrivateTag(int tagId) {
		return tagDao.deletePrivateTag(tagId);
	}
	
	
	/**
	 * Same paging pattern as getTagList, but lists the books filed under tags; a null rdid gives
	 * the public listing.
	 */
	public List<Tag> getBookListInTag(String rdid, String tagName, boolean doPage, Paginator paginator) {
		Page page = null;
		if(doPage) {
			page = PageHelper.startPage(paginator.getPage(), paginator.getRows()) ;
		}
		
		List<Tag> tagList = tagMapper.getBookListInTag(StringUtils.trimToNull(rdid), StringUtils.trimToNull(tagName));

		if (page != null) {
			paginator.init((int) page.getTotal());
		}
		return tagList;
	}

	@Override
	public List<Tag> getPrivateTagBookList(String rdid, String tagName, boolean doPage,
			Paginator paginator) {
		return getBookListInTag(rdid, tagName, doPage, paginator);
	}

	@Override
	public List<Tag> getPublicBookList(String tagName, boolean doPage, Paginator paginator) {
		return getBookListInTag(null, tagName, doPage, paginator);
	}

	@Override
	public int getPrivateTagBookListCount(String rdid, String tagName) {
		return tagDao.getPrivateTagBookListCount(rdid, tagName);
	}

	@Override
	public int getPublicTagBookListCount(String tagName) {
		return tagDao.getPublicTagBookListCount(tagName);
	}

	@Override
	public boolean deleteBookFromTag(Integer tagId, long bookrecno, String rdid) {
		return tagDao.deleteBookFromTag(tagId, bookrecno, rdid);
	}

	@Override
	public boolean addBookToTag(List<String> tagNameList, String rdid, long bookrecno, String bookNote,
			List<String> messages) {
		// count only rises when a requested tag already holds the book, and the method returns
		// true only if it stays 0.
		int count = 0; // 统计书已在其中的标签数
		// Fetched once before the loops, so books removed from tags inside the loops are not
		// reflected in this list.
		List<Tag> tagList = tagDao.getTagListByBookrecno(bookrecno, rdid);
		if (tagNameList != null && tagNameList.size() > 0) {
			for (String tagName : tagNameList) {
				boolean matched = false;
				for (Tag tag : tagList) {
					// For each requested name, every current tag whose name is anywhere in the
					// request triggers addBookToTagDetail for the requested name, and each other
					// current tag loses the book. Example: book in A, request [A, B]: for A,
					// detail(A) finds the book already there, so count is 1; for B, current tag A
					// matches again, so detail(B) files it under B; result false.
					if (tagNameList.contains(tag.getTagName())) {
						matched = true;
						count = addBookToTagDetail(tagName, bookrecno, rdid, messages, count);
					} else {
						tagDao.deleteBookFromTag(tag.getTagId(), bookrecno, rdid);
					}
				}
				// No current tag matched, so the requested name is handled exactly once here.
				if (!matched) {
					count = addBookToTagDetail(tagName, bookrecno, rdid, messages, count);
				}
			}
		} else {
			// A null or empty request calls deleteBookFromTag with a null tagId.
			tagDao.deleteBookFromTag(null, bookrecno, rdid);
		}
		return count == 0;
	}

	/**
	 * Creates the tag when missing, then reloads it by name to get its id and either reports that
	 * the book is already in it or links the book. It returns the updated count so callers can
	 * thread a running total through repeated calls.
	 */
	public int addBookToTagDetail(String tagName, Long bookrecno, String rdid, List<String> messages, int count) {
		// 判断标签是否存在
		if (!tagDao.checkIfTagExist(tagName, rdid)) {
			// 如果标签不存在，则新增该标签
			try {
				tagMapper.addTag(rdid, tagName);
			}
			catch(Exception ex) {
				logger.error("Adding Tag Error.", ex);
			}		
		}
		Tag tempTag = tagDao.getTagByTagName(tagName, rdid); // 根据tagName从DB中获取Tag
		if (tagDao.checkIfBookInTag(tempTag.getTagId(), bookrecno, rdid)) {
			// 如果该书已经存在于此标签中，则push相应的消息
			messages.add(messageSourceAccessor.getMessage("tag.bookAlreadyInTag"));
			count++;
		} else {
			// These keys must match the parameter names TagMapper.addBookToTag reads.
			Map<String, Object> params = new HashMap<String, Object>();
			params.put("rdid", rdid);
			params.put("tagid", tempTag.getTagId());
			params.put("bookrecno", bookrecno);
			try {
				tagMapper.addBookToTag(params);
			}
			catch(Exception ex) {
				logger.error("Adding Book To Tag Error.", ex);
			}	
		}
		return count;
	}
	

	@Override
	public boolean updateBookTagInfo(int tagId, long bookrecno, String rdid, String bookNote) {
		return tagDao.updateBookTagInfo(tagId, bookrecno, rdid, bookNote);
	}
	
	@Override
	public List<Tag> getTagListByBookrecno(long bookrecno, String rdid) {
		return tagDao.getTagListByBookrecno(bookrecno, rdid);
	}

}

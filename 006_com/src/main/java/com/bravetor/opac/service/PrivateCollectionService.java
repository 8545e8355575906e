/*
 * Manages a reader's private collection of books, identified by rdId and long book ids. Listing is
 * overloaded: by library code, by library code and classno, or by reader only. The hidden-record
 * flag and the Paginator are passed with each list call. Classno and library-code lists give the
 * values to filter on. Existence checks cover a single book or a list of books.
 */
package com.bravetor.opac.service;

import com.bravetor.opac.domain.Paginator;
import com.bravetor.opac.domain.PrivateCollection;

import java.util.List;

public interface PrivateCollectionService {
	/***
	 * 查询所有存在记录，返回列表
	 */
	public List<PrivateCollection> getPrivateCollectionList(String rdId, String libcode, boolean includehiddenrecord, Paginator paginator);

	/**
	 * A simpler listing that takes no library code.
	 */
	public List<PrivateCollection> getSimplePrivateCollectionList(String rdId, boolean includehiddenrecord, Paginator paginator);

	/**
	 * 根据Book_Id删除书目记录
	 * @param  book_id
	 * @return boolean
	 */
	public boolean deletePrivateCollectionByList(String rdId, List<Long> book_id);

	/**
	 * 新增
	 * @return boolean
	 */
	public boolean addPrivateCollection(String rdId, long book_id, List<String> bookrecnos);
	/**
	 * Lists the classno values for a reader within one library code.
	 */
	public List<String> getClassnoList(String rdId, String libcode);
	/**
	 * Returns List<String>, whereas the overload taking libcode returns Object.
	 */
	public List<String> getLibcodeList(String rdId);
	/**
	 * Adds a classno filter to the four-argument listing.
	 */
	List<PrivateCollection> getPrivateCollectionList(String rdId, String libcode, boolean includehiddenrecord, Paginator paginator, String classno);
    Object getLibcodeList(String rdId, String libcode);

	/**
	 * Checks one book; checkExisting below does the same for a list.
	 */
	boolean checkIfExist(String rdId, long book_id);

	public List<PrivateCollection> getPrivateCollectionList(String rdId, boolean includehiddenrecord, Paginator paginator);

	/**
	 * List form of checkIfExist. It returns Long ids rather than a boolean.
	 */
	List<Long> checkExisting(String rdId, List<Long> book_id);
}

/*
 * Handles create, read, update and delete for special-topic entries, plus ordered lists and a
 * latest-entry lookup by parent id, through one mapper.
 */
package com.bravetor.opac.service.impl;

import com.bravetor.opac.domain.BookSpecial;
import com.bravetor.opac.mapper.BookSpecialMapper;
import com.bravetor.opac.service.BookSpecialService;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class BookSpecialServiceImpl implements BookSpecialService {

	@Autowired
	public BookSpecialMapper bookSpecialMapper;

	@Override
	public boolean saveBookSpecial(BookSpecial boolSpecial) {
		// Mapper writes return affected row counts. The save, update and delete methods report
		// success only when at least one row changed, so an unknown record number gives false.
		return bookSpecialMapper.saveBookSpecial(boolSpecial) > 0;
	}

	@Override
	public BookSpecial getBookSpecial(int recno){
		return bookSpecialMapper.getBookSpecial(recno);
	}

	@Override
	public boolean updateBookSpecial(BookSpecial bookSpecial) {
		return bookSpecialMapper.updateBookSpecial(bookSpecial) > 0;
	}

	@Override
	public boolean deleteBookSpecial(int recno) {
		return bookSpecialMapper.deleteBookSpecial(recno) > 0;
	}

	@Override
	public List<BookSpecial> getBookSpecialList(Integer pid, int orderSign) {
		// The parent id and ordering flag go to the mapper as given; the ordering is decided in
		// the query.
		return bookSpecialMapper.getBookSpecialList(pid, orderSign);
	}

	@Override
	public BookSpecial getBookSpecialLately(Integer pid, String orderType) {
		return bookSpecialMapper.getBookSpecialLately(pid, orderType);
	}

    @Override
    public List<BookSpecial> getBookSpecialListShow() {
        return bookSpecialMapper.getBookSpecialListShow();
    }

}

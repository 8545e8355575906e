package com.bravetor.opac.service.impl;

import com.bravetor.opac.dao.MyNoteDAO;
import com.bravetor.opac.domain.MyNote;
import com.bravetor.opac.domain.Paginator;
import com.bravetor.opac.service.MyNoteService;

import java.util.List;

import org.apache.ibatis.session.SqlSession;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

/**
 * 阅读笔记实现类
 * 
 */
@Service
public class MyNoteServiceImpl implements MyNoteService {

	@Autowired
	private MyNoteDAO myNoteDAO;
	
	@Autowired
	private SqlSession sqlSession;

	@Override
	public boolean addMyNote(MyNote myNote) {
		// The statement id must match the namespace and id in the MyNote mapper XML. A rename
		// there fails at runtime, not at compile time.
		String statement = "com.bravetor.opac.mapper.MyNoteMapper.addMyNote";
		int count = sqlSession.insert(statement,myNote); 
		return count > 0;
	}

	@Override
	public boolean deleteMyNote(int id) {
		return myNoteDAO.deleteMyNote(id);
	}

	@Override
	public boolean updateMyNote(MyNote myNote) {
		String statement = "com.bravetor.opac.mapper.MyNoteMapper.updateMyNote";
		int count = sqlSession.update(statement,myNote); 
		return count > 0;
	}

	@Override
	public MyNote fingById(int id) {
        return myNoteDAO.fingById(id);
	}

	@Override
	public List<MyNote> findByPaginator(Paginator paginator, String rdid) {
		System.out.println(rdid);
		// The DAO counts and pages with JdbcTemplate and inits the paginator itself: a PageHelper page
		// started here would stay on the thread and page the next MyBatis query it runs.
		List<MyNote> myNoteList = myNoteDAO.findByPaginator(paginator, rdid);
        return myNoteList;
	}

}

/*
 * Reads the subject category tree from book_xueke_category. queryAll returns the roots (parentid
 * 0) ordered by id, and gives each one, as children, the leaf categories found anywhere beneath it
 * with an Oracle CONNECT BY query. queryBookXuekeCategoryByParentId returns one level of direct
 * children. Both methods map rows through the shared bookXuekeCategoryRowMappe.
 */
package com.bravetor.opac.dao.impl;

import com.bravetor.opac.dao.BookXuekeCategoryDAO;
import com.bravetor.opac.domain.BookXuekeCategory;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.jdbc.core.RowMapper;
import org.springframework.stereotype.Repository;

@Repository
public class BookXuekeCategoryDAOImpl implements BookXuekeCategoryDAO {
	@Autowired
	private JdbcTemplate jdbcTemplate;

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.bravetor.opac.dao.BookXuekeCategoryDAO#queryAll()
	 */
	@Override
	public List<BookXuekeCategory> queryAll() {
		//查询根
		String selectSql = "select t.id,t.parentid,t.name,t.categorydesc,t.showorder,t.libcode from book_xueke_category t where t.parentid = 0 order by id ";
		List<BookXuekeCategory> xuekeCategoryList = jdbcTemplate.query(selectSql, bookXuekeCategoryRowMappe);
		if(xuekeCategoryList != null && xuekeCategoryList.size() > 0){
			for(BookXuekeCategory bxc : xuekeCategoryList){
				StringBuffer sbSql = new StringBuffer();
				sbSql.append(" select t.id,t.parentid,t.name,t.categorydesc,t.showorder,t.libcode ")
				.append(" from book_xueke_category t ")
				.append(" where CONNECT_BY_ISLEAF = 1 ")
				.append(" start with t.id = " + bxc.getId())
				.append(" connect by prior t.id = t.parentid ");
				
				// Intermediate levels are skipped: a root whose tree is A > B > C gets only C. A
				// root with no descendants is a leaf itself, so its children list holds the root.
				// One query runs for each root.
				bxc.setChildren(jdbcTemplate.query(sbSql.toString(), bookXuekeCategoryRowMappe));
			}
			
		}
		return xuekeCategoryList;
	}

	@Override
	public List<BookXuekeCategory> queryBookXuekeCategoryByParentId(Long parentId) {
		// Direct children only, ordered by id rather than by showorder.
		String selectSql = "select t.id,t.parentid,t.name,t.categorydesc,t.showorder,t.libcode from book_xueke_category t where t.parentid = " + parentId + "  order by id";
		return jdbcTemplate.query(selectSql, bookXuekeCategoryRowMappe);
	}

	/**
	 * Declared after the methods but set when the instance is created, before any query runs. The
	 * upper-case column names work because JDBC matches column labels without regard to case.
	 */
	private RowMapper bookXuekeCategoryRowMappe = new RowMapper() {
		@Override
		public BookXuekeCategory mapRow(ResultSet rs, int rowNum) throws SQLException {
			BookXuekeCategory bxc = new BookXuekeCategory();
			bxc.setId(rs.getLong("ID"));
			bxc.setParentId(rs.getLong("PARENTID"));
			bxc.setName(rs.getString("NAME"));
			bxc.setCategoryDesc(rs.getString("CATEGORYDESC"));
			bxc.setShowOrder(rs.getInt("SHOWORDER"));
			bxc.setLibcode(rs.getString("LIBCODE"));
			return bxc;
		}
	};

}

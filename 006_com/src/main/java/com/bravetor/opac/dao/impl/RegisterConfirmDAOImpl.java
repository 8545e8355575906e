/*
 * Builds a two-level list of registration confirmation entries from `opac_register_confirm`, read
 * in descending `show_order`. Rows whose `parentId` is 0 become top-level entries, and each is
 * given every row whose `parentId` equals its id. Rows whose parent is not a top-level entry do
 * not appear in the result.
 */
package com.bravetor.opac.dao.impl;

import com.bravetor.opac.dao.RegisterConfirmDAO;
import com.bravetor.opac.domain.RegisterConfirm;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.jdbc.core.RowMapper;
import org.springframework.stereotype.Repository;

@Repository
public class RegisterConfirmDAOImpl implements RegisterConfirmDAO {
	
	@Autowired
	public JdbcTemplate jdbcTemplate;
	
	@Override
	public List<RegisterConfirm> findConfirm() {
		List<RegisterConfirm> re = new ArrayList<>();
		re = jdbcTemplate.query("select * from opac_register_confirm order by show_order desc",new RegisterConfirmRowMapper());
		List<RegisterConfirm> registerConfirmList = new ArrayList<>();
		List<RegisterConfirm> subRegisterConfirmList;
		for(int i=0;i<re.size();i++){
			RegisterConfirm registerConfirm = re.get(i);
			// top-level entries have parentId 0; attach their children
			if(registerConfirm.getParentId()==0){
				subRegisterConfirmList = new ArrayList<>();
				// Each top-level entry scans the whole list, so n rows take n² checks. Children
				// keep the query's descending `show_order`.
				for(int j=0;j<re.size();j++){
					RegisterConfirm subRegisterConfirm = re.get(j);
					// `equals` compares the boxed values. A row with id 0 and `parentId` 0 would
					// be listed as its own child.
					if(subRegisterConfirm.getParentId().equals(registerConfirm.getId())){
						subRegisterConfirmList.add(subRegisterConfirm);
					}
				}
				// Every top-level entry gets a list, which is empty when it has no children.
				registerConfirm.setSubRegisterConfirmList(subRegisterConfirmList);
				registerConfirmList.add(registerConfirm);
			}
		}
		return registerConfirmList;
	}
	
	private static final class RegisterConfirmRowMapper implements RowMapper<RegisterConfirm>{
		@Override
		public RegisterConfirm mapRow(ResultSet rs, int rowNum) throws SQLException {
			RegisterConfirm registerConfirm = new RegisterConfirm();
			registerConfirm.setId(rs.getLong("id"));
			// `getLong` yields 0 for a SQL null `parentId`, so such a row is treated as top-level.
			registerConfirm.setParentId(rs.getLong("parentId"));
			registerConfirm.setIsShowCheckbox(rs.getInt("is_Show_Checkbox"));
			registerConfirm.setContent(rs.getString("content"));
			return registerConfirm;
		}
	}
}

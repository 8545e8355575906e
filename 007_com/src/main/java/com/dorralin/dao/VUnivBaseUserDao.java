/*
 * Declares read access to VUnivBaseUser by id, by login number or by nickname. It also declares
 * lesson-ownership queries on UnivOwnLesson, a save that links a lesson to a user, and a
 * same-school lookup.
 */
package com.dorralin.dao;

import com.mobile.exception.SysException;
import com.dorralin.entity.UnivOwnLesson;
import com.dorralin.entity.VUnivBaseUser;

import java.util.List;
import java.util.Map;

import org.springframework.dao.DataAccessException;

public interface VUnivBaseUserDao {
	
	public VUnivBaseUser findById(long id)throws SysException;
	/**
	 * 描述 ：根据登录号查询
	 * @method_name findByLoginno
	 * @param loginno
	 * @return VUnivBaseUser
	 */
	public VUnivBaseUser findByLoginno(String loginno) throws SysException;
	
	public List<UnivOwnLesson> findUserGoodsDate(long uid) throws SysException;
	
	/**
	 * Both existence checks return a primitive boolean, so there is no null result. Their criteria
	 * come as a Map of named keys.
	 */
	public boolean findIsExistGoods(Map<String,Object> paramMap) throws SysException;
	public boolean findIsPayedGoods(Map<String,Object> paramMap) throws SysException;
	public boolean doSaveLesson2User(UnivOwnLesson goods) throws SysException;	
    /**
     * Declares no checked exception, unlike most methods in this interface.
     */
    public List<VUnivBaseUser> findLikeNickName(Map<String,Object> paramMap);
    
    /**
     * Rows come back as column-name maps rather than entities.
     */
    public List<Map<String, Object>> findMySameSchool(long schoolid) throws DataAccessException,SysException;
}

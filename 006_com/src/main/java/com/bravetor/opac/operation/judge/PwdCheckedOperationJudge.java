/*
 * Checks password-gated operations by delegating to PwdCheckedOperationEnum constants, after
 * putting the ReaderInfoDao into the caller's map for their op methods.
 */
package com.bravetor.opac.operation.judge;

import com.bravetor.opac.dao.ReaderInfoDao;
import com.bravetor.opac.operation.enums.PwdCheckedOperationEnum;
import com.bravetor.opac.service.SystemOptionService;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.support.MessageSourceAccessor;
import org.springframework.stereotype.Component;

@Component
public class PwdCheckedOperationJudge {

	@Autowired
    private SystemOptionService systemOptionService;
    @Autowired
    private MessageSourceAccessor messageSourceAccessor;
    
    @Autowired
    private ReaderInfoDao readerInfoDao;
	
	/**
	 * Builds the constant name from a fixed prefix, so "2" selects PWD_CHECKED_OPERATION_2; an
	 * unknown name makes valueOf throw.
	 */
	public boolean judge(String operationname, String pwd, Map<String, Object> map){
		map.put("readerInfoDao", readerInfoDao);
		return PwdCheckedOperationEnum.valueOf("PWD_CHECKED_OPERATION_" + operationname).op(pwd, map);
	}
	
	//选出所有可用的操作(list)
	public List judgeAll(String pwd, Map<String, Object> map){
		map.put("readerInfoDao", readerInfoDao);
		List list = new ArrayList();
		// Assumes the constants are numbered 1 to values().length: with three, it tests _1 to _3
		// and returns the passing numbers, e.g. [1, 3].
		for(int i=1;i<PwdCheckedOperationEnum.values().length+1;i++){
			if(PwdCheckedOperationEnum.valueOf("PWD_CHECKED_OPERATION_" + i).op(pwd, map)){
				list.add(i);
			}
		}
		return list;
	} 
}

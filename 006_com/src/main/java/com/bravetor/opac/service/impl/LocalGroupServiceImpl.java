/*
 * Expands a local code into the distinct local codes found in every LocalGroup row the mapper
 * returns for it, by splitting each group's comma-separated locals field.
 */
package com.bravetor.opac.service.impl;

import com.bravetor.opac.domain.LocalGroup;
import com.bravetor.opac.mapper.LocalGroupMapper;
import com.bravetor.opac.service.LocalGroupService;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.apache.commons.lang3.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class LocalGroupServiceImpl implements LocalGroupService {


	@Autowired
	private LocalGroupMapper localGroupMapper;
	
	@Override
	public List<String> getWorkSite(String localCode) {
		// Returns null, not an empty list, both for a blank localCode and when no codes are found.
		if (StringUtils.isBlank(localCode)) {
			return null;
		}
		List<LocalGroup> list = localGroupMapper.getByLocalCode(localCode);
		// The HashSet removes duplicates across groups, so the order of the returned list is
		// unspecified. Example: groups "A,B" and "B,C" yield A, B and C once each.
		Set<String> set = new HashSet<String>();
		if (list != null && list.size() > 0) {
			for (LocalGroup localGroup : list) {
				String locals = localGroup.getLocals();
				String[] localCodes = locals.split(",");
				for (String temLocalCode : localCodes) {
					set.add(temLocalCode);
				}
			}
		}
		if(set.size() == 0){
			return null;
		}
		List<String> localCodeList = new ArrayList<String>(set);
		return localCodeList;
	}

}

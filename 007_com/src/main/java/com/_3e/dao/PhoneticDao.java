/*
 * Read-only lookups of Phonetic entities, filtered by an int type or unfiltered, plus a list of
 * PhoneticCompare objects.
 */
package com._3e.dao;

import com._3e.entity.Phonetic;
import com._3e.http.auth.dto.PhoneticCompare;

import java.util.List;

public interface PhoneticDao {
	
	public List<Phonetic> findPhonetic(int phonetictype);
	
	public List<Phonetic> findAllPhonetic();
	
	
	public List<PhoneticCompare> getPhoneticCompare();
	

}

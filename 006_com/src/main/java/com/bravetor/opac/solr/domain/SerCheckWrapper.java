package com.bravetor.opac.solr.domain;

import java.io.Serializable;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * SerCheckWrapper is a wrapper class for cluster of SerCheck.
 * 1. each SerCheckWrapper has the only same one bookrecno.
 * 2. can Wrapper a List of SerCheck into a SerCheckWrapper object.
 * Also can be used as a wrapper for SerCheck's statistics Information. 
 */
public class SerCheckWrapper implements Serializable {

	private static final long serialVersionUID = 1520382492057607503L;

	private List<SerCheck> serChecks;
	
	private Long bookrecno;
	
	private Set<Integer> regStateSet = new HashSet<Integer>();

	public SerCheckWrapper(List<SerCheck> serChecks) {
		this.serChecks = serChecks;
		this.wrap();
	}

	/**
	 * Calling this again adds to the existing regStateSet rather than replacing it. A null list
	 * leaves bookrecno null and the set empty.
	 */
	public void wrap(){
		if(serChecks != null){
			for(SerCheck serCheck : serChecks){
				// Each element overwrites bookrecno, so the last SerCheck's value wins. The list
				// is expected to hold a single bookrecno.
				this.bookrecno = serCheck.getBookrecno();
				
				// The set keeps each registration state once, however many SerChecks share it.
				this.regStateSet.add(serCheck.getRegState());
			}
		}
	}
	
	public Long getBookrecno() {
		return bookrecno;
	}

	public void setBookrecno(Long bookrecno) {
		this.bookrecno = bookrecno;
	}

	public Set<Integer> getRegStateSet() {
		return regStateSet;
	}

	public void setRegStateSet(Set<Integer> regStateSet) {
		this.regStateSet = regStateSet;
	}
	
	public static void main(String[] args) {
		HashSet<Integer> set = new HashSet<Integer>();
		set.add(618);
		set.add(619);
		set.add(618);
		
		Integer[] arr = set.toArray(new Integer[0]);
		for (Integer s : arr) {
			System.out.println(s);
		}
	}
}

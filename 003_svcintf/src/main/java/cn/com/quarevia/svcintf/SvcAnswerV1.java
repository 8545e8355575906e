/*
 * Pairs a query with an ordered list of answer records; records are appended by addAnswerObj and
 * read back by index in insertion order.
 */
package cn.com.quarevia.svcintf;

import java.util.ArrayList;
import java.util.List;

public class SvcAnswerV1 {

	private SvcQueryV1 query;
	private List<SvcAnswerObjV1> answers = new ArrayList<SvcAnswerObjV1>();
	
	public SvcAnswerV1(){		
	}
	
	public SvcQueryV1 getQuery() {
		return query;
	}

	public void setQuery(SvcQueryV1 query) {
		this.query = query;
	}
	
	public int getAnswersCount(){
		return answers.size();
	}
	
	public void addAnswerObj(SvcAnswerObjV1	anobj){
		answers.add(anobj);
	}

	/**
	 * An index outside 0 to getAnswersCount()-1 throws IndexOutOfBoundsException from the list.
	 */
	public SvcAnswerObjV1 getAnswerObj(int index){
		return answers.get(index);
	}
}

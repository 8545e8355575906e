/*
 * Carries the request body that both the one-type query and the save-revision endpoint bind. It
 * holds the scores, the correction flag, the part types, the user guid, the exam id, the question
 * type and the multiques JSON. Several fields start with defaults, so an omitted value does not
 * come through as null or zero.
 */
package com._3e.http.wrongbook.dto;

import java.io.Serializable;
import java.util.Date;
import java.util.List;

import net.sf.json.JSONObject;

/**
 * 
 * @Desc 查询单个错题的请求参数
 */
public class _3EReqWrongBookData implements Serializable {

	private static final long serialVersionUID = 5414624742696887491L;

	//订正后的原始得分
	private int origiscore;

	//订正后的最终得分
	private int truescore;

	//订正的时间
	private Date created=new Date();
	
	/**
	 * A String here, whereas WrongBook stores iscorrect as an int.
	 */
	private String iscorrect = "0";
	
	/**
	 * Stays -1 when the request gives no single part type, which matches the WrongBookNum default.
	 */
	private int parttype=-1;
	
	
	private String guid;
	
	
	private JSONObject multiques;
	
	// 具体题型的序号列表，题型序号即主表的Id，如阅读理解为20001
    private List<Integer> parttypes;
    
    private int examid;
    
    
    private int questype;



	public int getOrigiscore() {
		return origiscore;
	}

	public void setOrigiscore(int origiscore) {
		this.origiscore = origiscore;
	}

	public int getTruescore() {
		return truescore;
	}

	public void setTruescore(int truescore) {
		this.truescore = truescore;
	}

	public Date getCreated() {
		return created;
	}

	public void setCreated(Date created) {
		this.created = created;
	}

	public String getIscorrect() {
		return iscorrect;
	}

	public void setIscorrect(String iscorrect) {
		this.iscorrect = iscorrect;
	}

	public int getParttype() {
		return parttype;
	}

	public void setParttype(int parttype) {
		this.parttype = parttype;
	}

	public String getGuid() {
		return guid;
	}

	public void setGuid(String guid) {
		this.guid = guid;
	}

	public JSONObject getMultiques() {
		return multiques;
	}

	public void setMultiques(JSONObject multiques) {
		this.multiques = multiques;
	}

	public List<Integer> getParttypes() {
		return parttypes;
	}

	public void setParttypes(List<Integer> parttypes) {
		this.parttypes = parttypes;
	}

	public int getExamid() {
		return examid;
	}

	public void setExamid(int examid) {
		this.examid = examid;
	}

	public int getQuestype() {
		return questype;
	}

	public void setQuestype(int questype) {
		this.questype = questype;
	}
	
	

}

/*
 * Maps a listening paper read from v_hearpaperall. The mapped name comes from the annotation
 * string, not from the class name. The class holds the paper's title, content, status, exam level
 * and file data, together with a total, a machine-marked and a human-marked score. It is accessed
 * only through getters and setters, and it has no key annotation.
 */
package com._3e.entity;

import com.mobile.common.db.annotation.Table;

import java.io.Serializable;

@Table("v_hearpaperall")
public class Hearpaper implements Serializable{

	private static final long serialVersionUID = 8314194211856754608L;
	/**
	 * This int id is the value HearAnswer.hearpaperid points to.
	 */
	private int hearpaperid;   //试卷ID
    /**
     * Unlike the long user ids in the other entities, this is a String, so it needs converting
     * before it can be compared with them.
     */
    private String teacherid;  //老师ID
    private int examlevel;     //考试级别
    private String title;      //标题
    private String subtitle;   //副标题/英文
    private String memo;   //描述
    private String content;    //内容
    /**
     * The field defaults to 0 on a new instance, which the existing comment marks as the draft
     * state.
     */
    private int status;        //状态，0草稿，1成功
    private int areaid;
    /**
     * The camelCase name yields getIsOral and setIsOral, unlike the lower-case field names used
     * elsewhere in this class.
     */
    private int isOral;
    /**
     * No code here makes totalscore equal machinescore plus humanscore; all three are set
     * independently.
     */
    private double totalscore;
    private double machinescore;
    private double humanscore;
    private String paperfile;
    /**
     * This is an opaque String. The class never computes it or checks it against paperfile.
     */
    private String md5code;
    
    public double getTotalscore() {
		return totalscore;
	}
	public void setTotalscore(double totalscore) {
		this.totalscore = totalscore;
	}
	public double getMachinescore() {
		return machinescore;
	}
	public void setMachinescore(double machinescore) {
		this.machinescore = machinescore;
	}
	public double getHumanscore() {
		return humanscore;
	}
	public void setHumanscore(double humanscore) {
		this.humanscore = humanscore;
	}
	public String getPaperfile() {
		return paperfile;
	}
	public void setPaperfile(String paperfile) {
		this.paperfile = paperfile;
	}
	public String getMd5code() {
		return md5code;
	}
	public void setMd5code(String md5code) {
		this.md5code = md5code;
	}
	public int getIsOral() {
		return isOral;
	}
	public void setIsOral(int isOral) {
		this.isOral = isOral;
	}
	public int getHearpaperid() {
        return hearpaperid;
    }
    public void setHearpaperid(int hearpaperid) {
        this.hearpaperid = hearpaperid;
    }
    public String getTeacherid() {
        return teacherid;
    }
    public void setTeacherid(String teacherid) {
        this.teacherid = teacherid;
    }
    public int getExamlevel() {
        return examlevel;
    }
    public void setExamlevel(int examlevel) {
        this.examlevel = examlevel;
    }
    public String getTitle() {
        return title;
    }
    public void setTitle(String title) {
        this.title = title;
    }
    public String getSubtitle() {
        return subtitle;
    }
    public void setSubtitle(String subtitle) {
        this.subtitle = subtitle;
    }
    public String getMemo() {
        return memo;
    }
    public void setMemo(String memo) {
        this.memo = memo;
    }
    public String getContent() {
        return content;
    }
    public void setContent(String content) {
        this.content = content;
    }
    public int getStatus() {
        return status;
    }
    public void setStatus(int status) {
        this.status = status;
    }
    public int getAreaid() {
        return areaid;
    }
    public void setAreaid(int areaid) {
        this.areaid = areaid;
    }
    
}

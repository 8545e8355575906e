/*
 * A serializable request bean for one dubbing entry: ids, draft and visibility flags, a type, four
 * double scores, and sharing, region and title strings. It has only a no-arg constructor and plain
 * getter and setter pairs with no checks, so each field stays null (reference types) or 0.0
 * (doubles) until its setter runs. Several fields are declared below the accessors that use them,
 * which Java allows for instance fields.
 */
package com.zaldenex.dto;

import java.io.Serializable;

public class ReqDubVoice implements Serializable {


    /**
     * Fixed at 1L, so Java serialization compares this value instead of a hash computed from the
     * class shape; changing it makes earlier serialized instances fail to load.
     */
    private static final long serialVersionUID = 1L;
    // 配音id
    private String voiceid;
    public String getDubID() {
		return dubID;
	}

	public void setDubID(String dubID) {
		this.dubID = dubID;
	}

	public String getDubName() {
		return dubName;
	}

	public void setDubName(String dubName) {
		this.dubName = dubName;
	}

	public String getIsShare() {
		return isShare;
	}

	public void setIsShare(String isShare) {
		this.isShare = isShare;
	}

	public String getProduction() {
		return production;
	}

	public void setProduction(String production) {
		this.production = production;
	}

	public String getDubType() {
		return dubType;
	}

	public void setDubType(String dubType) {
		this.dubType = dubType;
	}

	public String getShareAim() {
		return shareAim;
	}

	public void setShareAim(String shareAim) {
		this.shareAim = shareAim;
	}

	// 是否草稿
    private String draft;
    // 是否可见
    private Integer vision;
    // 类型
    private String type;
    // 配音片段要带的分数
    private double score;
    /**
     * The accuracy, fluent and integrity scores, like score, are primitive doubles, so an unset
     * score reads as 0.0 and cannot be told apart from a real zero.
     */
    private double accuracy;
    private double fluent;
    private double integrity;

    /**
     * Held as a String rather than a boolean, so null, empty and any text are all accepted;
     * nothing here restricts the values.
     */
    private String unCollection;

    public String getRegionType() {
		return regionType;
	}

	public void setRegionType(String regionType) {
		this.regionType = regionType;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	private String regionType;
    private String title;
    
    /**
     * These six Strings back the accessors at the top of the class and start as null.
     */
    private String dubID;
    private String dubName;
    private String isShare;
    private String production;
    private String dubType;
    private String shareAim;

	public String getUnCollection() {
		return unCollection;
	}

	public void setUnCollection(String unCollection) {
		this.unCollection = unCollection;
	}

	/**
	 * Leaves every field at its Java default.
	 */
	public ReqDubVoice() {
        super();
    }

    public String getVoiceid() {
        return voiceid;
    }

    public void setVoiceid(String voiceid) {
        this.voiceid = voiceid;
    }

    public String getDraft() {
        return draft;
    }

    public void setDraft(String draft) {
        this.draft = draft;
    }

    /**
     * vision is an Integer, unlike the primitive scores, so it can be null; unboxing the getter's
     * result into an int when it was never set throws NullPointerException.
     */
    public Integer getVision() {
        return vision;
    }

    public void setVision(Integer vision) {
        this.vision = vision;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public double getScore() {
        return score;
    }

    public void setScore(double score) {
        this.score = score;
    }

    public double getAccuracy() {
        return accuracy;
    }

    public void setAccuracy(double accuracy) {
        this.accuracy = accuracy;
    }

    public double getFluent() {
        return fluent;
    }

    public void setFluent(double fluent) {
        this.fluent = fluent;
    }

    public double getIntegrity() {
        return integrity;
    }

    public void setIntegrity(double integrity) {
        this.integrity = integrity;
    }
}

/*
 * Holds an author's id, name, avatar and award text along with a production string and a voice id,
 * as a serializable bean.
 */
package com.zaldenex.dto;

import java.io.Serializable;

public class ExplainDto implements Serializable {

	/**
	 * A fixed serialVersionUID keeps the serialized form's version from being computed from the
	 * class shape.
	 */
	private static final long serialVersionUID = 1L;

	/**
	 * The fields are public and also have getters and setters, so callers may read or write them
	 * either way; bean tools name the last property voiceid after its accessors.
	 */
	public long authorId;
	public String authorName;
	public String authorAvatar;
	public String authorAward;
	public String production;
	public long voiceid;
	
	public String getProduction() {
		return production;
	}
	public void setProduction(String production) {
		this.production = production;
	}
	
	public String getAuthorName() {
		return authorName;
	}
	public void setAuthorName(String authorName) {
		this.authorName = authorName;
	}
	public String getAuthorAvatar() {
		return authorAvatar;
	}
	public void setAuthorAvatar(String authorAvatar) {
		this.authorAvatar = authorAvatar;
	}
	public String getAuthorAward() {
		return authorAward;
	}
	public void setAuthorAward(String authorAward) {
		this.authorAward = authorAward;
	}
	public long getAuthorId() {
		return authorId;
	}
	public void setAuthorId(long authorId) {
		this.authorId = authorId;
	}
	public long getVoiceid() {
		return voiceid;
	}
	public void setVoiceid(long voiceid) {
		this.voiceid = voiceid;
	}
}

/*
 * Response bean pairing one Race with a list of DubVideo_1 entries. Its setters store the given
 * references as they are, without copying.
 */
package com._3e.http.auth.dto;

import com._3e.entity.Race;
import com.zaldenex.dto.DubVideo_1;

import java.util.List;

public class ResHomePage {

	private Race race;
	private List<DubVideo_1> videos;
	
	public Race getRace() {
		return race;
	}
	public void setRace(Race race) {
		this.race = race;
	}
	public List<DubVideo_1> getVideos() {
		return videos;
	}
	public void setVideos(List<DubVideo_1> videos) {
		this.videos = videos;
	}
	
	
}

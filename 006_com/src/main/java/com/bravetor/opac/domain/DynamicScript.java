/*
 * Plain bean holding four values behind getters and setters with no logic; the script source is
 * kept as a single String.
 */
package com.bravetor.opac.domain;

import java.util.Date;

public class DynamicScript {

	private Long id;
	private String scriptName;
	private String scriptSource;
	/**
	 * Never updated automatically: it changes only when setLastUpdated is called.
	 */
	private Date lastUpdated;

	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}

	public String getScriptName() {
		return scriptName;
	}

	public void setScriptName(String scriptName) {
		this.scriptName = scriptName;
	}

	public String getScriptSource() {
		return scriptSource;
	}

	public void setScriptSource(String scriptSource) {
		this.scriptSource = scriptSource;
	}

	public Date getLastUpdated() {
		return lastUpdated;
	}

	public void setLastUpdated(Date lastUpdated) {
		this.lastUpdated = lastUpdated;
	}
}

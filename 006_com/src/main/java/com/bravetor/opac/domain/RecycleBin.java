package com.bravetor.opac.domain;

import java.util.Date;

/** One entry of a reader's recycle bin: a deleted book list (type "list") or a deleted list item (type "item"), recovered by id */
public class RecycleBin {

	private Long id;
	private String type;
	/** the list's name, or the title of the item's book */
	private String name;
	private Date time;

	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public Date getTime() {
		return time;
	}

	public void setTime(Date time) {
		this.time = time;
	}
}

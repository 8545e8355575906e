package com.bravetor.opac.domain;

/**
 * A Biblios plus a click count; pageClicks stays null until set.
 */
public class HotBook extends Biblios {
	private Long pageClicks;

	/**
	 * @return the pageClicks
	 */
	public Long getPageClicks() {
		return pageClicks;
	}

	/**
	 * @param pageClicks
	 *            the pageClicks to set
	 */
	public void setPageClicks(Long pageClicks) {
		this.pageClicks = pageClicks;
	}
}

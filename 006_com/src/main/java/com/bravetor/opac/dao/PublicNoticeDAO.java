/*
 * Declares the notice queries for one reader. These cover reservations in the library, overdue and
 * soon-due books, prelend notices and a special soon-due list, each returning PublicNotice lists,
 * plus integer total-size counts.
 */
package com.bravetor.opac.dao;

import com.bravetor.opac.domain.Paginator;
import com.bravetor.opac.domain.PublicNotice;

import java.util.List;

public interface PublicNoticeDAO {

	/**
	 * Each list query takes a dynamic flag, a Paginator, a returnAll flag and the reader's rdid.
	 * Several are overloaded with an extra trailing boolean.
	 */
	public List<PublicNotice> getReservationInLibList(boolean dynamic,
			Paginator paginator, boolean returnAll, String rdid);

	public List<PublicNotice> getBookOverdueList(boolean dynamic,
			Paginator paginator, boolean returnAll, String rdid);

	/**
	 * Unlike the other list queries, takes only libcode and rdid, with no dynamic flag, Paginator
	 * or returnAll flag.
	 */
	public List<PublicNotice> getBookBeforedueListByLibcode(String libcode,
			String rdid);

	/**
	 * The count methods take the dynamic flag and rdid like the list queries, but no Paginator. A
	 * trailing boolean is passed to the implementation.
	 */
	public int getBookBeforedueTotalSize(boolean dynamic, String rdid,
			boolean isBeforedue);

	public List<PublicNotice> getBookBeforedueList(boolean dynamic,
			Paginator paginator, boolean returnAll, String rdid);

	public List<PublicNotice> getPrelendInformList(boolean dynamic,
			Paginator paginator, boolean returnAll, String rdid);

	public List<PublicNotice> getBookOverdueList(boolean dynamic,
			Paginator paginator, boolean returnAll, String rdid, boolean before);

	public int getBookOverdueTotalSize(boolean dynamic, String rdid,
			boolean isOverdued);

	public int getReservationInLibTotalSize(boolean dynamic, String rdid,
			boolean isInLib);

	public List<PublicNotice> getReservationInLibList(boolean dynamic,
			Paginator paginator, boolean returnAll, String rdid, boolean after);

	public int getPrelendInformListTotalSize(boolean dynamic, String rdid,
			boolean prelendInform);

	public List<PublicNotice> getPrelendInformList(boolean dynamic,
			Paginator paginator, boolean returnAll, String rdid, boolean after);
 
	public List<PublicNotice> getSpecBookBeforedueList(boolean dynamic,
			Paginator paginator, boolean returnAll, String rdid);
}

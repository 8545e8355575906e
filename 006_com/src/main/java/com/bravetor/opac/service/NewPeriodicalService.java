/*
 * Declares a paged listing of NewPeriodical records by libcode, media type and time, and a count
 * for the same filters returned as a String.
 */
package com.bravetor.opac.service;

import com.bravetor.opac.domain.NewPeriodical;
import com.bravetor.opac.domain.Paginator;

import java.util.List;

public interface NewPeriodicalService {

    public List<NewPeriodical> getNewPeriodicals(String libcode, String media_type, Paginator paginator, String time);

    public String getCounts(String libcode, String mediaType, String time);
}

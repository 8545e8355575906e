/*
 * Adds a reader card record and reports the outcome as a boolean. Removal is done by reader id and
 * returns an int.
 */
package com.bravetor.opac.service;

import com.bravetor.opac.domain.ReaderCardInfo;

public interface ReaderCardInfoService {

    boolean addReaderCardInfo(ReaderCardInfo readerCardInfo);

    int removeByRdid(String rdid);
}

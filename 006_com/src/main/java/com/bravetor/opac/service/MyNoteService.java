/*
 * Declares add, delete, update and find-by-id of MyNote records keyed by an int id, plus a paged
 * list for one reader id.
 */
package com.bravetor.opac.service;

import com.bravetor.opac.domain.MyNote;
import com.bravetor.opac.domain.Paginator;

import java.util.List;

public interface MyNoteService {

    public boolean addMyNote(MyNote myNote);

    public boolean deleteMyNote(int id);

    public boolean updateMyNote(MyNote myNote);

    public MyNote fingById(int id);

    public List<MyNote> findByPaginator(Paginator paginator,String rdid);

}

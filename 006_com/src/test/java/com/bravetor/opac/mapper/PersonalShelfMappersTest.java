/*
 * Exercises favourites, tags, saved searches, book lists and book recommendations on the H2
 * database "shelf", built once per class and seeded from mapper-seed.sql. Each test is skipped
 * unless its domain class is compiled. Inside a test the statements depend on one another's
 * committed rows. A tag is added before its id is read back, and a book list item is flagged
 * before the deleted list is read.
 */
package com.bravetor.opac.mapper;

import static com.bravetor.opac.mapper.ReaderLoanMappersTest.p;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assumptions.assumeTrue;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import com.bravetor.opac.domain.Tag;

import org.apache.ibatis.session.SqlSession;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** Personal shelf (favourites, tags, saved searches, book lists) and reviews. */
class PersonalShelfMappersTest {

    /**
     * Shared by the class's tests, with rows kept by auto-commit.
     */
    static H2Mappers h2;

    @BeforeAll
    static void db() throws Exception {
        h2 = new H2Mappers("shelf", "mapper-seed.sql");
    }

    @Test
    void favouritesAndTags() {
        assumeTrue(H2Mappers.present("com.bravetor.opac.domain.PrivateCollection"));
        String ns = "com.bravetor.opac.mapper.PrivateCollectionMapper.";
        String tag = "com.bravetor.opac.mapper.TagMapper.";
        try (SqlSession s = h2.open()) {
            assertEquals(1, s.insert(ns + "addPrivateCollection", p("rdid", "R001", "bookrecno", 1001L)));
            assertEquals(1, s.selectList(ns + "getSimplePrivateCollectionList", p("rdid", "R001")).size());
            // Returns the class numbers of R001's favourites at L1 as plain strings; the expected
            // value follows from the seeded record 1001.
            assertEquals(Arrays.asList("i"), s.selectList(ns + "getClassnoList", p("rdid", "R001", "libcode", "L1")));
            assertEquals(1, s.insert(tag + "addTag", p("rdid", "R001", "tagName", "to read")));
            List<Tag> tags = s.selectList(tag + "getTagList", p("rdid", "R001", "tagName", null));
            assertEquals(1, tags.size());
            // The tag id is read from the database rather than assumed, because the insert above
            // does not supply one.
            s.insert(tag + "addBookToTag", p("rdid", "R001", "tagid", tags.get(0).getTagId(), "bookrecno", 1001L));
            assertEquals(1, s.selectList(tag + "getBookListInTag", p("rdid", "R001", "tagName", "to read")).size());
        }
    }

    @Test
    void savedSearches() {
        assumeTrue(H2Mappers.present("com.bravetor.opac.domain.SearchResultList"));
        try (SqlSession s = h2.open()) {
            assertEquals(1, s.insert("com.bravetor.opac.mapper.SearchResultMapper.saveSearchResult", p("title", "q", "searchURL", "/search?q=x", "description", null, "isPublic", 1, "rdid", "R001")));
            // A null parameter: this statement is called with no filter.
            assertEquals(1, s.selectList("com.bravetor.opac.mapper.SearchResultMapper.getSearchResultList", null).size());
        }
    }

    @Test
    void bookListsRecycleBinAndReviews() {
        assumeTrue(H2Mappers.present("com.bravetor.opac.domain.BookList"));
        String ns = "com.bravetor.opac.mapper.BookListMapper.";
        try (SqlSession s = h2.open()) {
            assertEquals(1, s.selectList(ns + "getBookCommendList", 1001L).size());
            assertEquals(1, s.insert(ns + "addBookList", p("listName", "Holiday", "description", null, "privacy", 1, "readerRdid", "R001")));
            // bookListId 1 must name a book list that exists in the database at this point.
            assertEquals(1, s.insert(ns + "addBookListItem", p("description", null, "bookrecno", 1001L, "bookListId", 1, "readerRdid", "R001")));
            assertEquals(1, s.selectList(ns + "getAdminBookList", p("privacy", 1)).size());
            // Setting item 1 to state "1" removes it from the wish list (0 rows) and places it in
            // the deleted list (1 row), as the next two checks show.
            assertEquals(1, s.update(ns + "updateBooListStateByItemIds", p("ids", new int[]{1}, "state", "1")));
            assertEquals(0, s.selectList(ns + "getBookWishList", p("rdid", "R001", "privacy", null)).size());
            assertEquals(1, s.selectList(ns + "getDeletedBookList", p("rdid", "R001")).size());
            // This statement takes its ids as a List, whereas the update above took an int array.
            assertEquals(1, s.delete(ns + "delBookItemBatch", p("idList", new ArrayList<>(Arrays.asList(1L)))));
        }
    }
}

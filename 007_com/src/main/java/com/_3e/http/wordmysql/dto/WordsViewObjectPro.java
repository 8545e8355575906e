/*
 * Groups unit word lists under one book's id, name and type.
 */
package com._3e.http.wordmysql.dto;

import java.util.List;
import java.util.Objects;

import lombok.Data;

@Data
public class WordsViewObjectPro {
    private Integer bookId;
    private String bookName;
    private String bookType;
    private List<WordsViewObject> wordsList;


    /**
     * Replaces Lombok's equality: only bookId counts, both nulls included, so hash sets keep one
     * book per id.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        WordsViewObjectPro that = (WordsViewObjectPro) o;
        return Objects.equals(bookId, that.bookId);
    }

    @Override
    public int hashCode() {
        return Objects.hash(bookId);
    }
}

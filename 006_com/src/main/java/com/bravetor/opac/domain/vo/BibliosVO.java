/*
 * Lombok @Data view of a record: bookrecno, title, isbn, publisher, pubdate and author.
 */
package com.bravetor.opac.domain.vo;

import lombok.Data;

@Data
public class BibliosVO {

    private Long bookrecno;
    private String title;
    private String isbn;
    private String publisher;
    private String pubdate;
    private String author;
}

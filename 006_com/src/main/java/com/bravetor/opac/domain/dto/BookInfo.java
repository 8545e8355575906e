/*
 * Flat book record built from a Biblios entity by getByBiblios, with Lombok generating getters,
 * setters, equality and both constructors. The factory copies the matching catalogue fields across
 * and converts the record number and book type to strings. Fields with no source in Biblios get
 * empty strings, and file and pageNum stay null.
 */
package com.bravetor.opac.domain.dto;

import com.bravetor.opac.domain.Biblios;
import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;

@Data
@AllArgsConstructor
@NoArgsConstructor
public class BookInfo{
    private String bookrecno;
    private String isbn;
    private String book_name;
    private String book_author;
    private String pbt_data;
    private String page;
    private String series_title;
    private String book_intro;
    private String press; // 图书出版社
    private String book_type; // 图书类型
    private String book_price; // 图书价格
    private String share_state; // 摘要
    private String fornat;
    private String keywords;  // 主题
    private String[] file;
    private Integer pageNum;

    public static BookInfo getByBiblios(Biblios biblios){
        BookInfo bookInfo = new BookInfo();
        // Appending "" turns the value into a String, so a null getter result would become the
        // text "null".
        bookInfo.setBookrecno(biblios.getBookrecno() + "");
        bookInfo.setIsbn(biblios.getIsbn());
        bookInfo.setBook_name(biblios.getTitle());
        bookInfo.setBook_author(biblios.getAuthor());
        bookInfo.setPbt_data(biblios.getPubdate());
        bookInfo.setPage(biblios.getPage());
        bookInfo.setSeries_title("");
        bookInfo.setBook_intro("");
        bookInfo.setPress(biblios.getPublisher());
        bookInfo.setBook_type(biblios.getBooktype() + "");
        bookInfo.setBook_price(biblios.getPrice());
        bookInfo.setShare_state(biblios.getSummary());
        bookInfo.setFornat("");
        bookInfo.setKeywords(biblios.getSubject());
        return bookInfo;
    }
}

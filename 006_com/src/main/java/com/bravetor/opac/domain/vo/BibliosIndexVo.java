/*
 * Lombok @Data bean holding one bibliographic record's index fields, display labels and holdings;
 * chained accessors make each setter return this, so fields can be set in one expression.
 */
package com.bravetor.opac.domain.vo;

import java.util.List;

import lombok.Data;
import lombok.experimental.Accessors;

@Data
@Accessors(chain = true)
public class BibliosIndexVo {
    private Long bookrecno;
    private String marcFormat;
    private Integer booktype;
    private String author;
    private String classNo;
    private String controlNo;
    private String pubdate;
    private String isbn;
    private String issn;
    private String language;
    private String orderNo;
    private String page;
    private String price;
    private String publisher;
    private String title;
    private String subject;
    private String frequency;
    /**
     * Primitive int, so it reads 0 when unset, unlike the nullable wrapper fields.
     */
    private int bookSign;
    private String attachment;
    private String createtime;
    private Integer bibstate;
    private String summary;
    private String booktypeName;
    private String booksignName;
    private String libcodeName;
    /**
     * Null until set; no empty list is created here.
     */
    private List<HoldingIndexVo> holdingIndexVos;
}

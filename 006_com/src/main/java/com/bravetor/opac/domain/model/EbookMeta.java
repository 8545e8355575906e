/*
 * Holds one e-book metadata record as a plain Lombok data object with no logic of its own.
 * Fourteen fields plus dcdate mirror the fifteen Dublin Core element names. The rest hold record
 * numbers, links, audit user and date pairs, counters and prices.
 */
package com.bravetor.opac.domain.model;

import java.util.Date;

import lombok.Data;

@Data
public class EbookMeta {
    private Long recno;
    private Long bookrecno;
    private String title;
    private String dcdate;
    private String creator;
    private String subject;
    private String publisher;
    private String type;
    private String description;
    private String contributor;
    private String format;
    private String source;
    private String rights;
    private String identifier;
    private String language;
    private String relation;
    private String coverage;
    private String vendorno;
    private String orglib;
    private String openurl;
    private String pdfaddress;
    private Short isonline;
    private String weburl;
    private String mobileurl;
    private String ceateuser;
    /**
     * Lombok getters and setters hand out this same mutable Date object, so changing it elsewhere
     * changes the record.
     */
    private Date ceatedate;
    private String updateuser;
    private Date updatedate;
    private Integer copies;
    private Long showcount;
    private Long webcount;
    private Long mobiecount;
    /**
     * Both prices are binary floating point, so sums may not be exact decimal amounts.
     */
    private Double price;
    private Double acqprice;
    private String attachmentpath;
}

/*
 * Holds the two ids and four link fields that BookMeta also has, with Lombok-generated accessors.
 */
package com.bravetor.opac.domain;

import lombok.Data;

@Data
public class BookMetaLinkDto {
    private Long recno;
    private Long bookrecno;
    private String openurl;
    private String pdfaddress;
    private String weburl;
    private String mobileurl;
}

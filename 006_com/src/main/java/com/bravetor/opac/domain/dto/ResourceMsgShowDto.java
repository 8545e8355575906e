/*
 * Lombok @Data input carrying a categor value and an imgUrl string.
 */
package com.bravetor.opac.domain.dto;

import lombok.Data;

@Data
public class ResourceMsgShowDto {

    private String categor;
    private String imgUrl;
}

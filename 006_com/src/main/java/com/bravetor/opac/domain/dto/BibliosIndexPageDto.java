/*
 * Lombok @Data paging input holding current and size, both nullable Longs.
 */
package com.bravetor.opac.domain.dto;

import lombok.Data;

@Data
public class BibliosIndexPageDto {

    private Long current;
    private Long size;
}

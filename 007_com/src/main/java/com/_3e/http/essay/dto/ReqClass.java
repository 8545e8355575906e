/*
 * Lombok @Data request object pairing a class identifier string with an area id.
 */
package com._3e.http.essay.dto;

import lombok.Data;

@Data
public class ReqClass {
    private String classesId;

    private Integer areaId;
}

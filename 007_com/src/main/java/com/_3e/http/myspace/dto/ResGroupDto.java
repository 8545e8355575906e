/*
 * Lombok @Data generates getters, setters, equals, hashCode and toString for these three group
 * fields.
 */
package com._3e.http.myspace.dto;

import lombok.Data;

@Data
public class ResGroupDto {
    private Long classesId;
    private String className;
    private Integer classType;
}

/*
 * Unit id and name pair; Lombok @Data generates accessors, equals and hashCode.
 */
package com._3e.http.aiagent.dto;

import lombok.Data;

@Data
public class ResOfflineWordUnit {
    private Integer unitId;
    private String unitName;
}

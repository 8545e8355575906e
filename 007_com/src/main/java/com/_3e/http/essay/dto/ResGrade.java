/*
 * Lombok data holder for one grade option; the default flag starts at 0, while versionList starts
 * null.
 */
package com._3e.http.essay.dto;

import java.util.List;

import lombok.Data;

@Data
public class ResGrade {
    private Integer paraId;
    private String valueStr;//参数对应的值
    private Integer valueLong;
    private Integer isDefult=0;
    private List<ResVersion> versionList;
}

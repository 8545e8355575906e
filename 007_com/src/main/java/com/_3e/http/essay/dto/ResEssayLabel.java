/*
 * Lombok data holder for an essay label; both flags start at 0 and both lists start empty rather
 * than null.
 */
package com._3e.http.essay.dto;

import java.util.ArrayList;
import java.util.List;

import lombok.Data;

/**
 * @description 作文标签实体类
 */
@Data
public class ResEssayLabel {
    private Integer type;
    private String name;
    private Integer isDefault=0;
    private Integer isAvailable=0;
    private List<ResPara> paras = new ArrayList<>();
    List<ResGrade> gradeList=new ArrayList<>();

}

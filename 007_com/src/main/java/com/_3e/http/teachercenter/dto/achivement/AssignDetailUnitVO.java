/*
 * Middle level of the tree: one unit holding its AssignDetailLessonVO list.
 */
package com._3e.http.teachercenter.dto.achivement;

import java.util.List;

import lombok.Data;

@Data
public class AssignDetailUnitVO {

    private int unitId;

    private String unitName;

    private int unitOrderId;

    private List<AssignDetailLessonVO> lessons;


}

/*
 * Lombok @Data request object holding five string ids and an int area id, with generated
 * accessors, equals, hashCode and toString.
 */
package com._3e.http.teachercenter.dto.management;

import java.io.Serializable;

import lombok.Data;

/**
 * 班级管理分享到3E
 */
@Data
public class ReqShare implements Serializable {

    private String assignmentId;

    private String examId;

    private String achivementId;

    private String classesId;

    private int areaId;

    private String dubId;
}

/*
 * Lombok @Data user row holding cardId, name and tel, the type, class, sex, major and college
 * names, and gradeCode, all as Strings.
 */
package com.bravetor.opac.domain.vo;

import lombok.Data;

@Data
public class KmUserinfo {

    private String cardId;
    private String name;
    private String typeName;
    private String tel;
    private String className;
    private String sexName;
    private String majorName;
    private String collegeName;
    private String gradeCode;
}

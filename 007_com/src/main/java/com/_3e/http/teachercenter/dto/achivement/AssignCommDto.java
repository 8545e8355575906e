/*
 * Serializable data holder whose getters, setters, equals, hashCode and toString come from
 * Lombok's @Data; it carries plain fields plus a fastjson JSONObject.
 */
package com._3e.http.teachercenter.dto.achivement;

import com.alibaba.fastjson.JSONObject;

import java.io.Serializable;
import java.util.Date;

import lombok.Data;

@Data
public class AssignCommDto implements Serializable{

    /**
     * Fixed stream version for Java serialization of this class.
     */
    private static final long serialVersionUID = 1L;
    private int assignCommId; 
    private long teacherId;
    private int assignmentId;
    private int toObject;
    private long objectId;
    private Date created; 
    private String voice;
    private String description;
    private int status;
    private String memo;
    private int voicelen;
    private int tier;
    private int badge;
    private JSONObject medias;

}

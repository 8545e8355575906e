/*
 * Carries one assignment comment with its text, voice length, tier, badge and JSON media, plus
 * query strings; it is Serializable, and Lombok's @Data generates its accessors.
 */
package com._3e.http.practice.dto;

import com.alibaba.fastjson.JSONObject;

import java.io.Serializable;

import lombok.Data;

@Data
public class ReqXKWAssignmentComment implements Serializable {

    private int assignCommId;
    private String assignmentId;
    private String objectId;
    private String content;
    private int toObject;
    private String voice;
    private int voicelen;
    private int tier;
    private int badge;
    private JSONObject medias;

    /**
     * The id lists here are each held as a single string rather than a collection.
     */
    private String queryType;
    private String studentIdsStr;
    private String assignCommIdsStr;
}

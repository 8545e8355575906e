/*
 * Response holder for one offline assignment answer; Lombok @Data generates its accessors, equals,
 * hashCode and toString.
 */
package com._3e.http.aiagent.dto;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import lombok.Data;

@Data
public class ResOfflineAssignAnswer {
    private Long answerId;
    private Long uid;
    private Long assignmentId;
    private String picture;
    private Integer status = 1;
    private String jContent;
    private Integer isWatch = 0;
    private Date created;
    /**
     * Both lists start empty rather than null, so callers can add entries without a null check.
     */
    private List<ResOfflineWord> wordList = new ArrayList<>();
    private List<ResOfflineWordBook> bookList = new ArrayList<>();
    private Integer wrongWordCount = 0;
    private Integer correctWordCount = 0;
    private String accuracyRate;
}

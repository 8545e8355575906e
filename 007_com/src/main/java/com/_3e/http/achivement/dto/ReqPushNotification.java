/*
 * Carries a push notification request with a module, a tab, the target student ids as one string,
 * and an assignment.
 */
package com._3e.http.achivement.dto;

import java.io.Serializable;

import lombok.Data;

@Data
public class ReqPushNotification implements Serializable {

    private String module;
    private String tab;
    private String studentIds;
    /**
     * When not set, this defaults to 0 and the description below to an empty string.
     */
    private Integer assignmentId = 0;
    private String description = "";

}

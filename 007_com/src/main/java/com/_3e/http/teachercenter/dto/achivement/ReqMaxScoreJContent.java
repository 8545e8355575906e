/*
 * Lombok-backed holder carrying only a single long achivementId.
 */
package com._3e.http.teachercenter.dto.achivement;

import lombok.Data;

@Data
public class ReqMaxScoreJContent {

    private long achivementId;

}

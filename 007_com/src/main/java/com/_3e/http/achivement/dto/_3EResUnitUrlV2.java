package com._3e.http.achivement.dto;

import java.io.Serializable;
import java.util.List;

import lombok.Data;

/**
 * 页面返回“我的课程”课程内容
 *
 */

@Data
public class _3EResUnitUrlV2 implements Serializable {
    /**
     * Keep this value fixed; changing it stops previously serialized instances from being read
     * back.
     */
    private static final long serialVersionUID = 838267889784222396L;
    private int unitId; /** unit id **/
    private String unitName; /** unit name **/
    private int orderId; /** unit order id **/
    private List<LessonUrlV2> lessons; /** lessons **/
    private List<WordsUrlV2> words; /** words **/
    private String unitUrl; /** unit url **/
}

package com.bravetor.opac.domain.dto;

import java.io.Serializable;
import lombok.Data;

/**
 * <p>
 * 读者行为评分数据查询
 * </p>
 *
 */
@Data
public class ActionScoreQuery implements Serializable {

    /**
     * 读者ID
     */
    private String rdid;

    /**
     * 读者行为最新更新时间
     */
    private String time;

    /**
     * 计算唯一标识
     */
    private String sn;

    /**
     *  当前页码
     */
    private int page;

    /**
     * 当前页面的记录数
     */
    private int row;

}

package com.zaldenex.dto;

import java.io.Serializable;
import java.util.List;

import lombok.Data;

/**
 * <p>
 * 配音 板块信息
 * </p>
 */
@Data
public class ResDubPlate implements Serializable {
    /**
     * 		板块类型
     */
    private String plateType;
    /**
     * 		板块名称
     */
    private String plateName;
    /**
     * 		视频资料
     */
    private List<ResDubInfo> sourceMaterials;
}

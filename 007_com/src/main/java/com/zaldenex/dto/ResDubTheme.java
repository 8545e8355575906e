package com.zaldenex.dto;

import java.io.Serializable;

import lombok.Data;

/**
 * <p>
 * 配音 主题信息
 * </p>
 */
@Data
public class ResDubTheme implements Serializable {
    /**
     * 		配音主题类型
     */
    private Integer themeType;
    /**
     * 		配音主题名称
     */
    private String themeName;
}

/*
 * Serializable value object whose Lombok-generated setters return the object itself, so its fields
 * fill in one chained expression.
 */
package com.bravetor.opac.igjApp.domain.vo;

import java.io.Serializable;

import lombok.Data;
import lombok.experimental.Accessors;

/**
 * 开放平台基础数据bo
 */
@Data
@Accessors(chain = true)
public class InitInfoVo implements Serializable {

  private String appid;

  private String code;

  private long timestamp;

  private String randomSeries;

}

/*
 * Binds the settings under the opac.common.config prefix into a bean with Lombok-generated
 * accessors; each field's initializer is the value used when its key is not configured.
 */
package com.bravetor.opac.spring.config;

import lombok.Data;
import org.springframework.boot.context.properties.ConfigurationProperties;

@Data
@ConfigurationProperties(CommonConfigProperties.PREFIX)
public class CommonConfigProperties {

    public static final String PREFIX = "opac.common.config";

    private boolean enabled                     = false;
    private String  pageView                    = "jsp_tiles";
    private String  glc                         = "TC_TEST_LIB";
    private String  glcName                     = "示例测试图书馆";
    private boolean enableTimeLog               = true;
    private String  pageTheme                   = "0";
}

/*
 * Holds settings bound from ptapp.properties under the ptapp prefix. Lombok's @Data generates the
 * accessors that Spring's property binding uses to fill each field.
 */
package com.bravetor.opac.config;

import lombok.Data;
import org.springframework.boot.context.properties.ConfigurationProperties;
import org.springframework.context.annotation.PropertySource;
import org.springframework.stereotype.Component;

@Data
@Component
@ConfigurationProperties(prefix = "ptapp")
@PropertySource("classpath:ptapp.properties")
public class PtappConfig {

    private String appId;        //ptapp的app_id

    private String authorization;                 //ptapp的Authorization

    private String privateKey;      //私钥

    private String getUserInfoUrl;  //获取用户基本信息的URL

    private String userType;        //用户类型

    private String ability;
}

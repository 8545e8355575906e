package com.bravetor.opac.domain.vo;

import lombok.Data;

/**
 * 馆藏分馆 主机访问 对应表
 **/
@Data
public class LibLocalNavigatorVo {


    /**
     * 主键
     */

    Long id;

    /**
     * 馆号
     */

    String libcode;

    /**
     * 分馆号
     */

    String localcode;

    /**
     * 主机http地址
     */

    String httpurl;
}

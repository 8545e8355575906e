package com.bravetor.opac.mapper;

/**
 * A single-value select: it returns null when no row matches and fails if more than one row comes
 * back.
 */
public interface ActionScoreApiMapper {

    /**
     * 通过apicode 获取到积分商城里 配置的 对于的系统名称
     * @param apicode
     * @return
     */
    String getSystemNameByApiCode(String apicode);
}

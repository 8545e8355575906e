package com.selrotra.sdk.api.param;

import lombok.Data;

/**
 * 开放平台调用返回数据
 */
@Data
public class OpenResponseParam {

}

package com.bravetor.opac.domain.vo;

import java.util.Map;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;

/**
 * Reply of the JS-SDK config call: the signature data the page needs.
 */
@Data
@AllArgsConstructor
@NoArgsConstructor
public class BaseResponse {

    private Map<String, String> data;
}

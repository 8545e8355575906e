package com.bravetor.opac.igjApp.domain.dto;

import lombok.Data;
import lombok.NoArgsConstructor;

import java.io.Serializable;

/**
 * Reply envelope of the igj platform: code "200" means success, data is the
 * payload.
 */
@NoArgsConstructor
@Data
public class IgjResult<T> implements Serializable {

    private String code;

    private T data;
}

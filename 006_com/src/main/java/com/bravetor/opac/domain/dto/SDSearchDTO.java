package com.bravetor.opac.domain.dto;

import java.util.LinkedHashMap;
import java.util.Map;

import com.fasterxml.jackson.annotation.JsonAnyGetter;
import com.fasterxml.jackson.annotation.JsonAnySetter;

import lombok.Data;

/**
 * Search request of the borrowing alliance. The page's query is handed on to the alliance's
 * search service as it came, so every property it sends is kept and written out again.
 */
@Data
public class SDSearchDTO {

    private Map<String, Object> params = new LinkedHashMap<>();

    @JsonAnySetter
    public void set(String name, Object value) {
        params.put(name, value);
    }

    @JsonAnyGetter
    public Map<String, Object> getParams() {
        return params;
    }
}

package com.bravetor.opac.domain.vo;

import java.util.List;

import lombok.Data;

/**
 * Reply of the data centre's paged user queries: the page content holds the user rows.
 */
@Data
public class KmResponse {

    private Content content;

    @Data
    public static class Content {

        private List<KmUserinfo> rows;
    }
}

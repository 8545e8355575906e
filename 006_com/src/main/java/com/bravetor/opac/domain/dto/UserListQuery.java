/*
 * Holds pageNumber as a String rather than a number; Lombok @Data adds accessors.
 */
package com.bravetor.opac.domain.dto;

import lombok.Data;

@Data
public class UserListQuery {

    private String pageNumber;
}

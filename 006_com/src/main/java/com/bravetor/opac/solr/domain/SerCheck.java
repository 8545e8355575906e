/*
 * Pairs a Long bookrecno with an Integer regState, with Lombok accessors and constructors.
 */
package com.bravetor.opac.solr.domain;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;

@Data
@NoArgsConstructor
@AllArgsConstructor
public class SerCheck {
    
    private Long bookrecno;
    
    private Integer regState;

}

/*
 * Mutable, serializable vocabulary word entry holding text, phonetics, translation, examples and
 * media references, with Lombok-generated accessors, equals, hashCode and toString.
 */
package com._3e.entity;

import java.io.Serializable;

import lombok.EqualsAndHashCode;
import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

@Getter
@Setter
@ToString
@EqualsAndHashCode
public class VocavularyWords implements Serializable {

    /**
     * A fixed serialVersionUID keeps serialized instances readable after recompiling, provided
     * field changes stay compatible.
     */
    private  static  final  long serialVersionUID =1L;

    private Integer wordId;
    private Integer courseCode;
    private String content;
    private String phonetic;
    private String picture;
    private String translate;
    private String example1;
    private String example2;
    private String example3;
    private Integer isMajor;
    private String phonics;
    private String  phonicsVoice;
    private String  phonicsPartVoice;
    private String exampleVoice;

}

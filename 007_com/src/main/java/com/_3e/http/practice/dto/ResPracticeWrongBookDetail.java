/*
 * Describes one wrong-book entry by its question id, held as a String, and its creation time.
 * Equality compares both fields.
 */
package com._3e.http.practice.dto;

import java.io.Serializable;
import java.util.Date;

import lombok.EqualsAndHashCode;
import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

@Setter
@Getter
@ToString
@EqualsAndHashCode
public class ResPracticeWrongBookDetail implements Serializable {
    private String questionId;
    private Date created;

}

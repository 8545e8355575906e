package com._3e.http.practice.dto;

import java.io.Serializable;

import lombok.EqualsAndHashCode;
import lombok.ToString;

/**
 * With no fields, every instance equals every other, and toString shows no values.
 */
@ToString
@EqualsAndHashCode
public class ResPracticeWrongBookDetail implements Serializable {

}

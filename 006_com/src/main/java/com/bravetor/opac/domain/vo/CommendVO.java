/*
 * Empty class with no fields or methods; an instance carries no data.
 */
package com.bravetor.opac.domain.vo;

public class CommendVO {
}

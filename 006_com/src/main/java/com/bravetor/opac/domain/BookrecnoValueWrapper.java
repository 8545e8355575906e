/*
 * Pairs a start and an end Long as public serializable fields, with no checks.
 */
package com.bravetor.opac.domain;

import java.io.Serializable;

public class BookrecnoValueWrapper implements Serializable {

	private static final long serialVersionUID = 7015176484796886701L;

	public Long start;
	public Long end;
}

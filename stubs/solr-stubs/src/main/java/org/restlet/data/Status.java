/*
 * Stands in for Restlet 2.1's org.restlet.data.Status (org.restlet.jee:org.restlet, not served by Maven Central),
 * which solr-core 4.10's RestManager names when a core starts; the Restlet REST API itself is not served here. Only the members solr-core uses.
 */
package org.restlet.data;

public final class Status {

	public static final Status CLIENT_ERROR_BAD_REQUEST = new Status(400);
	public static final Status CLIENT_ERROR_NOT_FOUND = new Status(404);
	public static final Status SERVER_ERROR_INTERNAL = new Status(500);
	public static final Status SERVER_ERROR_NOT_IMPLEMENTED = new Status(501);

	private final int code;

	public Status(int code) {
		this.code = code;
	}

	public static Status valueOf(int code) {
		return new Status(code);
	}

	public int getCode() {
		return code;
	}

	@Override
	public boolean equals(Object o) {
		return o instanceof Status && ((Status) o).code == code;
	}

	@Override
	public int hashCode() {
		return code;
	}

	@Override
	public String toString() {
		return String.valueOf(code);
	}
}

/*
 * Stands in for Restlet 2.1's org.restlet.resource.ResourceException (org.restlet.jee:org.restlet, not served by
 * Maven Central), which solr-core 4.10's RestManager throws. Only the constructors solr-core uses.
 */
package org.restlet.resource;

import org.restlet.data.Status;

public class ResourceException extends RuntimeException {

	private static final long serialVersionUID = 1L;

	private final Status status;

	public ResourceException(Status status, String description, Throwable cause) {
		super(description, cause);
		this.status = status;
	}

	public ResourceException(Status status, String description) {
		this(status, description, null);
	}

	public ResourceException(Status status) {
		this(status, null, null);
	}

	public ResourceException(Throwable cause) {
		this(Status.SERVER_ERROR_INTERNAL, cause == null ? null : cause.getMessage(), cause);
	}

	public Status getStatus() {
		return status;
	}
}

/*
 * Stands in for Restlet 2.1's org.restlet.Application (org.restlet.jee:org.restlet, not served by Maven Central).
 * solr-core 4.10 links it when a core starts (RestManager asks SolrSchemaRestApi for its reserved paths); the
 * Restlet REST schema/config API itself is not served by this Solr (no Restlet servlet), so only the members
 * solr-core names are here.
 */
package org.restlet;

public abstract class Application extends Restlet {

	protected Application() {
		super(new Context());
	}

	public abstract Restlet createInboundRoot();
}

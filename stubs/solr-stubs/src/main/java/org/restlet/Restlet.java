/*
 * Stands in for Restlet 2.1's org.restlet.Restlet (org.restlet.jee:org.restlet, not served by Maven Central).
 * solr-core 4.10 links it when a core starts (RestManager asks SolrSchemaRestApi for its reserved paths); the
 * Restlet REST schema/config API itself is not served by this Solr (no Restlet servlet), so only the members
 * solr-core names are here.
 */
package org.restlet;

public abstract class Restlet {

	private Context context;

	protected Restlet() {
	}

	protected Restlet(Context context) {
		this.context = context;
	}

	public Context getContext() {
		return context;
	}

	public void stop() throws Exception {
	}
}

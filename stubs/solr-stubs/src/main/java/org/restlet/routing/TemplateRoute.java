/*
 * Stands in for Restlet 2.1's org.restlet.routing.TemplateRoute (org.restlet.jee:org.restlet, not served by Maven Central).
 * solr-core 4.10 links it when a core starts (RestManager asks SolrSchemaRestApi for its reserved paths); the
 * Restlet REST schema/config API itself is not served by this Solr (no Restlet servlet), so only the members
 * solr-core names are here.
 */
package org.restlet.routing;

public class TemplateRoute {

	private final String pathTemplate;
	private final Class<?> target;

	public TemplateRoute(String pathTemplate, Class<?> target) {
		this.pathTemplate = pathTemplate;
		this.target = target;
	}

	public String getPathTemplate() {
		return pathTemplate;
	}

	public Class<?> getTarget() {
		return target;
	}
}

/*
 * Stands in for Restlet 2.1's org.restlet.routing.Router (org.restlet.jee:org.restlet, not served by Maven Central).
 * solr-core 4.10 links it when a core starts (RestManager asks SolrSchemaRestApi for its reserved paths); the
 * Restlet REST schema/config API itself is not served by this Solr (no Restlet servlet), so only the members
 * solr-core names are here.
 */
package org.restlet.routing;

import java.util.ArrayList;
import java.util.List;

import org.restlet.Context;
import org.restlet.Restlet;

public class Router extends Restlet {

	private final List<TemplateRoute> routes = new ArrayList<>();

	public Router(Context context) {
		super(context);
	}

	public TemplateRoute attach(String pathTemplate, Class<?> targetClass) {
		TemplateRoute route = new TemplateRoute(pathTemplate, targetClass);
		routes.add(route);
		return route;
	}

	public TemplateRoute attachDefault(Class<?> targetClass) {
		return attach("", targetClass);
	}
}

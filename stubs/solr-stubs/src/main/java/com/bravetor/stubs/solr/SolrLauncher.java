/*
 * Stands in for the library's Solr 4 search server that 006_com (OPAC) searches and indexes through
 * HttpSolrServer (index.properties solrServerURL). It runs the served Solr 4.10.4 (solr-core: SolrDispatchFilter,
 * the same filter as Solr's own web app) in the Jetty 8 that solr-core depends on, bound to 127.0.0.1 only.
 * Core opac (also the default core) holds the schema under solr-home/opac/conf.
 *
 * Start: java -cp ... com.bravetor.stubs.solr.SolrLauncher [port]   (or -Dsolr.port=..., default 8983);
 * from another JVM (e.g. a test of 006_com that has this jar without its dependencies): SolrProcess.start(port, home).
 * Index data goes to the Solr home: -Dsolr.solr.home=dir (default <java.io.tmpdir>/opac-solr-home); missing
 * config files are written there from this jar.
 */
package com.bravetor.stubs.solr;

import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.EnumSet;

import javax.servlet.DispatcherType;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.solr.servlet.SolrDispatchFilter;
import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.server.nio.SelectChannelConnector;
import org.eclipse.jetty.servlet.FilterHolder;
import org.eclipse.jetty.servlet.ServletContextHandler;
import org.eclipse.jetty.servlet.ServletHolder;

public class SolrLauncher {

	private static final String[] HOME_FILES = { "solr.xml",
			"opac/conf/solrconfig.xml", "opac/conf/schema.xml" };

	public static void main(String[] args) throws Exception {
		int port = Integer.parseInt(args.length > 0 ? args[0] : System.getProperty("solr.port", "8983"));
		Path home = Paths.get(System.getProperty("solr.solr.home",
				Paths.get(System.getProperty("java.io.tmpdir"), "opac-solr-home").toString()));
		Server server = start(port, home);
		System.out.println("Solr 4.10.4 on http://127.0.0.1:" + port(server) + "/solr (core opac, home "
				+ home.toAbsolutePath() + ")");
		server.join();
	}

	/** Starts Solr on 127.0.0.1:port (0 picks a free port) with its home in the given folder. */
	public static Server start(int port, Path home) throws Exception {
		prepareHome(home);
		System.setProperty("solr.solr.home", home.toAbsolutePath().toString());

		Server server = new Server();
		SelectChannelConnector connector = new SelectChannelConnector();
		connector.setHost("127.0.0.1");
		connector.setPort(port);
		server.addConnector(connector);

		ServletContextHandler context = new ServletContextHandler(server, "/solr", ServletContextHandler.NO_SESSIONS);
		context.addFilter(new FilterHolder(SolrDispatchFilter.class), "/*", EnumSet.of(DispatcherType.REQUEST));
		// the filter runs only when a servlet is mapped; paths Solr does not serve end here
		context.addServlet(new ServletHolder(new HttpServlet() {
			@Override
			protected void service(HttpServletRequest req, HttpServletResponse resp) throws IOException {
				resp.sendError(HttpServletResponse.SC_NOT_FOUND);
			}
		}), "/");
		server.start();
		return server;
	}

	public static int port(Server server) {
		return ((SelectChannelConnector) server.getConnectors()[0]).getLocalPort();
	}

	private static void prepareHome(Path home) throws IOException {
		for (String name : HOME_FILES) {
			Path target = home.resolve(name);
			if (Files.exists(target)) {
				continue;
			}
			Files.createDirectories(target.getParent());
			try (InputStream in = SolrLauncher.class.getResourceAsStream("/solr-home/" + name)) {
				Files.copy(in, target);
			}
		}
	}
}

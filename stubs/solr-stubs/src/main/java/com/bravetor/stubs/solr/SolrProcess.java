/*
 * Starts the OPAC's stand-in Solr server (SolrLauncher) in a child JVM, for callers that have this jar but not
 * Solr's own jars on their classpath (tests of 006_com): the child's classpath is this jar plus the
 * solr-stubs.classpath list the build packs into it. Names no Solr or Jetty class, so it loads without them.
 */
package com.bravetor.stubs.solr;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.nio.file.Paths;

public final class SolrProcess {

	private SolrProcess() {
	}

	/** Returns once 127.0.0.1:port accepts connections; Jetty opens it only after the core has loaded. */
	public static Process start(int port, Path home) throws Exception {
		String deps;
		try (InputStream in = SolrProcess.class.getResourceAsStream("/solr-stubs.classpath")) {
			deps = new String(in.readAllBytes(), StandardCharsets.UTF_8).trim();
		}
		String self = Paths.get(SolrProcess.class.getProtectionDomain().getCodeSource().getLocation().toURI()).toString();
		Process process = new ProcessBuilder(Paths.get(System.getProperty("java.home"), "bin", "java").toString(),
				"-Dsolr.solr.home=" + home.toAbsolutePath(), "-cp", self + File.pathSeparator + deps,
				"com.bravetor.stubs.solr.SolrLauncher", String.valueOf(port)).inheritIO().start();
		for (long end = System.currentTimeMillis() + 120_000; System.currentTimeMillis() < end && process.isAlive();) {
			try (Socket socket = new Socket("127.0.0.1", port)) {
				return process;
			} catch (IOException notYet) {
				Thread.sleep(200);
			}
		}
		process.destroy();
		throw new IOException("Solr did not start on 127.0.0.1:" + port);
	}
}

/*
 * Stand-in for the web server of the cluster (union) loan's circulation centre, and for the web servers of
 * its member libraries, which this project does not hold. One Jetty on 127.0.0.1 serves
 *   /{centre rootdir}/loan/ReceiveRequestFromClient   the centre (ClusterLoanClientUtil's requests)
 *   /{member rootdir}/loan/ClusterLoanClient           a member (RemoteGetCenter's reader/book look-ups)
 *   /{member rootdir}/loan/circServiceRemote           a member (RemoteGetCenter.requestSendDirected)
 * and hands each request to 009_com's own classes. The centre's database holds P_CLUSTER_INFO (the members,
 * whose ROOTDIR names their path here), the cluster circulation rules and CLUSTER_LOANWORK; each member has
 * its own database. All are made-up in-memory H2 databases seeded from cluster/<rootdir>.sql, unless
 * -Dcluster.db.<rootdir>=<jdbc url> names one (e.g. the ACS's own database as a member).
 */
package com.bravetor.stubs.cluster;

import com.selledor.clusterloan.BookInfo;
import com.selledor.clusterloan.ReaderInfo;
import com.selledor.clusterloan.RemoteGetCenter;
import com.selledor.clusterloan.StoreCenter;
import com.selledor.utils.BulkTable;
import com.selledor.utils.CircSign;
import com.selledor.utils.ClusterLoanClientUtil;
import com.selledor.utils.UserSession;
import com.selledor.utils.circUtil;
import java.io.IOException;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.HashMap;
import java.util.Map;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.server.nio.SelectChannelConnector;
import org.eclipse.jetty.servlet.ServletContextHandler;
import org.eclipse.jetty.servlet.ServletHolder;

public class ClusterCentre extends HttpServlet {

	/** rootdir of the centre in the members' P_CLUSTER_CENTER */
	public static final String CENTRE = System.getProperty("cluster.centre.rootdir", "centre");

	private final Map<String, String> dbUrls = new HashMap<String, String>();

	public static void main(String[] args) throws Exception {
		start(args.length > 0 ? Integer.parseInt(args[0]) : 8281).join();
	}

	public static Server start(int port) throws Exception {
		ClusterCentre centre = new ClusterCentre();
		try (Connection con = centre.open(CENTRE)) {
			StoreCenter.loadParaments(con);
		}
		BulkTable members = StoreCenter.clusterInfoBt;
		for (int i = 0; i < members.getRowCounts(); i++) {
			centre.open(String.valueOf(members.getValue(i, "rootdir"))).close();
		}
		Server server = new Server();
		SelectChannelConnector connector = new SelectChannelConnector();
		connector.setHost("127.0.0.1");
		connector.setPort(port);
		server.addConnector(connector);
		ServletContextHandler context = new ServletContextHandler();
		context.setContextPath("/");
		context.addServlet(new ServletHolder(centre), "/*");
		server.setHandler(context);
		server.start();
		System.out.println("Cluster centre stand-in on http://127.0.0.1:" + port + "/" + CENTRE + "/loan/, databases "
				+ centre.dbUrls);
		return server;
	}

	/** Opens the database of the centre or of a member; a default in-memory one is seeded on first use. */
	synchronized Connection open(String rootdir) throws SQLException {
		String url = dbUrls.get(rootdir);
		if (url == null) {
			url = System.getProperty("cluster.db." + rootdir);
			if (url == null) {
				url = "jdbc:h2:mem:cluster-" + rootdir + ";MODE=Oracle;DB_CLOSE_DELAY=-1";
				try (Connection con = DriverManager.getConnection(url, "sa", ""); Statement s = con.createStatement()) {
					s.execute("RUNSCRIPT FROM 'classpath:db/circulation-schema.sql'");
					s.execute("RUNSCRIPT FROM 'classpath:cluster/" + rootdir + ".sql'");
				}
			}
			dbUrls.put(rootdir, url);
		}
		return DriverManager.getConnection(url, "sa", "");
	}

	@Override
	protected void service(HttpServletRequest req, HttpServletResponse resp) throws IOException {
		req.setCharacterEncoding("utf-8");
		String[] path = req.getRequestURI().split("/");
		String rootdir = path.length == 4 && path[2].equals("loan") ? path[1] : "";
		String servlet = path.length == 4 ? path[3] : "";
		String cmd = req.getParameter("cmdACT");
		String answer;
		try {
			if (rootdir.equals(CENTRE) && servlet.equals("ReceiveRequestFromClient")) {
				answer = centre(req, cmd);
			} else if (!rootdir.equals(CENTRE) && dbUrls.containsKey(rootdir) && servlet.equals("ClusterLoanClient")) {
				answer = clusterLoanClient(rootdir, req, cmd);
			} else if (!rootdir.equals(CENTRE) && dbUrls.containsKey(rootdir) && servlet.equals("circServiceRemote")) {
				answer = circServiceRemote(rootdir, req, cmd);
			} else {
				resp.sendError(404, "no such path: " + req.getRequestURI());
				return;
			}
		} catch (SQLException e) {
			resp.sendError(500, e.toString());
			return;
		}
		if (answer == null) {
			resp.sendError(400, "unknown cmdACT: " + cmd);
			return;
		}
		resp.setContentType("text/xml; charset=utf-8");
		resp.getWriter().print(answer);
	}

	/**
	 * The centre: cluster loans and their returns on its own rules and CLUSTER_LOANWORK, the member list, the rest
	 * to the members.
	 */
	private String centre(HttpServletRequest req, String cmd) throws SQLException {
		String localcentercode = req.getParameter("localcentercode");
		if ("getAllClusterCenter".equals(cmd)) {
			return StoreCenter.clusterInfoToXMLString();
		}
		if ("loan".equals(cmd) && "book".equals(req.getParameter("object"))) {
			try (Connection con = open(CENTRE)) {
				return new RemoteGetCenter().loanBook(con, localcentercode, req.getParameter("rdid"),
						req.getParameter("barcode"), req.getParameter("cluster_loginid"), req.getParameter("cluster_libcode"),
						req.getParameter("cluster_worksite"), req.getParameter("cluster_ip"), req.getParameter("isCanLoan"),
						req.getParameter("xsl"), req.getParameter("xslAttachment"));
			}
		}
		if ("return".equals(cmd) && "book".equals(req.getParameter("object"))) {
			try (Connection con = open(CENTRE)) {
				RemoteGetCenter rgc = new RemoteGetCenter();
				if (!rgc.isGoToOneClusterReturn(con, req.getParameter("barcode"))) {
					return rgc.returnBook(con, localcentercode, req.getParameter("barcode"), req.getParameter("cluster_loginid"),
							req.getParameter("cluster_libcode"), req.getParameter("cluster_worksite"), req.getParameter("cluster_ip"));
				}
			}
		}
		return cmd == null ? null : new RemoteGetCenter().requestSendDirected(req, localcentercode);
	}

	/** A member answering the centre's look-ups from its own database. */
	private String clusterLoanClient(String rootdir, HttpServletRequest req, String cmd) throws SQLException {
		try (Connection con = open(rootdir)) {
			if ("getReaderInfo_XML".equals(cmd)) {
				return new ReaderInfo(con, req.getParameter("rdid")).objectToXMLStr();
			}
			if ("getBookInfo_XML".equals(cmd)) {
				return new BookInfo(con, req.getParameter("barcode")).objectToXMLStr();
			}
			return null;
		}
	}

	/**
	 * A member doing the circulation the centre forwards (reader look-up, renewal, return) with its own
	 * circulation rules, when the reader or the copy is its own; else it says the centre must use another member.
	 * One at a time: circUtil keeps the members' rules and cluster settings in ClusterLoanClientUtil's statics.
	 */
	private synchronized String circServiceRemote(String rootdir, HttpServletRequest req, String cmd) throws SQLException {
		String rdid = req.getParameter("rdid");
		String barcode = req.getParameter("barcode");
		try (Connection con = open(rootdir)) {
			boolean reader = "loan".equals(cmd) && "reader".equals(req.getParameter("object"));
			boolean renew = "renew".equals(cmd) || "webRenewBook".equals(cmd);
			if (!reader && !renew && !"return".equals(cmd)) {
				return null;
			}
			if (reader ? !ClusterLoanClientUtil.isReaderInCenter(con, rdid) : !ClusterLoanClientUtil.isBookInLoanWork(con, barcode)) {
				return "<RETURN><ISCANUSETHISCENTER>false</ISCANUSETHISCENTER></RETURN>";
			}
			ClusterLoanClientUtil.loadCircRules(con);
			circUtil cUtil = ClusterLoanClientUtil.getCircUtil(con);
			UserSession us = ClusterLoanClientUtil.getLoginUser(req);
			if (us == null) {
				// no operator in the request (a reader's web renewal): the member's own web operator
				us = new UserSession();
				try (Statement s = con.createStatement();
						ResultSet op = s.executeQuery("select loginid, libcode, worksite from p_operator where rownum < 2")) {
					if (op.next()) {
						us.setLoginID(op.getString(1));
						us.setLibcode(op.getString(2));
						us.setWorkSite(op.getString(3));
					}
				}
			}
			cUtil.setRegMan(us.getLoginID());
			cUtil.setLibCode(us.getLibcode());
			cUtil.setWorkSite(us.getWorkSite());
			cUtil.setRetSiteOfLib(con, us.getLibcode());
			cUtil.setIp(req.getParameter("cluster_ip"));
			cUtil.setCsSign(new CircSign());
			if (reader) {
				return cUtil.processReader(con, rdid, 1);
			}
			if ("webRenewBook".equals(cmd)) {
				return cUtil.WebRenewBook(con, barcode, req.getParameter("cluster_ip"));
			}
			return renew ? cUtil.renewOne(con, barcode) : cUtil.processBook(con, "", barcode, 2);
		}
	}
}

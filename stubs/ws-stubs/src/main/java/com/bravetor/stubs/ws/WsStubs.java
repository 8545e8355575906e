// Starts the loopback stand-ins of this module on one JDK HttpServer bound to 127.0.0.1:
// reader-card server, postal tcPostService, WebServiceSearch/OPMService, finance query and inner services, JPush relay, DocOperator and WSBusiness circulation.
// Run: java [-Dws.seed=file] [-Dpost.accounts=appId:password,...] -cp ws-stubs.jar com.bravetor.stubs.ws.WsStubs [port]
// (default port 18089; the seed file format is described at seed()).
package com.bravetor.stubs.ws;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.concurrent.Executors;

import com.sun.net.httpserver.HttpServer;

public class WsStubs implements AutoCloseable {

    public static final int DEFAULT_PORT = 18089;

    public final ReaderCardService readerCard = new ReaderCardService();
    public final PostService post = new PostService();
    public final TempuriService tempuri = new TempuriService(System.getProperty("opm.password", "uniopminterface"));
    public final FinanceQueryService finance = new FinanceQueryService();
    public final FinancePlatformService financePlatform = new FinancePlatformService();
    public final PushService push = new PushService(System.getProperty("push.secret", "YOUR_JPUSH_TOKEN"));
    public final DocOperatorService docOperator = new DocOperatorService();
    public final CirculationService circulation = new CirculationService();
    public final AuthorityService authority = new AuthorityService();
    private final HttpServer server;

    private WsStubs(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        readerCard.register(server);
        post.register(server);
        tempuri.register(server);
        finance.register(server);
        financePlatform.register(server);
        push.register(server);
        docOperator.register(server);
        circulation.register(server);
        authority.register(server);
        server.setExecutor(Executors.newCachedThreadPool());
        server.start();
    }

    /** Starts all stand-ins; port 0 picks a free port. */
    public static WsStubs start(int port) throws IOException {
        return new WsStubs(port);
    }

    /** http://127.0.0.1:port + path */
    public String url(String path) {
        return "http://127.0.0.1:" + server.getAddress().getPort() + path;
    }

    @Override
    public void close() {
        server.stop(0);
    }

    /**
     * Seed lines, fields separated by '|': "access|readerID|name|room|inTime|outTime",
     * "punish|readerID|name|reason|punishTime|endTime", "scanjob|user|jobID|fileName|fileID|time",
     * "postaccount|appId|password", "card|cardNo|fullname|voucherNo|cardType|deposit",
     * "authuser|loginid|password", "authticket|loginid|ticket".
     */
    void seed(java.util.List<String> lines) {
        for (String line : lines) {
            String[] f = line.split("\\|", -1);
            switch (f[0]) {
            case "access":
                tempuri.addAccessRecord(f[1], f[2], f[3], f[4], f[5]);
                break;
            case "punish":
                tempuri.addPunishRecord(f[1], f[2], f[3], f[4], f[5]);
                break;
            case "scanjob":
                tempuri.addScanJob(f[1], f[2], f[3], f[4], f[5]);
                break;
            case "postaccount":
                post.addAccount(f[1], f[2]);
                break;
            case "card":
                readerCard.registerCard(java.util.Map.of("cardNo", f[1], "fullname", f[2], "voucherNo", f[3], "cardType", f[4], "deposit", f[5]));
                break;
            case "authuser":
                authority.addUser(f[1], f[2]);
                break;
            case "authticket":
                authority.addTicket(f[1], f[2]);
                break;
            default:
                break;
            }
        }
    }

    public static void main(String[] args) throws IOException {
        WsStubs s = start(args.length > 0 ? Integer.parseInt(args[0]) : DEFAULT_PORT);
        String accounts = System.getProperty("post.accounts", "");
        for (String a : accounts.split(",")) {
            int i = a.indexOf(':');
            if (i > 0) {
                s.post.addAccount(a.substring(0, i), a.substring(i + 1));
            }
        }
        String seed = System.getProperty("ws.seed");
        if (seed != null) {
            s.seed(java.nio.file.Files.readAllLines(java.nio.file.Paths.get(seed)));
        }
        System.out.println("ws stand-ins on " + s.url("/"));
        System.out.println("  yingfushenUrl           = " + s.url(ReaderCardService.CARD_PATH));
        System.out.println("  packagePostService      = " + s.url(PostService.PATH) + "?wsdl");
        System.out.println("  postalServiceUrl        = " + s.url(PostService.PATH) + "?wsdl");
        System.out.println("  financePayUrl           = " + s.url(""));
        System.out.println("  financePayinnerUrl      = " + s.url(""));
        System.out.println("  -DwebServiceSearch.url  = " + s.url(TempuriService.SEARCH_PATH));
        System.out.println("  -DopmService.url        = " + s.url(TempuriService.OPM_PATH));
        System.out.println("  push URL                = " + s.url(PushService.PATH));
        System.out.println("  -DdocOperator.url       = " + s.url(DocOperatorService.PATH));
        System.out.println("  wsdlLocation            = " + s.url(AuthorityService.SIMPLE_AUTH_PATH) + "?wsdl");
        System.out.println("  ticketAuthWsdlLocation  = " + s.url(AuthorityService.VALIDATE_ST_PATH) + "?wsdl");
    }
}

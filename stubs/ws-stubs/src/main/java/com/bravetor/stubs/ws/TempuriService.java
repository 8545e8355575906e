// Stand-in for two .NET (ASMX, namespace http://tempuri.org/) services that part 028's Axis clients call:
// WebServiceSearch (locker/access-control records: SearchAccessRecord, SearchPunishRecord) at /WebServiceSearch.asmx
// and OPMService (scan jobs: initSession, sysLogin, getScanJob) at /OPMService.asmx.
// Records, scan jobs and sessions are kept in memory.
package com.bravetor.stubs.ws;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import org.w3c.dom.Element;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

public class TempuriService {

    public static final String NS = "http://tempuri.org/";
    public static final String SEARCH_PATH = "/WebServiceSearch.asmx";
    public static final String OPM_PATH = "/OPMService.asmx";

    private static final String[] LOGOUT_FIELDS = { "readerID", "readerName", "roomName", "inTime", "outTime" };
    private static final String[] PUNISH_FIELDS = { "readerID", "readerName", "reason", "punishTime", "endTime" };
    private static final String[] SCANJOB_FIELDS = { "szJobID", "szFileName", "szLocation", "szTime" };

    private final List<String[]> accessRecords = new ArrayList<>();
    private final List<String[]> punishRecords = new ArrayList<>();
    /** user to scan jobs (szJobID, szFileName, szLocation = file id, szTime). */
    private final Map<String, List<String[]>> scanJobs = new ConcurrentHashMap<>();
    /** session id to logged-in user ("" before sysLogin). */
    private final Map<String, String> sessions = new ConcurrentHashMap<>();
    private final String interfacePassword;

    public TempuriService(String interfacePassword) {
        this.interfacePassword = interfacePassword;
    }

    void register(HttpServer server) {
        server.createContext(SEARCH_PATH, this::handle);
        server.createContext(OPM_PATH, this::handle);
    }

    /** Times are "yyyy-MM-dd HH:mm:ss". */
    public synchronized void addAccessRecord(String readerID, String readerName, String roomName, String inTime, String outTime) {
        accessRecords.add(new String[] { readerID, readerName, roomName, inTime, outTime });
    }

    public synchronized void addPunishRecord(String readerID, String readerName, String reason, String punishTime, String endTime) {
        punishRecords.add(new String[] { readerID, readerName, reason, punishTime, endTime });
    }

    public void addScanJob(String user, String jobID, String fileName, String fileID, String time) {
        scanJobs.computeIfAbsent(user, k -> new ArrayList<>()).add(new String[] { jobID, fileName, fileID, time });
    }

    private void handle(HttpExchange ex) throws IOException {
        try {
            Element op = Soap.operation(Soap.parse(Soap.read(ex.getRequestBody())));
            String name = op.getLocalName();
            String result = answer(name, op);
            if (result == null) {
                Soap.sendXml(ex, 500, Soap.fault("operation " + name + " is not served by this stand-in"));
                return;
            }
            Soap.sendXml(ex, 200, Soap.envelope("<" + name + "Response xmlns=\"" + NS + "\"><" + name + "Result>" + result
                    + "</" + name + "Result></" + name + "Response>"));
        } catch (IllegalArgumentException e) {
            Soap.sendXml(ex, 500, Soap.fault(e.getMessage()));
        }
    }

    private synchronized String answer(String op, Element req) {
        switch (op) {
        case "SearchAccessRecord":
            return records(accessRecords, 3, "T_LogOut", LOGOUT_FIELDS, req);
        case "SearchPunishRecord":
            return records(punishRecords, 3, "T_Punish", PUNISH_FIELDS, req);
        case "initSession": {
            String sid = UUID.randomUUID().toString().replace("-", "");
            sessions.put(sid, "");
            return "ok," + sid;
        }
        case "sysLogin": {
            String sid = Soap.text(req, "szSessionID");
            String user = Soap.text(req, "szUserID");
            boolean ok = sid != null && sessions.containsKey(sid) && user != null && !user.isEmpty()
                    && interfacePassword.equals(Soap.text(req, "szPassword"));
            if (ok) {
                sessions.put(sid, user);
            }
            return String.valueOf(ok);
        }
        case "getScanJob": {
            String user = sessions.get(String.valueOf(Soap.text(req, "szSessionID")));
            if (user == null || user.isEmpty()) {
                return "<errorMessage>session is not logged in</errorMessage>";
            }
            StringBuilder sb = new StringBuilder("<result>");
            for (String[] job : scanJobs.getOrDefault(user, List.of())) {
                sb.append(bean("SCANJOB", SCANJOB_FIELDS, job));
            }
            return sb.append("</result><errorMessage></errorMessage>").toString();
        }
        default:
            return null;
        }
    }

    /** Records of reader sID whose time field (yyyy-MM-dd...) lies within date1..date2 (empty = open). */
    private static String records(List<String[]> all, int timeField, String type, String[] names, Element req) {
        String sID = Soap.text(req, "sID");
        String from = Soap.text(req, "date1");
        String to = Soap.text(req, "date2");
        StringBuilder sb = new StringBuilder();
        for (String[] r : all) {
            String day = r[timeField] == null ? "" : r[timeField].substring(0, Math.min(10, r[timeField].length()));
            if (r[0].equals(sID) && (from == null || from.isEmpty() || day.compareTo(from) >= 0)
                    && (to == null || to.isEmpty() || day.compareTo(to) <= 0)) {
                sb.append(bean(type, names, r));
            }
        }
        return sb.toString();
    }

    private static String bean(String type, String[] names, String[] values) {
        StringBuilder sb = new StringBuilder("<").append(type).append('>');
        for (int i = 0; i < names.length; i++) {
            if (values[i] != null) {
                sb.append('<').append(names[i]).append('>').append(Soap.esc(values[i])).append("</").append(names[i]).append('>');
            }
        }
        return sb.append("</").append(type).append('>').toString();
    }
}

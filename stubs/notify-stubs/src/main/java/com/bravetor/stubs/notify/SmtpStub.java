// Stand-in for the library's SMTP server (notices and validation codes sent by e-mail): a plain SMTP
// listener on 127.0.0.1 that accepts any sender and keeps each mail it is given so it can be seen.
package com.bravetor.stubs.notify;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class SmtpStub implements AutoCloseable {

    /** One mail: envelope and raw DATA. */
    public static class Mail {
        public String from;
        public final List<String> to = new ArrayList<>();
        public String data;

        @Override
        public String toString() {
            return "MAIL FROM " + from + " TO " + to + "\n" + data;
        }
    }

    private final ServerSocket server;
    private final List<Mail> mails = new CopyOnWriteArrayList<>();

    /** Starts on 127.0.0.1:port (0 picks a free port). */
    public SmtpStub(int port) throws IOException {
        server = new ServerSocket(port, 50, InetAddress.getByName("127.0.0.1"));
        Thread t = new Thread(() -> {
            while (!server.isClosed()) {
                try (Socket s = server.accept()) {
                    session(s);
                } catch (IOException e) {
                    // closed or client gone
                }
            }
        }, "smtp-stub");
        t.setDaemon(true);
        t.start();
    }

    private void session(Socket s) throws IOException {
        BufferedReader in = new BufferedReader(new InputStreamReader(s.getInputStream(), StandardCharsets.UTF_8));
        PrintWriter out = new PrintWriter(s.getOutputStream(), true, StandardCharsets.UTF_8);
        out.print("220 127.0.0.1 SMTP\r\n");
        out.flush();
        Mail mail = new Mail();
        String line;
        while ((line = in.readLine()) != null) {
            String cmd = line.toUpperCase();
            if (cmd.startsWith("EHLO")) {
                out.print("250-127.0.0.1\r\n250-AUTH PLAIN LOGIN\r\n250 OK\r\n");
            } else if (cmd.startsWith("AUTH")) {
                String[] parts = line.split(" ");
                if (parts.length == 2 && parts[1].equalsIgnoreCase("LOGIN")) {
                    out.print("334 VXNlcm5hbWU6\r\n");
                    out.flush();
                    in.readLine();
                    out.print("334 UGFzc3dvcmQ6\r\n");
                    out.flush();
                    in.readLine();
                }
                // AUTH always ends in 235 and the credentials read above are never checked,
                // whereas an SMTP server answers 535 when they are wrong.
                out.print("235 Authentication successful\r\n");
            } else if (cmd.startsWith("MAIL FROM")) {
                mail.from = line.substring(line.indexOf(':') + 1).trim();
                out.print("250 OK\r\n");
            } else if (cmd.startsWith("RCPT TO")) {
                mail.to.add(line.substring(line.indexOf(':') + 1).trim());
                out.print("250 OK\r\n");
            } else if (cmd.equals("DATA")) {
                // The 354 is sent even when no MAIL FROM or RCPT TO came first, so a mail can be
                // kept with a null sender and no recipients; SMTP answers 503 to a DATA given out
                // of order.
                out.print("354 End data with <CR><LF>.<CR><LF>\r\n");
                out.flush();
                StringBuilder data = new StringBuilder();
                while ((line = in.readLine()) != null && !line.equals(".")) {
                    data.append(line.startsWith("..") ? line.substring(1) : line).append("\n");
                }
                mail.data = data.toString();
                mails.add(mail);
                mail = new Mail();
                out.print("250 OK queued\r\n");
            } else if (cmd.equals("QUIT")) {
                out.print("221 Bye\r\n");
                out.flush();
                return;
            } else {
                // Every other line, unknown commands included, gets 250, and RSET leaves the
                // envelope as it was; SMTP answers an unknown command with 500 and RSET clears the
                // sender and recipients.
                out.print("250 OK\r\n");
            }
            out.flush();
        }
    }

    public int port() {
        return server.getLocalPort();
    }

    public List<Mail> mails() {
        return mails;
    }

    @Override
    public void close() throws IOException {
        server.close();
    }

    /** Runs the stand-in on its own: port (default 2525); prints each mail it receives. */
    public static void main(String[] args) throws Exception {
        SmtpStub stub = new SmtpStub(args.length > 0 ? Integer.parseInt(args[0]) : 2525);
        System.out.println("SMTP stand-in listening on 127.0.0.1:" + stub.port());
        int seen = 0;
        while (true) {
            Thread.sleep(500);
            while (seen < stub.mails.size()) {
                System.out.println(stub.mails.get(seen++));
            }
        }
    }
}

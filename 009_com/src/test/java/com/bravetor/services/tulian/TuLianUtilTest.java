/*
 * Pays a fee through TuLianUtil to a local listener that reads one framed request, decrypts the
 * body with Crypter and keeps it for the assertion.
 */
package com.bravetor.services.tulian;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.io.DataInputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import org.junit.jupiter.api.Test;

/** Drives a card-centre debit against a stand-in on 127.0.0.1 and reads the command data it gets. */
class TuLianUtilTest {

    @Test
    void debitSendsTheAmountAsTenCharacterFen() throws Exception {
        try (ServerSocket ss = new ServerSocket(0, 1, InetAddress.getByName("127.0.0.1"))) {
            String[] got = new String[1];
            Thread centre = new Thread(() -> {
                try (Socket s = ss.accept()) {
                    DataInputStream in = new DataInputStream(s.getInputStream());
                    byte[] head = new byte[10];
                    in.readFully(head);
                    // The 10-byte header carries the body length in bytes 6 to 9, read with
                    // Util.bytesToInt.
                    byte[] data = new byte[Util.bytesToInt(new byte[] { head[6], head[7], head[8], head[9] })];
                    in.readFully(data);
                    got[0] = new String(Crypter.DecodeTLData(data, data.length), "ISO-8859-1");
                } catch (Exception e) {
                    e.printStackTrace();
                }
            });
            centre.start();
            try {
                // payMoney is expected to throw, because the listener closes without sending a
                // reply.
                new TuLianUtil("127.0.0.1", ss.getLocalPort()).payMoney("R0001", 0.29, "acs", "ACS", "0001", "");
            } catch (Exception expected) {
                // the stand-in gives no valid reply
            }
            // Waits at most five seconds, so a stuck listener cannot hang the test.
            centre.join(5000);
            // The body is the reader id padded to ten characters, followed by the amount in fen as
            // a ten-character field: 0.29 becomes "00000029.0".
            assertEquals("00000R000100000029.0", got[0]);
        }
    }
}

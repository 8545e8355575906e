/*
 * Runs ACS_Server.main with no licence and checks, on captured standard output, that it refuses to
 * start.
 */
package com.bravetor.ACS;

import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import org.junit.jupiter.api.Test;

class ACSServerLicenceTest {

    @Test
    void refusesToStartWithoutLicence() throws Exception {
        // Standard output is swapped for a UTF-8 buffer and restored in finally, even if main
        // throws.
        PrintStream old = System.out;
        ByteArrayOutputStream buf = new ByteArrayOutputStream();
        System.setOut(new PrintStream(buf, true, "UTF-8"));
        try {
            ACS_Server.main(new String[0]); // returns instead of listening
        } finally {
            System.setOut(old);
        }
        String out = buf.toString("UTF-8");
        // The refusal text must appear in what main printed.
        assertTrue(out.contains("您没有授权，请联系示例厂商获取授权。"), out);
    }
}

package com.garvanix.sfgapi.util;

import org.junit.jupiter.api.Test;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.io.UnsupportedEncodingException;
import java.nio.charset.StandardCharsets;

import static org.junit.jupiter.api.Assertions.*;

class LicenseUtilsTest {

    @Test
    void mainPrintsParametersThatDecodeBackAndUnknownCodecIsRefused() throws Exception {
        PrintStream old = System.out;
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        System.setOut(new PrintStream(out, true, StandardCharsets.UTF_8));
        try {
            LicenseUtils.main(new String[0]);
        } finally {
            System.setOut(old);
        }
        String line = out.toString(StandardCharsets.UTF_8).trim();
        String params = line.replaceAll(".*calis_parameters=([^&]*)&.*", "$1");
        assertEquals("servicecode=calis.search.api&version=calis_1_0&dynamic_para=dinosaur&ts=2012-01-16T15:22:00Z",
                new String(StringEnDeCoder.Decode(StringEnDeCoder.CT_BASE64, params)));
        String sign = line.replaceAll(".*calis_sign=(.*)", "$1");
        assertEquals(LicenseUtils.getMD5("YOUR_CLIENT_KEY" + params + "YOUR_CLIENT_SECRET"),
                new String(StringEnDeCoder.Decode(StringEnDeCoder.CT_BASE64, sign)));

        assertThrows(UnsupportedEncodingException.class, () -> StringEnDeCoder.Encode(1, new byte[]{1}));
    }
}

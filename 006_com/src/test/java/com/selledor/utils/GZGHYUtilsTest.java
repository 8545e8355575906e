/*
 * Checks that GZGHYUtils.converMap, given a user code and a 12:30 creation time, yields a Reader
 * whose start date reads hour 12 on the 24-hour clock, so noon is not turned into hour 0.
 */
package com.selledor.utils;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.Calendar;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import com.bravetor.opac.domain.Reader;

import org.junit.jupiter.api.Test;

class GZGHYUtilsTest {

    @Test
    void noonStaysNoon() {
        Map<String, String> fields = new LinkedHashMap<>();
        fields.put("UserCode", "R9001");
        fields.put("CreatTime", "2026/01/05 12:30:00");
        Reader reader = GZGHYUtils.converMap(fields, new HashMap<>());
        Calendar c = Calendar.getInstance();
        c.setTime(reader.getStartDate());
        assertEquals(12, c.get(Calendar.HOUR_OF_DAY));
    }
}

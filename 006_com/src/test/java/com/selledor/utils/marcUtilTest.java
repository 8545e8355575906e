/*
 * Checks that mergMarc rewrites the leader: its first five digits must equal the whole record
 * length, and characters 12 to 16 the offset just past the first 0x1E terminator.
 */
package com.selledor.utils;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

class marcUtilTest {

    @Test
    void mergedRecordHasA24CharLeader() {
        String marc = marcUtil.mergMarc("000  00000nam0 2200000   45  \n200  \u001faTitle\n", "\n");
        assertEquals(marc.length(), Integer.parseInt(marc.substring(0, 5)));
        assertEquals(marc.indexOf('\u001e') + 1, Integer.parseInt(marc.substring(12, 17)));
    }
}

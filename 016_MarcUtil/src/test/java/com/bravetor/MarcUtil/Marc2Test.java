package com.bravetor.MarcUtil;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;

import java.nio.charset.StandardCharsets;
import org.junit.jupiter.api.Test;

class Marc2Test {

    /** Builds an ISO 2709 record: leader, directory (tag, length, offset), fields, record end. */
    private static String record(String[][] fields) {
        StringBuilder dir = new StringBuilder(), data = new StringBuilder();
        int offset = 0;
        for (String[] f : fields) {
            String body = f[1] + '\u001e';
            int len = body.getBytes(StandardCharsets.UTF_8).length;
            dir.append(f[0]).append(String.format("%04d%05d", len, offset));
            data.append(body);
            offset += len;
        }
        int base = 24 + dir.length() + 1;
        int total = base + offset + 1;
        String leader = String.format("%05dnam0 22%05d   450 ", total, base);
        return leader + dir + '\u001e' + data + '\u001d';
    }

    @Test
    void readsFieldsAndSubfieldsAndWritesThemBack() throws Exception {
        String marc = record(new String[][] {
                {"001", "012345"},
                {"010", "  \u001fa978-7-02-000220-7\u001fdCNY25.00"},
                {"200", "1 \u001fa红楼梦\u001ff曹雪芹著\u001fa石头记"}});
        Marc2 m = new Marc2(marc, "UTF-8");

        assertEquals(0, m.getErrorCode());
        assertEquals(3, m.getMarcFields().length);
        MarcField f001 = (MarcField) m.fields("001")[0];
        assertEquals(true, f001.isFixField());
        assertEquals("012345\u001e", f001.getFldcontent());

        MarcField f200 = (MarcField) m.fields("200")[0];
        assertEquals("1 ", f200.getIndicator());
        Object[] titles = f200.subs('a');
        assertEquals("红楼梦", ((MarcSub) titles[0]).getSub());
        assertEquals("石头记", ((MarcSub) titles[1]).getSub());
        assertEquals(2, ((MarcSub) titles[1]).getOrder());
        assertEquals("曹雪芹著", ((MarcSub) f200.subs('f')[0]).getSub());
        assertEquals("CNY25.00", ((MarcSub) ((MarcField) m.fields("010")[0]).subs('d')[0]).getSub());

        Marc2 back = new Marc2(m.toMarc("UTF-8"), "UTF-8");
        assertEquals(m.toString(), back.toString());
        assertEquals("红楼梦", ((MarcSub) ((MarcField) back.fields("200")[0]).subs('a')[0]).getSub());
    }

    @Test
    void sortPutsTagsInOrderAndKeepsTheRecordEnd() {
        String sorted = record(new String[][] {{"001", "012345"}, {"200", "1 \u001faTitle"}});
        String unsorted = record(new String[][] {{"200", "1 \u001faTitle"}, {"001", "012345"}});

        assertArrayEquals(sorted.getBytes(StandardCharsets.UTF_8), Marc.Sort(unsorted.getBytes(StandardCharsets.UTF_8)));
    }
}

/*
 * Checks that UpdateJavaDoLast.trim_isbn, run on an in-memory H2 database in Oracle mode whose
 * p_version row holds 1.5.10, does not record the message for skipping the hyphen-removal upgrade.
 */
package com.bravetor.opac.updatedb;

import static org.junit.jupiter.api.Assertions.assertFalse;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.Statement;
import java.util.ArrayList;

import org.junit.jupiter.api.Test;

class UpdateJavaDoLastTest {

    /** Version 1.5.10 is below 1.6.1, so the hyphen removal is still needed. */
    @Test
    void versionBelow161WithATwoDigitPartIsUpgraded() throws Exception {
        try (Connection con = DriverManager.getConnection("jdbc:h2:mem:updatejavadolast;MODE=Oracle", "sa", "");
                Statement sel = con.createStatement(); Statement upd = con.createStatement()) {
            upd.execute("create table p_version (version number(5), subversion number(5), updversion number(5))");
            // The single row is version 1, subversion 5, updversion 10; its third part has two
            // digits, and the test expects it to rank below 1.6.1.
            upd.execute("insert into p_version values (1, 5, 10)");
            ArrayList<String> done = new ArrayList<>();
            UpdateJavaDoLast.trim_isbn(con, sel, upd, null, done, new ArrayList<>());
            // The list passed as done collects the messages trim_isbn records, so the skip message
            // must not be among them.
            assertFalse(done.contains("本版本高于1.6.1 不需要进行去横杠的升级！"), done.toString());
        }
    }
}

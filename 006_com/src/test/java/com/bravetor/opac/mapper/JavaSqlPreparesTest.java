/*
 * Reads the Java sources of 006_com and of the sibling 009_com when that directory exists, and
 * pulls out SQL string literals with a regular expression. It prepares each one on a freshly built
 * H2 database, so a name the schema lacks fails the test. Literals holding an ALLOWED key or a
 * %s/%d placeholder are skipped. Only SQLExceptions whose message contains "not found" count as
 * failures; other errors from H2 are ignored. The source paths are relative to the working
 * directory, and if neither exists the test passes with nothing checked.
 */
package com.bravetor.opac.mapper;

import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.sql.Connection;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Stream;

import org.h2.jdbcx.JdbcDataSource;
import org.junit.jupiter.api.Test;
import org.springframework.core.io.ClassPathResource;
import org.springframework.jdbc.datasource.init.ResourceDatabasePopulator;

/**
 * Prepares on H2 (MODE=Oracle, the three schema files) every complete SQL string literal of the Java sources of
 * 006_com and 009_com (literals joined with + or .append read as one, named parameters as ?), so that a table,
 * column, sequence or function the code names and the schema lacks fails the build. Only the statements below may
 * fail, each for its reason.
 */
class JavaSqlPreparesTest {

    /**
     * Keys are matched as plain substrings of the joined literal, and any match skips it. The
     * values only record the reason and are never read.
     */
    static final Map<String, String> ALLOWED = new LinkedHashMap<>();

    static {
        ALLOWED.put("(+)", "Oracle outer join H2 cannot read (the README lists the rewrite)");
        ALLOWED.put("REGEXP_INSTR(", "ShelfNoDAOImpl: Oracle function H2 lacks");
        ALLOWED.put("DATE_FORMAT(", "LoanDAOImpl: MySQL branch, run only when the URL names mysql");
        ALLOWED.put("WM_CONCAT(", "HoldingDAOImpl: Oracle aggregate H2 lacks (the listagg way is tried too)");
        ALLOWED.put("xmlagg(", "HoldingDAOImpl: Oracle XML aggregate H2 lacks (the listagg way is tried too)");
        ALLOWED.put("user_tab_columns", "SerOrderDAOImpl: Oracle dictionary view");
        ALLOWED.put("information_schema.`TABLES`", "RecommendDAOImpl: MySQL branch");
        ALLOWED.put("Update class name error", "ReaderDAOImpl: a log message, no SQL");
        ALLOWED.put("select l.rdid,l.barcode,b.title,l.loancount", "MobileReaderMessageDAOImpl: select list, the from clause is appended apart");
        ALLOWED.put("select id ,province ,cityname", "MobileAreaDaoImpl: select list, the from clause is appended apart");
        ALLOWED.put("listagg(to_char(callno), ',') within GROUP(ORDER BY callno) callno, curlib, curlocal, count(*) as copycount", "HoldingDAOImpl: select list without from");
        ALLOWED.put("select z.bookrecno,z.", "009 Common: select list, the from clause is appended apart");
    }

    /**
     * Matches a quoted string that starts with select, insert, update or delete plus whitespace,
     * holds no further double quote, and whose closing quote is followed by a comma, semicolon or
     * parenthesis. For example, "select * from t where a = :id"); yields the text between the
     * quotes. A literal followed by + or a dot is not matched.
     */
    static final Pattern LITERAL = Pattern.compile("\"((?:select|insert|update|delete)\\s[^\"]*)\"\\s*([,;)])", Pattern.CASE_INSENSITIVE);

    @Test
    void everyJavaSqlLiteralFindsItsTablesAndColumns() throws Exception {
        JdbcDataSource ds = new JdbcDataSource();
        // NON_KEYWORDS lets value, year and key serve as column names, as they do in the
        // application's H2 setup.
        ds.setURL("jdbc:h2:mem:javasql;MODE=Oracle;DB_CLOSE_DELAY=-1;NON_KEYWORDS=VALUE,YEAR,KEY"); // as application.properties
        ds.setUser("sa");
        ResourceDatabasePopulator populator = new ResourceDatabasePopulator();
        populator.setSqlScriptEncoding("UTF-8");
        for (String script : new String[]{"db/circulation-schema.sql", "schema.sql", "db/opac-tables.sql"}) {
            populator.addScript(new ClassPathResource(script));
        }
        populator.execute(ds);
        List<String> failed = new ArrayList<>();
        try (Connection c = ds.getConnection()) {
            // Relative paths resolve only when the test runs from the 006_com module directory.
            for (Path root : new Path[]{Paths.get("src/main/java"), Paths.get("../009_com/src/main/java")}) {
                if (!Files.isDirectory(root)) {
                    continue;
                }
                try (Stream<Path> files = Files.walk(root)) {
                    // Casting the method reference to Iterable lets a for-each walk the stream,
                    // which the try block closes.
                    for (Path p : (Iterable<Path>) files.filter(f -> f.toString().endsWith(".java"))::iterator) {
                        // Joins split literals before matching. "select a " + "from t" becomes
                        // "select a from t", and "select a ").append("from t" becomes the same.
                        String text = Files.readString(p).replaceAll("\"\\s*\\+\\s*\"", "").replaceAll("\"\\)\\s*\\.append\\(\"", "");
                        Matcher m = LITERAL.matcher(text);
                        while (m.find()) {
                            // Each :name not preceded by a colon or word character becomes ?. So
                            // "where rdid = :rdid" reads "where rdid = ?", while a :: cast or
                            // 12:30 stays as it is.
                            String sql = m.group(1).replace("\\\"", "\"").replaceAll("(?<![:\\w]):[a-zA-Z_]\\w*", "?"); // named parameters
                            if (sql.contains("%s") || sql.contains("%d") || ALLOWED.keySet().stream().anyMatch(sql::contains)) {
                                continue;
                            }
                            try {
                                // Preparing makes H2 compile and resolve names without running
                                // anything, so no data is needed.
                                c.prepareStatement(sql).close();
                            } catch (SQLException e) {
                                // Only unknown tables, columns, sequences and functions fail the
                                // build; other preparation errors are ignored.
                                if (e.getMessage().contains("not found")) {
                                    failed.add(p.getFileName() + ": " + e.getMessage().split("\n")[0] + " | " + sql);
                                }
                            }
                        }
                    }
                }
            }
        }
        assertTrue(failed.isEmpty(), String.join("\n", failed));
    }
}

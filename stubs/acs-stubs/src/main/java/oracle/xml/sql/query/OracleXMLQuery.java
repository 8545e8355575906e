// Stand-in for Oracle XSU's oracle.xml.sql.query.OracleXMLQuery (no Maven artifact): runs the
// query over JDBC and writes the rows in XSU's canonical form
//   <?xml version = '1.0'?>
//   <ROWSET>
//      <ROW num="1">
//         <COLUMN>value</COLUMN>   (NULL columns are left out)
//      </ROW>
//   </ROWSET>
// Only the members the project calls are here.
package oracle.xml.sql.query;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Timestamp;
import java.sql.Types;
import java.text.SimpleDateFormat;

public class OracleXMLQuery {
    private final Connection con;
    private final String sql;
    private Statement stmt;
    private ResultSet rs;
    private String stylesheet;
    private long skipRows = 0;
    private long maxRows = -1;
    private String rowIdAttr = "num";
    private String rowsetTag = "ROWSET";
    private String rowTag = "ROW";
    private boolean lowerCase = false;
    private boolean keepOpen = false;
    private long rowsProcessed = 0;
    private long rowNum = 0;

    public OracleXMLQuery(Connection con, String sql) {
        this.con = con;
        this.sql = sql;
    }

    public void setStylesheetHeader(String uri) {
        this.stylesheet = uri;
    }

    public void setSkipRows(int rows) {
        this.skipRows = rows;
    }

    public void setMaxRows(int rows) {
        this.maxRows = rows;
    }

    public void setRowIdAttrName(String name) {
        this.rowIdAttr = name;
    }

    public void setRowsetTag(String tag) {
        this.rowsetTag = tag;
    }

    public void setRowTag(String tag) {
        this.rowTag = tag;
    }

    public void useLowerCaseTagNames() {
        this.lowerCase = true;
    }

    /** With true the result set stays open, and each getXMLString continues where the last one stopped. */
    public void keepObjectOpen(boolean keep) {
        this.keepOpen = keep;
    }

    /** Rows written by the last getXMLString. */
    public long getNumRowsProcessed() {
        return rowsProcessed;
    }

    public String getXMLString() {
        try {
            if (rs == null) {
                stmt = con.createStatement();
                rs = stmt.executeQuery(sql);
                for (long i = 0; i < skipRows && rs.next(); i++) {
                    rowNum++;
                }
            }
            ResultSetMetaData md = rs.getMetaData();
            StringBuilder rows = new StringBuilder();
            rowsProcessed = 0;
            while ((maxRows < 0 || rowsProcessed < maxRows) && rs.next()) {
                rowsProcessed++;
                rowNum++;
                rows.append("   <").append(tag(rowTag)).append(' ').append(rowIdAttr).append("=\"")
                        .append(rowNum).append("\">\n");
                for (int c = 1; c <= md.getColumnCount(); c++) {
                    String v = value(md.getColumnType(c), c);
                    if (v == null) {
                        continue;
                    }
                    String name = tag(md.getColumnLabel(c));
                    rows.append("      <").append(name).append('>').append(escape(v)).append("</").append(name)
                            .append(">\n");
                }
                rows.append("   </").append(tag(rowTag)).append(">\n");
            }
            StringBuilder xml = new StringBuilder("<?xml version = '1.0'?>\n");
            if (stylesheet != null && stylesheet.length() > 0) {
                xml.append("<?xml-stylesheet href=\"").append(stylesheet).append("\" type=\"text/xsl\"?>\n");
            }
            if (rows.length() == 0) {
                xml.append('<').append(tag(rowsetTag)).append("/>\n");
            } else {
                xml.append('<').append(tag(rowsetTag)).append(">\n").append(rows).append("</")
                        .append(tag(rowsetTag)).append(">\n");
            }
            if (!keepOpen) {
                close();
            }
            return xml.toString();
        } catch (SQLException e) {
            close();
            // A failed query surfaces here as a plain RuntimeException that wraps the SQLException
            // and keeps its message, whereas XSU raises its own unchecked OracleXMLSQLException;
            // callers that catch that type will not see this one.
            throw new RuntimeException(e.getMessage(), e);
        }
    }

    private String value(int type, int c) throws SQLException {
        if (type == Types.DATE || type == Types.TIMESTAMP) {
            Timestamp t = rs.getTimestamp(c);
            return t == null ? null : new SimpleDateFormat("M/d/yyyy H:m:s").format(t);
        }
        return rs.getString(c);
    }

    private String tag(String name) {
        return lowerCase ? name.toLowerCase() : name;
    }

    private static String escape(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }

    public void close() {
        try {
            if (rs != null) rs.close();
            if (stmt != null) stmt.close();
        } catch (SQLException e) {
            // closing only
        }
        rs = null;
        stmt = null;
    }
}

// Stand-in for Oracle XSU (XML SQL Utility, oracle.xml.sql), which has no Maven artifact.
// Like XSU's, it is unchecked and only raised on request; the default is an empty <ROWSET/>.
package oracle.xml.sql;

public class OracleXMLSQLNoRowsException extends RuntimeException {
    public OracleXMLSQLNoRowsException(String msg) {
        super(msg);
    }
}

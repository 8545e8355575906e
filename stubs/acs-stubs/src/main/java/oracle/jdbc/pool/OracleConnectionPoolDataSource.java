// Stand-in for Oracle's oracle.jdbc.pool.OracleConnectionPoolDataSource (ojdbc): no Oracle server
// can be had, so the pooled connection is opened through DriverManager on the configured JDBC URL
// (jdbc.url, e.g. H2 in MODE=Oracle). Without a URL the thin settings are put together into
// jdbc:oracle:thin:@host:port:sid as Oracle does. Logical handles from the pooled connection share
// the one physical connection; closing a handle leaves the physical connection open.
package oracle.jdbc.pool;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Proxy;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;

import javax.sql.ConnectionEventListener;
import javax.sql.PooledConnection;
import javax.sql.StatementEventListener;

public class OracleConnectionPoolDataSource {
    private String url;
    private String serverName;
    private String databaseName;
    private int portNumber = 1521;
    private String user;
    private String password;
    private int loginTimeout;

    public OracleConnectionPoolDataSource() throws SQLException {
    }

    public void setURL(String url) {
        this.url = url;
    }

    public void setDriverType(String type) {
    }

    public void setNetworkProtocol(String protocol) {
    }

    public void setServerName(String serverName) {
        this.serverName = serverName;
    }

    public void setDatabaseName(String databaseName) {
        this.databaseName = databaseName;
    }

    public void setPortNumber(int portNumber) {
        this.portNumber = portNumber;
    }

    public void setUser(String user) {
        this.user = user;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public void setLoginTimeout(int seconds) {
        this.loginTimeout = seconds;
    }

    /** A physical connection of its own, as a plain data source gives. */
    public Connection getConnection() throws SQLException {
        String u = url != null ? url : "jdbc:oracle:thin:@" + serverName + ":" + portNumber + ":" + databaseName;
        DriverManager.setLoginTimeout(loginTimeout);
        return DriverManager.getConnection(u, user, password);
    }

    public PooledConnection getPooledConnection() throws SQLException {
        final Connection physical = getConnection();
        return new PooledConnection() {
            private Connection current;

            /** As Oracle's: a new logical handle closes the one handed out before. */
            public Connection getConnection() throws SQLException {
                if (physical.isClosed()) {
                    throw new SQLException("Closed pooled connection");
                }
                if (current != null) {
                    current.close();
                }
                current = handle(physical);
                return current;
            }

            public void close() throws SQLException {
                physical.close();
            }

            public void addConnectionEventListener(ConnectionEventListener l) {
            }

            public void removeConnectionEventListener(ConnectionEventListener l) {
            }

            public void addStatementEventListener(StatementEventListener l) {
            }

            public void removeStatementEventListener(StatementEventListener l) {
            }
        };
    }

    private static Connection handle(final Connection physical) {
        InvocationHandler h = new InvocationHandler() {
            private boolean closed = false;

            public Object invoke(Object proxy, java.lang.reflect.Method m, Object[] args) throws Throwable {
                String name = m.getName();
                if (name.equals("close")) {
                    closed = true;
                    return null;
                }
                if (name.equals("isClosed")) {
                    return closed || physical.isClosed();
                }
                if (closed && !name.equals("toString") && !name.equals("hashCode") && !name.equals("equals")) {
                    throw new SQLException("Logical handle no longer valid");
                }
                try {
                    return m.invoke(physical, args);
                } catch (InvocationTargetException e) {
                    throw e.getCause();
                }
            }
        };
        return (Connection) Proxy.newProxyInstance(Connection.class.getClassLoader(), new Class<?>[] {Connection.class}, h);
    }
}

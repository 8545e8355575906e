/*
 * Extends Spring's placeholder configurer so the JDBC username and password can be kept
 * DES-encrypted in a properties file. setLocations runs first and remembers the resource that
 * holds both credential keys. loadProperties then takes one of two paths. On the first load only,
 * if the pool already yields a connection, it encrypts the plain values and writes them back to
 * that file. Otherwise it decrypts the hex values, puts the plain text into the merged properties,
 * and hands them to ConnectionPool before initialising it.
 */
package com.bravetor.opac.spring.config;

import com.bravetor.opac.common.DesUtil;
import com.bravetor.opac.common.db.ConnectionPool;
import com.bravetor.opac.common.db.DBUtils;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.sql.Connection;
import java.sql.SQLException;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

import org.springframework.beans.factory.config.PropertyPlaceholderConfigurer;
import org.springframework.core.io.Resource;

public class CustomPropertyPlaceholderConfigurer extends PropertyPlaceholderConfigurer {

    /**
     * The last location whose file holds both jdbc.username and jdbc.password. It stays null until
     * setLocations finds one, and while null the write-back never runs.
     */
    private Resource       datasource;
    private final String   USERKEY      = "jdbc.username";
    private final String   PASSWORDKEY  = "jdbc.password";

    /**
     * This flag is static, so once any instance has claimed it, no later load in this class loader
     * encrypts or rewrites the file.
     */
    private static boolean signLoad     = false;

    @Override
    public void setLocations(Resource... locations) {
        if (locations != null) {
            // Each location is read here only to find the credentials. A location that fails to
            // load is logged and skipped, and if several hold both keys, the last one wins.
            for (Resource location : locations) {
                if (this.logger.isDebugEnabled()) {
                    this.logger.debug("Loading properties file from " + location);
                }
                Properties prop = new Properties();
                try (InputStream is = location.getInputStream()) {
                    prop.load(is);
                } catch (IOException ex) {
                    this.logger.info("Properties resource not found: " + ex.getMessage());
                }
                String username = (String) prop.get(USERKEY);
                String password = (String) prop.get(PASSWORDKEY);
                if (username != null && password != null) {
                    datasource = location;
                }
            }
        }
        // The parent still receives every location, so the real property merge happens in
        // loadProperties.
        super.setLocations(locations);
    }

    @Override
    protected void loadProperties(Properties props) throws IOException {
        // The parent merges all sources first, so the credential checks below see the merged
        // values.
        super.loadProperties(props);
        String username = (String) props.get(USERKEY);
        String password = (String) props.get(PASSWORDKEY);
        if (username != null && password != null) {
            // Starts as true and flips only when ConnectionPool returns a non-null connection. A
            // SQLException leaves it true, which sends the values down the decrypt path.
            boolean isEncrypted = true;
            Connection conn = null;
            try {
                conn = ConnectionPool.getConnection();
                if (conn != null) {
                    isEncrypted = false;
                }
            } catch (SQLException e) {
                this.logger.info("Attempt to get a connection but failed.");
            } finally {
                DBUtils.closeCon(conn);
            }
            String desKey = "YOUR_DES_KEY_HEX";
            String user = "";
            String pass = "";
            // This is called before the test below, so the first call consumes the one-time flag
            // even when it goes on to decrypt rather than encrypt.
            boolean notSignLoad = isNotSignLoad();
            if (!isEncrypted && datasource != null && notSignLoad) {
                try {
                    // Encrypts each value's platform-default bytes and stores the result as hex
                    // text.
                    user = DesUtil.byte2hex(DesUtil.encryptDES(username.getBytes(), DesUtil.hex2byte(desKey)));
                    pass = DesUtil.byte2hex(DesUtil.encryptDES(password.getBytes(), DesUtil.hex2byte(desKey)));
                } catch (Exception e) {
                    this.logger.error("Database user and password encrypting error.", e);
                    // On failure the method returns early, leaving props with the plain values and
                    // the file untouched.
                    return;
                }
                Properties pro = new Properties();
                // Rereads only the remembered file, not the merged props, so its other keys are
                // kept. getFile throws IOException when the resource is not a file on disk, and
                // that exception propagates.
                try (InputStream in = new FileInputStream(datasource.getFile())) {
                    pro.load(in);
                }
                pro.setProperty(USERKEY, user);
                pro.setProperty(PASSWORDKEY, pass);
                OutputStream outputStream = null;
                try {
                    outputStream = new FileOutputStream(datasource.getFile());
                    // Rewrites the whole file. Properties.store drops any earlier comments and key
                    // order and adds a date line.
                    pro.store(outputStream, "");
                } catch (Exception e) {
                    this.logger.error("Database properties writting error.", e);
                } finally {
                    if (outputStream != null) {
                        outputStream.flush();
                        outputStream.close();
                    }
                }
            } else {
                try {
                    // If a value is not valid hex or fails to decrypt, the warning is logged. user
                    // and pass keep whatever was decrypted before the failure, else the empty
                    // string, and those are still set into props.
                    user = new String(DesUtil.decryptDES(DesUtil.hex2byte(username), DesUtil.hex2byte(desKey)));
                    pass = new String(DesUtil.decryptDES(DesUtil.hex2byte(password), DesUtil.hex2byte(desKey)));
                } catch (Exception e) {
                    this.logger.warn("Database user and password decrypting error,the given password may be wrong.");
                }
                props.setProperty(USERKEY, user);
                props.setProperty(PASSWORDKEY, pass);

                // The pool receives the decrypted credentials, under the short keys from
                // getUsPaMap, before init is called.
                ConnectionPool.setCustomPropUsPaMap(getUsPaMap(props));
                ConnectionPool.init();
            }
        }
    }

    /**
     * Returns true only to the first caller across all instances, and false to every caller after
     * that.
     */
    private synchronized boolean isNotSignLoad() {
        if (signLoad) {
            return false;
        }
        signLoad = true;
        return true;
    }

    /**
     * Maps the part of each key after its last dot to that key's value, so jdbc.username becomes
     * username and jdbc.password becomes password. A missing key maps to null, and a null argument
     * returns null.
     */
    public Map<String, String> getUsPaMap(Properties parseProperties) {
        if (parseProperties != null) {

            Map<String, String> uspaMap = new HashMap<String, String>();

            String uskey = USERKEY.substring(USERKEY.lastIndexOf(".") + 1);
            uspaMap.put(uskey, parseProperties.getProperty(USERKEY));

            String pakey = PASSWORDKEY.substring(PASSWORDKEY.lastIndexOf(".") + 1);
            uspaMap.put(pakey, parseProperties.getProperty(PASSWORDKEY));

            return uspaMap;
        }
        return null;
    }
}

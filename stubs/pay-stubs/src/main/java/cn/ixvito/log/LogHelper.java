// Stand-in for the ixvito host framework (host of 005_pay): the platform log.
package cn.ixvito.log;

import java.util.logging.Level;
import java.util.logging.Logger;

public class LogHelper {

    private static final Logger LOG = Logger.getLogger("ixvito");

    public static void info(String msg) { LOG.info(msg); }

    public static void warn(String msg) { LOG.warning(msg); }

    public static void error(String msg) { LOG.severe(msg); }

    public static void error(Exception e) { LOG.log(Level.SEVERE, e.getMessage(), e); }
}

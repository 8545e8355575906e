/*
 * Writes log messages through SLF4J at four levels, filtered by one process-wide minimum level,
 * with a console fallback. Each method first compares its level's number with the current
 * threshold. It then loads org.slf4j.Logger by name; when that class cannot be loaded, it prints a
 * tab-separated line from formatLogger to standard output, plus the stack trace when a throwable
 * is given. setLoglevel changes the threshold for every caller at once.
 */
package cysanor.cloud.nt.util;

import java.util.Date;

import org.slf4j.LoggerFactory;

public class LogUtil {

    /**
     * The numeric level sets the order: a higher number is more severe, and NONE at 999 is above
     * ERROR at 300, so choosing it silences every method.
     */
    public enum LOGLEVEL {
        DEBUG("DEBUG", 1),
        INFO("INFO", 100),
        WARN("WARN", 200),
        ERROR("ERROR", 300),
        NONE("NONE", 999);

        LOGLEVEL(String name, int level) {
            this.name = name;
            this.level = level;
        }

        private final String name;
        private final int level;

        public String getName() {
            return name;
        }

        public int getLevel() {
            return level;
        }
    }

    /**
     * The default INFO threshold drops debug messages until setLoglevel lowers it to DEBUG.
     */
    private static LOGLEVEL loglevel = LOGLEVEL.INFO;

    public static void setLoglevel(LOGLEVEL loglevel) {
        LogUtil.loglevel = loglevel;
    }

    public static void debug(Class clazz, String message, Throwable e) {
        // A message passes when its level number is at least the threshold's; with WARN (200) set,
        // debug (1) and info (100) are dropped and error (300) is kept.
        if (LOGLEVEL.DEBUG.getLevel() >= loglevel.getLevel()) {
            try {
                // The probe runs before LoggerFactory is touched, so a missing SLF4J ends in the
                // catch branch rather than failing while loading LoggerFactory.
                Class.forName("org.slf4j.Logger");
                LoggerFactory.getLogger(clazz).debug(message, e);
            } catch (ClassNotFoundException ex) {
                System.out.println(formatLogger(LOGLEVEL.DEBUG, clazz.getCanonicalName(), message, e));
                e.printStackTrace();
            }
        }
    }

    public static void debug(Class clazz, String message) {
        if (LOGLEVEL.DEBUG.getLevel() >= loglevel.getLevel()) {
            try {
                Class.forName("org.slf4j.Logger");
                LoggerFactory.getLogger(clazz).debug(message);
            } catch (ClassNotFoundException ex) {
                System.out.println(formatLogger(LOGLEVEL.DEBUG, clazz.getCanonicalName(), message, null));
            }
        }

    }

    public static void info(Class clazz, String message, Throwable e) {
        if (LOGLEVEL.INFO.getLevel() >= loglevel.getLevel()) {
            try {
                Class.forName("org.slf4j.Logger");
                LoggerFactory.getLogger(clazz).info(message, e);
            } catch (ClassNotFoundException ex) {
                System.out.println(formatLogger(LOGLEVEL.INFO, clazz.getCanonicalName(), message, e));
                e.printStackTrace();
            }
        }

    }

    public static void info(Class clazz, String message) {
        if (LOGLEVEL.INFO.getLevel() >= loglevel.getLevel()) {
            try {
                Class.forName("org.slf4j.Logger");
                LoggerFactory.getLogger(clazz).info(message);
            } catch (ClassNotFoundException ex) {
                System.out.println(formatLogger(LOGLEVEL.INFO, clazz.getCanonicalName(), message, null));
            }
        }

    }

    public static void warn(Class clazz, String message, Throwable e) {
        if (LOGLEVEL.WARN.getLevel() >= loglevel.getLevel()) {
            try {
                Class.forName("org.slf4j.Logger");
                LoggerFactory.getLogger(clazz).warn(message, e);
            } catch (ClassNotFoundException ex) {
                System.out.println(formatLogger(LOGLEVEL.WARN, clazz.getCanonicalName(), message, e));
                e.printStackTrace();
            }
        }

    }

    public static void warn(Class clazz, String message) {
        if (LOGLEVEL.WARN.getLevel() >= loglevel.getLevel()) {
            try {
                Class.forName("org.slf4j.Logger");
                LoggerFactory.getLogger(clazz).warn(message);
            } catch (ClassNotFoundException ex) {
                System.out.println(formatLogger(LOGLEVEL.WARN, clazz.getCanonicalName(), message, null));
            }
        }

    }

    public static void error(Class clazz, String message, Throwable e) {
        // ERROR passes every threshold except NONE.
        if (LOGLEVEL.ERROR.getLevel() >= loglevel.getLevel()) {
            try {
                Class.forName("org.slf4j.Logger");
                LoggerFactory.getLogger(clazz).error(message, e);
            } catch (ClassNotFoundException ex) {
                System.out.println(formatLogger(LOGLEVEL.ERROR, clazz.getCanonicalName(), message, e));
                e.printStackTrace();
            }
        }

    }

    public static void error(Class clazz, String message) {
        if (LOGLEVEL.ERROR.getLevel() >= loglevel.getLevel()) {
            try {
                Class.forName("org.slf4j.Logger");
                LoggerFactory.getLogger(clazz).error(message);
            } catch (ClassNotFoundException ex) {
                System.out.println(formatLogger(LOGLEVEL.ERROR, clazz.getCanonicalName(), message, null));
            }
        }

    }

    /**
     * Joins the current time from Date.toString, the level's enum name, the class name and the
     * message with tabs, then adds ": " and the exception message when one is given, e.g.
     * "...\tERROR\tSignUtil\tfailed: bad key".
     */
    public static String formatLogger(LOGLEVEL lv, String classname, String message, Throwable e) {
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append(new Date().toString()).append("\t").append(lv.name()).append("\t").append(classname).append("\t").append(message);
        if (null != e) {
            stringBuilder.append(": ").append(e.getMessage());
        }
        return stringBuilder.toString();

    }
}

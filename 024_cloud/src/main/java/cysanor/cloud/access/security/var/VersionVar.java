/*
 * Lists protocol versions, each with its dotted version string; only 1.0.0 exists.
 */
package cysanor.cloud.access.security.var;

public enum VersionVar {


    // 版本 1.0.0
    V1_0_0("1.0.0");

    private final String version;

    VersionVar(String version) {
        this.version = version;
    }

    public String getVersion() {
        return version;
    }

}

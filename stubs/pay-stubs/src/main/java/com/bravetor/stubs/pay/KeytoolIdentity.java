// Part of the pay stand-ins: a throw-away RSA key with a self-signed certificate made by the JDK's keytool, for gateways
// whose clients check replies against a certificate file (OPS) or sign with a keystore (C-POS).
package com.bravetor.stubs.pay;

import java.io.FileInputStream;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.KeyStore;
import java.security.PrivateKey;

public class KeytoolIdentity {

    public final Path keystore, certificate;
    public final String alias, password;
    public final PrivateKey privateKey;

    /** storeType PKCS12 or JKS. */
    public KeytoolIdentity(String alias, String storeType) throws Exception {
        this.alias = alias;
        this.password = "changeit";
        Path dir = Files.createTempDirectory("standin-" + alias);
        keystore = dir.resolve(alias + "." + storeType.toLowerCase());
        certificate = dir.resolve(alias + ".cer");
        String keytool = Path.of(System.getProperty("java.home"), "bin", "keytool").toString();
        run(keytool, "-genkeypair", "-alias", alias, "-keyalg", "RSA", "-keysize", "2048", "-dname", "CN=" + alias + " stand-in",
                "-validity", "3650", "-storetype", storeType, "-keystore", keystore.toString(), "-storepass", password, "-keypass", password);
        run(keytool, "-exportcert", "-rfc", "-alias", alias, "-storetype", storeType, "-keystore", keystore.toString(),
                "-storepass", password, "-file", certificate.toString());
        KeyStore ks = KeyStore.getInstance(storeType);
        try (InputStream in = new FileInputStream(keystore.toFile())) {
            ks.load(in, password.toCharArray());
        }
        privateKey = (PrivateKey) ks.getKey(alias, password.toCharArray());
    }

    private static void run(String... cmd) throws Exception {
        Process p = new ProcessBuilder(cmd).redirectErrorStream(true).start();
        String out = new String(p.getInputStream().readAllBytes());
        if (p.waitFor() != 0) throw new IllegalStateException("keytool failed: " + out);
    }
}

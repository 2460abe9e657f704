package org.neo4j.connectors.driver.auth.oidc.internal;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.GeneralSecurityException;
import java.security.KeyFactory;
import java.security.PrivateKey;
import java.security.spec.PKCS8EncodedKeySpec;
import java.util.Base64;
import java.util.function.Supplier;

/** Reads the signing key of client assertions from a PKCS#8 PEM file. */
public final class PrivateKeys {

    private PrivateKeys() {}

    /**
     * The key in {@code file}, read on first use and kept: an RSA key for the RS* and PS* algorithms, an EC key for
     * ES*.
     */
    public static Supplier<PrivateKey> lazy(Path file, String algorithm) {
        return new Supplier<>() {
            private PrivateKey key;

            @Override
            public synchronized PrivateKey get() {
                if (key == null) {
                    key = read(file, algorithm.startsWith("ES") ? "EC" : "RSA");
                }
                return key;
            }
        };
    }

    private static PrivateKey read(Path file, String keyType) {
        try {
            final var base64 = Files.readString(file)
                    .replaceAll("-----(BEGIN|END) PRIVATE KEY-----", "")
                    .replaceAll("\\s", "");
            return KeyFactory.getInstance(keyType)
                    .generatePrivate(new PKCS8EncodedKeySpec(Base64.getDecoder().decode(base64)));
        } catch (IOException e) {
            throw new UncheckedIOException("Could not read the private key from " + file, e);
        } catch (GeneralSecurityException | IllegalArgumentException e) {
            throw new IllegalArgumentException(
                    "The file " + file + " does not hold a PKCS#8 PEM " + keyType + " private key", e);
        }
    }
}

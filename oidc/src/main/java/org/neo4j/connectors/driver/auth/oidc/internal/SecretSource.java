package org.neo4j.connectors.driver.auth.oidc.internal;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.function.Supplier;

/** Where a client secret comes from: the setting itself, or a file read on every use so a rotated secret is picked up. */
public final class SecretSource {

    private SecretSource() {}

    public static Supplier<String> of(String secret) {
        return () -> secret;
    }

    /** The file's text, stripped of surrounding whitespace such as a trailing newline. */
    public static Supplier<String> fromFile(Path file) {
        return () -> {
            try {
                return Files.readString(file).strip();
            } catch (IOException e) {
                throw new UncheckedIOException("Could not read the client secret from " + file, e);
            }
        };
    }
}

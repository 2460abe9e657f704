/*
 * Signals a missing or invalid authentication setting and carries the keys of the offending
 * parameters, so callers can report which settings to fix.
 */
package org.neo4j.connectors.driver.auth;

import java.util.List;
import java.util.Objects;

public class AuthConfigException extends IllegalArgumentException {

    private static final long serialVersionUID = 1L;

    private final List<String> keys;

    public AuthConfigException(String message, List<String> keys) {
        this(message, keys, null);
    }

    public AuthConfigException(String message, List<String> keys, Throwable cause) {
        super(message, cause);
        // The keys are copied into an unmodifiable list, and a null list fails at construction.
        this.keys = List.copyOf(Objects.requireNonNull(keys, "keys must not be null"));
    }

    public List<String> keys() {
        return keys;
    }
}

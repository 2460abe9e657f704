/*
 * Holds the username, password and string parameters given to a token manager factory. Absent
 * values are read back as empty Optionals.
 */
package org.neo4j.connectors.driver.auth;

import java.util.Collections;
import java.util.Map;
import java.util.Optional;

public interface AuthConfig {

    static AuthConfig of(String username, String password, Map<String, String> parameters) {
        // A null map becomes an empty map. Otherwise Map.copyOf takes an immutable copy, so later
        // changes to the caller's map don't show up, and null keys or values are rejected.
        final var copy = parameters == null ? Collections.<String, String>emptyMap() : Map.copyOf(parameters);
        return new DefaultAuthConfig(username, password, copy);
    }

    Optional<String> username();

    Optional<String> password();

    Optional<String> get(String key);

    String require(String key);

    Map<String, String> asMap();
}

/*
 * Backs AuthConfig.of. It stores the username, password and parameter map as given and wraps
 * lookups in Optionals, so a missing value reads as empty rather than null.
 */
package org.neo4j.connectors.driver.auth;

import java.util.List;
import java.util.Map;
import java.util.Optional;

final class DefaultAuthConfig implements AuthConfig {

    private final String username;
    private final String password;
    private final Map<String, String> parameters;

    DefaultAuthConfig(String username, String password, Map<String, String> parameters) {
        this.username = username;
        this.password = password;
        // The map is kept without copying. AuthConfig.of hands in an immutable copy, which is why
        // asMap can return it directly.
        this.parameters = parameters;
    }

    @Override
    public Optional<String> username() {
        return Optional.ofNullable(username);
    }

    @Override
    public Optional<String> password() {
        return Optional.ofNullable(password);
    }

    @Override
    public Optional<String> get(String key) {
        return Optional.ofNullable(parameters.get(key));
    }

    @Override
    public String require(String key) {
        final var value = parameters.get(key);
        // A key with no value fails with an AuthConfigException listing just that key. For
        // example, require("tenant") on an empty map throws with keys ["tenant"].
        if (value == null) {
            throw new AuthConfigException(
                    String.format("Authentication parameter '%s' is required but was not configured", key), List.of(key));
        }
        return value;
    }

    @Override
    public Map<String, String> asMap() {
        return parameters;
    }
}

/*
 * Builds a driver token manager for username-and-password login, and fails fast when either
 * credential is missing.
 */
package org.neo4j.connectors.driver.auth.provided;

import org.neo4j.connectors.driver.auth.AuthConfig;
import org.neo4j.connectors.driver.auth.AuthContext;
import org.neo4j.connectors.driver.auth.AuthTokenManagerFactory;
import org.neo4j.driver.AuthTokenManager;
import org.neo4j.driver.AuthTokenManagers;
import org.neo4j.driver.AuthTokens;

public class BasicAuthTokenManagerFactory implements AuthTokenManagerFactory {
    @Override
    public String getName() {
        return "basic";
    }

    @Override
    public AuthTokenManager create(AuthConfig config, AuthContext context) {
        // An absent username or password throws IllegalArgumentException before any token is
        // built.
        var username = config.username().orElseThrow(() -> new IllegalArgumentException("Authentication scheme 'basic' requires a username but none was configured"));
        var password = config.password().orElseThrow(() -> new IllegalArgumentException("Authentication scheme 'basic' requires a password but none was configured"));
        // Realm is optional, and null is passed to the driver when it is unset.
        var realm = config.get("realm").orElse(null);
        var token = AuthTokens.basic(username, password, realm);
        // The supplier returns the one token built above on every call.
        return AuthTokenManagers.basic(() -> token);
    }
}

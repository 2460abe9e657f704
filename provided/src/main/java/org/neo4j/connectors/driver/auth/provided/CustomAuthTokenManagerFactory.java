/*
 * Builds a driver token manager for an arbitrary scheme, taking the principal, credentials, scheme
 * and an optional realm from the config.
 */
package org.neo4j.connectors.driver.auth.provided;

import org.neo4j.connectors.driver.auth.AuthConfig;
import org.neo4j.connectors.driver.auth.AuthContext;
import org.neo4j.connectors.driver.auth.AuthTokenManagerFactory;
import org.neo4j.driver.AuthTokenManager;
import org.neo4j.driver.AuthTokenManagers;
import org.neo4j.driver.AuthTokens;

public class CustomAuthTokenManagerFactory implements AuthTokenManagerFactory {
    @Override
    public String getName() {
        return "custom";
    }

    @Override
    public AuthTokenManager create(AuthConfig config, AuthContext context) {
        // Arguments go in driver order: principal, credentials, realm, then scheme, and a missing
        // realm becomes null.
        var token = AuthTokens.custom(
                config.require("principal"),
                config.require("credentials"),
                config.get("realm").orElse(null),
                config.require("scheme")
        );
        // The supplier returns this fixed token each time.
        return AuthTokenManagers.basic(() -> token);
    }
}

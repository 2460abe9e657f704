/*
 * Turns the configured token value into a bearer auth token and wraps it in a driver token
 * manager.
 */
package org.neo4j.connectors.driver.auth.provided;

import org.neo4j.connectors.driver.auth.AuthConfig;
import org.neo4j.connectors.driver.auth.AuthContext;
import org.neo4j.connectors.driver.auth.AuthTokenManagerFactory;
import org.neo4j.driver.AuthTokenManager;
import org.neo4j.driver.AuthTokenManagers;
import org.neo4j.driver.AuthTokens;

public class BearerAuthTokenManagerFactory implements AuthTokenManagerFactory {
    @Override
    public String getName() {
        return "bearer";
    }

    @Override
    public AuthTokenManager create(AuthConfig config, AuthContext context) {
        var token = AuthTokens.bearer(config.require("token"));
        // The token is built once at creation, so every supplier call returns the same
        // credentials.
        return AuthTokenManagers.basic(() -> token);
    }
}

/*
 * Supplies the driver's no-authentication token under the scheme name none, and ignores every
 * config and context value.
 */
package org.neo4j.connectors.driver.auth.provided;

import org.neo4j.connectors.driver.auth.AuthConfig;
import org.neo4j.connectors.driver.auth.AuthContext;
import org.neo4j.connectors.driver.auth.AuthTokenManagerFactory;
import org.neo4j.driver.AuthTokenManager;
import org.neo4j.driver.AuthTokenManagers;
import org.neo4j.driver.AuthTokens;

public class NoneAuthTokenManagerFactory implements AuthTokenManagerFactory {
    @Override
    public String getName() {
        return "none";
    }

    @Override
    public AuthTokenManager create(AuthConfig config, AuthContext context) {
        // The method reference makes the manager obtain a fresh none token on each supplier call.
        return AuthTokenManagers.basic(AuthTokens::none);
    }
}

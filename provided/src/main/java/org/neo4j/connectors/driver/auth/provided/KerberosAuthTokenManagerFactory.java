/*
 * Wraps the configured Kerberos ticket value in a driver auth token and exposes it through a token
 * manager registered under the name kerberos.
 */
package org.neo4j.connectors.driver.auth.provided;

import org.neo4j.connectors.driver.auth.AuthConfig;
import org.neo4j.connectors.driver.auth.AuthContext;
import org.neo4j.connectors.driver.auth.AuthTokenManagerFactory;
import org.neo4j.driver.AuthTokenManager;
import org.neo4j.driver.AuthTokenManagers;
import org.neo4j.driver.AuthTokens;

public class KerberosAuthTokenManagerFactory implements AuthTokenManagerFactory {
    @Override
    public String getName() {
        return "kerberos";
    }

    @Override
    public AuthTokenManager create(AuthConfig config, AuthContext context) {
        var token = AuthTokens.kerberos(config.require("ticket"));
        // Every supplier call returns the token built once above.
        return AuthTokenManagers.basic(() -> token);
    }
}

/*
 * Builds a driver AuthTokenManager from an AuthConfig and AuthContext under the name getName
 * returns.
 */
package org.neo4j.connectors.driver.auth;

import org.neo4j.driver.AuthTokenManager;

public interface AuthTokenManagerFactory {

    String getName();

    AuthTokenManager create(AuthConfig config, AuthContext context);

    default void validate(AuthConfig config, AuthContext context) {
        // no-op
    }
}

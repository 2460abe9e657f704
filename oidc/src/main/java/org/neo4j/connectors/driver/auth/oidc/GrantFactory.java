package org.neo4j.connectors.driver.auth.oidc;

import com.nimbusds.oauth2.sdk.AuthorizationGrant;

import java.net.URI;

/**
 * <p>The token-acquisition grant strategy.
 *
 * <p>A grant contributes its token-request parameters via the {@link AuthorizationGrant} it builds for the resolved
 * token endpoint.
 */
@FunctionalInterface
interface GrantFactory {
    /**
     * Called once per token request, with the endpoint that request goes to; onToken runs after
     * that request's token arrives.
     */
    AuthorizationGrant create(URI tokenEndpoint);

    /** Called with each freshly acquired token. */
    default void onToken(AccessToken token) {}
}

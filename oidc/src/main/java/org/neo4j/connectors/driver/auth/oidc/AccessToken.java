package org.neo4j.connectors.driver.auth.oidc;

import java.time.Instant;

/**
 * An access token from the token endpoint.
 *
 * @param value the token as sent to the server
 * @param expiresAt when the token should be replaced (its lifetime less the refresh skew)
 * @param refreshToken the refresh token that came with it, or null
 */
public record AccessToken(String value, Instant expiresAt, String refreshToken) {}

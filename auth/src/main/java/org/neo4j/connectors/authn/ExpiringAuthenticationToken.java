package org.neo4j.connectors.authn;

import java.time.Instant;

/**
 * Carried beside a token's kind (a token may be bearer and expiring at once): the moment after which the token
 * should be fetched again, or null for never.
 */
public interface ExpiringAuthenticationToken extends AuthenticationToken {

    Instant getExpiresAt();
}

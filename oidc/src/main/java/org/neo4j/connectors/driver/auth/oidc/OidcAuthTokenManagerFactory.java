package org.neo4j.connectors.driver.auth.oidc;

import org.neo4j.connectors.driver.auth.AuthConfig;
import org.neo4j.connectors.driver.auth.AuthContext;
import org.neo4j.connectors.driver.auth.AuthTokenManagerFactory;
import org.neo4j.driver.AuthTokenManager;
import org.neo4j.driver.AuthTokenManagers;
import org.neo4j.driver.AuthTokens;

/**
 * <p>The {@code oidc} {@link AuthTokenManagerFactory}: builds an {@link AuthTokenManager} that turns access tokens
 * from the {@link TokenSource} machinery into expiring driver bearer tokens, invalidating the cached token when the
 * server rejects it.
 */
public class OidcAuthTokenManagerFactory implements AuthTokenManagerFactory {

    @Override
    public String getName() {
        return "oidc";
    }

    @Override
    public AuthTokenManager create(AuthConfig config, AuthContext context) {
        final var configuration = OidcConfig.parse(config, context);
        final var source = TokenSources.build(configuration, context);
        // Expiry is passed in epoch milliseconds: an expiresAt 90 s after the epoch gives 90000.
        // The same source backs this supplier and the invalidating wrapper, so invalidation
        // reaches the cache this supplier reads.
        final var delegate = AuthTokenManagers.bearerAsync(() -> source.fetch()
                .thenApply(token -> AuthTokens.bearer(token.value()).expiringAt(token.expiresAt().toEpochMilli())));
        return new InvalidatingAuthTokenManager(delegate, source);
    }

    @Override
    public void validate(AuthConfig config, AuthContext context) {
        // Runs only for the exceptions parsing raises; no token source is built.
        OidcConfig.parse(config, context);
    }
}

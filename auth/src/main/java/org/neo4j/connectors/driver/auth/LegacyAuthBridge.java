/*
 * Adapts legacy token suppliers to the driver's AuthTokenManager. Each token request runs the
 * supplier on the given executor, maps the result with AuthTokenMapper and attaches an expiry
 * time. fromFactory wraps a whole legacy factory so the registry can list it beside native ones.
 */
package org.neo4j.connectors.driver.auth;

import java.util.Objects;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.CompletionStage;
import java.util.concurrent.Executor;
import java.util.function.Supplier;

import org.neo4j.connectors.authn.AuthenticationToken;
import org.neo4j.connectors.authn.AuthenticationTokenSupplierFactory;
import org.neo4j.connectors.authn.ExpiringAuthenticationToken;
import org.neo4j.driver.AuthTokenAndExpiration;
import org.neo4j.driver.AuthTokenManager;
import org.neo4j.driver.AuthTokenManagers;

public final class LegacyAuthBridge {

    private LegacyAuthBridge() {}

    public static AuthTokenManager fromSupplier(Supplier<AuthenticationToken> supplier, Executor executor) {
        return AuthTokenManagers.bearerAsync(tokenStageSupplier(supplier, executor));
    }

    public static AuthTokenManagerFactory fromFactory(AuthenticationTokenSupplierFactory factory) {
        return new LegacyAuthTokenManagerFactory(factory);
    }

    static Supplier<CompletionStage<AuthTokenAndExpiration>> tokenStageSupplier(
            Supplier<AuthenticationToken> supplier, Executor executor) {
        // The null checks run once, when the stage supplier is built, rather than on each token
        // request.
        Objects.requireNonNull(supplier, "supplier must not be null");
        Objects.requireNonNull(executor, "executor must not be null");
        // Each call starts a new async task. An exception from the supplier or the mapper
        // completes the returned stage exceptionally instead of being thrown to the caller.
        return () -> CompletableFuture.supplyAsync(
                () -> {
                    final var token = supplier.get();
                    return AuthTokenMapper.toDriverToken(token).expiringAt(expiryOf(token));
                },
                executor);
    }

    /**
     * Converts the token's expiry instant to epoch milliseconds. For example, an expiry at epoch
     * second 5 becomes 5000.
     */
    static long expiryOf(AuthenticationToken token) {
        if (token instanceof ExpiringAuthenticationToken expiringToken) {
            final var expiresAt = expiringToken.getExpiresAt();
            if (expiresAt != null) {
                return expiresAt.toEpochMilli();
            }
        }
        // Tokens that are not expiring, or that have a null expiry, get Long.MAX_VALUE and so are
        // never due for renewal.
        return Long.MAX_VALUE;
    }
}

// Stand-in for the database driver's API (see README.md): only the members this project calls.
package org.neo4j.driver;

import java.util.Set;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.CompletionStage;
import java.util.function.Supplier;

import org.neo4j.driver.exceptions.SecurityException;

/** The driver's ready-made token managers. */
public final class AuthTokenManagers {

    private static final String UNAUTHORIZED = "Neo.ClientError.Security.Unauthorized";
    private static final String TOKEN_EXPIRED = "Neo.ClientError.Security.TokenExpired";

    private AuthTokenManagers() {}

    /**
     * Asks the supplier once and keeps that token; an {@code Unauthorized} rejection drops it, so the next
     * {@code getToken} asks again.
     */
    public static AuthTokenManager basic(Supplier<AuthToken> supplier) {
        return new Caching(() -> CompletableFuture.supplyAsync(() -> supplier.get().expiringAt(Long.MAX_VALUE)),
                Set.of(UNAUTHORIZED));
    }

    /**
     * Keeps the supplied token until its expiration time has passed; a {@code TokenExpired} or {@code Unauthorized}
     * rejection drops it.
     */
    public static AuthTokenManager bearerAsync(Supplier<CompletionStage<AuthTokenAndExpiration>> supplier) {
        return new Caching(supplier, Set.of(TOKEN_EXPIRED, UNAUTHORIZED));
    }

    private static final class Caching implements AuthTokenManager {

        private final Supplier<CompletionStage<AuthTokenAndExpiration>> supplier;
        private final Set<String> retryableCodes;
        private CompletableFuture<AuthTokenAndExpiration> current;

        Caching(Supplier<CompletionStage<AuthTokenAndExpiration>> supplier, Set<String> retryableCodes) {
            this.supplier = supplier;
            this.retryableCodes = retryableCodes;
        }

        @Override
        public synchronized CompletionStage<AuthToken> getToken() {
            if (current == null || current.isCompletedExceptionally() || expired(current)) {
                current = supplier.get().toCompletableFuture();
            }
            return current.thenApply(AuthTokenAndExpiration::authToken);
        }

        private static boolean expired(CompletableFuture<AuthTokenAndExpiration> token) {
            return token.isDone() && token.join().expirationTimestamp() <= System.currentTimeMillis();
        }

        @Override
        public synchronized boolean handleSecurityException(AuthToken authToken, SecurityException exception) {
            if (!retryableCodes.contains(exception.code())) {
                return false;
            }
            current = null;
            return true;
        }
    }
}

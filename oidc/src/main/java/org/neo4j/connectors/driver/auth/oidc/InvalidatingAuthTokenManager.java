package org.neo4j.connectors.driver.auth.oidc;

import java.util.concurrent.CompletionStage;

import org.neo4j.driver.AuthToken;
import org.neo4j.driver.AuthTokenManager;

/**
 * <p>Decorates the driver's {@link AuthTokenManager} so that, when the server rejects the supplied bearer token with a
 * security exception, the inner {@link TokenSource}'s cached token is invalidated.
 *
 * <p>The wrapped manager decides whether the exception is retryable; if it is, the stale token is dropped so the
 * next {@link #getToken()} acquires a fresh one.
 */
final class InvalidatingAuthTokenManager implements AuthTokenManager {
    private final AuthTokenManager delegate;
    private final TokenSource source;

    InvalidatingAuthTokenManager(AuthTokenManager delegate, TokenSource source) {
        this.delegate = delegate;
        this.source = source;
    }

    @Override
    public CompletionStage<AuthToken> getToken() {
        return delegate.getToken();
    }

    @Override
    public boolean handleSecurityException(
            AuthToken authToken, org.neo4j.driver.exceptions.SecurityException exception) {
        // A non-retryable rejection leaves the cached token in place. A retryable one drops it
        // before true is returned, so the source's next fetch delegates again.
        final var retryable = delegate.handleSecurityException(authToken, exception);
        if (retryable) {
            source.invalidate();
        }
        return retryable;
    }
}

package org.neo4j.connectors.driver.auth.oidc;

import java.time.Duration;
import java.util.Optional;

/**
 * A token endpoint or discovery request the server answered with an error status; the message names the status and
 * any error code.
 */
public class TokenRequestException extends RuntimeException {

    private static final long serialVersionUID = 1L;

    private final boolean retryable;
    private final Duration retryAfter;

    public TokenRequestException(
            String message, int status, String code, boolean retryable, Duration retryAfter, Throwable cause) {
        super(message, cause);
        this.retryable = retryable;
        this.retryAfter = retryAfter;
    }

    public boolean isRetryable() {
        return retryable;
    }

    /** How long the server asked to wait before the next attempt, when it said so. */
    public Optional<Duration> retryAfter() {
        return Optional.ofNullable(retryAfter);
    }
}

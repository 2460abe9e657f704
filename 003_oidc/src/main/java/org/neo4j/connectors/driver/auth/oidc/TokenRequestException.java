package org.neo4j.connectors.driver.auth.oidc;

import java.time.Duration;
import java.util.Optional;

/** A token endpoint or discovery request the server answered with an error status. */
public class TokenRequestException extends RuntimeException {

    private static final long serialVersionUID = 1L;

    private final int status;
    private final String code;
    private final boolean retryable;
    private final Duration retryAfter;

    public TokenRequestException(
            String message, int status, String code, boolean retryable, Duration retryAfter, Throwable cause) {
        super(message, cause);
        this.status = status;
        this.code = code;
        this.retryable = retryable;
        this.retryAfter = retryAfter;
    }

    /** The HTTP status of the answer. */
    public int status() {
        return status;
    }

    /** The RFC 6749 error code the server named, or null. */
    public String code() {
        return code;
    }

    public boolean isRetryable() {
        return retryable;
    }

    /** How long the server asked to wait before the next attempt, when it said so. */
    public Optional<Duration> retryAfter() {
        return Optional.ofNullable(retryAfter);
    }
}

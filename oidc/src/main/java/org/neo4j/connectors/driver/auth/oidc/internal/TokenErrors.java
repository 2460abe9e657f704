package org.neo4j.connectors.driver.auth.oidc.internal;

import com.nimbusds.common.contenttype.ContentType;
import com.nimbusds.oauth2.sdk.ErrorObject;
import com.nimbusds.oauth2.sdk.ParseException;
import com.nimbusds.oauth2.sdk.TokenErrorResponse;
import com.nimbusds.oauth2.sdk.http.HTTPResponse;

import java.io.IOException;
import java.net.URI;
import java.net.http.HttpHeaders;
import java.time.Clock;
import java.time.Duration;
import java.time.Instant;
import java.time.format.DateTimeFormatter;
import java.util.Optional;
import java.util.concurrent.CompletionException;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.TimeoutException;

import org.neo4j.connectors.driver.auth.oidc.TokenRequestException;

/** Interprets and converts the failures of the token endpoint, and decides which of them are worth retrying. */
public final class TokenErrors {

    private TokenErrors() {}

    /**
     * Builds the exception for a token request the authorization server refused, carrying the RFC 6749
     * {@code error} code when the body holds a well parsed error object, and deriving retryability from the HTTP status.
     *
     * @param endpoint the token endpoint the request was sent to
     * @param status the HTTP status the server answered with
     * @param body the response body, parsed best effort for the RFC 6749 error object
     * @param retryAfter how long the server asked to wait before retrying, when it said so
     * @return the exception to complete the token fetch with
     */
    public static TokenRequestException fromResponse(
            URI endpoint, int status, String body, Duration retryAfter) {
        var error = parse(status, body);
        var code = error != null ? error.getCode() : null;
        var description = error != null ? error.getDescription() : null;

        var message = new StringBuilder("The token endpoint ")
                .append(endpoint)
                .append(" refused the request with HTTP ")
                .append(status);
        if (code != null) {
            message.append(" (").append(code);
            if (description != null) {
                message.append(": ").append(description);
            }
            message.append(")");
        }
        var retryable = isRetryable(status);
        // The configuration note is added only when the server named an error code; a refused
        // request with an unreadable body gets the bare status.
        if (!retryable && code != null) {
            message.append(". This is a configuration problem, not a transient one, so it will not be retried");
        }
        return new TokenRequestException(message.toString(), status, code, retryable, retryAfter, null);
    }

    /**
     * Builds the exception for a discovery document that could not be fetched, naming the URL it tried.
     *
     * @param discoveryUrl the document that was fetched
     * @param status the HTTP status the server answered with
     * @param retryAfter how long the server asked to wait before retrying, when it said so
     * @return the exception to complete the fetch with
     */
    public static TokenRequestException discoveryFailed(URI discoveryUrl, int status, Duration retryAfter) {
        return new TokenRequestException(
                "The discovery document at " + discoveryUrl + " could not be fetched: HTTP " + status,
                status,
                null,
                isRetryable(status),
                retryAfter,
                null);
    }

    /**
     * Request timeouts (408), rate limiting (429) and all server errors are worth another attempt. The client's own
     * mistakes are not.
     *
     * @param status the HTTP status of the answer
     * @return whether a retry has any chance of getting a different answer than this one
     */
    public static boolean isRetryable(int status) {
        // For example 404 and 401 are final, while 503 and 429 are retried.
        return status == 408 || status == 429 || status >= 500;
    }

    /**
     * The failure that completed a token request, as classified by {@link #isRetryable(int)} when it was an HTTP problem and
     * as a transport problem otherwise, tells whether trying again is worth it at all.
     *
     * @param error the cause of the failed fetch
     * @return whether another attempt could succeed
     */
    public static boolean isRetryable(Throwable error) {
        var cause = unwrap(error);
        if (cause instanceof TokenRequestException tokenRequestException) {
            return tokenRequestException.isRetryable();
        }
        // Any other exception, including a runtime failure in the fetch itself, is treated as
        // final.
        return cause instanceof IOException || cause instanceof TimeoutException;
    }

    /**
     * Strips the wrappers an executor or completion pipeline adds around the failure that is actually interesting, so
     * {@link #isRetryable(Throwable)} decides on what the fetch ran into rather than on what it happened to be carried by.
     *
     * @param error the failure the fetch completed with
     * @return the innermost cause of it
     */
    public static Throwable unwrap(Throwable error) {
        var cause = error;
        // Nested wrappers are peeled one after another, but a wrapper with no cause is returned as
        // it is rather than becoming null.
        while ((cause instanceof CompletionException || cause instanceof ExecutionException) && cause.getCause() != null) {
            cause = cause.getCause();
        }
        return cause;
    }

    /**
     * The {@code retry-after} header tells exactly how long to back off, either as a plain number of seconds or as an HTTP
     * date to wait until.
     *
     * @param headers the response headers to scan
     * @param clock the clock an HTTP date is measured against; an absolute moment is not knowable without one
     * @return how long the server asked to wait, or nothing when it did not ask
     */
    public static Optional<Duration> retryAfter(HttpHeaders headers, Clock clock) {
        return headers.firstValue("retry-after").flatMap(value -> retryAfter(value, clock));
    }

    private static Optional<Duration> retryAfter(String value, Clock clock) {
        var trimmed = value.strip();
        try {
            // A plain number is read as seconds, so "120" waits two minutes.
            return Optional.of(Duration.ofSeconds(Long.parseLong(trimmed)));
        } catch (NumberFormatException ignored) {
            // an HTTP date, not seconds
        }
        try {
            // Both a malformed date and an unparseable value end in the catch below, so a bad
            // header behaves as if there were none.
            var when = Instant.from(DateTimeFormatter.RFC_1123_DATE_TIME.parse(trimmed));
            var delay = Duration.between(clock.instant(), when);
            // A date already in the past means retry now, not a negative wait; a date 30 seconds
            // ahead of the clock gives 30 seconds.
            return Optional.of(delay.isNegative() ? Duration.ZERO : delay);
        } catch (RuntimeException ignored) {
            // neither form
        }
        return Optional.empty();
    }

    private static ErrorObject parse(int status, String body) {
        var response = new HTTPResponse(status);
        // The real response headers are not passed in, so the body is declared JSON here for the
        // parser to read it as an error object.
        response.setEntityContentType(ContentType.APPLICATION_JSON);
        // A missing body is parsed as empty, so it fails parsing like any malformed body and
        // yields no error object instead of throwing.
        response.setBody(body == null ? "" : body);
        try {
            var error = TokenErrorResponse.parse(response).getErrorObject();
            // An error object without a code counts as none, so the message and exception never
            // carry a description without its code.
            return error == null || error.getCode() == null ? null : error;
        } catch (ParseException ignored) {
            return null;
        }
    }
}

package org.neo4j.connectors.driver.auth.oidc;

import java.time.Duration;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.CompletionStage;
import java.util.concurrent.Executor;
import java.util.concurrent.TimeUnit;
import java.util.function.LongFunction;

import org.neo4j.connectors.driver.auth.oidc.internal.TokenErrors;

/**
 * Retries transient token fetches with bounded, exponential backoff.
 *
 * <p>A failure the delegate reports as retryable is tried again after a delay, up to the configured
 * number of retries; any other failure is passed on at once. A {@code Retry-After} carried by a
 * {@link TokenRequestException} takes the place of the computed backoff.
 */
final class RetryingTokenSource implements TokenSource {

    /**
     * Upper bound for the computed exponential backoff.
     */
    private static final Duration MAXIMUM_BACKOFF = Duration.ofSeconds(30);

    private final TokenSource delegate;
    private final int maxRetries;
    private final Duration initialBackoff;

    /**
     * Supplies, for a delay in milliseconds, an executor that runs its tasks once that delay has
     * passed, so waiting for the next attempt holds no thread.
     */
    private final LongFunction<Executor> delays;

    RetryingTokenSource(TokenSource delegate, int maxRetries, Duration initialBackoff, Executor executor) {
        this(delegate, maxRetries, initialBackoff, delayedExecutors(executor));
    }

    /**
     * Waits on the given executor without occupying one of its threads while delaying.
     */
    private static LongFunction<Executor> delayedExecutors(Executor executor) {
        return millis -> CompletableFuture.delayedExecutor(millis, TimeUnit.MILLISECONDS, executor);
    }

    RetryingTokenSource(
            TokenSource delegate, int maxRetries, Duration initialBackoff, LongFunction<Executor> delays) {
        this.delegate = delegate;
        this.maxRetries = maxRetries;
        this.initialBackoff = initialBackoff;
        this.delays = delays;
    }

    @Override
    public CompletionStage<AccessToken> fetch() {
        // Attempt numbers start at zero, so maxRetries 3 allows up to four calls to the delegate.
        return attempt(0);
    }

    private CompletionStage<AccessToken> attempt(int attempt) {
        // handle() cannot return a stage that gets flattened, so it yields a nested stage and
        // thenCompose unwraps it; this also catches failures thrown synchronously into the stage.
        return delegate.fetch()
                .handle((token, error) -> {
                    if (error == null) {
                        return CompletableFuture.<AccessToken>completedStage(token);
                    }
                    return retryOrFail(attempt, error);
                })
                .thenCompose(stage -> stage);
    }

    private CompletionStage<AccessToken> retryOrFail(int attempt, Throwable error) {
        // The unwrapped cause is what fails the stage, so callers see the delegate's own
        // exception, not a CompletionException wrapper.
        Throwable cause = TokenErrors.unwrap(error);
        if (attempt >= maxRetries || !TokenErrors.isRetryable(cause)) {
            // Out of attempts, or not the kind of failure a wait could fix.
            return CompletableFuture.failedStage(cause);
        }

        // Ask the executor for a stage that completes once the delay has passed, and only then make
        // the next attempt — so no code runs while we are merely waiting.
        return CompletableFuture.supplyAsync(
                        () -> null, delays.apply(delayFor(attempt, cause).toMillis()))
                .thenCompose(nothing -> attempt(attempt + 1));
    }

    /**
     * A server-requested Retry-After is used as is and is not held to MAXIMUM_BACKOFF.
     */
    private Duration delayFor(int attempt, Throwable cause) {
        if (cause instanceof TokenRequestException exception) {
            Duration requested = exception.retryAfter().orElse(null);
            if (requested != null) {
                return requested;
            }
        }
        // Attempt zero waits the initial backoff, attempt one twice that, and so on up to the cap.
        Duration backoff = initialBackoff.multipliedBy(1L << Math.min(attempt, 20));
        return backoff.compareTo(MAXIMUM_BACKOFF) > 0 ? MAXIMUM_BACKOFF : backoff;
    }
}

package org.neo4j.connectors.driver.auth.oidc;

import java.time.Clock;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.CompletionStage;
import java.util.concurrent.atomic.AtomicReference;

import org.neo4j.connectors.driver.auth.oidc.internal.TokenErrors;

/**
 * <p>Thread-safe lazy cache of a single {@link AccessToken}.
 *
 * <p>A request returns the cached token while {@code now} is before
 * {@link AccessToken#expiresAt()}; otherwise the first caller (the <em>leader</em>) delegates to the wrapped
 * source and every concurrent caller joins the same in-flight request (<em>join-in-flight</em>): N concurrent calls
 * during an expired cache produce exactly one delegate call. No executor is used internally, so the delegate's
 * returned stage drives completion and no thread hop is introduced.
 *
 * <p>{@link #invalidate} clears the cache so the next {@link #fetch} delegates again. A delegate failure propagates
 * to the leader and every joined caller, unwrapped through {@link TokenErrors#unwrap}. The cache is cleared on failure
 * so the next call delegates again — no retry or backoff is added here.
 *
 * <p>This class never blocks waiting for another {@code fetch()} to complete, so sequential same-thread
 * {@code fetch()}/{@code invalidate()} and concurrent cross-thread calls are both safe.
 */
final class CachingTokenSource implements TokenSource {
    private final TokenSource delegate;
    private final Clock clock;
    private final AtomicReference<CompletableFuture<AccessToken>> cached = new AtomicReference<>();

    CachingTokenSource(TokenSource delegate, Clock clock) {
        this.delegate = delegate;
        this.clock = clock;
    }

    @Override
    public CompletionStage<AccessToken> fetch() {
        // Fast path with no atomic update: a token still before its expiry, or a request still in
        // flight, is returned as is.
        final var current = cached.get();
        if (isUsable(current)) {
            return current;
        }
        final var claim = new CompletableFuture<AccessToken>();
        // The update function can be re-run under contention, so it only chooses and has no side
        // effects. The one claim made above is reused on every retry, and identity decides who
        // leads.
        final var winner = cached.updateAndGet(existing -> isUsable(existing) ? existing : claim);
        if (winner == claim) {
            // Only the leader starts the delegate; joiners return the same future.
            start(claim);
        }
        return winner;
    }

    private void start(CompletableFuture<AccessToken> claim) {
        attempt().whenComplete((token, error) -> {
            if (error != null) {
                // This clears the cache only if it still holds this claim, so a newer claim
                // installed after invalidate is kept. The cache is cleared before the failure is
                // published.
                cached.compareAndSet(claim, null);
                claim.completeExceptionally(TokenErrors.unwrap(error));
            } else {
                claim.complete(token);
            }
        });
    }

    private CompletionStage<AccessToken> attempt() {
        try {
            // A synchronous throw becomes a failed stage so the failure path still runs. Without
            // this, the claim would stay cached and never complete, and every later call would
            // join it.
            return delegate.fetch();
        } catch (RuntimeException e) {
            return CompletableFuture.failedStage(e);
        }
    }

    @Override
    public void invalidate() {
        // An in-flight request keeps running and still completes its joined callers; only later
        // fetches start a new one.
        cached.set(null);
    }

    private boolean isUsable(CompletableFuture<AccessToken> current) {
        if (current == null) {
            return false;
        }
        if (!current.isDone()) {
            // in-flight: join it
            return true;
        }
        // A failed future, or a done future holding null, counts as unusable. A token is usable only
        // strictly before expiresAt.
        final var token = current.isCompletedExceptionally() ? null : current.getNow(null);
        return token != null && clock.instant().isBefore(token.expiresAt());
    }
}

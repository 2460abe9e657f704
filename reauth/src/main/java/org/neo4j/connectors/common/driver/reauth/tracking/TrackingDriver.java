/*
 * Wraps a Neo4j Driver so that the sessions it opens are counted. Each session factory gets a
 * session from the delegate, increments a shared atomic counter, and returns a Tracked wrapper
 * holding a reference back to this driver. onSessionClosure decrements that counter, so
 * getOpenSessionCount gives sessions opened minus closures reported. Every other Driver call
 * passes straight through to the delegate.
 */
package org.neo4j.connectors.common.driver.reauth.tracking;

import java.util.concurrent.CompletionStage;
import java.util.concurrent.atomic.AtomicInteger;

import org.neo4j.driver.Driver;
import org.neo4j.driver.Metrics;
import org.neo4j.driver.Session;
import org.neo4j.driver.SessionConfig;
import org.neo4j.driver.async.AsyncSession;
import org.neo4j.driver.reactive.RxSession;
import org.neo4j.driver.types.TypeSystem;

public class TrackingDriver implements Driver {

    private final Driver delegate;

    /**
     * One counter is shared by all three session kinds; being atomic, concurrent increments and
     * decrements are not lost.
     */
    private final AtomicInteger sessionCount = new AtomicInteger(0);

    public TrackingDriver(Driver delegate) {
        this.delegate = delegate;
    }

    @Override
    public boolean isEncrypted() {
        return delegate.isEncrypted();
    }

    public Session session() {
        // The no-argument overloads route through the config variants, so each session kind is
        // counted in one place.
        return session(SessionConfig.defaultConfig());
    }

    @Override
    public Session session(SessionConfig sessionConfig) {
        var session = delegate.session(sessionConfig);
        // The count rises only after the delegate returns, so a throwing delegate leaves it
        // unchanged.
        sessionCount.incrementAndGet();
        // The wrapper receives this driver so its closure can be reported back to
        // onSessionClosure.
        return new TrackedSession(this, session);
    }

    public RxSession rxSession() {
        return rxSession(SessionConfig.defaultConfig());
    }

    @Override
    public RxSession rxSession(SessionConfig sessionConfig) {
        var session = delegate.rxSession(sessionConfig);
        sessionCount.incrementAndGet();
        return new TrackedRxSession(this, session);
    }

    public AsyncSession asyncSession() {
        return asyncSession(SessionConfig.defaultConfig());
    }

    @Override
    public AsyncSession asyncSession(SessionConfig sessionConfig) {
        var session = delegate.asyncSession(sessionConfig);
        sessionCount.incrementAndGet();
        return new TrackedAsyncSession(this, session);
    }

    @Override
    public void close() {
        // Closing the driver leaves the counter untouched.
        delegate.close();
    }

    @Override
    public CompletionStage<Void> closeAsync() {
        return delegate.closeAsync();
    }

    @Override
    public Metrics metrics() {
        return delegate.metrics();
    }

    @Override
    public boolean isMetricsEnabled() {
        return delegate.isMetricsEnabled();
    }

    @Override
    public TypeSystem defaultTypeSystem() {
        return delegate.defaultTypeSystem();
    }

    @Override
    public void verifyConnectivity() {
        delegate.verifyConnectivity();
    }

    @Override
    public CompletionStage<Void> verifyConnectivityAsync() {
        return delegate.verifyConnectivityAsync();
    }

    @Override
    public boolean supportsMultiDb() {
        return delegate.supportsMultiDb();
    }

    @Override
    public CompletionStage<Boolean> supportsMultiDbAsync() {
        return delegate.supportsMultiDbAsync();
    }

    public void onSessionClosure() {
        // Each call lowers the count by one for any session kind, so two sessions opened and one
        // closure reported gives a count of 1.
        sessionCount.decrementAndGet();
    }

    public int getOpenSessionCount() {
        return sessionCount.get();
    }
}

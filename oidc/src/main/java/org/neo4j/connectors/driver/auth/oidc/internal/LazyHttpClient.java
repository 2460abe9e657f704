package org.neo4j.connectors.driver.auth.oidc.internal;

import java.net.http.HttpClient;
import java.util.function.Supplier;

/** Builds its HTTP client on first use, once, so a source that is never asked for a token opens nothing. */
public final class LazyHttpClient implements Supplier<HttpClient> {

    private final Supplier<HttpClient> factory;
    private volatile HttpClient client;

    public LazyHttpClient(Supplier<HttpClient> factory) {
        this.factory = factory;
    }

    @Override
    public HttpClient get() {
        var current = client;
        if (current == null) {
            synchronized (this) {
                current = client;
                if (current == null) {
                    current = factory.get();
                    client = current;
                }
            }
        }
        return current;
    }
}

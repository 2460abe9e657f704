/*
 * Holds the executor, clock, SSL context and class loader that token managers receive. A null SSL
 * context or class loader falls back to the AuthContext default, while the executor and clock are
 * returned as stored.
 */
package org.neo4j.connectors.driver.auth;

import java.time.Clock;
import java.util.concurrent.Executor;

import javax.net.ssl.SSLContext;

record DefaultAuthContext(Executor executor, Clock clock, SSLContext sslContext, ClassLoader classLoader)
        implements AuthContext {

    @Override
    public SSLContext sslContext() {
        return sslContext == null ? AuthContext.super.sslContext() : sslContext;
    }

    @Override
    public ClassLoader classLoader() {
        return classLoader == null ? AuthContext.super.classLoader() : classLoader;
    }
}

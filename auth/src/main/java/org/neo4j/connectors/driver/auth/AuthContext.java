/*
 * Supplies the executor, clock, SSL context and class loader that authentication code runs with.
 * Interface default methods give fallbacks: the common fork-join pool, the UTC system clock, the
 * JVM's default SSL context and the thread's context class loader. The nested builder collects
 * overrides, rejecting nulls, and passes its fields to DefaultAuthContext on build.
 */
package org.neo4j.connectors.driver.auth;

import java.security.NoSuchAlgorithmException;
import java.time.Clock;
import java.util.Objects;
import java.util.concurrent.Executor;
import java.util.concurrent.ForkJoinPool;

import javax.net.ssl.SSLContext;

public interface AuthContext {

    static AuthContext defaults() {
        return builder().build();
    }

    static AuthContext.Builder builder() {
        return new AuthContext.Builder();
    }

    default Executor executor() {
        return ForkJoinPool.commonPool();
    }

    default Clock clock() {
        return Clock.systemUTC();
    }

    /**
     * Wraps the checked NoSuchAlgorithmException in an IllegalStateException, so callers need no
     * try block.
     */
    default SSLContext sslContext() {
        try {
            return SSLContext.getDefault();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException("The default SSL context is unavailable", e);
        }
    }

    default ClassLoader classLoader() {
        // Falls back to this interface's own loader when the current thread has no context class
        // loader.
        ClassLoader contextClassLoader = Thread.currentThread().getContextClassLoader();
        return contextClassLoader != null ? contextClassLoader : AuthContext.class.getClassLoader();
    }

    final class Builder {

        private Executor executor = ForkJoinPool.commonPool();

        private Clock clock = Clock.systemUTC();

        /**
         * Unlike executor and clock, this and classLoader have no initial value, so build passes
         * null unless their setters were called.
         */
        private SSLContext sslContext;

        private ClassLoader classLoader;

        /**
         * Private, so instances come only from AuthContext.builder().
         */
        private Builder() {
        }

        public AuthContext.Builder executor(Executor executor) {
            this.executor = Objects.requireNonNull(executor, "executor must not be null");
            return this;
        }

        public AuthContext.Builder clock(Clock clock) {
            this.clock = Objects.requireNonNull(clock, "clock must not be null");
            return this;
        }

        public AuthContext.Builder sslContext(SSLContext sslContext) {
            this.sslContext = Objects.requireNonNull(sslContext, "sslContext must not be null");
            return this;
        }

        public AuthContext.Builder classLoader(ClassLoader classLoader) {
            this.classLoader = Objects.requireNonNull(classLoader, "classLoader must not be null");
            return this;
        }

        public AuthContext build() {
            return new DefaultAuthContext(this.executor, this.clock, this.sslContext, this.classLoader);
        }
    }
}

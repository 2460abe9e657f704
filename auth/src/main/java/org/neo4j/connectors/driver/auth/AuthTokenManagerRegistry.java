/*
 * Discovers token manager factories with ServiceLoader and keys them by name in a sorted map.
 * These are both native factories and legacy supplier factories wrapped through LegacyAuthBridge.
 * Callers then create or validate by name, and each such call passes the registry's AuthContext to
 * the factory. Registries made by withContext share the same factory map and differ only in
 * context. An unknown name fails with the list of registered names.
 */
package org.neo4j.connectors.driver.auth;

import java.util.Collections;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;
import java.util.ServiceLoader;
import java.util.Set;
import java.util.TreeMap;

import org.neo4j.connectors.authn.AuthenticationTokenSupplierFactory;
import org.neo4j.driver.AuthTokenManager;

public final class AuthTokenManagerRegistry {

    private final Map<String, AuthTokenManagerFactory> factories;
    private final AuthContext context;

    private AuthTokenManagerRegistry(Map<String, AuthTokenManagerFactory> factories, AuthContext context) {
        this.factories = factories;
        this.context = context;
    }

    public static AuthTokenManagerRegistry usingDefaultClassLoader() {
        return new AuthTokenManagerRegistry(
                discover(
                        ServiceLoader.load(AuthTokenManagerFactory.class),
                        ServiceLoader.load(AuthenticationTokenSupplierFactory.class)),
                AuthContext.defaults());
    }

    /**
     * The given loader both discovers the factories and becomes the context's class loader, so
     * factories see the same loader that found them.
     */
    public static AuthTokenManagerRegistry using(ClassLoader loader) {
        Objects.requireNonNull(loader, "loader must not be null");
        return new AuthTokenManagerRegistry(
                discover(
                        ServiceLoader.load(AuthTokenManagerFactory.class, loader),
                        ServiceLoader.load(AuthenticationTokenSupplierFactory.class, loader)),
                AuthContext.builder().classLoader(loader).build());
    }

    /**
     * Returns a new registry and leaves this one unchanged, so the expensive discovery is not
     * repeated.
     */
    public AuthTokenManagerRegistry withContext(AuthContext context) {
        Objects.requireNonNull(context, "context must not be null");
        return new AuthTokenManagerRegistry(factories, context);
    }

    /**
     * The view is read-only and, backed by a TreeMap, lists names in sorted order.
     */
    public Set<String> names() {
        return Collections.unmodifiableSet(factories.keySet());
    }

    public Optional<AuthTokenManagerFactory> find(String name) {
        return Optional.ofNullable(factories.get(name));
    }

    public AuthTokenManager create(String name, AuthConfig config) {
        return require(name).create(config, context);
    }

    public void validate(String name, AuthConfig config) {
        require(name).validate(config, context);
    }

    /**
     * Both create and validate go through here, so an unknown name fails the same way for each,
     * before any factory code runs.
     */
    private AuthTokenManagerFactory require(String name) {
        return find(name)
                .orElseThrow(() -> new IllegalArgumentException(String.format(
                        "No authentication token manager is registered under the name '%s', available names are %s",
                        name, names())));
    }

    private static Map<String, AuthTokenManagerFactory> discover(
            Iterable<AuthTokenManagerFactory> nativeFactories, Iterable<AuthenticationTokenSupplierFactory> legacyFactories) {
        final Map<String, AuthTokenManagerFactory> factories = new TreeMap<>();
        // Native factories are added first, and putIfAbsent keeps the first entry per name. A
        // native factory therefore wins over a legacy one with the same name, and among duplicates
        // of one kind the first one ServiceLoader yields wins.
        nativeFactories.forEach(factory -> factories.putIfAbsent(factory.getName(), factory));
        legacyFactories.forEach(factory -> factories.putIfAbsent(factory.getName(), LegacyAuthBridge.fromFactory(factory)));
        return factories;
    }
}

/*
 * Wraps a legacy supplier factory as an AuthTokenManagerFactory. It keeps the legacy name, unpacks
 * the AuthConfig into the legacy arguments, and turns the resulting supplier into a manager
 * through LegacyAuthBridge on the context's executor.
 */
package org.neo4j.connectors.driver.auth;

import org.neo4j.connectors.authn.AuthenticationTokenSupplierFactory;
import org.neo4j.driver.AuthTokenManager;

final class LegacyAuthTokenManagerFactory implements AuthTokenManagerFactory {

    private final AuthenticationTokenSupplierFactory delegate;

    LegacyAuthTokenManagerFactory(AuthenticationTokenSupplierFactory delegate) {
        this.delegate = delegate;
    }

    @Override
    public String getName() {
        return delegate.getName();
    }

    @Override
    public AuthTokenManager create(AuthConfig config, AuthContext context) {
        // An absent username or password is passed on as null, because the legacy factory takes
        // plain strings.
        final var supplier = delegate.create(
                config.username().orElse(null),
                config.password().orElse(null),
                config.asMap());
        return LegacyAuthBridge.fromSupplier(supplier, context.executor());
    }

    @Override
    public void validate(AuthConfig config, AuthContext context) {
        // no-op
    }
}

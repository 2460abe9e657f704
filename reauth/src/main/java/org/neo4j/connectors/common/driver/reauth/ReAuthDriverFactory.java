package org.neo4j.connectors.common.driver.reauth;

import java.net.URI;
import java.util.function.Supplier;

import org.neo4j.connectors.authn.AuthenticationToken;
import org.neo4j.connectors.authn.BearerAuthenticationToken;
import org.neo4j.connectors.authn.CustomAuthenticationToken;
import org.neo4j.connectors.authn.DisabledAuthenticationToken;
import org.neo4j.connectors.authn.ExpiringAuthenticationToken;
import org.neo4j.connectors.authn.KerberosAuthenticationToken;
import org.neo4j.connectors.authn.UserNameAndPasswordAuthenticationToken;
import org.neo4j.driver.AuthToken;
import org.neo4j.driver.AuthTokens;
import org.neo4j.driver.Config;
import org.neo4j.driver.Driver;
import org.neo4j.driver.GraphDatabase;

/**
 * A factory for creating a {@link org.neo4j.driver.Driver} which is capable of re-authentication using a fresh authentication
 * token on expiry of the existing one.
 *
 */
public final class ReAuthDriverFactory {

    /**
     * This class only has static factory methods, so it cannot be instantiated.
     */
    private ReAuthDriverFactory() {

    }

    /**
     * Create a new driver that is capable of re-authentication. A reference to an {@link AuthenticationToken} supplier is retained
     * for calling to obtain a new authentication token should the current one expire.
     * @param uri - the driver's URI
     * @param authTokenSupplier the supplier of the {@link AuthenticationToken}.
     * @return a re-auth capable driver.
     */
    public static Driver driver(String uri, Supplier<AuthenticationToken> authTokenSupplier) {
        // URI.create throws IllegalArgumentException for a malformed string before the supplier is
        // called.
        return driver(URI.create(uri), authTokenSupplier, Config.defaultConfig());
    }

    /**
     * Create a new driver that is capable of re-authentication. A reference to an {@link AuthenticationToken} supplier is retained
     * for calling to obtain a new authentication token should the current one expire.
     * @param uri - the driver's URI
     * @param authTokenSupplier the supplier of the {@link AuthenticationToken}.
     * @return a re-auth capable driver.
     */
    public static Driver driver(URI uri, Supplier<AuthenticationToken> authTokenSupplier) {
        return driver(uri, authTokenSupplier, Config.defaultConfig());
    }

    /**
     * Create a new driver that is capable of re-authentication. A reference to an {@link AuthenticationToken} supplier is retained
     * for calling to obtain a new authentication token should the current one expire. The supplier is only called again if the
     * initial token is a descendant of {@link ExpiringAuthenticationToken}
     * @param uri - the driver's URI
     * @param authTokenSupplier the supplier of the {@link AuthenticationToken}.
     * @param config the driver config
     * @return a re-auth capable driver.
     */
    public static Driver driver(String uri, Supplier<AuthenticationToken> authTokenSupplier, Config config) {
        return driver(URI.create(uri), authTokenSupplier, config);
    }

    /**
     * Create a new driver that is capable of re-authentication. A reference to an {@link AuthenticationToken} supplier is retained
     * for calling to obtain a new authentication token should the current one expire.
     * @param uri - the driver's URI
     * @param authTokenSupplier the supplier of the {@link AuthenticationToken}.
     * @param config the driver config
     * @return a re-auth capable driver.
     */
    public static Driver driver(URI uri, Supplier<AuthenticationToken> authTokenSupplier, Config config) {
        // The supplier is called exactly once here. The same token both opens the first driver and
        // decides whether re-authentication is wired up at all.
        var authenticationToken = authTokenSupplier.get();

        // The token is converted before the driver is built, so an unsupported token type throws
        // before any driver exists.
        var originalDriver = GraphDatabase.driver(uri, convertToAuthToken(authenticationToken), config);

        // Non-expiring tokens get the plain driver, and the supplier is not kept, so it is never
        // called again for them.
        if (!(authenticationToken instanceof ExpiringAuthenticationToken)) {
            return originalDriver;
        }

        // Each refresh calls the supplier again and builds a whole new driver with the same URI
        // and config. The refreshed token is not checked for being expiring.
        Supplier<Driver> refresher = () -> {
            var refreshedAuthToken = authTokenSupplier.get();

            return GraphDatabase.driver(uri, convertToAuthToken(refreshedAuthToken), config);
        };

        return new ReAuthDriver(originalDriver, refresher);
    }

    /**
     * The first matching type wins. A null token matches no branch and reaches the final one,
     * where getClass() throws NullPointerException instead of IllegalArgumentException.
     */
    private static AuthToken convertToAuthToken(AuthenticationToken token) throws IllegalArgumentException {
        if (token instanceof BearerAuthenticationToken) {
            var t = (BearerAuthenticationToken) token;
            return AuthTokens.bearer(t.getToken());
        } else if (token instanceof KerberosAuthenticationToken) {
            var t = (KerberosAuthenticationToken) token;
            return AuthTokens.kerberos(t.getToken());
        } else if (token instanceof UserNameAndPasswordAuthenticationToken) {
            var t = (UserNameAndPasswordAuthenticationToken) token;
            return AuthTokens.basic(t.getUsername(), t.getPassword(), t.getRealm());
        } else if (token instanceof DisabledAuthenticationToken) {
            return AuthTokens.none();
        } else if (token instanceof CustomAuthenticationToken) {
            var t = (CustomAuthenticationToken) token;
            return AuthTokens.custom(t.getPrincipal(), t.getCredentials(), t.getRealm(), t.getScheme(), t.getParameters());
        } else {
            // Any other token type is rejected here, including an expiring token that is not also
            // one of the types above.
            throw new IllegalArgumentException(String.format("Authentication token of class %s is not supported", token.getClass()));
        }
    }
}

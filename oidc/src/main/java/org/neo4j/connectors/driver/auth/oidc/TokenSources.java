/*
 * Assembles the token source described by an OidcConfig and an AuthContext. At the core is an
 * OAuth2TokenSource that sends grants to a token endpoint; it is wrapped in retrying and then in
 * caching. The endpoint comes straight from config or from discovery. The grant and the client
 * authentication are each picked by a switch on config and produced per endpoint URI. One HTTP
 * client supplier, with no redirects, an optional proxy and an optional dedicated trust store,
 * serves both discovery and token requests. An optional private-key assertion factory is shared by
 * the JWT bearer grant and private-key client authentication.
 */
package org.neo4j.connectors.driver.auth.oidc;

import com.nimbusds.jwt.SignedJWT;
import com.nimbusds.oauth2.sdk.AuthorizationGrant;
import com.nimbusds.oauth2.sdk.ClientCredentialsGrant;
import com.nimbusds.oauth2.sdk.JWTBearerGrant;
import com.nimbusds.oauth2.sdk.ParseException;
import com.nimbusds.oauth2.sdk.RefreshTokenGrant;
import com.nimbusds.oauth2.sdk.ResourceOwnerPasswordCredentialsGrant;
import com.nimbusds.oauth2.sdk.auth.ClientAuthentication;
import com.nimbusds.oauth2.sdk.auth.ClientSecretBasic;
import com.nimbusds.oauth2.sdk.auth.ClientSecretPost;
import com.nimbusds.oauth2.sdk.auth.PrivateKeyJWT;
import com.nimbusds.oauth2.sdk.auth.Secret;
import com.nimbusds.oauth2.sdk.id.ClientID;
import com.nimbusds.oauth2.sdk.token.RefreshToken;
import com.nimbusds.oauth2.sdk.token.TokenTypeURI;
import com.nimbusds.oauth2.sdk.token.TypelessToken;
import com.nimbusds.oauth2.sdk.tokenexchange.TokenExchangeGrant;

import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.net.InetSocketAddress;
import java.net.ProxySelector;
import java.net.URI;
import java.net.http.HttpClient;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.security.PrivateKey;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.CompletionStage;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.Function;
import java.util.function.Supplier;

import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManagerFactory;

import org.neo4j.connectors.driver.auth.AuthContext;
import org.neo4j.connectors.driver.auth.oidc.internal.AssertionFactory;
import org.neo4j.connectors.driver.auth.oidc.internal.Discovery;
import org.neo4j.connectors.driver.auth.oidc.internal.LazyHttpClient;
import org.neo4j.connectors.driver.auth.oidc.internal.PrivateKeys;
import org.neo4j.connectors.driver.auth.oidc.internal.SecretSource;
import org.neo4j.connectors.driver.auth.oidc.internal.TokenEndpointClient;

/**
 * Wires a complete OIDC token source from an {@link OidcConfig}, choosing the grant and the client
 * authentication method, both of which are built per token endpoint.
 */
public final class TokenSources {

    private TokenSources() {}

    /**
     * Builds the token source the configuration describes, with retrying and caching on top.
     *
     * <p>The HTTP client and the private key are created lazily, on first use.
     *
     * @return the outermost source, which the provider calls.
     */
    public static TokenSource build(OidcConfig config, AuthContext context) {
        // This one supplier goes to both Discovery and TokenEndpointClient, so both use the same
        // timeout, proxy and TLS settings.
        Supplier<HttpClient> http = new LazyHttpClient(() -> httpClient(config, context));
        // This is null when no private key file is configured; within this class, only the
        // JWT_BEARER grant and PRIVATE_KEY_JWT authentication apply it.
        Function<URI, SignedJWT> assertions = assertions(config, context);

        TokenSource source = new OAuth2TokenSource(
                tokenEndpoint(config, http),
                new TokenEndpointClient(
                        http,
                        config.requestTimeout(),
                        config.tokenField(),
                        config.refreshSkew(),
                        config.defaultTtl(),
                        context.clock()),
                grants(config, assertions),
                clientAuthentication(config, assertions),
                config,
                context.executor());

        // Retry sits between the cache and the request, so a cache hit is never retried.
        source = new RetryingTokenSource(
                source, config.maxRetries(), config.retryBackoff(), context.executor());

        // The cache is the layer the caller sees, and it uses the same context clock as the
        // endpoint client.
        return new CachingTokenSource(source, context.clock());
    }

    private static Supplier<CompletionStage<URI>> tokenEndpoint(
            OidcConfig config, Supplier<HttpClient> http) {
        if (config.tokenEndpoint().isPresent()) {
            // A configured endpoint needs no discovery.
            CompletionStage<URI> configured =
                    CompletableFuture.completedStage(config.tokenEndpoint()
                            .orElseThrow());
            // Every call returns the same already-completed stage, so no request is ever made for
            // the endpoint.
            return () -> configured;
        }

        // When no endpoint is configured, a discovery URL must be present, or orElseThrow fails
        // here at build time; an absent expected issuer is passed on as null.
        Discovery discovery = new Discovery(
                http,
                config.discoveryUrl().orElseThrow(),
                config.expectedIssuer().orElse(null),
                config.requestTimeout());
        return discovery::tokenEndpoint;
    }

    /**
     * Each arm yields a factory that turns the endpoint in use into a grant. The lambda arms
     * compile only because GrantFactory has a single abstract method, so its onToken is not
     * abstract; only RollingRefreshToken overrides it.
     */
    private static GrantFactory grants(OidcConfig config, Function<URI, SignedJWT> assertions) {
        return switch (config.grantType()) {
            case CLIENT_CREDENTIALS -> endpoint -> new ClientCredentialsGrant();

            // Username and password are read inside the lambda, so a missing one fails at the
            // first fetch rather than at build time.
            case PASSWORD -> endpoint -> new ResourceOwnerPasswordCredentialsGrant(
                    config.username().orElseThrow(),
                    new Secret(config.password().orElseThrow()));

            // Unlike the lambda arms, this reads the refresh token now, so a missing one fails
            // during build.
            case REFRESH_TOKEN -> new RollingRefreshToken(
                    config.refreshToken().orElseThrow());

            case JWT_BEARER -> endpoint -> new JWTBearerGrant(assertions.apply(endpoint));

            // The subject token file is read again and the type parsed again on every create, so a
            // replaced file is picked up by the next request, and a bad type surfaces at fetch
            // time.
            case TOKEN_EXCHANGE -> endpoint -> new TokenExchangeGrant(
                    new TypelessToken(read(config.subjectTokenFile().orElseThrow())),
                    subjectTokenType(config.subjectTokenType()));
        };
    }

    private static TokenTypeURI subjectTokenType(String configured) {
        try {
            return TokenTypeURI.parse(configured);
        } catch (ParseException e) {
            // The parse failure is reported as an invalid value for the subject token type
            // setting.
            throw Settings.invalid(OidcConfig.SUBJECT_TOKEN_TYPE, configured, "a token type URI");
        }
    }

    private static String read(Path subjectTokenFile) {
        try {
            // Stripping removes surrounding whitespace, such as a trailing newline at the end of
            // the file.
            return Files.readString(subjectTokenFile).strip();
        } catch (IOException e) {
            throw new UncheckedIOException(
                    "Could not read the subject token from " + subjectTokenFile, e);
        }
    }

    private static Function<URI, ClientAuthentication> clientAuthentication(
            OidcConfig config, Function<URI, SignedJWT> assertions) {
        return switch (config.clientAuthMethod()) {
            // clientSecret(config) is evaluated inside the lambda, so for each request a new
            // supplier is built and get() is called on it.
            case CLIENT_SECRET_BASIC -> endpoint ->
                    new ClientSecretBasic(clientId(config), new Secret(clientSecret(config).get()));
            case CLIENT_SECRET_POST -> endpoint ->
                    new ClientSecretPost(clientId(config), new Secret(clientSecret(config).get()));
            case PRIVATE_KEY_JWT -> endpoint -> new PrivateKeyJWT(assertions.apply(endpoint));
            // NONE gives null for every endpoint.
            case NONE -> endpoint -> null;
        };
    }

    private static ClientID clientId(OidcConfig config) {
        return new ClientID(config.clientId().orElseThrow());
    }

    private static Supplier<String> clientSecret(OidcConfig config) {
        // An inline secret takes precedence over a secret file when both are set; when neither is
        // set, orElseThrow fails as soon as the lambda runs.
        return config.clientSecret()
                .map(SecretSource::of)
                .orElseGet(() -> SecretSource.fromFile(
                        config.clientSecretFile().orElseThrow()));
    }

    /**
     * The assertion factory when a private key is configured, and {@code null} otherwise.
     */
    private static Function<URI, SignedJWT> assertions(OidcConfig config, AuthContext context) {
        if (config.privateKeyFile().isEmpty()) {
            return null;
        }
        // The same algorithm setting is given to key loading and to the assertion factory; the key
        // id and client id may be null.
        Supplier<PrivateKey> key = PrivateKeys.lazy(
                config.privateKeyFile().orElseThrow(), config.privateKeyAlgorithm());
        AssertionFactory factory = new AssertionFactory(
                key,
                config.privateKeyAlgorithm(),
                config.privateKeyId().orElse(null),
                config.assertionClaims(),
                config.clientId().orElse(null),
                config.assertionTtl(),
                context.clock());
        return factory::create;
    }

    private static HttpClient httpClient(OidcConfig config, AuthContext context) {
        // The connect timeout and executor come from config and context, and redirects are never
        // followed.
        HttpClient.Builder builder = HttpClient.newBuilder()
                .connectTimeout(config.connectTimeout())
                .executor(context.executor())
                .followRedirects(HttpClient.Redirect.NEVER)
                .sslContext(sslContext(config, context));

        // A proxy is set only when a proxy host is configured, and it uses the configured proxy
        // port.
        config.proxyHost()
                .ifPresent(host ->
                        builder.proxy(ProxySelector.of(new InetSocketAddress(host, config.proxyPort()))));
        return builder.build();
    }

    /**
     * The context's SSL context unless the configuration names a trust store, in which case one is
     * built from exactly that store and nothing else.
     */
    private static SSLContext sslContext(OidcConfig config, AuthContext context) {
        Path trustStore = config.trustStoreFile().orElse(null);
        if (trustStore == null) {
            return context.sslContext();
        }

        // A missing password is passed to KeyStore.load as null.
        char[] password = config.trustStorePassword().map(String::toCharArray).orElse(null);
        try (InputStream stream = Files.newInputStream(trustStore)) {
            KeyStore keyStore = KeyStore.getInstance(config.trustStoreType());
            keyStore.load(stream, password);

            TrustManagerFactory trustManagers =
                    TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            trustManagers.init(keyStore);

            SSLContext sslContext = SSLContext.getInstance("TLS");
            sslContext.init(null, trustManagers.getTrustManagers(), null);
            return sslContext;
        } catch (IOException e) {
            // I/O failures while opening or reading the store surface as UncheckedIOException, and
            // key-store or TLS setup failures as IllegalArgumentException.
            throw new UncheckedIOException("Could not read the trust store " + trustStore, e);
        } catch (GeneralSecurityException e) {
            throw new IllegalArgumentException(
                    "Could not build an SSL context from the trust store " + trustStore + " of type "
                            + config.trustStoreType(),
                    e);
        }
    }

    /**
     * Holds the rotated refresh token across calls, replacing it whenever a token response carries
     * a new one.
     */
    private static final class RollingRefreshToken implements GrantFactory {

        private final AtomicReference<String> refreshToken;

        RollingRefreshToken(String refreshToken) {
            // The AtomicReference makes a token stored by onToken on one thread visible to create
            // on another.
            this.refreshToken = new AtomicReference<>(refreshToken);
        }

        @Override
        public AuthorizationGrant create(URI endpoint) {
            // Each grant carries the most recently stored refresh token.
            return new RefreshTokenGrant(new RefreshToken(refreshToken.get()));
        }

        @Override
        public void onToken(AccessToken token) {
            // A response without a refresh token leaves the stored one in place, so "r1" stays in
            // use until a response carries, say, "r2".
            if (token.refreshToken() != null) {
                refreshToken.set(token.refreshToken());
            }
        }
    }
}

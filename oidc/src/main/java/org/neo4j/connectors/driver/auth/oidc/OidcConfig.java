package org.neo4j.connectors.driver.auth.oidc;

import java.net.URI;
import java.nio.file.Path;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Optional;

import org.neo4j.connectors.driver.auth.AuthConfig;
import org.neo4j.connectors.driver.auth.AuthConfigException;
import org.neo4j.connectors.driver.auth.AuthContext;
import org.neo4j.connectors.driver.auth.oidc.clientauth.ClientAuthMethod;
import org.neo4j.connectors.driver.auth.oidc.grant.GrantType;
import org.neo4j.connectors.driver.auth.oidc.internal.AssertionFactory;

/**
 * Configuration for the {@code oidc} authentication strategy, gathered from the authentication parameters merged
 * with profile settings (see {@link Profiles}).
 *
 * <p>Parsed and validated atomically by {@link #parse}; a misconfiguration fails with an {@link
 * AuthConfigException} naming the offending parameter rather than a late protocol error. Required-ness is
 * cross-parameter (depends on the grant and client authentication method); absent optional values are {@code null}
 * internally and top-level {@code grantType} / {@code clientAuthMethod} default explicitly.
 */
public final class OidcConfig {
    /**
     * Parameter names as they appear in the settings map and in the parameter lists of
     * configuration exceptions.
     */
    static final String ISSUER = "issuer";
    static final String EXPECTED_ISSUER = "expectedIssuer";
    static final String DISCOVERY_URL = "discoveryUrl";
    static final String TOKEN_ENDPOINT = "tokenEndpoint";
    static final String GRANT_TYPE = "grantType";
    static final String SCOPE = "scope";
    static final String AUDIENCE = "audience";
    static final String RESOURCE = "resource";
    static final String EXTRA_PARAM_PREFIX = "extraParam.";
    static final String SUBJECT_TOKEN_FILE = "subjectTokenFile";
    static final String SUBJECT_TOKEN_TYPE = "subjectTokenType";
    static final String REFRESH_TOKEN = "refreshToken";
    static final String CLIENT_ID = "clientId";
    static final String CLIENT_SECRET = "clientSecret";
    static final String CLIENT_SECRET_FILE = "clientSecretFile";
    static final String CLIENT_AUTH_METHOD = "clientAuthMethod";
    static final String PRIVATE_KEY_FILE = "privateKeyFile";
    static final String PRIVATE_KEY_ID = "privateKeyId";
    static final String PRIVATE_KEY_ALGORITHM = "privateKeyAlgorithm";
    static final String ASSERTION_CLAIM_PREFIX = "assertion.claim.";
    static final String ASSERTION_TTL_SECONDS = "assertionTtlSeconds";
    static final String TOKEN_FIELD = "tokenField";
    static final String REFRESH_SKEW_SECONDS = "refreshSkewSeconds";
    static final String DEFAULT_TTL_SECONDS = "defaultTtlSeconds";
    static final String CONNECT_TIMEOUT_MS = "connectTimeoutMs";
    static final String REQUEST_TIMEOUT_MS = "requestTimeoutMs";
    static final String MAX_RETRIES = "maxRetries";
    static final String RETRY_BACKOFF_MS = "retryBackoffMs";
    static final String TRUST_STORE_FILE = "trustStoreFile";
    static final String TRUST_STORE_PASSWORD = "trustStorePassword";
    static final String TRUST_STORE_TYPE = "trustStoreType";
    static final String PROXY_HOST = "proxyHost";
    static final String PROXY_PORT = "proxyPort";

    private static final String DISCOVERY_SUFFIX = "/.well-known/openid-configuration";
    private static final String DEFAULT_SUBJECT_TOKEN_TYPE = "urn:ietf:params:oauth:token-type:jwt";

    private final String issuer;
    private final String expectedIssuer;
    private final URI discoveryUrl;
    private final URI tokenEndpoint;
    private final GrantType grantType;
    private final String scope;
    private final String audience;
    private final String resource;
    private final Map<String, String> extraParams;
    private final Path subjectTokenFile;
    private final String subjectTokenType;
    private final String refreshToken;
    private final String username;
    private final String password;
    private final String clientId;
    private final String clientSecret;
    private final Path clientSecretFile;
    private final ClientAuthMethod clientAuthMethod;
    private final Path privateKeyFile;
    private final String privateKeyId;
    private final String privateKeyAlgorithm;
    private final Map<String, String> assertionClaims;
    private final Duration assertionTtl;
    private final String tokenField;
    private final Duration refreshSkew;
    private final Duration defaultTtl;
    private final Duration connectTimeout;
    private final Duration requestTimeout;
    private final int maxRetries;
    private final Duration retryBackoff;
    private final Path trustStoreFile;
    private final String trustStorePassword;
    private final String trustStoreType;
    private final String proxyHost;
    private final int proxyPort;

    /**
     * Fields are read in dependency order: clientAuthMethod before clientId, and every field
     * before validateCombinations, which reads them. Absent optional values stay null, and the
     * getters wrap them in Optional.
     */
    private OidcConfig(AuthConfig config, Settings settings) {
        tokenEndpoint = settings.uri(TOKEN_ENDPOINT).orElse(null);
        issuer = settings.uri(ISSUER).map(OidcConfig::withoutTrailingSlash).orElse(null);
        // Without expectedIssuer this falls back to the already normalised issuer, so the two
        // compare equal.
        expectedIssuer = settings
                .uri(EXPECTED_ISSUER)
                .map(OidcConfig::withoutTrailingSlash)
                .orElse(issuer);
        // An explicit discoveryUrl wins over one derived from the issuer. The issuer is read again
        // as a URI here because the field holds the normalised string.
        discoveryUrl = settings.uri(DISCOVERY_URL)
                .or(() -> settings.uri(ISSUER).map(OidcConfig::discoveryUrlOf))
                .orElse(null);
        // An issuer alone passes this check, since it always yields a discovery URL.
        if (tokenEndpoint == null && discoveryUrl == null) {
            throw new AuthConfigException(
                    "One of the authentication parameters 'issuer', 'discoveryUrl' or 'tokenEndpoint' is required, but none was configured",
                    List.of(ISSUER, DISCOVERY_URL, TOKEN_ENDPOINT));
        }
        // An unrecognised value fails naming grantType and listing the accepted values; an absent
        // one means client_credentials.
        grantType = settings
                .get(GRANT_TYPE)
                .map(value -> GrantType.fromSetting(value)
                        .orElseThrow(() -> Settings.invalid(GRANT_TYPE, value, "one of " + GrantType.settingValues())))
                .orElse(GrantType.CLIENT_CREDENTIALS);
        // Parsed before clientId, whose required-ness depends on it, with the same failure for an
        // unrecognised value.
        clientAuthMethod = settings
                .get(CLIENT_AUTH_METHOD)
                .map(value ->
                        ClientAuthMethod.fromSetting(value)
                                .orElseThrow(() -> Settings.invalid(
                                        CLIENT_AUTH_METHOD,
                                        value,
                                        "one of " + ClientAuthMethod.settingValues())))
                .orElse(ClientAuthMethod.CLIENT_SECRET_BASIC);
        scope = settings.get(SCOPE).orElse(null);
        audience = settings.get(AUDIENCE).orElse(null);
        resource = settings.get(RESOURCE).orElse(null);
        extraParams = settings.withPrefix(EXTRA_PARAM_PREFIX);
        subjectTokenFile = settings.path(SUBJECT_TOKEN_FILE).orElse(null);
        subjectTokenType = settings.get(SUBJECT_TOKEN_TYPE, DEFAULT_SUBJECT_TOKEN_TYPE);
        refreshToken = settings.get(REFRESH_TOKEN).orElse(null);
        username = config.username().orElse(null);
        password = config.password().orElse(null);
        // 'none' client authentication emits no credentials, so no client_id is needed; every other method
        // (and the default) identifies/authenticates the client to the token endpoint.
        clientId = clientAuthMethod == ClientAuthMethod.NONE ? settings.get(CLIENT_ID).orElse(null)
                : settings.require(CLIENT_ID);
        clientSecret = settings.get(CLIENT_SECRET).orElse(null);
        clientSecretFile = settings.path(CLIENT_SECRET_FILE).orElse(null);
        // Having both is rejected here, before the combination checks, which only look for at
        // least one of them.
        if (clientSecret != null && clientSecretFile != null) {
            throw Settings.conflict(CLIENT_SECRET, CLIENT_SECRET_FILE);
        }
        privateKeyFile = settings.path(PRIVATE_KEY_FILE).orElse(null);
        privateKeyId = settings.get(PRIVATE_KEY_ID).orElse(null);
        privateKeyAlgorithm = settings.get(PRIVATE_KEY_ALGORITHM, "RS256");
        // The returned value is discarded; the call runs so that an unusable algorithm name is
        // rejected while parsing rather than at signing.
        AssertionFactory.algorithmOf(privateKeyAlgorithm);
        assertionClaims = settings.withPrefix(ASSERTION_CLAIM_PREFIX);
        // Second-based settings with defaults: assertion lifetime 300, refresh skew 30, default
        // token lifetime 300.
        assertionTtl = settings.seconds(ASSERTION_TTL_SECONDS, 300);
        tokenField = settings.get(TOKEN_FIELD, "access_token");
        refreshSkew = settings.seconds(REFRESH_SKEW_SECONDS, 30);
        defaultTtl = settings.seconds(DEFAULT_TTL_SECONDS, 300);
        // Millisecond-based settings with defaults: connect 10000, request 30000, retry backoff
        // 500.
        connectTimeout = settings.millis(CONNECT_TIMEOUT_MS, 10000);
        requestTimeout = settings.millis(REQUEST_TIMEOUT_MS, 30000);
        maxRetries = (int) settings.number(MAX_RETRIES, 3, 0);
        retryBackoff = settings.millis(RETRY_BACKOFF_MS, 500);
        trustStoreFile = settings.path(TRUST_STORE_FILE).orElse(null);
        trustStorePassword = settings.get(TRUST_STORE_PASSWORD).orElse(null);
        trustStoreType = settings.get(TRUST_STORE_TYPE, "PKCS12");
        proxyHost = settings.get(PROXY_HOST).orElse(null);
        // 0 is the default and stands for no proxy; validateCombinations requires host and port to
        // be set together.
        proxyPort = (int) settings.number(PROXY_PORT, 0, 0);
        // Runs last because it reads the fields set above. Any throw here leaves no instance.
        validateCombinations();
    }

    /** Parses and validates the configuration, applying profile overrides through {@code context}. */
    public static OidcConfig parse(AuthConfig config, AuthContext context) {
        // The constructor is private and called only here, so every OidcConfig that exists has
        // passed all checks.
        return new OidcConfig(config, new Settings(Profiles.merge(config.asMap(), context.classLoader())));
    }

    /** Parses and validates the configuration with the default authentication context. */
    public static OidcConfig parse(AuthConfig config) {
        return parse(config, AuthContext.defaults());
    }

    /**
     * Cross-parameter validation — presence of values the chosen grant and client authentication method need, and the
     * proxy pairing. The {@code clientSecret}/{@code clientSecretFile} exclusion is caught earlier by
     * {@link Settings#conflict} while the parameters are read.
     */
    private void validateCombinations() {
        // Basic and post need a secret from either source, and private_key_jwt needs a key file.
        // The remaining methods need nothing from this switch.
        switch (clientAuthMethod) {
            case CLIENT_SECRET_BASIC, CLIENT_SECRET_POST -> {
                if (clientSecret == null && clientSecretFile == null) {
                    throw Settings.requiredBecause(
                            CLIENT_SECRET,
                            "when clientAuthMethod is '" + clientAuthMethod.settingValue()
                                    + "' (or use '" + CLIENT_SECRET_FILE + "')",
                            CLIENT_SECRET_FILE);
                }
            }
            case PRIVATE_KEY_JWT -> requirePrivateKey("when clientAuthMethod is 'private_key_jwt'");
            default -> {}
        }
        switch (grantType) {
            // resource owner password credentials (ROPC)
            case PASSWORD -> {
                // Username and password come from AuthConfig, not the settings map. The exception
                // lists each missing one, and both when both are absent.
                if (username == null || password == null) {
                    final var missing = new ArrayList<String>();
                    if (username == null) {
                        missing.add("username");
                    }
                    if (password == null) {
                        missing.add("password");
                    }
                    throw new AuthConfigException(
                            "The 'password' grant needs a username and a password, which come from the connector's own credential settings rather than from the authentication parameters, but one of them was not configured",
                            missing);
                }
            }
            case REFRESH_TOKEN -> {
                if (refreshToken == null) {
                    throw Settings.requiredBecause(REFRESH_TOKEN, "when grantType is 'refresh_token'");
                }
            }
            // jwt_bearer needs the same privateKeyFile as private_key_jwt client authentication.
            case JWT_BEARER -> requirePrivateKey("when grantType is 'jwt_bearer'");
            case TOKEN_EXCHANGE -> {
                if (subjectTokenFile == null) {
                    throw Settings.requiredBecause(SUBJECT_TOKEN_FILE, "when grantType is 'token_exchange'");
                }
            }
            case CLIENT_CREDENTIALS -> {
                // with 'none' client auth the client_credentials grant has no client to authenticate
                if (clientAuthMethod == ClientAuthMethod.NONE) {
                    throw new AuthConfigException(
                            "Authentication parameter 'clientAuthMethod' cannot be 'none' when 'grantType' is 'client_credentials': that grant is the client's credentials",
                            List.of(CLIENT_AUTH_METHOD, GRANT_TYPE));
                }
            }
            default -> {}
        }
        // Fails when exactly one is set, either a host with port 0 or a port without a host. Both
        // absent passes.
        if ((proxyHost == null) != (proxyPort == 0)) {
            throw new AuthConfigException(
                    "Authentication parameters '" + PROXY_HOST + "' and '" + PROXY_PORT + "' must be configured together",
                    List.of(PROXY_HOST, PROXY_PORT));
        }
    }

    private void requirePrivateKey(String reason) {
        if (privateKeyFile == null) {
            throw Settings.requiredBecause(PRIVATE_KEY_FILE, reason);
        }
    }

    /**
     * <p>Derives the discovery document URL from the {@code issuer} as {@code {issuer}/.well-known/openid-configuration}.
     * The issuer's trailing slash is stripped (so the derived URL doesn't carry a double slash), then the well-known
     * segment is appended.
     */
    private static URI discoveryUrlOf(URI issuer) {
        // An issuer written as 'x/' gives 'x/.well-known/openid-configuration', with no double
        // slash.
        return URI.create(withoutTrailingSlash(issuer) + DISCOVERY_SUFFIX);
    }

    /**
     * <p>Normalises an issuer URI by dropping a single trailing slash, so a configured issuer, the derived discovery
     * URL and the expected issuer agree regardless of how the config wrote the URL; an issuer with no trailing slash
     * is returned unchanged.
     */
    private static String withoutTrailingSlash(URI issuer) {
        final var base = issuer.toString();
        // Only one slash is removed, so 'x//' becomes 'x/'.
        return base.endsWith("/") ? base.substring(0, base.length() - 1) : base;
    }

    /** The explicit token-endpoint override, if configured. */
    public Optional<URI> tokenEndpoint() {
        return Optional.ofNullable(tokenEndpoint);
    }

    /** The configured issuer, without a trailing slash. */
    public Optional<String> issuer() {
        return Optional.ofNullable(issuer);
    }

    /** The expected issuer; equals {@link #issuer()} unless {@code expectedIssuer} is configured. */
    public Optional<String> expectedIssuer() {
        return Optional.ofNullable(expectedIssuer);
    }

    /**
     * The explicit discovery-document URL override, otherwise the {@code {issuer}/.well-known/openid-configuration}
     * URL derived from {@code issuer}.
     */
    public Optional<URI> discoveryUrl() {
        return Optional.ofNullable(discoveryUrl);
    }

    /** The token-acquisition grant, defaulting to {@link GrantType#CLIENT_CREDENTIALS}. */
    public GrantType grantType() {
        return grantType;
    }

    /** The scope, if configured. */
    public Optional<String> scope() {
        return Optional.ofNullable(scope);
    }

    /** The audience, if configured. */
    public Optional<String> audience() {
        return Optional.ofNullable(audience);
    }

    /** The resource indicator, if configured. */
    public Optional<String> resource() {
        return Optional.ofNullable(resource);
    }

    /** Extra token-request parameters from the {@value #EXTRA_PARAM_PREFIX} namespace. */
    public Map<String, String> extraParams() {
        return extraParams;
    }

    /** For {@code grantType=token_exchange}, the file holding the subject token. */
    public Optional<Path> subjectTokenFile() {
        return Optional.ofNullable(subjectTokenFile);
    }

    /** For {@code grantType=token_exchange}, the subject-token type (JWT by default). */
    public String subjectTokenType() {
        return subjectTokenType;
    }

    /** For {@code grantType=refresh_token}, the initial refresh token. */
    public Optional<String> refreshToken() {
        return Optional.ofNullable(refreshToken);
    }

    /** For {@code grantType=password}, the resource-owner username (the connector's own {@code username}). */
    public Optional<String> username() {
        return Optional.ofNullable(username);
    }

    /** For {@code grantType=password}, the resource-owner password (the connector's own {@code password}). */
    public Optional<String> password() {
        return Optional.ofNullable(password);
    }

    /** The token-endpoint client id; required unless {@code clientAuthMethod} is {@code none}. */
    public Optional<String> clientId() {
        return Optional.ofNullable(clientId);
    }

    /** A literal client secret, if configured. */
    public Optional<String> clientSecret() {
        return Optional.ofNullable(clientSecret);
    }

    /** A client-secret file, if configured. */
    public Optional<Path> clientSecretFile() {
        return Optional.ofNullable(clientSecretFile);
    }

    /** The token-endpoint client authentication method, defaulting to CLIENT_SECRET_BASIC. */
    public ClientAuthMethod clientAuthMethod() {
        return clientAuthMethod;
    }

    /** The private-signing-key file for {@code clientAuthMethod=private_key_jwt} or {@code grantType=jwt_bearer}. */
    public Optional<Path> privateKeyFile() {
        return Optional.ofNullable(privateKeyFile);
    }

    /** The private key id, if configured. */
    public Optional<String> privateKeyId() {
        return Optional.ofNullable(privateKeyId);
    }

    /** The assertion signing algorithm, defaulting to RS256. */
    public String privateKeyAlgorithm() {
        return privateKeyAlgorithm;
    }

    /** Extra assertion claims from the {@value #ASSERTION_CLAIM_PREFIX} namespace. */
    public Map<String, String> assertionClaims() {
        return assertionClaims;
    }

    /** The assertion lifetime, defaulting to 300s. */
    public Duration assertionTtl() {
        return assertionTtl;
    }

    /** The JSON field carrying the access token in the token response, defaulting to {@code access_token}. */
    public String tokenField() {
        return tokenField;
    }

    /** The refresh skew, defaulting to 30s. */
    public Duration refreshSkew() {
        return refreshSkew;
    }

    /** The default token lifetime, defaulting to 300s. */
    public Duration defaultTtl() {
        return defaultTtl;
    }

    /**
     * Connect timeout, defaulting to 10000 ms.
     */
    public Duration connectTimeout() {
        return connectTimeout;
    }

    /**
     * Request timeout, defaulting to 30000 ms.
     */
    public Duration requestTimeout() {
        return requestTimeout;
    }

    /**
     * Maximum retries, defaulting to 3.
     */
    public int maxRetries() {
        return maxRetries;
    }

    /**
     * Retry backoff, defaulting to 500 ms.
     */
    public Duration retryBackoff() {
        return retryBackoff;
    }

    /** A truststore file, if configured. */
    public Optional<Path> trustStoreFile() {
        return Optional.ofNullable(trustStoreFile);
    }

    /** The password for {@link #trustStoreFile()}, if configured. */
    public Optional<String> trustStorePassword() {
        return Optional.ofNullable(trustStorePassword);
    }

    /** The truststore type (e.g. {@code PKCS12}, {@code JKS}), defaulting to PKCS12. */
    public String trustStoreType() {
        return trustStoreType;
    }

    /** The HTTP proxy host, if configured. */
    public Optional<String> proxyHost() {
        return Optional.ofNullable(proxyHost);
    }

    /** The HTTP proxy port; {@code 0} when no proxy is configured. */
    public int proxyPort() {
        return proxyPort;
    }

    /** Secrets render as {@code <redacted>} when present and {@code <absent>} otherwise. */
    @Override
    public String toString() {
        // Only the keys of extraParams and assertionClaims appear, not their values. clientId and
        // username print as configured.
        return "OidcConfig{"
                + "tokenEndpoint=" + tokenEndpoint
                + ", discoveryUrl=" + discoveryUrl
                + ", grantType=" + grantType.settingValue()
                + ", clientAuthMethod=" + clientAuthMethod.settingValue()
                + ", clientId=" + clientId
                + ", clientSecret=" + redacted(clientSecret)
                + ", clientSecretFile=" + clientSecretFile
                + ", refreshToken=" + redacted(refreshToken)
                + ", username=" + username
                + ", password=" + redacted(password)
                + ", scope=" + scope
                + ", audience=" + audience
                + ", resource=" + resource
                + ", extraParams=" + extraParams.keySet()
                + ", privateKeyFile=" + privateKeyFile
                + ", privateKeyAlgorithm=" + privateKeyAlgorithm
                + ", assertionClaims=" + assertionClaims.keySet()
                + ", tokenField=" + tokenField
                + ", refreshSkew=" + refreshSkew
                + ", defaultTtl=" + defaultTtl
                + ", trustStoreFile=" + trustStoreFile
                + ", trustStorePassword=" + redacted(trustStorePassword)
                + ", proxyHost=" + proxyHost
                + ", proxyPort=" + proxyPort
                + '}';
    }

    private static String redacted(String value) {
        return value == null ? "<absent>" : "<redacted>";
    }
}

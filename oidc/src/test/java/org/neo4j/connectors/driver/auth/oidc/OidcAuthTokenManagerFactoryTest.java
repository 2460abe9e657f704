package org.neo4j.connectors.driver.auth.oidc;

import static org.junit.jupiter.api.Assertions.assertDoesNotThrow;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.nimbusds.jose.crypto.RSASSAVerifier;
import com.nimbusds.jwt.JWTClaimsSet;
import com.nimbusds.jwt.SignedJWT;
import com.sun.net.httpserver.HttpServer;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.interfaces.RSAPublicKey;
import java.util.Arrays;
import java.util.Base64;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CompletionException;
import java.util.concurrent.TimeUnit;
import java.util.regex.Pattern;
import java.util.stream.Collectors;

import no.nav.security.mock.oauth2.MockOAuth2Server;
import okhttp3.mockwebserver.RecordedRequest;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.neo4j.connectors.driver.auth.AuthConfig;
import org.neo4j.connectors.driver.auth.AuthConfigException;
import org.neo4j.connectors.driver.auth.AuthTokenManagerRegistry;
import org.neo4j.driver.AuthToken;
import org.neo4j.driver.AuthTokenManager;
import org.neo4j.driver.AuthTokens;
import org.neo4j.driver.exceptions.SecurityException;

class OidcAuthTokenManagerFactoryTest {

    private static final SecurityException EXPIRED = new SecurityException("Neo.ClientError.Security.TokenExpired", "");

    private final MockOAuth2Server server = new MockOAuth2Server();
    private final List<Map<String, String>> sent = new CopyOnWriteArrayList<>();
    private HttpServer answers;
    private final AuthTokenManagerRegistry registry = AuthTokenManagerRegistry.usingDefaultClassLoader();

    @TempDir
    Path dir;

    @BeforeEach
    void start() {
        server.start();
    }

    @AfterEach
    void stop() {
        server.shutdown();
        if (answers != null) {
            answers.stop(0);
        }
    }

    /**
     * For what the provider cannot be made to answer: a token endpoint on the JDK's server on localhost that answers
     * with the given statuses and bodies in turn and keeps the forms it was sent.
     */
    private String answering(Object... statusesAndBodies) throws Exception {
        final var queue = new ConcurrentLinkedQueue<>(List.of(statusesAndBodies));
        answers = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        answers.createContext("/token", exchange -> {
            sent.add(form(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8)));
            final var status = (Integer) queue.poll();
            final var body = ((String) queue.poll()).getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().add("Content-Type", "application/json");
            exchange.sendResponseHeaders(status, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        answers.start();
        return "http://localhost:" + answers.getAddress().getPort() + "/token";
    }

    /** A manager for the mock's token endpoint; each pair of arguments overrides a setting, a blank value unsets it. */
    private AuthTokenManager manager(String username, String password, String... pairs) {
        final var settings = new HashMap<>(Map.of(
                "tokenEndpoint", server.tokenEndpointUrl("default").toString(),
                "clientId", "app",
                "clientSecret", "secret",
                "retryBackoffMs", "1"));
        for (int i = 0; i < pairs.length; i += 2) {
            settings.put(pairs[i], pairs[i + 1]);
        }
        return registry.create("oidc", AuthConfig.of(username, password, settings));
    }

    private static AuthToken token(AuthTokenManager manager) {
        return manager.getToken().toCompletableFuture().join();
    }

    /** The claims of the access token the bearer token carries, read off its printed form. */
    private static JWTClaimsSet claims(AuthToken token) throws Exception {
        final var credentials = Pattern.compile("credentials=([^,]+)").matcher(token.toString());
        assertTrue(credentials.find(), token::toString);
        return SignedJWT.parse(credentials.group(1)).getJWTClaimsSet();
    }

    private RecordedRequest nextRequest() throws InterruptedException {
        return server.takeRequest(5, TimeUnit.SECONDS);
    }

    private void assertNoMoreRequests() {
        assertThrows(RuntimeException.class, () -> server.takeRequest(300, TimeUnit.MILLISECONDS));
    }

    private static Map<String, String> form(RecordedRequest request) {
        return form(request.getBody().readUtf8());
    }

    private static Map<String, String> form(String body) {
        return Arrays.stream(body.split("&"))
                .map(pair -> pair.split("=", 2))
                .collect(Collectors.toMap(
                        pair -> URLDecoder.decode(pair[0], StandardCharsets.UTF_8),
                        pair -> URLDecoder.decode(pair[1], StandardCharsets.UTF_8)));
    }

    private Path privateKey(KeyPair keys) throws Exception {
        final var pem = "-----BEGIN PRIVATE KEY-----\n"
                + Base64.getMimeEncoder().encodeToString(keys.getPrivate().getEncoded())
                + "\n-----END PRIVATE KEY-----\n";
        return Files.writeString(dir.resolve("key.pem"), pem);
    }

    @Test
    void clientCredentialsThroughDiscoveryGiveABearerToken() throws Exception {
        final var issuer = server.issuerUrl("default").toString();
        final var manager = registry.create(
                "oidc", AuthConfig.of(null, null, Map.of("issuer", issuer, "clientId", "app", "clientSecret", "secret")));

        final var claims = claims(token(manager));
        assertEquals("app", claims.getSubject());
        assertEquals(issuer, claims.getIssuer());
        assertEquals("/default/.well-known/openid-configuration", nextRequest().getPath());
        final var request = nextRequest();
        assertEquals("client_credentials", form(request).get("grant_type"));
        assertEquals("Basic " + Base64.getEncoder().encodeToString("app:secret".getBytes(StandardCharsets.UTF_8)),
                request.getHeader("Authorization"));
    }

    @Test
    void passwordJwtBearerAndTokenExchangeGrantsSendTheirParameters() throws Exception {
        assertEquals("neo", claims(token(manager("neo", "pw", "grantType", "password"))).getSubject());
        final var password = form(nextRequest());
        assertEquals("password", password.get("grant_type"));
        assertEquals("pw", password.get("password"));

        final var key = privateKey(KeyPairGenerator.getInstance("RSA").generateKeyPair());
        token(manager(null, null, "grantType", "jwt_bearer", "privateKeyFile", key.toString(), "scope", "db"));
        final var jwtBearer = form(nextRequest());
        assertEquals("urn:ietf:params:oauth:grant-type:jwt-bearer", jwtBearer.get("grant_type"));
        assertEquals("app", SignedJWT.parse(jwtBearer.get("assertion")).getJWTClaimsSet().getSubject());

        final var subject = server.issueToken("default", "user").serialize();
        final var subjectFile = Files.writeString(dir.resolve("subject"), subject + "\n");
        token(manager(null, null, "grantType", "token_exchange", "subjectTokenFile", subjectFile.toString(), "audience", "db"));
        final var exchange = form(nextRequest());
        assertEquals("urn:ietf:params:oauth:grant-type:token-exchange", exchange.get("grant_type"));
        assertEquals(subject, exchange.get("subject_token"));
        assertEquals("db", exchange.get("audience"));
    }

    @Test
    void refreshTokenGrantSendsTheRotatedTokenNext() throws Exception {
        final var endpoint = answering(
                200, "{\"access_token\":\"first\",\"refresh_token\":\"rotated\",\"expires_in\":3600}",
                200, "{\"access_token\":\"second\",\"expires_in\":3600}");
        final var manager = manager(null, null, "tokenEndpoint", endpoint, "grantType", "refresh_token", "refreshToken", "initial");

        assertEquals(AuthTokens.bearer("first"), token(manager));
        assertTrue(manager.handleSecurityException(token(manager), EXPIRED));
        assertEquals(AuthTokens.bearer("second"), token(manager));
        assertEquals(List.of("initial", "rotated"), sent.stream().map(form -> form.get("refresh_token")).toList());
    }

    @Test
    void privateKeyJwtSignsAnAssertionAndNoneSendsOnlyTheClientId() throws Exception {
        final var keys = KeyPairGenerator.getInstance("RSA").generateKeyPair();
        final var key = privateKey(keys);
        token(manager(null, null, "clientSecret", "", "clientAuthMethod", "private_key_jwt",
                "privateKeyFile", key.toString(), "privateKeyId", "k1"));
        final var request = nextRequest();
        assertNull(request.getHeader("Authorization"));
        final var assertion = SignedJWT.parse(form(request).get("client_assertion"));
        assertTrue(assertion.verify(new RSASSAVerifier((RSAPublicKey) keys.getPublic())));
        assertEquals("k1", assertion.getHeader().getKeyID());
        assertEquals("app", assertion.getJWTClaimsSet().getIssuer());
        assertEquals(List.of(server.tokenEndpointUrl("default").toString()), assertion.getJWTClaimsSet().getAudience());

        token(manager("neo", "pw", "clientSecret", "", "clientAuthMethod", "none", "grantType", "password"));
        final var none = nextRequest();
        assertNull(none.getHeader("Authorization"));
        final var form = form(none);
        assertEquals("app", form.get("client_id"));
        assertNull(form.get("client_assertion"));
    }

    @Test
    void tokenIsCachedUntilTheServerRejectsIt() throws Exception {
        final var manager = manager(null, null);
        final var first = token(manager);
        assertEquals(first, token(manager));
        nextRequest();
        assertNoMoreRequests();

        assertTrue(manager.handleSecurityException(first, EXPIRED));
        assertNotEquals(first, token(manager));
        nextRequest();
    }

    @Test
    void clientErrorIsNotRetriedAndNamesItsCode() throws Exception {
        final var endpoint = answering(400, "{\"error\":\"invalid_client\"}");
        final var failure = assertThrows(CompletionException.class, () -> token(manager(null, null, "tokenEndpoint", endpoint)));
        assertTrue(failure.getCause() instanceof TokenRequestException);
        assertTrue(failure.getCause().getMessage().contains("HTTP 400 (invalid_client)"), failure.getCause()::getMessage);
        assertEquals(1, sent.size());
    }

    @Test
    void serverErrorIsRetriedThenServed() throws Exception {
        final var endpoint = answering(503, "{}", 200, "{\"access_token\":\"served\"}");
        assertEquals(AuthTokens.bearer("served"), token(manager(null, null, "tokenEndpoint", endpoint)));
        assertEquals(2, sent.size());
    }

    @Test
    void discoveryFailsWhenTheDocumentNamesAnotherIssuer() throws Exception {
        final var manager = manager(null, null, "tokenEndpoint", "", "issuer", server.issuerUrl("default").toString(),
                "expectedIssuer", "http://localhost/other");
        final var failure = assertThrows(CompletionException.class, () -> token(manager));
        assertTrue(failure.getCause().getMessage().contains("'http://localhost/other' was expected"));
        nextRequest();
        assertNoMoreRequests();
    }

    @Test
    void configurationErrorsNameTheParameter() {
        final Map<List<String>, Map<String, String>> cases = Map.of(
                List.of("issuer", "discoveryUrl", "tokenEndpoint"), Map.of("clientId", "app"),
                List.of("clientId"), Map.of("tokenEndpoint", "http://localhost/token"),
                List.of("clientSecret", "clientSecretFile"), Map.of("tokenEndpoint", "http://localhost/token", "clientId", "app"),
                List.of("grantType"), Map.of("tokenEndpoint", "http://localhost/token", "grantType", "magic"));
        cases.forEach((keys, settings) -> assertEquals(keys, assertThrows(AuthConfigException.class,
                () -> registry.validate("oidc", AuthConfig.of(null, null, settings))).keys()));

        final var conflict = assertThrows(AuthConfigException.class, () -> registry.validate("oidc", AuthConfig.of(null, null,
                Map.of("tokenEndpoint", "http://localhost/token", "clientId", "app", "clientSecret", "s", "clientSecretFile", "f"))));
        assertTrue(conflict.getMessage().contains("mutually exclusive"));

        assertDoesNotThrow(() -> registry.validate(
                "oidc", AuthConfig.of(null, null, Map.of("profile", "test", "clientId", "app", "clientSecret", "s"))));
    }
}

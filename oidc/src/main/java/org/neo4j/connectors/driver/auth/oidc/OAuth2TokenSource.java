/*
 * Fetches an access token by resolving the token endpoint asynchronously, building the token
 * request on the given executor, sending it through the client, and handing each successful token
 * to the grant's onToken hook before returning it. Request building merges scope, audience,
 * resource and extra parameters, and picks how the client is identified.
 */
package org.neo4j.connectors.driver.auth.oidc;

import com.nimbusds.oauth2.sdk.Scope;
import com.nimbusds.oauth2.sdk.TokenRequest;
import com.nimbusds.oauth2.sdk.auth.ClientAuthentication;
import com.nimbusds.oauth2.sdk.id.ClientID;

import java.net.URI;
import java.util.LinkedHashMap;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.CompletionStage;
import java.util.concurrent.Executor;
import java.util.function.Function;
import java.util.function.Supplier;

import org.neo4j.connectors.driver.auth.oidc.internal.TokenEndpointClient;

/** Acquires an access token from the token endpoint using the nimbus-oauth2-oidc-sdk. */
final class OAuth2TokenSource implements TokenSource {
    private final Supplier<CompletionStage<URI>> tokenEndpoint;
    private final TokenEndpointClient client;
    private final GrantFactory grants;
    private final Function<URI, ClientAuthentication> clientAuthentication;
    private final OidcConfig config;
    private final Executor executor;

    OAuth2TokenSource(
            Supplier<CompletionStage<URI>> tokenEndpoint,
            TokenEndpointClient client,
            GrantFactory grants,
            Function<URI, ClientAuthentication> clientAuthentication,
            OidcConfig config,
            Executor executor) {
        this.tokenEndpoint = tokenEndpoint;
        this.client = client;
        this.grants = grants;
        this.clientAuthentication = clientAuthentication;
        this.config = config;
        this.executor = executor;
    }

    @Override
    public CompletionStage<AccessToken> fetch() {
        // The endpoint stage completes first, then request building runs on the executor, then the
        // client's stage supplies the token; a failure at any step fails the returned stage and
        // skips onToken.
        return tokenEndpoint
                .get()
                .thenCompose(endpoint -> CompletableFuture.supplyAsync(() -> request(endpoint), executor)
                        .thenCompose(client::requestToken))
                .thenApply(token -> {
                    // Runs only on success and before the caller sees the token; if it throws, the
                    // returned stage fails instead.
                    grants.onToken(token);
                    return token;
                });
    }

    /**
     * <p>Builds the token request: the scope as a first-class field, and audience, resource and the extra prefixed
     * parameters as custom parameters, with the client identified by the client authentication, the client id, or
     * neither.
     */
    private TokenRequest request(URI endpoint) {
        final var authentication = clientAuthentication.apply(endpoint);
        final var builder = builderFor(endpoint, authentication);
        final var parameters = new LinkedHashMap<String, String>();
        config.scope().ifPresent(value -> parameters.put("scope", value));
        config.audience().ifPresent(value -> parameters.put("audience", value));
        config.resource().ifPresent(value -> parameters.put("resource", value));
        // Added after the named values, so an extra parameter keyed scope, audience or resource
        // replaces it; for example scope "a" plus extraParams {scope: "b"} sends scope "b".
        parameters.putAll(config.extraParams());
        // Removed from the map so scope is sent once, through the dedicated field, and not again
        // as a custom parameter.
        final var scope = parameters.remove("scope");
        if (scope != null) {
            builder.scope(Scope.parse(scope));
        }
        parameters.forEach(builder::customParameter);
        return builder.build();
    }

    private TokenRequest.Builder builderFor(URI endpoint, ClientAuthentication authentication) {
        // A client authentication takes precedence over clientId; with neither, the request
        // carries no client identification, and each branch creates the grant exactly once.
        if (authentication != null) {
            return new TokenRequest.Builder(endpoint, authentication, grants.create(endpoint));
        }
        return config.clientId()
                .map(id -> new TokenRequest.Builder(endpoint, new ClientID(id), grants.create(endpoint)))
                .orElseGet(() -> new TokenRequest.Builder(endpoint, grants.create(endpoint)));
    }
}

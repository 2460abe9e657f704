package org.neo4j.connectors.driver.auth.oidc;

import java.util.concurrent.CompletionStage;

/**
 * Produces access tokens.
 *
 * <p>Methods return {@link CompletionStage}, so a round trip to the identity provider never blocks
 * the caller. A source is free to cache the token it returns.
 */
@FunctionalInterface
public interface TokenSource {

    /**
     * Fetches an access token.
     *
     * @return a stage that completes with a usable token, or completes exceptionally when no token
     *         can be obtained.
     */
    CompletionStage<AccessToken> fetch();

    /**
     * Tells the source that its current token should no longer be used. Sources that cache should
     * drop their copy. The default does nothing, which is correct for sources that do not cache.
     */
    default void invalidate() {}
}

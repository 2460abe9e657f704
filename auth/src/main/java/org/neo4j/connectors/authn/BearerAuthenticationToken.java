package org.neo4j.connectors.authn;

/** A bearer token, such as an OAuth 2 access token. */
public interface BearerAuthenticationToken extends AuthenticationToken {

    String getToken();
}

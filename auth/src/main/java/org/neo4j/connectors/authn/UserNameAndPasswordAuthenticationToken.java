package org.neo4j.connectors.authn;

/** A username and password, with an optional realm (may be null). */
public interface UserNameAndPasswordAuthenticationToken extends AuthenticationToken {

    String getUsername();

    String getPassword();

    String getRealm();
}

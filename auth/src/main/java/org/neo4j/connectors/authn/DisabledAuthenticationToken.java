package org.neo4j.connectors.authn;

/** No authentication at all. */
public interface DisabledAuthenticationToken extends AuthenticationToken {}

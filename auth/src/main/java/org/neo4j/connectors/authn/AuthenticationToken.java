package org.neo4j.connectors.authn;

/** Credentials a legacy supplier hands out; the sub-interfaces say which kind. */
public interface AuthenticationToken {}

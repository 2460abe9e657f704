package org.neo4j.connectors.authn;

/** A base64-encoded Kerberos ticket. */
public interface KerberosAuthenticationToken extends AuthenticationToken {

    String getToken();
}

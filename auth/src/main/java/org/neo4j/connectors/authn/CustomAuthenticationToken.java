package org.neo4j.connectors.authn;

import java.util.Map;

/** Credentials for a scheme the server's own authentication plug-in understands. */
public interface CustomAuthenticationToken extends AuthenticationToken {

    String getPrincipal();

    String getCredentials();

    String getRealm();

    String getScheme();

    Map<String, Object> getParameters();
}

// Stand-in for the database driver's API (see README.md): only the members this project calls.
package org.neo4j.driver;

import java.util.Map;

/** Builds the driver's tokens. Tokens are values: equal when all their parts are equal. */
public final class AuthTokens {

    private AuthTokens() {}

    public static AuthToken basic(String username, String password, String realm) {
        return new Token("basic", username, password, realm, Map.of());
    }

    public static AuthToken bearer(String token) {
        return new Token("bearer", null, token, null, Map.of());
    }

    public static AuthToken kerberos(String base64EncodedTicket) {
        return new Token("kerberos", null, base64EncodedTicket, null, Map.of());
    }

    public static AuthToken none() {
        return new Token("none", null, null, null, Map.of());
    }

    public static AuthToken custom(String principal, String credentials, String realm, String scheme) {
        return custom(principal, credentials, realm, scheme, Map.of());
    }

    public static AuthToken custom(
            String principal, String credentials, String realm, String scheme, Map<String, Object> parameters) {
        return new Token(scheme, principal, credentials, realm, parameters == null ? Map.of() : Map.copyOf(parameters));
    }

    private record Token(String scheme, String principal, String credentials, String realm, Map<String, Object> parameters)
            implements AuthToken {}
}

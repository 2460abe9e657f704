/*
 * Translates connector authentication tokens into driver AuthToken values by testing the token's
 * type in turn: bearer, Kerberos, username and password, disabled, then custom. Any other type is
 * rejected with an IllegalArgumentException that names its class.
 */
package org.neo4j.connectors.driver.auth;

import org.neo4j.connectors.authn.AuthenticationToken;
import org.neo4j.connectors.authn.BearerAuthenticationToken;
import org.neo4j.connectors.authn.CustomAuthenticationToken;
import org.neo4j.connectors.authn.DisabledAuthenticationToken;
import org.neo4j.connectors.authn.KerberosAuthenticationToken;
import org.neo4j.connectors.authn.UserNameAndPasswordAuthenticationToken;
import org.neo4j.driver.AuthToken;
import org.neo4j.driver.AuthTokens;

public final class AuthTokenMapper {

    private AuthTokenMapper() {}

    /**
     * The tests are instanceof checks in a fixed order, so a token that is an instance of more
     * than one of these types maps by the first match.
     */
    public static AuthToken toDriverToken(AuthenticationToken token) {
        if (token instanceof BearerAuthenticationToken bearerToken) {
            return AuthTokens.bearer(bearerToken.getToken());
        }
        if (token instanceof KerberosAuthenticationToken kerberosToken) {
            return AuthTokens.kerberos(kerberosToken.getToken());
        }
        if (token instanceof UserNameAndPasswordAuthenticationToken userNameAndPasswordToken) {
            // The realm is passed through with the username and password, so realm-scoped basic
            // auth is kept.
            return AuthTokens.basic(
                    userNameAndPasswordToken.getUsername(),
                    userNameAndPasswordToken.getPassword(),
                    userNameAndPasswordToken.getRealm());
        }
        if (token instanceof DisabledAuthenticationToken) {
            return AuthTokens.none();
        }
        if (token instanceof CustomAuthenticationToken customToken) {
            return AuthTokens.custom(
                    customToken.getPrincipal(),
                    customToken.getCredentials(),
                    customToken.getRealm(),
                    customToken.getScheme(),
                    customToken.getParameters());
        }
        // A null token passes no instanceof test and reaches this line, where token.getClass()
        // throws a NullPointerException.
        throw new IllegalArgumentException(String.format(
                "Authentication token of class %s is not supported", token.getClass()));
    }
}

// Stand-in for the database driver's API (see README.md): only the members this project calls.
package org.neo4j.driver;

import java.util.concurrent.CompletionStage;

import org.neo4j.driver.exceptions.SecurityException;

/** Hands the driver the token to use and learns when the server rejected one. */
public interface AuthTokenManager {

    CompletionStage<AuthToken> getToken();

    /** Returns whether the rejection is one a fresh token may cure, so the driver should try again. */
    boolean handleSecurityException(AuthToken authToken, SecurityException exception);
}

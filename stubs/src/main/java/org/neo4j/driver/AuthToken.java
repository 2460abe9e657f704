// Stand-in for the database driver's API (see README.md): only the members this project calls.
package org.neo4j.driver;

/** Credentials the driver presents to the server. */
public interface AuthToken {

    /** Pairs this token with the moment, in epoch milliseconds, after which it should no longer be used. */
    default AuthTokenAndExpiration expiringAt(long expirationTimestamp) {
        return new AuthTokenAndExpiration(this, expirationTimestamp);
    }
}

// Stand-in for the database driver's API (see README.md): only the members this project calls.
package org.neo4j.driver;

/** A token and its expiration time in epoch milliseconds. */
public record AuthTokenAndExpiration(AuthToken authToken, long expirationTimestamp) {}

// Stand-in for the database driver's API (see README.md): only the members this project calls.
package org.neo4j.driver.exceptions;

/** A server's refusal of the presented credentials, with the server's status code. */
public class SecurityException extends RuntimeException {

    private static final long serialVersionUID = 1L;

    private final String code;

    public SecurityException(String code, String message) {
        super(message);
        this.code = code;
    }

    public String code() {
        return code;
    }
}

package org.neo4j.connectors.authn;

import java.util.Map;
import java.util.function.Supplier;

/** A legacy plug-in, found with ServiceLoader, that makes token suppliers for the scheme it names. */
public interface AuthenticationTokenSupplierFactory {

    String getName();

    Supplier<AuthenticationToken> create(String username, String password, Map<String, String> parameters);
}

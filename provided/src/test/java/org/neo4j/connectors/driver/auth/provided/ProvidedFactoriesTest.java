package org.neo4j.connectors.driver.auth.provided;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Map;
import java.util.Set;

import org.junit.jupiter.api.Test;
import org.neo4j.connectors.driver.auth.AuthConfig;
import org.neo4j.connectors.driver.auth.AuthTokenManagerRegistry;
import org.neo4j.driver.AuthToken;
import org.neo4j.driver.AuthTokens;

class ProvidedFactoriesTest {

    private final AuthTokenManagerRegistry registry = AuthTokenManagerRegistry.usingDefaultClassLoader();

    private AuthToken token(String name, String username, String password, Map<String, String> parameters) {
        return registry.create(name, AuthConfig.of(username, password, parameters)).getToken().toCompletableFuture().join();
    }

    @Test
    void eachSchemeCreatedByNameGivesItsToken() {
        assertEquals(Set.of("basic", "bearer", "custom", "kerberos", "none"), registry.names());
        assertEquals(AuthTokens.basic("neo", "secret", "realm"), token("basic", "neo", "secret", Map.of("realm", "realm")));
        assertEquals(AuthTokens.bearer("abc"), token("bearer", null, null, Map.of("token", "abc")));
        assertEquals(AuthTokens.custom("p", "c", null, "s"),
                token("custom", null, null, Map.of("principal", "p", "credentials", "c", "scheme", "s")));
        assertEquals(AuthTokens.kerberos("ticket"), token("kerberos", null, null, Map.of("ticket", "ticket")));
        assertEquals(AuthTokens.none(), token("none", null, null, Map.of()));
    }

    @Test
    void unknownNameFailsListingTheNames() {
        final var failure = assertThrows(IllegalArgumentException.class,
                () -> registry.create("nope", AuthConfig.of(null, null, Map.of())));
        assertTrue(failure.getMessage().contains("'nope'"));
        assertTrue(failure.getMessage().contains("[basic, bearer, custom, kerberos, none]"));
    }

    @Test
    void basicNeedsUsernameAndPassword() {
        assertThrows(IllegalArgumentException.class, () -> token("basic", null, "secret", Map.of()));
        assertThrows(IllegalArgumentException.class, () -> token("basic", "neo", null, Map.of()));
    }
}

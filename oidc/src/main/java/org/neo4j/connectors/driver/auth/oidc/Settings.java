/*
 * Wraps a string-to-string settings map and reads typed values from it. Missing or blank values
 * count as unset, and set values are stripped. Every typed accessor goes through get(String), so
 * that rule holds for every type. The static factories build the AuthConfigException messages and
 * key lists used here and by other classes in this package.
 */
package org.neo4j.connectors.driver.auth.oidc;

import java.net.URI;
import java.net.URISyntaxException;
import java.nio.file.InvalidPathException;
import java.nio.file.Path;
import java.time.Duration;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.TreeMap;

import org.neo4j.connectors.driver.auth.AuthConfigException;

/**
 * Reads typed values out of the raw, case-sensitive setting map and turns bad input into
 * {@link AuthConfigException} messages that name the offending property.
 */
final class Settings {

    private final Map<String, String> values;

    /**
     * Keeps the given map itself without copying it, so asMap hands back that same instance and
     * later changes to it show up here.
     */
    Settings(Map<String, String> values) {
        this.values = values;
    }

    Map<String, String> asMap() {
        return values;
    }

    Optional<String> get(String key) {
        String value = values.get(key);
        // Null, empty and whitespace-only values all count as unset; anything else comes back
        // stripped, so "  7 " reads as "7".
        return value == null || value.isBlank() ? Optional.empty() : Optional.of(value.strip());
    }

    String get(String key, String defaultValue) {
        return get(key).orElse(defaultValue);
    }

    String require(String key) {
        // Blank counts as unset here too, so "   " fails with the same required message as a
        // missing key.
        return get(key).orElseThrow(() -> required(key));
    }

    Optional<URI> uri(String key) {
        return get(key).map(value -> {
            try {
                URI uri = new URI(value);
                // Both http and https are accepted; the check is only that it is an absolute
                // http(s) URL rather than a path fragment.
                String scheme = uri.getScheme();
                if (!uri.isAbsolute() || (!"http".equalsIgnoreCase(scheme) && !"https".equalsIgnoreCase(scheme))) {
                    throw invalid(key, value, "an absolute URL");
                }
                return uri;
            } catch (URISyntaxException e) {
                throw invalid(key, value, "a valid URL");
            }
        });
    }

    Optional<Path> path(String key) {
        return get(key).map(value -> {
            try {
                return Path.of(value);
            } catch (InvalidPathException e) {
                throw invalid(key, value, "a valid file path");
            }
        });
    }

    /**
     * An unset key returns defaultValue without checking it against minimum. A set value must
     * parse as a long and be at least minimum, so with minimum 1 the value "0" fails and "12"
     * returns 12.
     */
    long number(String key, long defaultValue, long minimum) {
        return get(key).map(value -> {
                    long parsed;
                    try {
                        parsed = Long.parseLong(value);
                    } catch (NumberFormatException e) {
                        throw invalid(key, value, "an integer");
                    }
                    if (parsed < minimum) {
                        throw invalid(key, value, "an integer of at least " + minimum);
                    }
                    return parsed;
                })
                .orElse(defaultValue);
    }

    Duration millis(String key, long defaultValue) {
        // With a minimum of 1, zero milliseconds is rejected, whereas seconds below accepts zero.
        return Duration.ofMillis(number(key, defaultValue, 1));
    }

    Duration seconds(String key, long defaultValue) {
        return Duration.ofSeconds(number(key, defaultValue, 0));
    }

    /**
     * Collects every setting starting with {@code prefix}, returning them with the prefix removed and
     * in sorted key order, so that maps built from the same settings iterate identically.
     */
    Map<String, String> withPrefix(String prefix) {
        Map<String, String> collected = new TreeMap<>();
        values.forEach((key, value) -> {
            // A key equal to the prefix is skipped because it would leave an empty name: with
            // prefix "a.", the keys "a.z", "a.b" and "a." give {b, z}, in that order.
            if (key.startsWith(prefix) && key.length() > prefix.length()) {
                collected.put(key.substring(prefix.length()), value);
            }
        });
        return new LinkedHashMap<>(collected);
    }

    static AuthConfigException required(String key) {
        return new AuthConfigException(
                String.format("Authentication parameter '%s' is required but was not configured", key), List.of(key));
    }

    static AuthConfigException requiredBecause(String key, String reason, String... alternatives) {
        List<String> keys = new ArrayList<>();
        keys.add(key);
        // The key comes first in the reported list, then any alternatives in the order they were
        // given.
        keys.addAll(List.of(alternatives));
        return new AuthConfigException(
                String.format("Authentication parameter '%s' is required %s but was not configured", key, reason),
                keys);
    }

    static AuthConfigException invalid(String key, String value, String expected) {
        return new AuthConfigException(
                String.format("Authentication parameter '%s' has invalid value '%s'; expected %s", key, value, expected),
                List.of(key));
    }

    static AuthConfigException conflict(String first, String second) {
        return new AuthConfigException(
                String.format(
                        "Authentication parameters '%s' and '%s' are mutually exclusive but both were configured",
                        first, second),
                List.of(first, second));
    }
}

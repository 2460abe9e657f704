package org.neo4j.connectors.driver.auth.oidc;

import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Set;
import java.util.regex.Pattern;

import org.neo4j.connectors.driver.auth.AuthConfigException;

/**
 * Expands the {@code profile} shortcut.
 *
 * A profile is a {@code .properties} file on the classpath at {@code profiles/<name>.properties}. A
 * setting given explicitly always beats the profile; the profile only fills in what is missing.
 */
final class Profiles {

    /**
     * No '/' is allowed, so the resource always stays directly under profiles/; a name such as
     * ".." still matches but cannot leave that folder.
     */
    private static final Pattern VALID_NAME = Pattern.compile("[A-Za-z0-9._-]+");
    private static final String PROFILE = "profile";

    private Profiles() {}

    /**
     * Returns the settings with their profile, if any, merged in underneath.
     *
     * @param settings the settings the application supplied
     * @param loader   the class loader to find the profile through
     * @return the settings unchanged when there is no profile; otherwise a copy carrying the
     *         profile's defaults with the application's values on top
     * @throws AuthConfigException when the profile is unknown, when more than one copy of the
     *                             profile is visible, or when its name is not a name
     */
    static Map<String, String> merge(Map<String, String> settings, ClassLoader loader) {
        // The key is read raw here, so a value of "  x  " names profile "x" because of the strip
        // below.
        String name = settings.get(PROFILE);
        if (name == null || name.isBlank()) {
            // Without a profile the caller's own map instance comes back, not a copy.
            return settings;
        }

        // The profile goes in first and putAll overwrites it, so the application wins key by key.
        // Example: profile a=2,b=3 with settings a=1 gives a=1,b=3. A key present with a blank
        // value still hides the profile's value.
        Map<String, String> merged = new LinkedHashMap<>(load(name.strip(), loader));
        merged.putAll(settings);
        return merged;
    }

    /**
     * Every distinct copy of the bundle visible to {@code loader}.
     */
    private static List<URL> locate(String resource, ClassLoader loader) {
        try {
            // Compared by URL string, so one jar reached through two loaders counts as a single
            // copy and does not trip the duplicate check.
            Set<String> seen = new LinkedHashSet<>();
            List<URL> found = new ArrayList<>();
            for (URL url : Collections.list(loader.getResources(resource))) {
                if (seen.add(url.toString())) {
                    found.add(url);
                }
            }
            return found;
        } catch (IOException e) {
            // Thrown unchecked, so this is not reported as an AuthConfigException naming
            // "profile".
            throw new UncheckedIOException("Could not scan the classpath for '" + resource + "'", e);
        }
    }

    private static Map<String, String> load(String name, ClassLoader loader) {
        if (!VALID_NAME.matcher(name).matches()) {
            throw Settings.invalid(PROFILE, name, "a name made of letters, digits, '.', '_' and '-'");
        }

        // Example: name "corp" becomes "profiles/corp.properties".
        String resource = "profiles/" + name + ".properties";
        List<URL> found = locate(resource, loader);
        if (found.isEmpty()) {
            throw new AuthConfigException(
                    "Authentication parameter '"
                            + PROFILE
                            + "' names '"
                            + name
                            + "', but no '"
                            + resource
                            + "' was found on the classpath",
                    List.of(PROFILE));
        }
        if (found.size() > 1) {
            // Which copy would win depends on the classpath order, so refuse and list them all.
            throw new AuthConfigException(
                    "Authentication parameter '"
                            + PROFILE
                            + "' names '"
                            + name
                            + "', but the classpath holds "
                            + found.size()
                            + " bundles called '"
                            + resource
                            + "': "
                            + found
                            + ". Only one of them would be used, and which one is not predictable, so rename"
                            + " all but one.",
                    List.of(PROFILE));
        }

        Properties properties = new Properties();
        try (InputStream stream = found.get(0).openStream()) {
            properties.load(stream);
        } catch (IOException e) {
            throw new UncheckedIOException("Could not read the profile bundle '" + resource + "'", e);
        }

        Map<String, String> defaults = new LinkedHashMap<>();
        // Properties iterates in hash order, so the defaults do not keep the file's line order.
        properties.forEach((key, value) -> defaults.put(key.toString(), value.toString()));
        return defaults;
    }
}

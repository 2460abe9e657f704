package org.neo4j.connectors.driver.auth.oidc.clientauth;

import java.util.Arrays;
import java.util.Locale;
import java.util.Optional;
import java.util.stream.Collectors;

/** How the client authenticates itself to the token endpoint. */
public enum ClientAuthMethod {
    CLIENT_SECRET_BASIC,
    CLIENT_SECRET_POST,
    PRIVATE_KEY_JWT,
    NONE;

    /** The spelling in the settings: the constant's name in lower case. */
    public String settingValue() {
        return name().toLowerCase(Locale.ROOT);
    }

    public static Optional<ClientAuthMethod> fromSetting(String value) {
        return Arrays.stream(values()).filter(constant -> constant.settingValue().equals(value)).findFirst();
    }

    /** The accepted spellings, quoted, for error messages. */
    public static String settingValues() {
        return Arrays.stream(values()).map(ClientAuthMethod::settingValue).collect(Collectors.joining("', '", "'", "'"));
    }
}

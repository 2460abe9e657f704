package org.neo4j.connectors.driver.auth.oidc.grant;

import java.util.Arrays;
import java.util.Locale;
import java.util.Optional;
import java.util.stream.Collectors;

/** How the token is obtained from the token endpoint. */
public enum GrantType {
    CLIENT_CREDENTIALS,
    PASSWORD,
    REFRESH_TOKEN,
    JWT_BEARER,
    TOKEN_EXCHANGE;

    /** The spelling in the settings: the constant's name in lower case. */
    public String settingValue() {
        return name().toLowerCase(Locale.ROOT);
    }

    public static Optional<GrantType> fromSetting(String value) {
        return Arrays.stream(values()).filter(constant -> constant.settingValue().equals(value)).findFirst();
    }

    /** The accepted spellings, quoted, for error messages. */
    public static String settingValues() {
        return Arrays.stream(values()).map(GrantType::settingValue).collect(Collectors.joining("', '", "'", "'"));
    }
}

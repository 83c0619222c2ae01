/*
 * Defines a DEFAULT error code of zero and, once when the class is loaded, builds a HashSet of
 * authentication and session error code strings such as auth.session_expired.
 */
package app.gogo.api2;

import java.util.Arrays;
import java.util.HashSet;

public class AuthErrorCodes {

    public static final int DEFAULT = 0;

    static {
        new HashSet<>(Arrays.asList(
                // Session does not exist
                "auth.session_not_exist",
                // Session expired
                "auth.session_expired",
                "auth.wrong_token",

                "auth.session_not_exists",
                "auth.device_session_mismatch",
                "auth.user_not_active",
                "auth.user_blocked",

                "error.session_invalid"

        ));
    }
}

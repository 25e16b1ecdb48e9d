package com.valnevo.totems.common.utils;

import java.util.regex.Pattern;

public class ValidateUtil {

    private static final Pattern EMAIL = Pattern.compile("^[A-Za-z0-9._%+-]+@[A-Za-z0-9-]+(\\.[A-Za-z0-9-]+)*\\.[A-Za-z]{2,}$");

    /**
     * True when the text is one well-formed e-mail address.
     */
    public static boolean emailAddressFormat(String email) {
        return email != null && EMAIL.matcher(email.trim()).matches();
    }
}

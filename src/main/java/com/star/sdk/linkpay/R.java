package com.star.sdk.linkpay;

@SuppressWarnings({"unused", "WeakerAccess"})
public final class R {
    private R() {} // Prevent instantiation

    public static final class style {
        public static int star_link_pay_transparent_theme = 2132018569;

        private style() {
        }
    }
}

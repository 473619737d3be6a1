package com.mirodor.classmate.yjt.common;

/**
 * Cleans typed text before it is stored or sent.
 */
public final class TextFilter {
    private TextFilter() {
    }

    /** The text without emoji and other characters outside the basic plane, which the server can't store. */
    public static String filter(String text) {
        return text.replaceAll("[^\\u0000-\\uffff]", "");
    }
}

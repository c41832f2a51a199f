/*
 * Provides punctuation and spacing fragments as strings so that messages can be built from parts.
 * For example, a prefix, COLON_SPACE_QOUTE, a name and QUOTE_PERIOD produce text of the form
 * prefix: "name".
 */
package de.dravolor.informationapp.utils.constants;

/**
 * SPECIAL CHARACTERS
 */

public final class Punctuation {
    public static final String QUOTE = "\"";
    public static final String QUOTE_SPACE = "\" ";
    public static final String SPACE_QOUTE = " \"";
    public static final String QUOTE_PERIOD_SPACE = "\". ";
    public static final String QUOTE_PERIOD = "\".";
    public static final String COMMA = ",";
    public static final String COMMA_SPACE = ", ";
    public static final String PERIOD_SPACE = ". ";
    public static final String PERIOD = ".";
    public static final String EXCLAMATION = "!";
    public static final String EXCLAMATION_SPACE = "! ";
    public static final String SPACE = " ";
    public static final String LINEFEED = "\n";
    public static final String PARENTHESISLEFT = "(";
    public static final String PARENTHESISRIGHT = ")";
    public static final String COLON = ":";
    /**
     * COLON_LINEFEED ends the line after the colon, while COLON_SPACE keeps the following text on
     * the same line.
     */
    public static final String COLON_LINEFEED = ":\n";
    public static final String COLON_SPACE = ": ";
    public static final String COLON_SPACE_QOUTE = ": \"";

    private Punctuation() {
    }
}

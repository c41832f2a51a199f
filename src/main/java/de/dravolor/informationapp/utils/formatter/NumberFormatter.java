package de.dravolor.informationapp.utils.formatter;

/**
 * Class, which holds different methods to format numbers to fit a special output requirement.
 */

public final class NumberFormatter {
    private NumberFormatter() {
    }

    /**
     * Method, which formats an integer.
     * <p>
     * When the given number is smaller than ten, this method prepends a 0 to the number.
     * </p>
     *
     * @param number The integer which should be parsed.
     * @return The formatted integer as string.
     */
    public static String parseNumber(int number) {
        // Pads to two digits: 7 becomes "07", 12 stays "12", 123 stays "123". Any number below 10,
        // including negatives, gets the leading 0.
        String parsedNumber = "0" + number;

        if (number >= 10) {
            parsedNumber = String.valueOf(number);
        }

        return parsedNumber;
    }
}

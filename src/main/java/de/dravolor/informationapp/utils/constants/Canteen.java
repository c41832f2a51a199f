/*
 * Holds the web address of the canteen meal page; it cannot be instantiated.
 */
package de.dravolor.informationapp.utils.constants;

/**
 * CANTEEN MEALS
 */

public final class Canteen {
    public static final String URL = "https://www.stwdo.de/mensa-co/fh-suedwestfalen/iserlohn";

    private Canteen() {
    }
}

/*
 * Holds a single public constant, _all, with the value zero.
 */
package de.dravolor.informationapp;

public class BR {
  public static final int _all = 0;
}

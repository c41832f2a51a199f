/*
 * Declares an empty public class that has no fields or methods.
 */
package de.dravolor.informationapp;

public class DataBindingInfo {
}

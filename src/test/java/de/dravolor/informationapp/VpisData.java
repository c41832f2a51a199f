/*
 * Builds the VPIS test data: every call creates a new temporary folder holding a version file, a
 * terms file, an activities file and a users file, and returns that folder. The single term always
 * contains TODAY, so activities dated relative to it fall inside a semester.
 */
package de.dravolor.informationapp;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.LocalDate;

/** Data files for the VPIS replacement, written for a test: one term around today. */
final class VpisData {

    /**
     * Fixed once when the class loads, so every test compares its expectations with the same day
     * that the data was written for.
     */
    static final LocalDate TODAY = LocalDate.now();

    private VpisData() {}

    static Path write(String version, String activities, String users) throws IOException {
        Path folder = Files.createTempDirectory("vpis");
        Files.write(folder.resolve("version.txt"), version.getBytes(StandardCharsets.UTF_8));
        // The term is named "T" plus the year and runs from 60 days before to 60 days after TODAY.
        String term = "T" + TODAY.getYear() + "\t" + TODAY.minusDays(60) + "\t" + TODAY.plusDays(60) + "\n";
        Files.write(folder.resolve("terms.tsv"), term.getBytes(StandardCharsets.UTF_8));
        Files.write(folder.resolve("activities.tsv"), activities.getBytes(StandardCharsets.UTF_8));
        Files.write(folder.resolve("users.tsv"), users.getBytes(StandardCharsets.UTF_8));
        return folder;
    }
}

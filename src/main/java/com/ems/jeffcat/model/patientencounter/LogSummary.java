package com.ems.jeffcat.model.patientencounter;

import java.util.List;

/**
 * One group of the patient log summary: its name over its Summary rows.
 */
public class LogSummary {
    private String name;
    private List<Summary> summary;

    public String getName() {
        return name;
    }

    public List<Summary> getSummary() {
        return summary;
    }
}

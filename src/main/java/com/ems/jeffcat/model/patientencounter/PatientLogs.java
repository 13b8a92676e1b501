/*
 * Holds one logged encounter with no setters: an int id, the encounter date as text and the
 * patient initials.
 */
package com.ems.jeffcat.model.patientencounter;

/**
 * One logged patient encounter as forms/patientlog returns it.
 */
public class PatientLogs {
    private int id;
    private String encounterDate;
    private String patientInitials;

    public int getId() {
        return id;
    }

    public String getEncounterDate() {
        return encounterDate;
    }

    public String getPatientInitials() {
        return patientInitials;
    }
}

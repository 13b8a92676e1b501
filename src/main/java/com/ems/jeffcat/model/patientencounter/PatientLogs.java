package com.ems.jeffcat.model.patientencounter;

/**
 * One logged patient encounter. Minimal skeleton so the home screen compiles; the patient log issue fills it in.
 */
public class PatientLogs {

    private String id;
    private String encounterDate;
    private String patientInitials;

    public String getId() {
        return id;
    }

    public String getEncounterDate() {
        return encounterDate;
    }

    public String getPatientInitials() {
        return patientInitials;
    }
}

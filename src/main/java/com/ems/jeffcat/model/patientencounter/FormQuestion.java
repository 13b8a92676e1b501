package com.ems.jeffcat.model.patientencounter;

/**
 * A signed-off option of a patient log form question: the question, the option, and who signed it
 * off on which date.
 */
public class FormQuestion {
    private String name;
    private String option;
    private String signOffInitials;
    private String signedOffDate;

    public String getName() {
        return name;
    }

    public String getOption() {
        return option;
    }

    public String getSignOffInitials() {
        return signOffInitials;
    }

    public String getSignedOffDate() {
        return signedOffDate;
    }
}

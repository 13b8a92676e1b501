package com.ems.jeffcat.model;

public class SaveSubmitDataPojo {

    // ---- Minimal skeleton: the getters the home screen reads; the submit issue fills in the rest ----

    private String checkListStatus;
    private String tryCount;

    public String getCheckListStatus() {
        return checkListStatus;
    }

    public String getTryCount() {
        return tryCount;
    }
}

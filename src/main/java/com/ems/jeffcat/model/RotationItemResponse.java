/*
 * Holds one rotation for display: the specialty and hospital names, a days-left value and three
 * date strings as given, and three counts as ints. The counts default to 0, so a rotation whose
 * data lacks them reads as zero checklists, zero pending and zero submissions.
 */
package com.ems.jeffcat.model;

/**
 * One rotation of DotApp/GetMyRotations as the schedule cards show it.
 */
public class RotationItemResponse {
    private String specialityName;
    /**
     * daysLeft is text, so it is shown as received and is not computed from endDate here.
     */
    private String daysLeft;
    /**
     * date sits beside startDate and endDate; none of the three is parsed, so their format is
     * whatever was set.
     */
    private String date;
    private String startDate;
    private String endDate;
    private String hospitalName;
    /**
     * noOfChecklist, noOfPending and noOfSubmissions are independent. Nothing here keeps pending
     * plus submissions equal to the checklist count.
     */
    private int noOfChecklist;
    private int noOfPending;
    private int noOfSubmissions;

    public String getSpecialityName() {
        return specialityName;
    }

    public void setSpecialityName(String specialityName) {
        this.specialityName = specialityName;
    }

    public String getDaysLeft() {
        return daysLeft;
    }

    public void setDaysLeft(String daysLeft) {
        this.daysLeft = daysLeft;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getStartDate() {
        return startDate;
    }

    public void setStartDate(String startDate) {
        this.startDate = startDate;
    }

    public String getEndDate() {
        return endDate;
    }

    public void setEndDate(String endDate) {
        this.endDate = endDate;
    }

    public String getHospitalName() {
        return hospitalName;
    }

    public void setHospitalName(String hospitalName) {
        this.hospitalName = hospitalName;
    }

    public int getNoOfChecklist() {
        return noOfChecklist;
    }

    public void setNoOfChecklist(int noOfChecklist) {
        this.noOfChecklist = noOfChecklist;
    }

    public int getNoOfPending() {
        return noOfPending;
    }

    public void setNoOfPending(int noOfPending) {
        this.noOfPending = noOfPending;
    }

    public int getNoOfSubmissions() {
        return noOfSubmissions;
    }

    public void setNoOfSubmissions(int noOfSubmissions) {
        this.noOfSubmissions = noOfSubmissions;
    }
}

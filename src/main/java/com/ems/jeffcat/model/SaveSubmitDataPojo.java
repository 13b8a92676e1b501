/*
 * Holds one queued submission entirely as strings. These are the observation date, status,
 * specialty id and name, checklist id and name, the question answers, a blob file name and status,
 * a try count and a submission key. No field is derived from another: each getter returns what its
 * setter stored, and unset fields are null.
 */
package com.ems.jeffcat.model;

/**
 * One queued checklist submission: a row of DataBaseHelper's submission queue.
 */
public class SaveSubmitDataPojo {

    private String checkListObservationDate;
    private String checkListStatus;
    private String checkSpecialistID;
    private String checkSpecialistName;
    private String checkID;
    private String checkListName;
    /**
     * All question answers travel as a single string, so any structure they have must be built
     * before setting and parsed after reading.
     */
    private String checkListQuestionResponse;
    /**
     * The blob file's name and status are separate text fields kept alongside the answers in the
     * same row.
     */
    private String blobFileName;
    private String blobFileStatus;
    /**
     * tryCount is text, so counting an attempt means parsing it, adding one and storing the new
     * string; for example, "2" becomes "3".
     */
    private String tryCount;
    /**
     * submissionKey is stored as given. The class neither generates nor checks it, so its
     * uniqueness depends on the code that sets it.
     */
    private String submissionKey;

    public String getCheckListObservationDate() {
        return checkListObservationDate;
    }

    public void setCheckListObservationDate(String checkListObservationDate) {
        this.checkListObservationDate = checkListObservationDate;
    }

    public String getCheckListStatus() {
        return checkListStatus;
    }

    public void setCheckListStatus(String checkListStatus) {
        this.checkListStatus = checkListStatus;
    }

    public String getCheckSpecialistID() {
        return checkSpecialistID;
    }

    public void setCheckSpecialistID(String checkSpecialistID) {
        this.checkSpecialistID = checkSpecialistID;
    }

    public String getCheckSpecialistName() {
        return checkSpecialistName;
    }

    public void setCheckSpecialistName(String checkSpecialistName) {
        this.checkSpecialistName = checkSpecialistName;
    }

    public String getCheckID() {
        return checkID;
    }

    public void setCheckID(String checkID) {
        this.checkID = checkID;
    }

    public String getCheckListName() {
        return checkListName;
    }

    public void setCheckListName(String checkListName) {
        this.checkListName = checkListName;
    }

    public String getCheckListQuestionResponse() {
        return checkListQuestionResponse;
    }

    public void setCheckListQuestionResponse(String checkListQuestionResponse) {
        this.checkListQuestionResponse = checkListQuestionResponse;
    }

    public String getBlobFileName() {
        return blobFileName;
    }

    public void setBlobFileName(String blobFileName) {
        this.blobFileName = blobFileName;
    }

    public String getBlobFileStatus() {
        return blobFileStatus;
    }

    public void setBlobFileStatus(String blobFileStatus) {
        this.blobFileStatus = blobFileStatus;
    }

    public String getTryCount() {
        return tryCount;
    }

    public void setTryCount(String tryCount) {
        this.tryCount = tryCount;
    }

    public String getSubmissionKey() {
        return submissionKey;
    }

    public void setSubmissionKey(String submissionKey) {
        this.submissionKey = submissionKey;
    }
}

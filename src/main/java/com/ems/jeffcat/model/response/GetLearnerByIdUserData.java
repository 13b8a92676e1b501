/*
 * Holds a learner record as twenty-five string fields. Each field has a setter that stores the
 * value as given, including null, and the class exposes no getters. Related-record ids, flags and
 * timestamps are all kept as text, so none of them is parsed or checked here.
 */
package com.ems.jeffcat.model.response;

/**
 * A learner as User/GetLearnerById returns it, with the password the sign-in used.
 */
public class GetLearnerByIdUserData {

    private String id;
    private String email;
    private String firstName;
    private String lastName;
    /**
     * statusId, like roleId and secondaryRoleId, is raw text; the class attaches no meaning to any
     * of these values.
     */
    private String statusId;
    private String organizationId;
    private String advisorId;
    private String blockId;
    /**
     * campusKey is stored like the ids, as a plain string.
     */
    private String campusKey;
    private String classId;
    private String programId;
    private String cohortId;
    private String phaseId;
    private String roleId;
    private String secondaryRoleId;
    /**
     * isAtRisk, isVisited and isEmailSent are flags held as strings, not booleans, so their values
     * are whatever text was set.
     */
    private String isAtRisk;
    private String trainingCenterId;
    private String isVisited;
    /**
     * profileImage is a plain string; nothing here loads or checks it.
     */
    private String profileImage;
    private String isEmailSent;
    private String createdBy;
    /**
     * createdOn and modifiedOn are unparsed text, so their format is whatever the caller supplied.
     */
    private String createdOn;
    private String modifiedBy;
    private String modifiedOn;
    /**
     * Like every other field, mPassword is a plain string set through its setter.
     */
    private String mPassword;

    public void setId(String id) {
        this.id = id;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public void setFirstName(String firstName) {
        this.firstName = firstName;
    }

    public void setLastName(String lastName) {
        this.lastName = lastName;
    }

    public void setStatusId(String statusId) {
        this.statusId = statusId;
    }

    public void setOrganizationId(String organizationId) {
        this.organizationId = organizationId;
    }

    public void setAdvisorId(String advisorId) {
        this.advisorId = advisorId;
    }

    public void setBlockId(String blockId) {
        this.blockId = blockId;
    }

    public void setCampusKey(String campusKey) {
        this.campusKey = campusKey;
    }

    public void setClassId(String classId) {
        this.classId = classId;
    }

    public void setProgramId(String programId) {
        this.programId = programId;
    }

    public void setCohortId(String cohortId) {
        this.cohortId = cohortId;
    }

    public void setPhaseId(String phaseId) {
        this.phaseId = phaseId;
    }

    public void setRoleId(String roleId) {
        this.roleId = roleId;
    }

    public void setSecondaryRoleId(String secondaryRoleId) {
        this.secondaryRoleId = secondaryRoleId;
    }

    public void setIsAtRisk(String isAtRisk) {
        this.isAtRisk = isAtRisk;
    }

    public void setTrainingCenterId(String trainingCenterId) {
        this.trainingCenterId = trainingCenterId;
    }

    public void setIsVisited(String isVisited) {
        this.isVisited = isVisited;
    }

    public void setProfileImage(String profileImage) {
        this.profileImage = profileImage;
    }

    public void setIsEmailSent(String isEmailSent) {
        this.isEmailSent = isEmailSent;
    }

    public void setCreatedBy(String createdBy) {
        this.createdBy = createdBy;
    }

    public void setCreatedOn(String createdOn) {
        this.createdOn = createdOn;
    }

    public void setModifiedBy(String modifiedBy) {
        this.modifiedBy = modifiedBy;
    }

    public void setModifiedOn(String modifiedOn) {
        this.modifiedOn = modifiedOn;
    }

    public void setmPassword(String mPassword) {
        this.mPassword = mPassword;
    }
}

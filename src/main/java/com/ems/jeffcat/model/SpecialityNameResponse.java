/*
 * Holds one checklist of a specialty: its ids, name, description, status and assessment type, the
 * required and submitted counts as strings, and an int orderId. PresentationActivity builds one
 * from intent extras with only id, name, specialtyId and assessmentTypesId set. It then passes it
 * to the presenter fragments as Gson JSON.
 */
package com.ems.jeffcat.model;

/**
 * One checklist of a specialty, as Assessment/specialityid gives it, with the number the learner has submitted.
 */
public class SpecialityNameResponse {

    private String id;
    private String name;
    private String statusId;
    private String assessmentTypesId;
    private String specialtyId;
    /**
     * totalRequired and actuallySubmitted are both strings, so both must be parsed before
     * comparing. For example, "3" required against "1" submitted leaves 2 still to do.
     */
    private String totalRequired;
    private String description;
    /**
     * orderId is an int, so it is 0 when never set, and Gson writes that 0 even then.
     */
    private int orderId;
    private String actuallySubmitted;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getStatusId() {
        return statusId;
    }

    public void setStatusId(String statusId) {
        this.statusId = statusId;
    }

    public String getAssessmentTypesId() {
        return assessmentTypesId;
    }

    public void setAssessmentTypesId(String assessmentTypesId) {
        this.assessmentTypesId = assessmentTypesId;
    }

    public String getSpecialtyId() {
        return specialtyId;
    }

    public void setSpecialtyId(String specialtyId) {
        this.specialtyId = specialtyId;
    }

    public String getTotalRequired() {
        return totalRequired;
    }

    public void setTotalRequired(String totalRequired) {
        this.totalRequired = totalRequired;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public int getOrderId() {
        return orderId;
    }

    public void setOrderId(int orderId) {
        this.orderId = orderId;
    }

    public String getActuallySubmitted() {
        return actuallySubmitted;
    }

    public void setActuallySubmitted(String actuallySubmitted) {
        this.actuallySubmitted = actuallySubmitted;
    }
}

package com.ems.jeffcat.model;

/**
 * One checklist of a specialty, as Assessment/specialityid returns it.
 */
public class SpecialityNameResponse {

    private String id;
    private String name;
    private String specialtyId;
    private String assessmentTypesId;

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

    public String getSpecialtyId() {
        return specialtyId;
    }

    public void setSpecialtyId(String specialtyId) {
        this.specialtyId = specialtyId;
    }

    public String getAssessmentTypesId() {
        return assessmentTypesId;
    }

    public void setAssessmentTypesId(String assessmentTypesId) {
        this.assessmentTypesId = assessmentTypesId;
    }
}

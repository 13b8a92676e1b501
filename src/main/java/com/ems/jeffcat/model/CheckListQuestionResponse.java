/*
 * Holds one checklist question with its choice type and a list of CheckListQuestionChoiceResponse
 * options. Through @SerializedName, that list is read and written under the JSON key "choice"
 * while the Java field is choicedata. The list starts out empty, so a question whose JSON lacks
 * the key still yields a list rather than null.
 */
package com.ems.jeffcat.model;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class CheckListQuestionResponse {

    private String id;
    private String name;
    private String assessmentId;
    private String choiceType;
    private String checklistId;
    @SerializedName("choice")
    private ArrayList<CheckListQuestionChoiceResponse> choicedata = new ArrayList<>();
    /**
     * Only a setter is exposed for this flag, and it starts false.
     */
    private boolean selected;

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

    public String getAssessmentId() {
        return assessmentId;
    }

    public void setAssessmentId(String assessmentId) {
        this.assessmentId = assessmentId;
    }

    public String getChoiceType() {
        return choiceType;
    }

    public void setChoiceType(String choiceType) {
        this.choiceType = choiceType;
    }

    public String getChecklistId() {
        return checklistId;
    }

    /**
     * The checklist the question belongs to, set where the questions are read.
     */
    public void setChecklistId(String checklistId) {
        this.checklistId = checklistId;
    }

    public ArrayList<CheckListQuestionChoiceResponse> getChoicedata() {
        return choicedata;
    }

    /**
     * The passed list reference is stored as is, not copied, and a null argument replaces the
     * empty default.
     */
    public void setChoicedata(ArrayList<CheckListQuestionChoiceResponse> choicedata) {
        this.choicedata = choicedata;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}

package com.ems.jeffcat.model;

import java.util.ArrayList;

/**
 * One checklist question with its choices, as Questions/checklistid returns it.
 */
public class CheckListQuestionResponse {

    private String assessmentId;
    private String choiceType;
    private String id;
    private String name;
    private String checklistId;
    private ArrayList<CheckListQuestionChoiceResponse> choicedata;
    private boolean selected;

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

    public String getChecklistId() {
        return checklistId;
    }

    public void setChecklistId(String checklistId) {
        this.checklistId = checklistId;
    }

    public ArrayList<CheckListQuestionChoiceResponse> getChoicedata() {
        return choicedata;
    }

    public void setChoicedata(ArrayList<CheckListQuestionChoiceResponse> choicedata) {
        this.choicedata = choicedata;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    /**
     * The checklist the question belongs to, set where the questions are read; getChecklistId reads it.
     */
    public void setStaticCheckListId(String checklistId) {
        this.checklistId = checklistId;
    }
}

package com.ems.jeffcat.model;

import java.util.ArrayList;

/**
 * One question of a checklist with its choices, as Questions/checklistid gives it and the offline cache keeps it.
 */
public class CheckListQuestionResponse {

    private String staticCheckListId;
    private String assessmentId;
    private String choiceType;
    private String id;
    private String name;
    private ArrayList<CheckListQuestionChoiceResponse> choicedata = new ArrayList<>();

    public String getStaticCheckListId() {
        return staticCheckListId;
    }

    public void setStaticCheckListId(String staticCheckListId) {
        this.staticCheckListId = staticCheckListId;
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

    public ArrayList<CheckListQuestionChoiceResponse> getChoicedata() {
        return choicedata;
    }

    public void setChoicedata(ArrayList<CheckListQuestionChoiceResponse> choicedata) {
        this.choicedata = choicedata;
    }
}

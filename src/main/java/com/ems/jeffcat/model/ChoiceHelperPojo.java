/*
 * Carries a picked choice's id alongside the checklist, assessment and question it belongs to. It
 * also holds the choice's score, selection flag and free-text response, plus mId, item_id and
 * item_name. Every field is a plain value with a getter and setter.
 */
package com.ems.jeffcat.model;

/**
 * One picked choice of a single- or multiple-choice question, as the presenter tabs keep it for the submission.
 */
public class ChoiceHelperPojo {

    /**
     * choice_Id, checkList_Id, assessmentId and questionId together place the answer; the class
     * does no matching or validation of them.
     */
    private String choice_Id;
    private String checkList_Id;
    private String assessmentId;
    private String questionId;
    /**
     * The score is kept as text exactly as set, so a total requires parsing each entry.
     */
    private String score;
    /**
     * This flag is false until setSelected(true) is called.
     */
    private boolean selected;
    /**
     * responseText has no default, so it stays null unless text is set, for instance for a choice
     * that carries no typed text.
     */
    private String responseText;
    /**
     * mId, item_id and item_name are stored as given; no other setter reads or changes them.
     */
    private String mId;
    private String item_id;
    private String item_name;

    public String getChoice_Id() {
        return choice_Id;
    }

    public void setChoice_Id(String choice_Id) {
        this.choice_Id = choice_Id;
    }

    public String getCheckList_Id() {
        return checkList_Id;
    }

    public void setCheckList_Id(String checkList_Id) {
        this.checkList_Id = checkList_Id;
    }

    public String getAssessmentId() {
        return assessmentId;
    }

    public void setAssessmentId(String assessmentId) {
        this.assessmentId = assessmentId;
    }

    public String getQuestionId() {
        return questionId;
    }

    public void setQuestionId(String questionId) {
        this.questionId = questionId;
    }

    public String getScore() {
        return score;
    }

    public void setScore(String score) {
        this.score = score;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public String getResponseText() {
        return responseText;
    }

    public void setResponseText(String responseText) {
        this.responseText = responseText;
    }

    public String getmId() {
        return mId;
    }

    public void setmId(String mId) {
        this.mId = mId;
    }

    public String getItem_id() {
        return item_id;
    }

    public void setItem_id(String item_id) {
        this.item_id = item_id;
    }

    public String getItem_name() {
        return item_name;
    }

    public void setItem_name(String item_name) {
        this.item_name = item_name;
    }
}

/*
 * Holds one question's answer in seven text fields: the id, name, result, score, choice type,
 * assessment id and mOptionID. Every field starts null, so an unanswered question keeps null
 * values until its setters run.
 */
package com.ems.jeffcat.model;

/**
 * The answer a presenter tab holds for one question, at the question's index.
 */
public class Questions_helper_pojo {

    private String question_Id;
    private String question_name;
    private String question_result;
    /**
     * The score is kept as a string. A caller that adds scores must parse it, and Integer.parseInt
     * throws on null or non-numeric text.
     */
    private String question_score;
    private String question_choice_type;
    private String question_assessmentId;
    /**
     * mOptionID is stored as given; no other field is derived from it.
     */
    private String mOptionID;

    public String getQuestion_Id() {
        return question_Id;
    }

    public void setQuestion_Id(String question_Id) {
        this.question_Id = question_Id;
    }

    public String getQuestion_name() {
        return question_name;
    }

    public void setQuestion_name(String question_name) {
        this.question_name = question_name;
    }

    public String getQuestion_result() {
        return question_result;
    }

    public void setQuestion_result(String question_result) {
        this.question_result = question_result;
    }

    public String getQuestion_score() {
        return question_score;
    }

    public void setQuestion_score(String question_score) {
        this.question_score = question_score;
    }

    public String getQuestion_choice_type() {
        return question_choice_type;
    }

    public void setQuestion_choice_type(String question_choice_type) {
        this.question_choice_type = question_choice_type;
    }

    public String getQuestion_assessmentId() {
        return question_assessmentId;
    }

    public void setQuestion_assessmentId(String question_assessmentId) {
        this.question_assessmentId = question_assessmentId;
    }

    public String getmOptionID() {
        return mOptionID;
    }

    public void setmOptionID(String mOptionID) {
        this.mOptionID = mOptionID;
    }
}

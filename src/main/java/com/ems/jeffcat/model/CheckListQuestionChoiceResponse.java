/*
 * Holds one answer choice of a checklist question: its id, label, owning question id, score and
 * sequence as text, and a selected flag.
 */
package com.ems.jeffcat.model;

public class CheckListQuestionChoiceResponse {

    private String id;
    private String name;
    private String questionId;
    /**
     * Score and sequence stay strings, so a caller that sums scores or orders by sequence must
     * parse them.
     */
    private String score;
    private String sequence;
    /**
     * No constructor sets this flag, so it is false until setSelected is called.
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

    public String getSequence() {
        return sequence;
    }

    public void setSequence(String sequence) {
        this.sequence = sequence;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}

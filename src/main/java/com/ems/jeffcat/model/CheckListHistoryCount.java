package com.ems.jeffcat.model;

/**
 * How many times the learner (by email) has submitted one checklist.
 */
public class CheckListHistoryCount {

    private String history_Count;
    private String checkListID;
    private String email;

    public void setHistory_Count(String history_Count) {
        this.history_Count = history_Count;
    }

    public void setCheckListID(String checkListID) {
        this.checkListID = checkListID;
    }

    public void setEmail(String email) {
        this.email = email;
    }
}

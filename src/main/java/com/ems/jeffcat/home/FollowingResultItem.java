package com.ems.jeffcat.home;

/**
 * A name offered as a suggestion in the evaluator field.
 */
public class FollowingResultItem {

    private String username;

    public FollowingResultItem(String username) {
        this.username = username;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

}

package com.ems.jeffcat.home;

/**
 * An evaluator that can be tagged by name.
 */
public class FollowingResultItem {

    private String username;

    public String getUsername() {
        return username;
    }
}

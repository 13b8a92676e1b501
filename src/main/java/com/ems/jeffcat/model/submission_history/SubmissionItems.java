package com.ems.jeffcat.model.submission_history;

/**
 * One question of a submitted encounter and the answer given to it.
 */
public class SubmissionItems {

    private String question;
    private String response;

    public String getQuestion() {
        return question;
    }

    public String getResponse() {
        return response;
    }
}

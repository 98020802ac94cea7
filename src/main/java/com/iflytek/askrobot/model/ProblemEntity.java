package com.iflytek.askrobot.model;

/**
 * A preset question (FAQ); tapping it sends text as a question.
 */
public class ProblemEntity {

    private String text;

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }
}

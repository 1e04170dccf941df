package com.gallarex.drzarei.tirdad.FAQ_model;

/**
 * Plain holder for one question and its answer, named as the FAQ reply names them.
 */
public class faq_item_model {

    /**
     * Both fields stay null until something assigns them.
     */
    public String question;

    public String answer;

    public String getQuestion() {
        return question;
    }

    public String getAnswer() {
        return answer;
    }
}

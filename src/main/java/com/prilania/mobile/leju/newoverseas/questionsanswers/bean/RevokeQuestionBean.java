package com.prilania.mobile.leju.newoverseas.questionsanswers.bean;

/**
 * 已撤销问题的详情 (module QADetail of a revoked question): the scene and the question, in the same
 * shape as an answered question's detail, whose nested types it inherits.
 */
public class RevokeQuestionBean {

    /**
     * Adds nothing of its own. A revoked question's "data" is parsed with the fields of
     * AlreadyAnswerBean.DataBean.
     */
    public static class DataBean extends AlreadyAnswerBean.DataBean {
    }
}

/*
 * Pairs a question id with an answer as two protostuff-tagged Strings, with equality over both.
 */
package com.nearme.wallet.domain.req;

import io.protostuff.Tag;

import java.io.Serializable;
import java.util.Objects;

/**
 * An answer to a security question, by its number.
 */
public class ProblemNoAndAnswerVo implements Serializable {
    /**
     * The id is a String, not a number, so ids compare by exact text: "07" and "7" make two
     * objects unequal.
     */
    @Tag(1)
    private String problemId;
    @Tag(2)
    private String answer;

    public String getProblemId() {
        return problemId;
    }

    public void setProblemId(String problemId) {
        this.problemId = problemId;
    }

    public String getAnswer() {
        return answer;
    }

    public void setAnswer(String answer) {
        this.answer = answer;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof ProblemNoAndAnswerVo)) {
            return false;
        }
        ProblemNoAndAnswerVo that = (ProblemNoAndAnswerVo) o;
        return Objects.equals(problemId, that.problemId) && Objects.equals(answer, that.answer);
    }

    @Override
    public int hashCode() {
        // Uses the same two fields as equals, so equal pairs hash alike and can be kept in a set.
        return Objects.hash(problemId, answer);
    }

    @Override
    public String toString() {
        return "ProblemNoAndAnswerVo{" + "problemId=" + problemId + ", " + "answer=" + answer + "}";
    }
}

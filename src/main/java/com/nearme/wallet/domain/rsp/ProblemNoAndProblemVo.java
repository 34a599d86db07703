/*
 * Pairs a security question's text with its id, both strings under protostuff tags 1 and 2, with
 * value equality over both.
 */
package com.nearme.wallet.domain.rsp;

import io.protostuff.Tag;

import java.io.Serializable;
import java.util.Objects;

/**
 * A security question and its number.
 */
public class ProblemNoAndProblemVo implements Serializable {
    /**
     * problemId is a String, not a number, so ids are compared as text: "01" and "1" are different
     * questions.
     */
    @Tag(1)
    private String problemId;
    @Tag(2)
    private String problem;

    public String getProblemId() {
        return problemId;
    }

    public void setProblemId(String problemId) {
        this.problemId = problemId;
    }

    public String getProblem() {
        return problem;
    }

    public void setProblem(String problem) {
        this.problem = problem;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof ProblemNoAndProblemVo)) {
            return false;
        }
        ProblemNoAndProblemVo that = (ProblemNoAndProblemVo) o;
        return Objects.equals(problemId, that.problemId) && Objects.equals(problem, that.problem);
    }

    @Override
    public int hashCode() {
        // Hashing uses the same two fields as equals, so equal objects always get equal hashes and
        // work as map keys.
        return Objects.hash(problemId, problem);
    }

    @Override
    public String toString() {
        return "ProblemNoAndProblemVo{" + "problemId=" + problemId + ", " + "problem=" + problem + "}";
    }
}

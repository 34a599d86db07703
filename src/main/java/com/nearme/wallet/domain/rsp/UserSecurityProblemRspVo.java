/*
 * Holds the list of ProblemNoAndProblemVo entries for security questions. The list is null when
 * absent, and the class has no toString override.
 */
package com.nearme.wallet.domain.rsp;

import io.protostuff.Tag;

import java.util.List;

public class UserSecurityProblemRspVo {

    @Tag(1)
    private List<ProblemNoAndProblemVo> problemNoAndProblemVos;

    public List<ProblemNoAndProblemVo> getProblemNoAndProblemVos() {
        return problemNoAndProblemVos;
    }

    public void setProblemNoAndProblemVos(
            List<ProblemNoAndProblemVo> problemNoAndProblemVos) {
        this.problemNoAndProblemVos = problemNoAndProblemVos;
    }
}

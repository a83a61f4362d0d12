package com.selvarel.synergy.exactfsoffline.repositories.interfaces;

import com.selvarel.synergy.exactfsoffline.dataaccess.datamodel.ProblemListItemData;
import com.selvarel.synergy.exactfsoffline.dataaccess.datamodel.ProblemSolutionData;
import com.selvarel.synergy.exactfsoffline.dataaccess.datamodel.SolutionListItemData;

import java.util.List;

/**
 * Receives the results of problem and solution work: problem and solution lists, a single
 * solution, and a notice that the problem solution was cleared.
 */
public interface IProblemSolutionCallback {

    void onProblemsLoaded(List<ProblemListItemData> problems);

    /**
     * Error callbacks are split by operation, covering problem load, solution load, problem save
     * and problem delete, so the receiver knows which step failed.
     */
    void onProblemError(String errorMessage);

    void onSolutionsLoaded(List<SolutionListItemData> solutions);

    void onSolutionError(String errorMessage);

    void onSolutionLoaded(ProblemSolutionData solution);

    void onProblemSaveError(String errorMessage);

    void onProblemDeleteError(String errorMessage);

    void onProblemSolutionCleared();
}

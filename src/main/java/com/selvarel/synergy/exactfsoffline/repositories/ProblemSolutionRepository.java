/*
 * Fetches and stores the problem and solution chosen for a service job. When the application
 * reports online connection mode, the work goes through RoboSpice requests; otherwise it uses the
 * local SQLite work and master data sources. Each public method picks its path on its own. Online
 * results arrive later on one of four inner listeners, while offline results are built
 * synchronously and handed back at once. Results and errors reach the caller only if the parent
 * implements IProblemSolutionCallback. The serviceActivityId field is shared state: methods set it
 * before a request so the listener knows which local job row to update when the response arrives.
 */
package com.selvarel.synergy.exactfsoffline.repositories;

import android.app.Activity;
import android.database.sqlite.SQLiteDatabase;

import com.selvarel.synergy.core.activities.base.IBaseParent;
import com.selvarel.synergy.core.helpers.Translator;
import com.selvarel.synergy.core.helpers.Utilities;
import com.selvarel.synergy.core.model.settings.AppSettings;
import com.selvarel.synergy.exactfsoffline.FSBaseApplication;
import com.selvarel.synergy.exactfsoffline.dataaccess.datamodel.DBJob;
import com.selvarel.synergy.exactfsoffline.dataaccess.datamodel.ProblemListData;
import com.selvarel.synergy.exactfsoffline.dataaccess.datamodel.ProblemListItemData;
import com.selvarel.synergy.exactfsoffline.dataaccess.datamodel.ProblemSolutionData;
import com.selvarel.synergy.exactfsoffline.dataaccess.datamodel.ServiceActivityData;
import com.selvarel.synergy.exactfsoffline.dataaccess.datamodel.SolutionListData;
import com.selvarel.synergy.exactfsoffline.dataaccess.datamodel.SolutionListItemData;
import com.selvarel.synergy.exactfsoffline.dataaccess.datamodel.database.DBProblem;
import com.selvarel.synergy.exactfsoffline.dataaccess.datamodel.database.DBSolution;
import com.selvarel.synergy.exactfsoffline.dataaccess.requests.ProblemSolutionRequest;
import com.selvarel.synergy.exactfsoffline.dataaccess.requests.ProblemsPerActivityRequest;
import com.selvarel.synergy.exactfsoffline.dataaccess.requests.SolutionsListRequest;
import com.selvarel.synergy.exactfsoffline.dataaccess.requests.UpdateServiceActivityRequest;
import com.selvarel.synergy.exactfsoffline.dataaccess.sqlite.ConflictDataSource;
import com.selvarel.synergy.exactfsoffline.dataaccess.sqlite.MasterDataSource;
import com.selvarel.synergy.exactfsoffline.dataaccess.sqlite.WorkDataSource;
import com.selvarel.synergy.exactfsoffline.repositories.interfaces.IProblemSolutionCallback;
import com.octo.android.robospice.SpiceManager;
import com.octo.android.robospice.persistence.exception.SpiceException;
import com.octo.android.robospice.request.listener.PendingRequestListener;
import com.octo.android.robospice.request.listener.RequestListener;

import java.util.ArrayList;
import java.util.List;

/**
 * This class handles the different communications about problems / solutions.
 *
 */
public class ProblemSolutionRepository {
    /**
     * Read once from AppSettings in the constructor, so an existing repository does not see a
     * later change to the conflict-mode setting.
     */
    private final boolean conflictMode;
    private final FSBaseApplication application;
    private final IBaseParent parent;
    private SpiceManager spiceManager;
    /**
     * Local job id that listeners write the problem / solution onto. It is read when a response
     * arrives, not when the request is sent, so a later call that sets it before the first
     * response arrives makes that response use the newer id.
     */
    private String serviceActivityId;
    /**
     * Defaults to false. When true, only loadProblemSolution goes online in offline connection
     * mode; the other loads still follow the application mode.
     */
    private boolean forceOnline;

    /**
     * Initialize the {@link ProblemSolutionRepository} class.
     *
     * @param parent The parent to communicate with. (Call back method)
     */
    public ProblemSolutionRepository(IBaseParent parent) {
        // The parent is required because every path dereferences it for its context, spice manager
        // or callbacks.
        if (parent == null) {
            throw new NullPointerException("Parent may not be null.");
        }

        this.parent = parent;
        // Requests are executed on the parent's RoboSpice manager, which this class never starts
        // or stops.
        this.spiceManager = this.parent.getSpiceManager();
        AppSettings settings = new AppSettings(parent.getContext());
        this.conflictMode = settings.getIsConflictMode();
        // The parent's context must be an Activity, otherwise this cast throws ClassCastException.
        // The application is kept so each call can query the current connection mode.
        this.application = (FSBaseApplication) ((Activity) this.parent.getContext()).getApplication();
    }

    /**
     * Get the right datasource.
     *
     * @return Right datasource
     */
    private WorkDataSource getDataSource() {
        // Returns ConflictDataSource when conflict mode was on at construction, used here as a
        // WorkDataSource. Only the offline read in loadProblemSolution goes through this method;
        // every write in this class uses WorkDataSource.getInstance directly.
        return this.conflictMode ? ConflictDataSource.getInstance(this.parent.getContext()) : WorkDataSource.getInstance(this.parent.getContext());
    }

    /**
     * Update the service activity.
     *
     * @param request           Service activity request model
     * @param serviceActivityId Id of the service activity
     */
    public void updateServiceActivity(ServiceActivityData request, String serviceActivityId) {
        // Stored before branching because the online listener reads it when the response arrives,
        // while the offline branch reads it right away.
        this.serviceActivityId = serviceActivityId;

        if (this.application.isConnectionModeOnline()) {
            UpdateServiceActivityRequest updateRequest = new UpdateServiceActivityRequest(this.parent, request);
            ServiceActivityListener serviceActivityListener = new ServiceActivityListener();
            this.spiceManager.execute(updateRequest, serviceActivityListener);
        } else {
            // Offline, only the problem id, problem description and solution id from the request
            // are set. The write is committed in one transaction before the parent is told the
            // change is done.
            ProblemSolutionData data = new ProblemSolutionData();
            data.setProblemId(request.getProblemId());
            data.setProblemDescription(request.getProblemDescription());
            data.setSolutionId(request.getSolutionId());

            WorkDataSource dataSource = WorkDataSource.getInstance(this.parent.getContext());
            SQLiteDatabase database = dataSource.beginTransaction();
            dataSource.updateProblemSolution(database, this.serviceActivityId, data);
            dataSource.commitTransaction(database);

            // Same onProblemSolutionCleared callback as the online success path, so the parent can
            // handle both modes alike.
            if (this.parent instanceof IProblemSolutionCallback) {
                ((IProblemSolutionCallback) this.parent).onProblemSolutionCleared();
            }
        }
    }

    /**
     * Load the solutions of a problem, online or from the local master data.
     *
     * @param problemId Id of the problem
     */
    public void loadSolutions(String problemId) {
        // Online, the solution list comes back later through SolutionListListener. Offline, the
        // master data is mapped item by item and returned before this method ends.
        if (this.application.isConnectionModeOnline()) {
            SolutionsListRequest request = new SolutionsListRequest(this.parent, problemId);
            SolutionListListener listener = new SolutionListListener();
            this.spiceManager.execute(request, listener);
        } else {
            MasterDataSource dataSource = MasterDataSource.getInstance(this.parent.getContext());
            // When the master data returns no solutions, an empty list is still passed to
            // onSolutionsLoaded rather than an error.
            List<DBSolution> dbSolutionList = dataSource.getSolutionsByProblem(problemId);
            List<SolutionListItemData> solutionList = new ArrayList<SolutionListItemData>();

            for (DBSolution solution : dbSolutionList) {
                SolutionListItemData solutionListItem = new SolutionListItemData();
                solutionListItem.setSolutionCode(solution.getSolutionCode());
                solutionListItem.setSolutionDescription(solution.getSolutionDescription());
                solutionListItem.setSolutionId(solution.getSolutionId());
                solutionListItem.setSolutionNote(solution.getSolutionNote());
                solutionList.add(solutionListItem);
            }

            if (this.parent instanceof IProblemSolutionCallback) {
                ((IProblemSolutionCallback) this.parent).onSolutionsLoaded(solutionList);
            }
        }
    }

    /**
     * Load the problems, online per service activity or offline per division.
     *
     * @param serviceActivityId Id of the service activity (online)
     * @param division          Division (offline)
     */
    public void loadProblems(String serviceActivityId, String division) {
        // The two ids are used in different modes: online looks problems up by service activity,
        // offline by division, so callers should pass both.
        if (this.application.isConnectionModeOnline()) {
            ProblemsPerActivityRequest problemsRequest = new ProblemsPerActivityRequest(this.parent, serviceActivityId);
            ProblemListListener problemListener = new ProblemListListener();
            this.spiceManager.execute(problemsRequest, problemListener);
        } else {
            MasterDataSource dataSource = MasterDataSource.getInstance(this.parent.getContext());
            // Each DBProblem is copied field by field into a ProblemListItemData in the order
            // returned. The online path hands the ProblemListData response itself to
            // onProblemsLoaded instead.
            List<DBProblem> dbProblemList = dataSource.getProblemsByDivision(division);
            List<ProblemListItemData> problemList = new ArrayList<ProblemListItemData>();

            for (DBProblem problem : dbProblemList) {
                ProblemListItemData problemListItem = new ProblemListItemData();
                problemListItem.setProblemCode(problem.getProblemCode());
                problemListItem.setProblemDescription(problem.getProblemDescription());
                problemListItem.setProblemId(problem.getProblemId());
                problemListItem.setProblemNote(problem.getProblemNote());
                problemList.add(problemListItem);
            }

            if (this.parent instanceof IProblemSolutionCallback) {
                ((IProblemSolutionCallback) this.parent).onProblemsLoaded(problemList);
            }
        }
    }

    /**
     * Load the problem / solution of a job, online or from the local job and master data.
     *
     * @param jobHeaderId Id used for the online request
     * @param jobId       Id of the local job
     */
    public void loadProblemSolution(String jobHeaderId, String jobId) {
        // forceOnline lets this one load use the server even in offline mode. jobHeaderId is what
        // is sent to the server, while jobId names the local job in both branches.
        if (this.application.isConnectionModeOnline() || this.forceOnline) {
            ProblemSolutionRequest request = new ProblemSolutionRequest(this.parent, jobHeaderId);
            // The listener is an inner class, so it is created against this repository and reads
            // its parent and serviceActivityId, the local job the result is stored on.
            this.serviceActivityId = jobId;
            ProblemSolutionListener listener = this.new ProblemSolutionListener();
            this.spiceManager.execute(request, listener);
        } else {
            // Offline, nothing is read at all unless the parent can receive the result.
            if (this.parent instanceof IProblemSolutionCallback) {
                MasterDataSource dataSource = MasterDataSource.getInstance(this.parent.getContext());
                DBJob job = this.getDataSource().findJob(jobId);
                ProblemSolutionData data = new ProblemSolutionData();
                // The job's own stored problem values are the starting point. Master data below
                // overwrites the code and description and adds notes when matching rows exist. For
                // example, a job with a problem id but no master row keeps its stored code and
                // description and gets no solution details.
                data.setProblemId(job.getProblemId());
                data.setProblemCode(job.getProblemCode());
                data.setProblemDescription(job.getProblemDescription());
                data.setSolutionId(job.getSolutionId());

                // Solution details are looked up only inside this branch. A job whose problem id
                // is empty, or has no master row for its division, returns without solution code,
                // description or note even if it has a solution id.
                if (!Utilities.isEmpty2(job.getProblemId())) {
                    DBProblem problem = dataSource.getProblem(job.getProblemId(), job.getDivision());
                    if (problem != null) {
                        data.setProblemCode(problem.getProblemCode());
                        data.setProblemDescription(problem.getProblemDescription());
                        data.setProblemNote(problem.getProblemNote());

                        // The solution lookup is keyed by both solution id and problem id, so a
                        // solution stored under a different problem is not found.
                        if (!Utilities.isEmpty2(job.getSolutionId())) {
                            DBSolution solution = dataSource.getSolution(job.getSolutionId(), job.getProblemId());
                            if (solution != null) {
                                data.setSolutionCode(solution.getSolutionCode());
                                data.setSolutionDescription(solution.getSolutionDescription());
                                data.setSolutionNote(solution.getSolutionNote());
                            }
                        }
                    }
                }

                ((IProblemSolutionCallback) this.parent).onSolutionLoaded(data);
            }
        }
    }

    /**
     * Affects only later calls to loadProblemSolution.
     */
    public void setForceOnline(boolean forceOnline) {
        this.forceOnline = forceOnline;
    }

    /**
     * Represents the handling of a problem list retrieve.
     */
    private final class ProblemListListener implements PendingRequestListener<ProblemListData> {
        /**
         * Transport failures report onProblemError with the translated connection-error text,
         * while null or error responses below go to onProblemSaveError.
         */
        @Override
        public void onRequestFailure(SpiceException spiceException) {
            if (ProblemSolutionRepository.this.parent instanceof IProblemSolutionCallback) {
                ((IProblemSolutionCallback) ProblemSolutionRepository.this.parent).onProblemError(Translator.getInstance().translate("36314", "Connection error."));
            }
        }

        @Override
        public void onRequestSuccess(ProblemListData data) {
            this.handleProblemList(data);
        }

        /**
         * Handle the problem list result.
         *
         * @param data Problem list
         */
        public void handleProblemList(ProblemListData data) {
            // A null response is reported with the same connection-error text as a failed request.
            if (data == null) {
                if (ProblemSolutionRepository.this.parent instanceof IProblemSolutionCallback) {
                    ((IProblemSolutionCallback) ProblemSolutionRepository.this.parent).onProblemSaveError(Translator.getInstance().translate("36314", "Connection error."));
                }
            } else {
                // A non-empty error message is passed on verbatim as an error. A null or empty
                // message counts as success, so the list is handed to the parent.
                if (data.getErrorMessage() != null && !data.getErrorMessage().isEmpty()) {
                    if (ProblemSolutionRepository.this.parent instanceof IProblemSolutionCallback) {
                        ((IProblemSolutionCallback) ProblemSolutionRepository.this.parent).onProblemSaveError(data.getErrorMessage());
                    }
                } else {
                    if (ProblemSolutionRepository.this.parent instanceof IProblemSolutionCallback) {
                        ((IProblemSolutionCallback) ProblemSolutionRepository.this.parent).onProblemsLoaded(data);
                    }
                }
            }
        }

        /**
         * Left empty, so the parent gets no callback if RoboSpice reports this request as not
         * found.
         */
        @Override
        public void onRequestNotFound() {

        }
    }

    /**
     * Represents the handling of a solution list retrieve.
     */
    private final class SolutionListListener implements PendingRequestListener<SolutionListData> {
        /**
         * Every failure of the solution list, whether transport, null response or error message,
         * goes to onProblemDeleteError.
         */
        @Override
        public void onRequestFailure(SpiceException spiceException) {
            if (ProblemSolutionRepository.this.parent instanceof IProblemSolutionCallback) {
                ((IProblemSolutionCallback) ProblemSolutionRepository.this.parent).onProblemDeleteError(Translator.getInstance().translate("36314", "Connection error."));
            }
        }

        @Override
        public void onRequestSuccess(SolutionListData data) {
            this.handleSolutionList(data);
        }

        /**
         * Handle the solution list result.
         *
         * @param data Solution list
         */
        public void handleSolutionList(SolutionListData data) {
            if (data == null) {
                if (ProblemSolutionRepository.this.parent instanceof IProblemSolutionCallback) {
                    ((IProblemSolutionCallback) ProblemSolutionRepository.this.parent).onProblemDeleteError(Translator.getInstance().translate("36314", "Connection error."));
                }
            } else {
                // Same rule as the problem list: only a non-empty error message is treated as an
                // error.
                if (data.getErrorMessage() != null && !data.getErrorMessage().isEmpty()) {
                    if (ProblemSolutionRepository.this.parent instanceof IProblemSolutionCallback) {
                        ((IProblemSolutionCallback) ProblemSolutionRepository.this.parent).onProblemDeleteError(data.getErrorMessage());
                    }
                } else {
                    if (ProblemSolutionRepository.this.parent instanceof IProblemSolutionCallback) {
                        ((IProblemSolutionCallback) ProblemSolutionRepository.this.parent).onSolutionsLoaded(data);
                    }
                }
            }
        }

        /**
         * Left empty, so no callback reaches the parent here.
         */
        @Override
        public void onRequestNotFound() {

        }
    }

    /**
     * Represents the handling of a service activity update.
     */
    private final class ServiceActivityListener implements PendingRequestListener<ServiceActivityData> {
        /**
         * Update failures, null responses and error messages all report through onSolutionError.
         */
        @Override
        public void onRequestFailure(SpiceException spiceException) {
            if (ProblemSolutionRepository.this.parent instanceof IProblemSolutionCallback) {
                ((IProblemSolutionCallback) ProblemSolutionRepository.this.parent).onSolutionError(Translator.getInstance().translate("36314", "Connection error."));
            }
        }

        @Override
        public void onRequestSuccess(ServiceActivityData data) {
            this.handleServiceActivity(data);
        }

        /**
         * Handle the service activity result.
         *
         * @param data Service activity data
         */
        public void handleServiceActivity(ServiceActivityData data) {
            if (data == null) {
                if (ProblemSolutionRepository.this.parent instanceof IProblemSolutionCallback) {
                    ((IProblemSolutionCallback) ProblemSolutionRepository.this.parent).onSolutionError(Translator.getInstance().translate("36314", "Connection error."));
                }
            } else {
                if (data.getErrorMessage() != null && !data.getErrorMessage().isEmpty()) {
                    if (ProblemSolutionRepository.this.parent instanceof IProblemSolutionCallback) {
                        ((IProblemSolutionCallback) ProblemSolutionRepository.this.parent).onSolutionError(data.getErrorMessage());
                    }
                } else {
                    // Only the problem id and solution id from the server's answer are set on the
                    // data written locally. The offline branch of updateServiceActivity also sets
                    // the problem description.
                    ProblemSolutionData solutionData = new ProblemSolutionData();
                    solutionData.setProblemId(data.getProblemId());
                    solutionData.setSolutionId(data.getSolutionId());
                    WorkDataSource dataSource = WorkDataSource.getInstance(ProblemSolutionRepository.this.parent.getContext());
                    SQLiteDatabase database = dataSource.beginTransaction();
                    // The row written is the one named by serviceActivityId when the response
                    // arrives, as set by updateServiceActivity.
                    dataSource.updateProblemSolution(database, ProblemSolutionRepository.this.serviceActivityId, solutionData);
                    dataSource.commitTransaction(database);

                    if (ProblemSolutionRepository.this.parent instanceof IProblemSolutionCallback) {
                        ((IProblemSolutionCallback) ProblemSolutionRepository.this.parent).onProblemSolutionCleared();
                    }
                }
            }
        }

        /**
         * Left empty, so no callback reaches the parent here.
         */
        @Override
        public void onRequestNotFound() {

        }
    }

    /**
     * This class represents the handle of a problem / solution request.
     */
    public final class ProblemSolutionListener implements RequestListener<ProblemSolutionData> {
        /**
         * Public but inner, so creating one needs a repository instance, as loadProblemSolution
         * does with this.new.
         */
        public ProblemSolutionListener() {
        }

        @Override
        public void onRequestFailure(SpiceException spiceException) {
            if (ProblemSolutionRepository.this.parent instanceof IProblemSolutionCallback) {
                ((IProblemSolutionCallback) ProblemSolutionRepository.this.parent).onProblemError(Translator.getInstance().translate("36314", "Connection error."));
            }
        }

        @Override
        public void onRequestSuccess(ProblemSolutionData data) {
            this.handleProblemSolution(data);
        }

        /**
         * Handle the problem solution result.
         *
         * @param data Problem solution data
         */
        public void handleProblemSolution(ProblemSolutionData data) {
            // Failures, null responses and error messages from this request all go to
            // onProblemError.
            if (data == null) {
                if (ProblemSolutionRepository.this.parent instanceof IProblemSolutionCallback) {
                    ((IProblemSolutionCallback) ProblemSolutionRepository.this.parent).onProblemError(Translator.getInstance().translate("36314", "Connection error."));
                }
            } else {
                if (data.getErrorMessage() != null && !data.getErrorMessage().isEmpty()) {
                    if (ProblemSolutionRepository.this.parent instanceof IProblemSolutionCallback) {
                        ((IProblemSolutionCallback) ProblemSolutionRepository.this.parent).onProblemError(data.getErrorMessage());
                    }
                } else {
                    // On success the whole response is stored on the local job named by
                    // serviceActivityId. It is committed before onSolutionLoaded, so the parent
                    // receives data that is already saved locally.
                    WorkDataSource dataSource = WorkDataSource.getInstance(ProblemSolutionRepository.this.parent.getContext());
                    SQLiteDatabase database = dataSource.beginTransaction();
                    dataSource.updateProblemSolution(database, ProblemSolutionRepository.this.serviceActivityId, data);
                    dataSource.commitTransaction(database);

                    if (ProblemSolutionRepository.this.parent instanceof IProblemSolutionCallback) {
                        ((IProblemSolutionCallback) ProblemSolutionRepository.this.parent).onSolutionLoaded(data);
                    }
                }
            }
        }
    }
}

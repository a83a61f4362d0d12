/*
 * Shows and edits the problem and solution recorded for a service activity, either as a floating
 * dialog or as a full page, depending on isDialog. The caller sets the card and flags through the
 * setters before the fragment starts. The first onStart loads the problem and solution through
 * ProblemSolutionRepository, binds them, then loads the configuration header, whose arrival hides
 * the progress bar. Tapping the problem or solution field fetches a list that opens in
 * GenericBrowserDialog, and the pick flows back through onItemSelected. Saving sends a
 * ServiceActivityData update. The flow continues through onProblemSolutionCleared and a
 * configuration header save to onHeaderSaved, which refreshes the listener and closes the screen.
 */
package com.selvarel.synergy.exactfsoffline.activities.problemsolution;

import android.app.Dialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.selvarel.synergy.core.activities.base.BaseDialogFragment;
import com.selvarel.synergy.core.activities.generic.GenericBrowserDialog;
import com.selvarel.synergy.core.activities.generic.IBrowserHandler;
import com.selvarel.synergy.core.activities.interfaces.RefreshListener;
import com.selvarel.synergy.core.analytics.GATracker;
import com.selvarel.synergy.core.helpers.Translator;
import com.selvarel.synergy.core.helpers.Utilities;
import com.selvarel.synergy.core.model.generic.BrowserItem;
import com.selvarel.synergy.exactfsoffline.FSBaseApplication;
import com.selvarel.synergy.exactfsoffline.R;
import com.selvarel.synergy.exactfsoffline.dataaccess.datamodel.ProblemListItemData;
import com.selvarel.synergy.exactfsoffline.dataaccess.datamodel.ProblemSolutionData;
import com.selvarel.synergy.exactfsoffline.dataaccess.datamodel.ServiceActivityData;
import com.selvarel.synergy.exactfsoffline.dataaccess.datamodel.SolutionListItemData;
import com.selvarel.synergy.exactfsoffline.model.ConfigurationHeader;
import com.selvarel.synergy.exactfsoffline.model.MainCard;
import com.selvarel.synergy.exactfsoffline.repositories.ConfigurationRepository;
import com.selvarel.synergy.exactfsoffline.repositories.ProblemSolutionRepository;
import com.selvarel.synergy.exactfsoffline.repositories.interfaces.IConfigurationCallback;
import com.selvarel.synergy.exactfsoffline.repositories.interfaces.IProblemSolutionCallback;

import java.util.ArrayList;
import java.util.List;

public class ProblemSolutionDialog extends BaseDialogFragment
        implements IBrowserHandler, IConfigurationCallback, IProblemSolutionCallback {

    /**
     * Supplied through setData before start; every repository call takes its ids or division from
     * here.
     */
    private MainCard mainCard;
    /**
     * Null until onSolutionLoaded or onProblemError assigns it; bindData, saveSolution and the
     * browser openers all read it.
     */
    private ProblemSolutionData solutionData;
    private LinearLayout contentPanel;
    private ProgressBar progressBar;
    private TextView problemLabel;
    private TextView problemText;
    private TextView problemNoteText;
    private TextView solutionLabel;
    private TextView solutionText;
    private TextView solutionNoteText;
    private ImageButton backButton;
    private Button saveButton;
    ProblemSolutionRepository repository;

    private View problemLayout;
    private View solutionLayout;

    /**
     * Chooses dialog mode with in-layout header and Save button, or page mode with the header
     * hidden and a menu Save action.
     */
    private boolean isDialog;
    private RefreshListener refreshListener;
    private boolean isReadOnly;
    /**
     * True only until the first onStart, so later starts rebind the held data instead of
     * reloading.
     */
    private boolean needsLoad;
    /**
     * Read in onCreate and loadConfiguration, so setForceOnline must be called before the fragment
     * is created to affect the problem repository.
     */
    private boolean forceOnline;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        this.setHasOptionsMenu(true);
        this.setScreenName("ProblemSolutionCard");
        this.needsLoad = true;
        // The repository replies through the IProblemSolutionCallback methods of this fragment.
        repository = new ProblemSolutionRepository(this);
        repository.setForceOnline(forceOnline);
        super.onCreate(savedInstanceState);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        // hides the title bar at the top of the dialog
        dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        return dialog;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        // The menu Save appears only in page mode on an editable card; dialog mode uses its own
        // button.
        if (!isDialog && !isReadOnly) {
            // Item id 10 is what onOptionsItemSelected matches to save.
            MenuItem save = menu.add(Menu.NONE, 10, 0, Translator.getInstance().translate("24522", "Save"));
            save.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS | MenuItem.SHOW_AS_ACTION_WITH_TEXT);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_problem_solution, container, false);

        // get references to the members
        progressBar = (ProgressBar) view.findViewById(R.id.progressBar);
        contentPanel = (LinearLayout) view.findViewById(R.id.contentPanel);

        problemText = (TextView) view.findViewById(R.id.txt_problem);
        problemNoteText = (TextView) view.findViewById(R.id.txt_problem_note);
        problemLabel = (TextView) view.findViewById(R.id.label_problem);
        solutionText = (TextView) view.findViewById(R.id.txt_solution);
        solutionNoteText = (TextView) view.findViewById(R.id.txt_solution_note);
        solutionLabel = (TextView) view.findViewById(R.id.label_solution);

        // configure the click listener for opening the propblem list
        problemLayout = view.findViewById(R.id.layout_problem);
        problemLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Read-only cards ignore taps, so no list is fetched.
                if (!isReadOnly)
                    openProblemBrowser();
            }
        });

        // configure the click listener for opening the solution list
        solutionLayout = view.findViewById(R.id.layout_solution);
        solutionLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!isReadOnly)
                    openSolutionBrowser();
            }
        });

        // isDialog must be set before the view is created, because the back and Save buttons are
        // wired only in this branch.
        if (isDialog) {
            // wire up the backbutton
            backButton = (ImageButton) view.findViewById(R.id.btn_back);
            backButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (isDialog) {
                        dismiss();
                    } else {
                        getMainActivity().goBack();
                    }
                }
            });

            // wire up the save button
            saveButton = (Button) view.findViewById(R.id.btn_save);
            saveButton.setText(Translator.getInstance().translate("24522", "Save").toUpperCase());
            saveButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    saveSolution();
                }
            });

            // set the title
            TextView titleText = (TextView) view.findViewById(R.id.title);
            titleText.setText(Translator.getInstance().translate("40849", "Problem & Solution"));
        } else {
            // Remove the header (includes the back button)
            RelativeLayout header = (RelativeLayout) view.findViewById(R.id.header);
            // Page mode hides the in-layout header and puts the title in the action bar.
            header.setVisibility(View.GONE);

            getMainActivity().setTitle(Translator.getInstance().translate("40849", "Problem & Solution"));
            setActionBarTitle(Translator.getInstance().translate("40849", "Problem & Solution"));
        }

        return view;
    }

    /**
     * Restyles a field as read-only: the layout gets the read-only background, and the text loses
     * its own background, gets a 2 dp top padding and the main text color. A null layout styles
     * only the text, which the note fields use.
     */
    private void highlightField(View layout, TextView text) {
        int pad = Utilities.dpToPx(2, this.getContext());

        if (layout != null)
            layout.setBackgroundResource(R.color.CellBackgroundReadOnly);

        if (text != null) {
            text.setBackgroundResource(R.drawable.empty);
            text.setPadding(0, pad, 0, 0);
            text.setTextColor(getResources().getColor(R.color.TextMain));
        }
    }

    @Override
    public void onDestroyView() {
        // For a retained fragment, clearing the dialog's dismiss message stops destroying the view
        // from passing a dismiss on to the fragment.
        if (getDialog() != null && getRetainInstance())
            getDialog().setDismissMessage(null);

        super.onDestroyView();
    }

    /////////////////////////
    // CORE FUNCTIONS
    //

    /**
     * Handles all item taps
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case 10:
                saveSolution();
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onResume() {
        super.onResume();

        // resize the dialog after its been rendered to really apply the correct size
        if (isDialog) {
            // The size comes from dimension resources and is applied in onResume, after the dialog
            // has been laid out.
            int width = getResources().getDimensionPixelSize(R.dimen.width_dialog_problem);
            int height = getResources().getDimensionPixelSize(R.dimen.height_dialog_problem);
            getDialog().getWindow().setLayout(width, height);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        if (needsLoad) {
            showProgress();
            // The reply arrives in onSolutionLoaded or onProblemError, and both go on to load the
            // configuration header.
            repository.loadProblemSolution(mainCard.getJobHeaderId(), mainCard.getJobDetailId());
        } else {
            bindData();
        }
        needsLoad = false;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }


    /////////////////////////
    // HELPER FUNCTIONS
    //

    /**
     * Binds all the data in the solutionData member to the view
     */
    private void bindData() {
        // Set the labels
        problemLabel.setText(Translator.getInstance().translate("22010", "Problem"));
        solutionLabel.setText(Translator.getInstance().translate("7696", "Solution"));

        // There are three cases. No problem id clears both problem fields. A code shows code and
        // description joined by a space, e.g. "P1" and "Leak" give "P1 Leak". An id without a code
        // shows the description alone and clears both notes; the solution block below then sets
        // the solution note again when a solution code exists.
        if (Utilities.isEmpty2(solutionData.getProblemId())) {
            problemText.setText("");
            problemNoteText.setText("");
        } else if (!Utilities.isEmpty2(solutionData.getProblemCode())) {
            problemText.setText(String.format("%s %s", solutionData.getProblemCode(), solutionData.getProblemDescription()));
            problemNoteText.setText(solutionData.getProblemNote());
        } else {
            problemText.setText(solutionData.getProblemDescription());
            problemNoteText.setText("");
            solutionNoteText.setText("");
        }

        // A solution code shows code and description joined by a space, so "S1" and "Fix" give "S1
        // Fix". An empty code clears the solution and its note.
        if (Utilities.isEmpty2(solutionData.getSolutionCode())) {
            solutionText.setText("");
            solutionNoteText.setText("");
        } else {
            solutionText.setText(String.format("%s %s", solutionData.getSolutionCode(), solutionData.getSolutionDescription()));
            solutionNoteText.setText(solutionData.getSolutionNote());
        }

        // Read-only mode restyles all four fields and, in dialog mode, hides the Save button,
        // which exists only there.
        if (isReadOnly) {
            // set the readonly fields colors
            highlightField(problemLayout, problemText);
            highlightField(solutionLayout, solutionText);
            highlightField(null, solutionNoteText);
            highlightField(null, problemNoteText);

            // hide save
            if (isDialog) {
                saveButton.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Saves the selected problem and solution
     */
    private void saveSolution() {

        // A solution is required; the message reads "Mandatory: Solution " with the translated
        // words and a trailing space.
        if (Utilities.isEmpty2(solutionData.getSolutionId())) {
            // message that solution is mandatory
            String text = String.format("%s: %s ",Translator.getInstance().translate("1795", "Mandatory"),
                    Translator.getInstance().translate("7696", "Solution"));
            Utilities.showMessageDialog(getContext(), text);
        } else {
            GATracker.trackEvent(getScreenName(), "SaveTapped", null, 0);
            // Progress stays visible until a save or error callback hides it.
            showProgress();
            // build the header data
            ServiceActivityData headerData = new ServiceActivityData();
            headerData.setId(mainCard.getServiceActivityId());
            headerData.setProblemId(solutionData.getProblemId());
            headerData.setSolutionId(solutionData.getSolutionId());
            headerData.setProblemDescription(solutionData.getProblemDescription());

            // The job detail id from the card goes along with the header data.
            repository.updateServiceActivity(headerData, mainCard.getJobDetailId());
        }
    }

    private void loadConfiguration() {
        // A fresh repository per call; the header comes back through onHeaderLoaded, or the error
        // through onConfigurationError.
        ConfigurationRepository rep = new ConfigurationRepository(this);
        rep.setForceOnline(forceOnline);
        rep.loadConfigurationHeader(mainCard.getConfigurationHeaderId());
    }

    private void closeDialog() {
        // Closing mirrors the display mode: dismiss as a dialog, navigate back as a page.
        if (isDialog) {
            this.dismiss();
        } else {
            getMainActivity().goBack();
        }
    }

    private void openSolutionBrowser() {
        GATracker.trackEvent(getScreenName(), "SolutionBrowserTapped", null, 0);
        // Solutions are requested for the currently chosen problem id, so picking a problem first
        // narrows this list.
        repository.loadSolutions( solutionData.getProblemId());
    }

    private void openProblemBrowser() {
        GATracker.trackEvent(getScreenName(), "ProblemBrowserTapped", null, 0);
        // Problems are requested by service activity and the card's division.
        repository.loadProblems(mainCard.getServiceActivityId(), mainCard.getDivision());
    }

    private void showProgress() {
        // Progress and content swap visibility, so the fields are hidden while a request runs.
        progressBar.setVisibility(View.VISIBLE);
        contentPanel.setVisibility(View.GONE);
    }

    private void hideProgress() {
        progressBar.setVisibility(View.GONE);
        contentPanel.setVisibility(View.VISIBLE);
    }




    /////////////////////////////////
    // SETTERS
    //

    public void setData(MainCard card) {
        // The card must be set before onStart, which reads its job ids immediately.
        this.mainCard = card;
    }
    public void setRefreshListener(RefreshListener listener) {
        this.refreshListener = listener;
    }
    public void setIsDialog(boolean value) {
        this.isDialog = value;
    }
    public void setIsReadOnly(boolean value) { this.isReadOnly = value; }
    public void setForceOnline(boolean forceOnline){ this.forceOnline = forceOnline; }


    /////////////////////////////////
    // CALLBACK IMPLEMENTATIONS
    //

    @Override
    public void loadNextPage(String identifier) {
    }

    /**
     * Paging and reload requests from the browser are ignored; the full lists are passed in when
     * the browser opens.
     */
    @Override
    public void loadData(String identifier) {
    }

    // saves from browser
    @Override
    public void onItemSelected(BrowserItem item, String identifier) {
        // The identifier comes from the browser opened in onProblemsLoaded or onSolutionsLoaded;
        // any value other than "problems" is treated as a solution.
        if (identifier.equalsIgnoreCase("problems")) {
            // Choosing a problem clears the solution fields, because solutions are loaded per
            // problem.
            solutionData.setSolutionId(null);
            solutionData.setSolutionCode(null);
            solutionData.setSolutionDescription(null);
            solutionData.setSolutionNote(null);

            solutionData.setProblemId(item.getId());
            solutionData.setProblemCode(item.getCode());
            solutionData.setProblemDescription(item.getDescription());
            // The browser item's stringField1 carries the note, as filled in onProblemsLoaded and
            // onSolutionsLoaded.
            solutionData.setProblemNote(item.getStringField1());
        } else {
            solutionData.setSolutionId(item.getId());
            solutionData.setSolutionCode(item.getCode());
            solutionData.setSolutionDescription(item.getDescription());
            solutionData.setSolutionNote(item.getStringField1());
        }
        // Only the view is refreshed here; nothing is saved until Save is tapped.
        bindData();
    }

    @Override
    public void onProblemSolutionCleared() {
        // The edited problem fields and solution id are copied onto the card so the caller sees
        // the new values.
        mainCard.setProblemId(solutionData.getProblemId());
        mainCard.setProblemCode(solutionData.getProblemCode());
        mainCard.setProblemDescription(solutionData.getProblemDescription());
        mainCard.setSolutionId(solutionData.getSolutionId());

        // we mark that problem has been changed
        mainCard.setOfflineProblemSolutionChanged(true);

        // This repository is created without setForceOnline; its save reply arrives in
        // onHeaderSaved or onConfigurationError.
        ConfigurationRepository rep = new ConfigurationRepository(this);
        rep.updateConfigurationHeader(mainCard.getConfigurationHeader(), mainCard);
    }

    @Override
    public void onSolutionLoaded(ProblemSolutionData data) {
        // The loaded data replaces whatever was held, and the progress bar stays up until the
        // configuration header arrives.
        solutionData = data;
        bindData();

        // loads configuration header here
        loadConfiguration();
    }

    @Override
    public void onHeaderLoaded(ConfigurationHeader configurationHeader) {
        // copy the header to the main card
        mainCard.setConfigurationHeader(configurationHeader);
        // This completes the initial load started in onStart.
        hideProgress();
    }

    @Override
    public void onProblemsLoaded(List<ProblemListItemData> listData) {
        // Each problem becomes a browser item with its note in stringField1, which onItemSelected
        // reads back.
        ArrayList<BrowserItem> list = new ArrayList<BrowserItem>();
        for (ProblemListItemData item : listData) {
            BrowserItem bi = new BrowserItem();
            bi.setCode(item.getProblemCode());
            bi.setId(item.getProblemId());
            bi.setDescription(item.getProblemDescription());
            bi.setStringField1(item.getProblemNote());
            list.add(bi);
        }

        FSBaseApplication app = (FSBaseApplication)getActivity().getApplication();
        GenericBrowserDialog dialog = new GenericBrowserDialog();
        dialog.setIdentifier("problems");
        dialog.setBrowserHandler(this);
        // Search inside the browser is enabled only when the application is not in online
        // connection mode.
        dialog.setUseSearch(!app.isConnectionModeOnline());
        dialog.loadItems(list, true);
        dialog.show(getFragmentManager(), "");
    }

    @Override
    public void onHeaderSaved(ConfigurationHeader header) {
        // On a saved header, progress is hidden, the listener is asked to refresh if one was set,
        // and the screen closes.
        hideProgress();
        if (refreshListener != null) {
            refreshListener.onRefresh();
        }
        closeDialog();
    }

    @Override
    public void onConfigurationError(String error) {
        // Errors leave the screen open with its fields visible again.
        Utilities.showCenteredToast(getMainActivity(), error);
        hideProgress();
    }

    @Override
    public void onSolutionsLoaded(List<SolutionListItemData> listData) {
        ArrayList<BrowserItem> list = new ArrayList<BrowserItem>();
        for (SolutionListItemData item : listData) {
            BrowserItem bi = new BrowserItem();
            bi.setCode(item.getSolutionCode());
            bi.setId(item.getSolutionId());
            bi.setDescription(item.getSolutionDescription());
            bi.setStringField1(item.getSolutionNote());
            list.add(bi);
        }

        FSBaseApplication app = (FSBaseApplication)getActivity().getApplication();
        GenericBrowserDialog dialog = new GenericBrowserDialog();
        dialog.loadItems(list, true);
        dialog.setIdentifier("solutions");
        dialog.setUseSearch(!app.isConnectionModeOnline());
        dialog.setBrowserHandler(this);
        dialog.show(getFragmentManager(), "");
    }

    @Override
    public void onConfigurationWarning(String warning) {
        // not needed here
    }

    @Override
    public void onProblemError(String error) {
        // A failed problem load still lets the screen open, with empty fields and the
        // configuration header loaded as usual; the error text is not shown.
        solutionData = new ProblemSolutionData();
        bindData();

        // loads configuration header here
        loadConfiguration();
    }

    @Override
    public void onSolutionError(String error) {
        // Solution, save and delete errors are shown in a message dialog and the fields become
        // visible again.
        Utilities.showMessageDialog(getContext(), error);
        hideProgress();
    }

    @Override
    public void onProblemSaveError(String error) {
        Utilities.showMessageDialog(getContext(), error);
        hideProgress();
    }

    @Override
    public void onProblemDeleteError(String error) {
        Utilities.showMessageDialog(getContext(), error);
        hideProgress();
    }
}

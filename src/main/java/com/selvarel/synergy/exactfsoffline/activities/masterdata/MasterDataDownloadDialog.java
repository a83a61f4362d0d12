/*
 * Shows the progress of a master data download in a two-page pager, with a progress page and a
 * done page, either as a sized dialog or as an embedded page with the action bar hidden. The
 * caller sets the items, the continue flag and the done listener before the fragment starts.
 * onStart then keeps the screen on, locks the current orientation and starts the sync once through
 * SyncRepository, which reports back through the callback methods and the message listener.
 * Success runs showDoneStep, while errors and warnings run finishSync; both switch to the done
 * page and close after delays. Backing out aborts the sync and still notifies the done listener.
 */
package com.selvarel.synergy.exactfsoffline.activities.masterdata;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Parcelable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import com.selvarel.synergy.core.activities.base.BaseDialogFragment;
import com.selvarel.synergy.core.controls.TouchlessViewPager;
import com.selvarel.synergy.core.helpers.Translator;
import com.selvarel.synergy.core.helpers.Utilities;
import com.selvarel.synergy.exactfsoffline.R;
import com.selvarel.synergy.exactfsoffline.activities.progressIndicators.DoneStepFragment;
import com.selvarel.synergy.exactfsoffline.activities.progressIndicators.IndeterminateStepFragment;
import com.selvarel.synergy.exactfsoffline.activities.syncwork.OnSyncDoneListener;
import com.selvarel.synergy.exactfsoffline.model.masterdata.MasterDataSelectionItem;
import com.selvarel.synergy.exactfsoffline.repositories.SyncRepository;
import com.selvarel.synergy.exactfsoffline.repositories.interfaces.ISyncMasterDataCallback;
import com.selvarel.synergy.exactfsoffline.repositories.interfaces.SyncMasterDataMessageListener;

import java.util.List;

public class MasterDataDownloadDialog extends BaseDialogFragment implements ISyncMasterDataCallback {

    private String stepID; // ID of the currently shown step
    private String stepName; // Name of the currently shown step

    private IndeterminateStepFragment indeterminateFragment;

    /**
     * Last progress text, kept so that a restarted fragment can show it again on the progress
     * page.
     */
    private String progressMessage;
    private DoneStepFragment doneFragment;
    private TextView stepNameLabel;
    private TouchlessViewPager viewPager;
    private SyncRepository syncRepository;
    private OnSyncDoneListener syncDoneListener;
    private List<MasterDataSelectionItem> downloadItems;
    private List<MasterDataSelectionItem> removeItems;
    /**
     * Set on the first onStart; later starts resume the pending request instead of starting a new
     * sync.
     */
    private boolean started;
    /**
     * True only when onCreateDialog ran, that is when the fragment is shown as a dialog; otherwise
     * it is embedded and hides the action bar.
     */
    private boolean dialogMode;
    /**
     * When set, onStart runs a full master data sync and the download and remove lists are not
     * used.
     */
    private boolean continueSync;
    private DialogInterface.OnKeyListener keyListener = new DialogInterface.OnKeyListener() {
        @Override
        public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
            // Reacts on key release only, so one press cancels once; returning false leaves the
            // back key to the dialog's own handling.
            if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP) {
                cancelDownload();
            }

            return false;
        }
    };
    private SyncMasterDataMessageListener messageListener = new SyncMasterDataMessageListener() {
        @Override
        public void onSyncMasterDataMessage(String message) {
            showMessage(message);
        }
    };

    /**
     * Releases the screen-on hold taken in onStart, aborts the sync, and notifies the done
     * listener even though the download did not finish.
     */
    private void cancelDownload() {
        getMainActivity().allowScreenOff();

        syncRepository.abortSync();

        if (syncDoneListener != null)
            syncDoneListener.onSyncDone();
    }

    public void showDownloadingStep() {
        setStepID("dmd");
        setStepName(Translator.getInstance().translate("36888", "Downloading in progress"));
    }

    public void showMessage(String message) {
        // Messages are shown only while the progress step is current; once the done step is set
        // they are dropped.
        if (stepID == "dmd") {
            progressMessage = message;
            indeterminateFragment.setMessage(message);
        }
    }

    public void setItems(List<MasterDataSelectionItem> downloadItems, List<MasterDataSelectionItem> removeItems) {
        this.downloadItems = downloadItems;
        this.removeItems = removeItems;
    }

    /**
     * Only the action bar back button cancels here; in dialog mode the hardware back key goes
     * through keyListener.
     */
    @Override
    public boolean onBackTapped(boolean isActionBarBackButton) {
        if (isActionBarBackButton) {
            cancelDownload();
        }

        return super.onBackTapped(isActionBarBackButton);
    }

    public void showDoneStep() {
        // Two 1000 ms delays: after the first, the done page and its label show; a second later
        // the fragment closes.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                setStepID("ad");
                setStepName(Translator.getInstance().translate("31381", "Done"));

                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // The phablet resource flag chooses dismissing the dialog; otherwise the
                        // main activity goes back. Neither runs once the fragment is detached.
                        if (isAdded() && getResources().getBoolean(R.bool.above_treshold_phablet))
                            dismiss();
                        else if (isAdded() && getMainActivity() != null)
                            getMainActivity().goBack();

                        // The done listener is called and the downloaded flag is set only when a
                        // listener is registered.
                        if (syncDoneListener != null) {
                            syncDoneListener.onSyncDone();
                            getSettings().setIsMasterdataDownloaded(true);
                        }
                    }
                }, 1000);
            }
        }, 1000);
    }

    /**
     * Unlike showDoneStep, this shows the message, then notifies the listener and sets the
     * downloaded flag at once, before the delayed page switch and close. The step name is not
     * changed. Both errors and warnings end here.
     */
    public void finishSync(String message) {
        Utilities.showMessageDialog(getContext(), message);
        if (syncDoneListener != null) {
            syncDoneListener.onSyncDone();
            getSettings().setIsMasterdataDownloaded(true);
        }

        // Same two 1000 ms steps as showDoneStep, but the step label keeps its current text.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                setStepID("ad");
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // The listener may have closed this page already; getResources needs an
                        // attached fragment.
                        if (!isAdded())
                            return;
                        if (getResources().getBoolean(R.bool.above_treshold_phablet))
                            dismiss();
                        else if (getMainActivity() != null)
                            getMainActivity().goBack();
                    }
                }, 1000);
            }
        }, 1000);
    }


    // ----------------------------------------------------------------------------------------------
    // Interface: ISyncMasterDataCallback
    // ----------------------------------------------------------------------------------------------

    @Override
    public void onSyncMasterDataDone() {
        showDoneStep();
    }

    @Override
    public void onSyncMasterDataError(String error) {
        finishSync(error);
    }

    @Override
    public void onSyncMasterDataWarning(String warning) {
        finishSync(warning);
    }


    // ----------------------------------------------------------------------------------------------
    // Android lifecycle
    // ----------------------------------------------------------------------------------------------

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The repository gets this fragment as its ISyncMasterDataCallback, so its results come
        // back to the three callback methods above.
        syncRepository = new SyncRepository(this);
        syncRepository.setMasterDataMessageListener(messageListener);

        // Starts empty, so a restart before any message arrives shows no progress text.
        progressMessage = "";
        doneFragment = new DoneStepFragment();
        indeterminateFragment = new IndeterminateStepFragment();
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);

        // Dialog setup: no title bar, no closing on outside touches, and the back key handled by
        // keyListener; dialogMode records that this path ran.
        dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setOnKeyListener(keyListener);
        dialogMode = true;

        return dialog;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.dialog_masterdata, container, false);

        // New page fragments are made for every created view, replacing those from onCreate, so
        // the pager, showMessage and the adapter all reach the same instances through the fields.
        doneFragment = new DoneStepFragment();
        indeterminateFragment = new IndeterminateStepFragment();
        MasterDataDialogAdapter adapter = new MasterDataDialogAdapter(getChildFragmentManager());

        stepNameLabel = (TextView) v.findViewById(R.id.label_stepName);
        viewPager = (TouchlessViewPager) v.findViewById(R.id.container);
        // A limit of 3 covers both pages, so neither page fragment is destroyed while the other
        // one is shown.
        viewPager.setOffscreenPageLimit(3);
        viewPager.setAdapter(adapter);

        // In embedded mode the action bar is hidden here and shown again in onDestroyView.
        if (!dialogMode && getMainActivity() != null && getMainActivity().getActionBar() != null)
            getMainActivity().getActionBar().hide();

        TextView warning = (TextView) v.findViewById(R.id.label_screenon_warning);
        if(warning != null){
            warning.setText(Translator.getInstance().translate("42069", "Please do not lock your device, close the app or switch to another app while downloading."));
        }

        return v;
    }

    @Override
    public void onDestroyView() {
        // Undoes what onStart set: the screen may turn off again and the orientation is no longer
        // locked.
        getMainActivity().allowScreenOff();
        getMainActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);

        if (getDialog() != null && getRetainInstance())
            // Keeps the retained dialog from sending its dismiss message
            getDialog().setDismissMessage(null);

        if (!dialogMode && getMainActivity() != null && getMainActivity().getActionBar() != null)
            getMainActivity().getActionBar().show();

        super.onDestroyView();
    }

    @Override
    public void onResume() {
        super.onResume();

        // The dialog window gets a fixed size from dimension resources; embedded mode keeps the
        // size of the layout.
        if (dialogMode) {
            int width = getResources().getDimensionPixelSize(R.dimen.width_dialog_masterdata);
            int height = getResources().getDimensionPixelSize(R.dimen.height_dialog_masterdata);
            getDialog().getWindow().setLayout(width, height);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        getMainActivity().keepScreenOn();

        // Locks the orientation in effect now, so the screen does not rotate during the download;
        // onDestroyView releases the lock.
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT)
            getMainActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        else
            getMainActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);

        // Every start moves the pager back to the progress page and resets its label.
        showDownloadingStep();

        // The first start picks the kind of sync: a full sync when continueSync is set, otherwise
        // the chosen download and remove lists. Later starts restore the last message and resume
        // the pending request.
        if (!started) {
            if (continueSync)
                syncRepository.startFullMasterDataSync();
            else
                syncRepository.startMasterDataDownload(downloadItems, removeItems);

            started = true;
        } else {
            if (indeterminateFragment != null)
                indeterminateFragment.setMessage(progressMessage);

            syncRepository.resumePendingRequest();
        }
    }


    // ----------------------------------------------------------------------------------------------
    // Helpers
    // ----------------------------------------------------------------------------------------------

    public void setContinue(boolean continueSync) {
        this.continueSync = continueSync;
    }

    public void setOnSyncDoneListener(OnSyncDoneListener listener) {
        syncDoneListener = listener;
    }

    /**
     * The page index follows the id: "ad" shows the done page at index 1, and any other id shows
     * the progress page at index 0, with a smooth scroll.
     */
    public void setStepID(String id) {
        stepID = id;

        int index = 0;
        if (stepID == "ad")
            index = 1;

        viewPager.setCurrentItem(index, true);
    }

    public void setStepName(String name) {
        stepName = name;
        stepNameLabel.setText(stepName);
    }

    /**
     * Maps pager positions to the two page fragments held in the dialog's fields; positions other
     * than 0 and 1 give null.
     */
    public class MasterDataDialogAdapter extends FragmentPagerAdapter {

        public MasterDataDialogAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            Fragment fragment = null;

            switch (position) {
                case 0:
                    fragment = indeterminateFragment;
                    break;

                case 1:
                    fragment = doneFragment;
                    break;
            }

            return fragment;
        }

        /**
         * Returning null keeps no saved pager state, so pages always come from the current fields.
         */
        @Override
        public Parcelable saveState() {
            return null;
        }

        @Override
        public int getCount() {
            return 2;
        }
    }

}

package de.dorderia.nwzkompakt.presentation.lib;

import android.os.Handler;
import android.os.Looper;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;

import de.dorderia.nwzkompakt.R;
import de.dorderia.nwzkompakt.presentation.page.onboarding.loginv2_success.TrialHelper;

/**
 * Base of the app's fragments.
 */
public class BaseFragment extends Fragment {

    /**
     * Called by BaseActivity.notifyFragment when this fragment is back on top. Fragments that show
     * data reload it here; the default does nothing.
     */
    public void refresh() {
    }

    /**
     * Shows this device's trial record (device id, start, end) in a dialog, as TrialHelper reads
     * it from the trial store.
     */
    public void showTrialAlert() {
        TrialHelper.INSTANCE.getTrialInfo(trialInfo -> new Handler(Looper.getMainLooper()).post(() -> {
            if (getContext() == null) {
                return;
            }
            new AlertDialog.Builder(requireContext())
                    .setTitle(R.string.trial_info_title)
                    .setMessage(trialInfo)
                    .setPositiveButton(R.string.ok, null)
                    .show();
        }));
    }
}

/*
 * Shows the screen for a user who already holds the month pass, inflating a fixed layout whose
 * text views are looked up but not changed here. Its only behaviour is the back button, which
 * hands control to the hosting MonthPassActivity, and that click listener exists only between
 * onResume and onPause.
 */
package de.dorderia.nwzkompakt.presentation.page.monthpass;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import de.dorderia.nwzkompakt.R;
import de.dorderia.nwzkompakt.presentation.lib.BaseFragment;

public class MonthPassActiveFragment extends BaseFragment {

    private TextView monthPassActiveHead, monthPassActiveAppName, monthPassActiveText1, monthPassActiveText2, monthPassActiveText3, monthPassStatus1, monthPassStatus2;
    private Button monthPassActiveBackButton;

    public MonthPassActiveFragment() {
        // Required empty public constructor
    }

    /**
     * No arguments are stored, since this screen needs no data from its caller.
     */
    public static MonthPassActiveFragment newInstance() {
        MonthPassActiveFragment fragment = new MonthPassActiveFragment();
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_monats_pass_aktiv, container, false);

        monthPassActiveHead = view.findViewById(R.id.monthPassActiveHead);
        monthPassActiveAppName = view.findViewById(R.id.monthPassActiveAppName);
        monthPassStatus1 = view.findViewById(R.id.monthPassStatus1);
        monthPassStatus2 = view.findViewById(R.id.monthPassStatus2);
        monthPassActiveText1 = view.findViewById(R.id.monthPassActiveText1);
        monthPassActiveText2 = view.findViewById(R.id.monthPassActiveText2);
        monthPassActiveText3 = view.findViewById(R.id.monthPassActiveText3);
        monthPassActiveBackButton = view.findViewById(R.id.monthPassActiveBackButton);

        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // The cast assumes the fragment is hosted by MonthPassActivity; any other host throws
        // ClassCastException on the click.
        monthPassActiveBackButton.setOnClickListener(v -> ((MonthPassActivity)getActivity()).goBack());
    }

    @Override
    public void onPause() {
        // The listener is cleared before super.onPause so a tap while paused does nothing, and
        // onResume sets it again.
        monthPassActiveBackButton.setOnClickListener(null);
        super.onPause();
    }

    /**
     * Empty because nothing on this screen depends on data that could change.
     */
    @Override
    public void refresh() {

    }
}

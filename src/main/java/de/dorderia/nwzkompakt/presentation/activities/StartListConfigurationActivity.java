/*
 * Hosts the ressort selection list. Each tapped ressort is toggled in the stored quick menu list,
 * and the list fragment is then asked to redraw its selection. The fragment is found again by its
 * tag, so the tag used when adding it and when looking it up must match.
 */
package de.dorderia.nwzkompakt.presentation.activities;

import android.os.Bundle;

import de.dorderia.nwzkompakt.App;
import de.dorderia.nwzkompakt.R;
import de.dorderia.nwzkompakt.data.model.menu.MenuItem;
import de.dorderia.nwzkompakt.data.repository.sharedpreferences.SharedPreferencesRepository;
import de.dorderia.nwzkompakt.presentation.lib.BaseActivity;
import de.dorderia.nwzkompakt.presentation.startconfiguration.StartConfigurationItemFragment;
import de.dorderia.nwzkompakt.presentation.startconfiguration.dummy.DummyContent;

import java.util.ArrayList;
import java.util.List;

/**
 * The user's start list: a tap on a ressort puts it on the list or takes it off. The list is kept
 * with the quick menu ressorts in SharedPreferencesRepository.
 */
public class StartListConfigurationActivity extends BaseActivity implements StartConfigurationItemFragment.OnListFragmentInteractionListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_start_list_configuration);
        findViewById(R.id.start_list_configuration_close).setOnClickListener(v -> finish());
        // Runs only on first creation. After a recreation the fragment manager already holds the
        // fragment, and adding it again would stack a second list.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.start_list_configuration_container, StartConfigurationItemFragment.newInstance(), StartConfigurationItemFragment.TAG)
                    .commit();
        }
    }

    @Override
    public void onListFragmentInteraction(DummyContent.DummyItem dummyItem) {
        SharedPreferencesRepository repository = App.getComponent().getDataModule().getSharedPreferencesRepository();
        // A copy, so the list returned by the repository is never changed in place.
        List<MenuItem> startList = new ArrayList<>(repository.getQuickmenuRessorts());
        MenuItem tapped = new MenuItem(dummyItem.id, dummyItem.content);
        // remove uses MenuItem.equals and drops only the first equal entry. When nothing matched
        // it returns false, and the ressort is appended at the end.
        if (!startList.remove(tapped)) {
            startList.add(tapped);
        }
        repository.putQuickmenuRessorts(startList);
        // Marks the list as set by the user after the first toggle, even when that toggle leaves
        // it empty.
        if (!repository.isQuickmenuRessortsInitialized()) {
            repository.setQuickmenuRessortsInitialized();
        }
        StartConfigurationItemFragment fragment = (StartConfigurationItemFragment) getSupportFragmentManager()
                .findFragmentByTag(StartConfigurationItemFragment.TAG);
        // The fragment can be absent, for example while its add transaction is still pending.
        if (fragment != null) {
            fragment.refreshSelection();
        }
    }
}

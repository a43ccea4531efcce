/*
 * Holds the drawer's menu in LiveData so that parts of the main screen can set it and observe it.
 * setDrawerState uses setValue and so must be called on the main thread.
 */
package de.dorderia.nwzkompakt.presentation.page.resort;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import de.dorderia.nwzkompakt.presentation.model.MenuViewModel;

/**
 * Activity-scoped state of the main screen: the drawer's current menu.
 */
public class RessortActivityViewModel extends ViewModel {

    private final MutableLiveData<MenuViewModel> drawerState = new MutableLiveData<>();

    public LiveData<MenuViewModel> getDrawerState() {
        return drawerState;
    }

    public void setDrawerState(MenuViewModel menuViewModel) {
        drawerState.setValue(menuViewModel);
    }
}

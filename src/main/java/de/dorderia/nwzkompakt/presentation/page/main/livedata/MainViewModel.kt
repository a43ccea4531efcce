/*
 * Shared through the activity's ViewModel; the LiveData starts with no value, so observers hear
 * nothing until a first value is posted.
 */
package de.dorderia.nwzkompakt.presentation.page.main.livedata

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

/**
 * Activity-scoped events of the main screen: true is posted when the quick menu's selection was
 * saved with changes.
 */
class MainViewModel : ViewModel() {
    val onQuickMenuSelectionChanged = MutableLiveData<Boolean>()
}

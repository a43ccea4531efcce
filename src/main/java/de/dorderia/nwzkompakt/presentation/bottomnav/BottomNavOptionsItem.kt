package de.dorderia.nwzkompakt.presentation.bottomnav

import androidx.annotation.DrawableRes

/**
 * One entry of the bottom bar's "more" sheet: its icon and its title. ResortActivity tells the
 * entries apart by their titles.
 */
data class BottomNavOptionsItem(@DrawableRes val imageRes: Int, val title: String)

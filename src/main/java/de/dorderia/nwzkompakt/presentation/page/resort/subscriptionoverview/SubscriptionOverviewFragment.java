/*
 * Holds only a tag and has no view or behaviour; the class serves as a name for finding and
 * closing that screen through the fragment manager.
 */
package de.dorderia.nwzkompakt.presentation.page.resort.subscriptionoverview;

import de.dorderia.nwzkompakt.presentation.lib.BaseFragment;

/**
 * Name of the followed-topics overview among the screens that cover the resorts
 * (BaseActivity.closeFragmentsThatCouldCoverResorts). BaseActivity.openSubscriptionOverviewFragment
 * shows the overview itself in ArticleSubscriptionActivity, with TopicFragment.
 */
public class SubscriptionOverviewFragment extends BaseFragment {

    public static final String TAG = SubscriptionOverviewFragment.class.getName();
}

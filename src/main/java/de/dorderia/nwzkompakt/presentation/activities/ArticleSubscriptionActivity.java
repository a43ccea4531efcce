/*
 * Hosts one full-screen fragment in a FrameLayout built in code: an ArticleSubscriptionFragment
 * when the launching intent carries an ARTICLE_ID_SUB extra, otherwise a TopicFragment. mFragment
 * keeps whichever fragment is showing, so the listener callbacks can check its type before
 * reaching into the TopicFragment's presenter. Clicks coming back from the fragment close the
 * activity, and the done click first passes the presenter's saveToCloud result to its subscribe
 * when topics are shown.
 */
package de.dorderia.nwzkompakt.presentation.activities;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import de.dorderia.nwzkompakt.R;
import de.dorderia.nwzkompakt.presentation.page.article.articlesubscription.ArticleSubscriptionFragment;
import de.dorderia.nwzkompakt.presentation.topics.TopicFragment;
import de.dorderia.nwzkompakt.presentation.topics.dummy.DummyContent;

import rx.subscriptions.CompositeSubscription;

public class ArticleSubscriptionActivity extends FragmentActivity implements TopicFragment.OnListFragmentInteractionListener {
    /**
     * Id given to the root frame; the fragment transactions and the lookup after recreation both
     * depend on this same id.
     */
    private static final int CONTENT_VIEW_ID = 20101010;
    public static final String ARTICLE_ID_SUB = "ARTICLE_ID_SUB";

    CompositeSubscription compositeSubscription;

    Fragment mFragment;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Add just a FrameLayout
        FrameLayout frame = new FrameLayout(this);
        frame.setId(CONTENT_VIEW_ID);
        setContentView(frame, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        String articleId = getIntent().getStringExtra(ARTICLE_ID_SUB);

        // On recreation the fragment manager restores the fragment that was attached, so only a
        // reference to it is fetched instead of adding a new one.
        if (savedInstanceState == null) {
            if (articleId != null) {
                mFragment = ArticleSubscriptionFragment.newInstance(articleId);
                getSupportFragmentManager().beginTransaction()
                        .replace(CONTENT_VIEW_ID, mFragment, ArticleSubscriptionFragment.TAG).commit();
            } else {
                mFragment = TopicFragment.newInstance(1);
                getSupportFragmentManager().beginTransaction()
                        .replace(CONTENT_VIEW_ID, mFragment, TopicFragment.TAG).commit();
            }
        } else {
            mFragment = getSupportFragmentManager().findFragmentById(CONTENT_VIEW_ID);
        }
    }

    @Override
    public void onFragmentInteraction(View v) {
        switch (v.getId()) {
            // The subscribe click area closes the activity without saving anything.
            case R.id.click_area_subscribe:
                finish();
                break;
            case R.id.done:
                // Topics are saved only when a TopicFragment is showing; with the article
                // fragment, done just closes.
                if (mFragment instanceof TopicFragment) {
                    TopicFragment topicFragment = (TopicFragment) mFragment;
                    topicFragment.getPresenter().subscribe(topicFragment.getPresenter().saveToCloud());
                }
                finish();
                break;
        }
    }

    @Override
    public void itemRemoved(int position) {
        // With the article fragment showing, a removal is ignored.
        if (mFragment instanceof TopicFragment) {
            TopicFragment topicFragment = (TopicFragment) mFragment;
            topicFragment.getPresenter().getUserrootTopics().data.getTopics().getTopics().remove(position);
        }
    }

    /**
     * Required by the listener interface; list item clicks are not handled here.
     */
    @Override
    public void onListFragmentInteraction(DummyContent.DummyItem item) {

    }
}

/*
 * Feeds the article pager from a list of ResortPage entries. setData swaps in the list and
 * notifies the pager, getItem builds each page's ArticleFragment, and getArticleIdForPosition maps
 * a position back to its article id.
 */
package de.dorderia.nwzkompakt.presentation.page.article.articlepager;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import de.dorderia.nwzkompakt.data.model.resortpager.ResortPage;
import de.dorderia.nwzkompakt.presentation.page.article.article.ArticleFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * One ArticleFragment per article of the resort. The pages are tagged
 * "android:switcher:<pagerId>:<position>" in the FragmentManager passed in. Only the page shown is
 * resumed; its neighbours wait started.
 */
public class ArticlePagerAdapter extends FragmentPagerAdapter {

	/**
	 * Starts empty so getCount is 0 before setData; setData keeps the caller's list itself, not a
	 * copy.
	 */
	private List<ResortPage> data = new ArrayList<>();

	public ArticlePagerAdapter(FragmentManager fragmentManager) {
		super(fragmentManager, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
	}

	public void setData(List<ResortPage> data) {
		this.data = data;
		notifyDataSetChanged();
	}

	@NonNull
	@Override
	public Fragment getItem(int position) {
		// the 1-based position is the page's "tabId"
		return ArticleFragment.newInstance(data.get(position), String.valueOf(position + 1));
	}

	@Override
	public int getCount() {
		return data.size();
	}

	/**
	 * The position must be within 0..getCount()-1, or the list's get throws.
	 */
	public String getArticleIdForPosition(int position) {
		return data.get(position).articleId;
	}
}

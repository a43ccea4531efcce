/*
 * Carries the pages of a resort's pager together with the index of the page to open.
 */
package de.dorderia.nwzkompakt.presentation.model;

import de.dorderia.nwzkompakt.data.model.resortpager.ResortPage;

import java.util.List;

/**
 * A resort's articles as pager pages, and the page to show.
 */
public class ArticlePagerViewModel {
	/**
	 * An index into resortPagerList.
	 */
	public final int articlePosition;
	public final List<ResortPage> resortPagerList;

	public ArticlePagerViewModel(int articlePosition, List<ResortPage> resortPagerList) {
		this.articlePosition = articlePosition;
		this.resortPagerList = resortPagerList;
	}
}

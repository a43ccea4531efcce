/*
 * Holds the data one article list screen renders: its resorts, optional meta, concierge teaser
 * settings, login state and an ad. Most fields are final, and setResort and setAd return new
 * instances instead of changing this one. showStartpageConcierge is the exception: it switches its
 * flag in place and returns the same object. The getters treat a null or empty resort list as
 * absent.
 */
package de.dorderia.nwzkompakt.presentation.model;

import de.dorderia.nwzkompakt.data.model.ad.Ad;
import de.dorderia.nwzkompakt.data.model.concierge.Concierge;
import de.dorderia.nwzkompakt.data.model.resort.Meta;
import de.dorderia.nwzkompakt.data.model.resort.Resort;

import java.util.ArrayList;
import java.util.List;

public class ArticleListViewModel {
	/**
	 * Has exactly one element when built by the single-resort constructor, even if that resort is
	 * null.
	 */
	public final List<Resort> resorts;
	public final Concierge concierge;
	public final String username;
	public final Meta meta;
	public final String localAreaConciergeTitle;
	/**
	 * Not final, so showStartpageConcierge can switch it on after construction, and every holder
	 * of this instance sees the change.
	 */
	public boolean showStartpageConcierge;
	public final boolean showMyNewsConcierge;
	public final boolean showLocalConcierge;
	public final boolean isInitialLoading;
	public final boolean hasEndlessScrolling;
	public final boolean isUserLoggedIn;
	public final Ad ad;
	public String localAreaResortId;

	public final boolean openResortAsSinglePage;

	/**
	 * Wraps one resort in a new list and leaves meta null; setResort builds its result through
	 * this constructor.
	 */
	public ArticleListViewModel(Resort resort, Concierge concierge, String username, String localAreaConciergeTitle,
			boolean showStartpageConcierge, boolean showMyNewsConcierge, boolean showLocalConcierge,
			boolean isInitialLoading, boolean hasEndlessScrolling, boolean isUserLoggedIn, Ad ad,
			String localAreaResortId, boolean openResortAsSinglePage) {
		List<Resort> resortList = new ArrayList<>();
		resortList.add(resort);

		this.meta = null;
		this.resorts = resortList;
		this.concierge = concierge;
		this.username = username;
		this.localAreaConciergeTitle = localAreaConciergeTitle;
		this.showStartpageConcierge = showStartpageConcierge;
		this.showMyNewsConcierge = showMyNewsConcierge;
		this.showLocalConcierge = showLocalConcierge;
		this.isInitialLoading = isInitialLoading;
		this.hasEndlessScrolling = hasEndlessScrolling;
		this.isUserLoggedIn = isUserLoggedIn;
		this.ad = ad;
		this.localAreaResortId = localAreaResortId;
		this.openResortAsSinglePage = openResortAsSinglePage;
	}

	public ArticleListViewModel(Meta meta, List<Resort> resorts, Concierge concierge, String username,
			String localAreaConciergeTitle, boolean showStartpageConcierge, boolean showMyNewsConcierge,
			boolean showLocalConcierge, boolean isInitialLoading, boolean hasEndlessScrolling, boolean isUserLoggedIn,
			Ad ad, String localAreaResortId, boolean openResortAsSinglePage) {

		// Stores the given list reference as it is, so later changes to that list show through
		// resorts.
		this.meta = meta;
		this.resorts = resorts;
		this.concierge = concierge;
		this.username = username;
		this.localAreaConciergeTitle = localAreaConciergeTitle;
		this.showStartpageConcierge = showStartpageConcierge;
		this.showMyNewsConcierge = showMyNewsConcierge;
		this.showLocalConcierge = showLocalConcierge;
		this.isInitialLoading = isInitialLoading;
		this.hasEndlessScrolling = hasEndlessScrolling;
		this.isUserLoggedIn = isUserLoggedIn;
		this.ad = ad;
		this.localAreaResortId = localAreaResortId;
		this.openResortAsSinglePage = openResortAsSinglePage;
	}

	/**
	 * Because this goes through the single-resort constructor, the result loses meta and keeps
	 * only the given resort. For example, a model with three resorts and meta becomes one with one
	 * resort and null meta.
	 */
	public ArticleListViewModel setResort(Resort resort) {
		return new ArticleListViewModel(resort, concierge, username, localAreaConciergeTitle, showStartpageConcierge,
				showMyNewsConcierge, showLocalConcierge, isInitialLoading, hasEndlessScrolling, isUserLoggedIn, ad,
				localAreaResortId, openResortAsSinglePage);
	}

	/**
	 * Keeps every other field, including the same resorts list object, and swaps only the ad.
	 */
	public ArticleListViewModel setAd(Ad ad) {
		return new ArticleListViewModel(meta, resorts, concierge, username, localAreaConciergeTitle,
				showStartpageConcierge, showMyNewsConcierge, showLocalConcierge, isInitialLoading, hasEndlessScrolling,
				isUserLoggedIn, ad, localAreaResortId, openResortAsSinglePage);
	}

	/**
	 * Unlike the set methods, this changes and returns this instance rather than a new one.
	 */
	public ArticleListViewModel showStartpageConcierge() {
		this.showStartpageConcierge = true;
		return this;
	}


	/**
	 * Returns the first resort, or null when the list is null or empty.
	 */
	public Resort getRessort() {
		return resorts != null && resorts.size() > 0 ? resorts.get(0) : null;
	}

	/**
	 * Returns null rather than an empty list, so callers need only a null check.
	 */
	public List<Resort> getRessortList() {
		return resorts != null && resorts.size() > 0 ? resorts : null;
	}
}

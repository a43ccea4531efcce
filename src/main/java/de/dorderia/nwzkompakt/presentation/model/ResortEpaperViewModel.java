/*
 * Immutable holder of one e-paper teaser image URL.
 */
package de.dorderia.nwzkompakt.presentation.model;

/**
 * What the e-paper section draws: the teaser image for the current environment.
 */
public class ResortEpaperViewModel {
	public final String teaserImageURL;

	public ResortEpaperViewModel(String teaserImageURL) {
		this.teaserImageURL = teaserImageURL;
	}
}

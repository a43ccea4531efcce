/*
 * Package-private, so only classes in the e-paper package, such as EPaperFragment, implement or
 * call it.
 */
package de.dorderia.nwzkompakt.presentation.page.article.epaper;

import de.dorderia.nwzkompakt.presentation.model.ResortEpaperViewModel;

/**
 * What EpaperPresenter asks of the e-paper fragment.
 */
interface EpaperView {

    void draw(ResortEpaperViewModel viewModel);

    void openGooglePlayEpaperApp();
}

/*
 * Copies an ApiAd's logo URL, link URL and error into a new Ad. apiAd must not be null, because
 * its getters are called directly.
 */
package de.dorderia.nwzkompakt.data.transformer;

import de.dorderia.nwzkompakt.component.module.JsonModule;
import de.dorderia.nwzkompakt.data.api.model.ad.ApiAd;
import de.dorderia.nwzkompakt.data.model.ad.Ad;

/**
 * transforms the api object into a common object used by jsonModule
 */
public class AdTransformer {

  public static Ad transform(JsonModule jsonModule, ApiAd apiAd) {
    return new Ad(apiAd.getLogoUrl(), apiAd.getLinkUrl(), apiAd.getError());
  }
}

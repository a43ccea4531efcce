/*
 * Gathers the flavor's fixed values in static fields: article pull-down behavior, internal
 * tracking hosts, list ad unit ids, the success screen type and the market cards. The four market
 * lists are read in parallel by index, so entry i of each list belongs to the same card.
 */
package de.dorderia.nwzkompakt.flavor;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import de.dorderia.nwzkompakt.Constants;
import de.dorderia.nwzkompakt.R;
import de.dorderia.nwzkompakt.presentation.page.onboarding.loginv2_success.SuccessType;

/**
 * Values of this build flavor, read by Constants and the screens.
 */
public class FlavorConstants {

    /**
     * Pulling an article down closes it.
     */
    public static final Constants.ArticlePullDownBehavior ARTICE_PULL_DOWN_BEHAVIOR_TYPE = Constants.ArticlePullDownBehavior.BEHAVIOR_CLOSE;

    /**
     * Clickouts to these hosts count as internal and get the internal campaign parameters.
     */
    public static final List<String> TRACKING_INTERNAL_CLICKOUT_DOMAINS = Arrays.asList("newsportal.example", "classifieds.example");

    /**
     * Ad unit ids of the article list's ad slots, in slot order.
     */
    public static final String[] AD_ID_ARRAY = new String[]{
            "/YOUR_AD_NETWORK_CODE/app_android/list_1",
            "/YOUR_AD_NETWORK_CODE/app_android/list_2",
            "/YOUR_AD_NETWORK_CODE/app_android/list_3"
    };

    /**
     * Success screen after a login outside onboarding by a user without subscription and without
     * trial: its Finish starts the trial.
     */
    public static final SuccessType LOGIN_SUCCESS_SCREEN_AFTER_ONBOARDING = SuccessType.NO_ABO;

    /**
     * The market cards, read at the same index: title, subtitle, link (strings) and image. The
     * first card (maerkte_link00) creates a classified ad.
     */
    public static final List<Integer> maerkte_title = Collections.unmodifiableList(Arrays.asList(
            R.string.maerkte_title00, R.string.maerkte_title01, R.string.maerkte_title02, R.string.maerkte_title03, R.string.maerkte_title04));
    /**
     * Must keep the same length and order as maerkte_title, since each card reads all four lists
     * at one index.
     */
    public static final List<Integer> maerkte_subtitle = Collections.unmodifiableList(Arrays.asList(
            R.string.maerkte_subtitle00, R.string.maerkte_subtitle01, R.string.maerkte_subtitle02, R.string.maerkte_subtitle03, R.string.maerkte_subtitle04));
    /**
     * Index 0 is the classified ad card. Adding a card means adding an entry at the same index in
     * all four lists.
     */
    public static final List<Integer> maerkte_link = Collections.unmodifiableList(Arrays.asList(
            R.string.maerkte_link00, R.string.maerkte_link01, R.string.maerkte_link02, R.string.maerkte_link03, R.string.maerkte_link04));
    /**
     * Drawable ids in card order. The unmodifiable wrapper makes add and set throw at run time.
     */
    public static final List<Integer> maerkte_drawable = Collections.unmodifiableList(Arrays.asList(
            R.drawable.maerkte_image00, R.drawable.maerkte_image01, R.drawable.maerkte_image02, R.drawable.maerkte_image03, R.drawable.maerkte_image04));
}

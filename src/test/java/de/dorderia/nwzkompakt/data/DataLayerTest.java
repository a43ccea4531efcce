/*
 * Tests of the data paths that the screens use, run through the use cases that
 * App.getComponent().getDataModule() hands out and checked against ApiStandIn: section paging,
 * login, bookmarks, a market order with an uploaded photo, the section JSON transform, the config
 * fetch when offline, publisher restriction storage and the seconds clock. Calls go through the
 * shared App component, so a login stores its credentials and token for the calls that follow in
 * the same test. The bookmark test reads the result back through a new DataModule, so nothing
 * cached can answer for the server.
 */
package de.dorderia.nwzkompakt.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Looper;
import android.util.Base64;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import api.standin.ApiStandIn;
import de.dorderia.nwzkompakt.App;
import de.dorderia.nwzkompakt.Constants;
import de.dorderia.nwzkompakt.component.module.DataModule;
import de.dorderia.nwzkompakt.component.module.JsonModule;
import de.dorderia.nwzkompakt.data.api.model.ressort.ApiRessort;
import de.dorderia.nwzkompakt.data.api.model.market.MainImages;
import de.dorderia.nwzkompakt.data.api.model.market.SendOrderBody;
import de.dorderia.nwzkompakt.data.api.model.market.StructuralData;
import de.dorderia.nwzkompakt.data.api.model.market.Text;
import de.dorderia.nwzkompakt.data.api.model.market.User;
import de.dorderia.nwzkompakt.data.api.model.market.structuralImages;
import de.dorderia.nwzkompakt.data.model.login.Login;
import de.dorderia.nwzkompakt.data.model.resort.ArticleCard;
import de.dorderia.nwzkompakt.data.model.resort.Resort;
import de.dorderia.nwzkompakt.data.repository.DataSourceStrategy;
import de.dorderia.nwzkompakt.data.repository.firebase.FirebaseDataHolder;
import de.dorderia.nwzkompakt.data.repository.firebase.FirebaseRepository;
import de.dorderia.nwzkompakt.data.repository.sharedpreferences.SharedPreferencesRepository;
import de.dorderia.nwzkompakt.data.repository.user.UserBookmarks;
import de.dorderia.nwzkompakt.data.transformer.ResortTransformer;
import de.dorderia.nwzkompakt.presentation.page.article.maerkte.advertisement.form.model.PriceType;
import de.dorderia.nwzkompakt.presentation.page.resort.login.LoginPresenter;
import de.dorderia.nwzkompakt.util.Utils;
import net.norrorel.sdk.shared.infrastructure.memory.CMPStorageV2;

/**
 * The data paths the screens rest on, through the use cases DataModule hands out, against the API
 * stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class DataLayerTest {

    /**
     * Started once for the class. DataModule.API_URL_PROPERTY, which the config test clears, is
     * what points the data layer at a server.
     */
    @BeforeClass
    public static void startApi() {
        ApiStandIn.start(0);
    }

    @AfterClass
    public static void stopApi() {
        ApiStandIn.stop();
    }

    private static DataModule data() {
        return App.getComponent().getDataModule();
    }

    /** As the login screens do: store the typed credentials, then log in with them. */
    private static Login login(String email, String password) {
        SharedPreferencesRepository preferences = data().getSharedPreferencesRepository();
        // The synchronous writes must finish before login reads the stored credentials.
        preferences.putLoginUsernameSynchronously(email);
        preferences.putLoginPasswordSynchronously(password);
        return data().getLoginFollowUseCase().login().toBlocking().first();
    }

    private static List<String> articleIds(Resort resort) {
        // Keeps only card ids starting with "2.", in their order. Cards with a null id or another
        // prefix are skipped.
        List<String> ids = new ArrayList<>();
        for (ArticleCard card : resort.getAllContentPortsItemsCombinedNoValidation()) {
            if (card.id != null && card.id.startsWith("2.")) {
                ids.add(card.id);
            }
        }
        return ids;
    }

    @Test
    public void ressortListPagesUntilTheRessortEnds() {
        // CLOUD_ONLY reads from the server. The first politik page has four articles and still
        // reports more to load.
        Resort firstPage = data().getResortUseCase().getResort("politik", DataSourceStrategy.CLOUD_ONLY).toBlocking().first();
        assertEquals("Politik", firstPage.title);
        assertEquals(Arrays.asList("2.1001.1", "2.1002.1", "2.1003.1", "2.1004.1"), articleIds(firstPage));
        assertTrue(firstPage.hasEndlessScrolling);

        // The next page comes back merged with the first, so the list grows from four ids to five.
        Resort twoPages = data().getResortUseCase().getNextResortPage("politik").toBlocking().first();
        assertEquals(Arrays.asList("2.1001.1", "2.1002.1", "2.1003.1", "2.1004.1", "2.1005.1"), articleIds(twoPages));

        // Asking past the end returns the same five ids and turns endless scrolling off.
        Resort end = data().getResortUseCase().getNextResortPage("politik").toBlocking().first();
        assertEquals(articleIds(twoPages), articleIds(end));
        assertFalse(end.hasEndlessScrolling);
    }

    @Test
    public void loginWithRightCredentialsStoresTheUser() {
        // The subscription is set on the server before login, so login stores the subscribed flag
        // that is checked below.
        ApiStandIn.setSubscription("abonnent@newsapp.example", true, false, 0);
        Login login = login("abonnent@newsapp.example", "Abo-Passwort1");

        assertTrue(LoginPresenter.isLoginSuccessful(login));
        assertTrue(data().getLoginFollowUseCase().isUserLoggedIn());
        assertTrue(data().getLoginFollowUseCase().userHasValidLoginCredentials().toBlocking().first());
        SharedPreferencesRepository preferences = data().getSharedPreferencesRepository();
        assertEquals("Lena", preferences.getStringSynchronously("nwz.user.first.name"));
        assertTrue(preferences.getBooleanSynchronously("nwz.user.issubscribed"));
    }

    @Test
    public void loginWithWrongCredentialsCarriesTheServersMessage() {
        // A wrong password returns a Login carrying the server's message, and leaves no login
        // state behind.
        Login login = login("abonnent@newsapp.example", "falsch");

        assertFalse(LoginPresenter.isLoginSuccessful(login));
        assertNotNull(login.message);
        assertFalse(data().getLoginFollowUseCase().isUserLoggedIn());
        assertFalse(data().getLoginFollowUseCase().userHasValidLoginCredentials().toBlocking().first());
    }

    @Test
    public void bookmarksAreWrittenAndReadBack() {
        assertTrue(LoginPresenter.isLoginSuccessful(login("abonnent@newsapp.example", "Abo-Passwort1")));
        Resort before = data().getResortUseCase().getResort(Constants.PROXY_RESORT_ID_BOOKMARKS, DataSourceStrategy.CLOUD_ONLY)
                .toBlocking().first();
        assertEquals(Arrays.asList("2.1001.1", "2.1015.1"), articleIds(before));

        UserBookmarks bookmarks = data().getUserUseCase().getUserBookmarks();
        // toggleArticleIsBookmarked answers the new state. It is true when the article is added,
        // as for 2.1024.1, and false when it is removed, as for 2.1001.1. From 2.1001.1 and
        // 2.1015.1 the list becomes 2.1015.1 and 2.1024.1.
        assertTrue(bookmarks.toggleArticleIsBookmarked("2.1024.1", "article"));
        assertFalse(bookmarks.toggleArticleIsBookmarked("2.1001.1", "article"));
        bookmarks.postUserBookmarks().toBlocking().first();

        // a data layer with nothing cached reads them from the server
        Resort after = new DataModule(RuntimeEnvironment.getApplication()).getResortUseCase()
                .getResort(Constants.PROXY_RESORT_ID_BOOKMARKS, DataSourceStrategy.CLOUD_ONLY).toBlocking().first();
        assertEquals(Arrays.asList("2.1015.1", "2.1024.1"), articleIds(after));
    }

    @Test
    public void marketOrderWithAnUploadedPhotoIsStored() {
        // A 40 by 30 bitmap, compressed to JPEG at quality 80 and Base64-encoded, is uploaded. The
        // upload returns the image URL the order then refers to.
        Bitmap photo = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
        ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
        photo.compress(Bitmap.CompressFormat.JPEG, 80, jpeg);
        String url = data().getMarketCategoriesUseCase().uploadImage(Base64.encodeToString(jpeg.toByteArray(), Base64.DEFAULT))
                .toBlocking().first().getUrl();
        assertNotNull(url);

        SendOrderBody order = new SendOrderBody("0001234567", new MainImages(url), false, 3011,
                new StructuralData("Oldenburg", "Gut erhalten", "lena@newsapp.example", "50", PriceType.HARD_PRICE.getApiPriceOption(),
                        "Fahrrad", "26122", new structuralImages(url, null, null, null, null, null, null, null, null)),
                new Text("Gut erhalten, 50€ Festpreis", "Fahrrad"),
                new User("lena@newsapp.example", "Lena", "0001234567", "Leser"));
        assertTrue(data().getMarketCategoriesUseCase().sendOrder(order).toBlocking().first().getSuccess());

        // Exactly one stored order is expected, and the stored JSON must carry the section id and
        // the uploaded image's URL.
        List<String> stored = ApiStandIn.storedOrders();
        assertEquals(1, stored.size());
        assertTrue(stored.get(0).contains("\"sectionId\":3011") && stored.get(0).contains(url));
    }

    /** A ressort as the API sends it, through the transform that getResort applies. */
    private static Resort transform(String ressortJson) {
        // The same JsonModule both parses and transforms, as it does when getResort is used.
        JsonModule jsonModule = new JsonModule();
        return ResortTransformer.transform(jsonModule, jsonModule.fromJson(ressortJson, ApiRessort.class));
    }

    @Test
    public void ressortCardWithoutAnItemTypeIsLeftOut() {
        // The second card has no type and is dropped, so only the first id is left.
        Resort resort = transform("{\"id\":\"politik\",\"title\":\"Politik\",\"contentPorts\":[{\"layout\":\"list\",\"items\":["
                + "{\"id\":\"2.1001.1\",\"type\":\"article\"},{\"id\":\"2.1002.1\"}]}]}");
        assertEquals(Arrays.asList("2.1001.1"), articleIds(resort));
    }

    @Test
    public void ressortPortWithoutItemsStaysEmpty() {
        // A port with no items key adds nothing and does not stop the next port from being read.
        Resort resort = transform("{\"id\":\"politik\",\"title\":\"Politik\",\"contentPorts\":[{\"layout\":\"list\"},"
                + "{\"layout\":\"list\",\"items\":[{\"id\":\"2.1001.1\",\"type\":\"article\"}]}]}");
        assertEquals(Arrays.asList("2.1001.1"), articleIds(resort));
    }

    /** Runs the config fetch as the splash screen does and waits for its first answer. */
    private static Object fetchConfig(FirebaseRepository firebase) throws InterruptedException {
        AtomicReference<Object> answer = new AtomicReference<>();
        // compareAndSet keeps only the first answer, whether a config or an error. A late second
        // emission cannot replace it.
        firebase.fetchUpdates().subscribe(config -> answer.compareAndSet(null, config), error -> answer.compareAndSet(null, error));
        // Up to 200 rounds of 50 ms looper time and 10 ms real sleep. The method returns null if
        // nothing arrived.
        for (int i = 0; i < 200 && answer.get() == null; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(10);
        }
        return answer.get();
    }

    @Test
    public void configFetchWithoutNetworkAnswersTheLastActivatedConfig() throws InterruptedException {
        FirebaseRepository firebase = data().getFirebaseRepository();
        // A first fetch while online activates a config, which the offline fetch below has to fall
        // back to.
        assertTrue(fetchConfig(firebase) instanceof FirebaseDataHolder);

        String apiUrl = System.getProperty(DataModule.API_URL_PROPERTY);
        // Clearing the property cuts the data layer off from the server. It is restored in finally
        // so that later tests reach the server again.
        System.clearProperty(DataModule.API_URL_PROPERTY);
        try {
            Object offline = fetchConfig(firebase);
            assertTrue(String.valueOf(offline), offline instanceof FirebaseDataHolder);
            assertNotNull(((FirebaseDataHolder) offline).config);
        } finally {
            System.setProperty(DataModule.API_URL_PROPERTY, apiUrl);
        }
    }

    @Test
    public void publisherRestrictionsStoredByPurposeAreReadBack() {
        Context context = RuntimeEnvironment.getApplication();
        CMPStorageV2.setPublisherRestriction(context, 1, "1001");
        CMPStorageV2.setPublisherRestriction(context, 2, "1002");
        // The two restrictions are committed before they are read back, one entry per purpose.
        CMPStorageV2.commit();
        assertEquals(2, CMPStorageV2.getPublisherRestrictions(context).size());
    }

    @Test
    public void systemTimeIsInSeconds() {
        // A tolerance of one second covers a second boundary passing between the two clock reads.
        assertTrue(Math.abs(Utils.getSystemTimeSec() - System.currentTimeMillis() / 1000) <= 1);
    }
}

package de.dorderia.nwzkompakt.data;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.Callable;

import api.standin.ApiStandIn;
import de.dorderia.nwzkompakt.App;
import de.dorderia.nwzkompakt.component.module.DataModule;
import de.dorderia.nwzkompakt.data.api.model.market.SendOrderBody;
import de.dorderia.nwzkompakt.data.enums.SubscriptionType;
import de.dorderia.nwzkompakt.data.repository.DataSourceStrategy;
import de.dorderia.nwzkompakt.data.repository.sharedpreferences.SharedPreferencesRepository;

@RunWith(RobolectricTestRunner.class)
public class DataLayerTest {

    @BeforeClass
    public static void startApi() {
        ApiStandIn.start(0);
    }

    @AfterClass
    public static void stopApi() {
        ApiStandIn.stop();
    }

    private static void probe(String name, Callable<Object> call) {
        try {
            Object value = call.call();
            String s = new com.google.gson.Gson().toJson(value);
            System.out.println("PROBE " + name + " OK " + (s.length() > 600 ? s.substring(0, 600) + "..." : s));
        } catch (Throwable e) {
            System.out.println("PROBE " + name + " FAIL " + e);
            e.printStackTrace(System.out);
        }
    }

    @Test
    public void probeAll() {
        DataModule d = App.getComponent().getDataModule();
        SharedPreferencesRepository prefs = d.getSharedPreferencesRepository();
        probe("resort politik", () -> d.getResortUseCase().getResort("politik", DataSourceStrategy.CLOUD_ONLY).toBlocking().first());
        probe("resort next", () -> d.getResortUseCase().getNextResortPage("politik").toBlocking().first().contentPorts.size());
        probe("resorts start", () -> d.getResortUseCase().getResorts("startseite", DataSourceStrategy.CLOUD_ONLY).toBlocking().first().size());
        probe("resort home from cache", () -> d.getResortUseCase().getResort("home", null).toBlocking().first().id);
        probe("search", () -> d.getResortUseCase().search("Oldenburg").toBlocking().first().getAllContentPortsItemsCount());
        probe("clearCache", () -> d.getResortUseCase().clearCache().toBlocking().first());
        probe("article", () -> d.getArticleUseCase().getArticle("2.1001.1").toBlocking().first());
        probe("concierge", () -> d.getConciergeUseCase().getConcierge(0).toBlocking().first());
        probe("topmenu", () -> d.getMenuAndLocalAreaUseCase().listTopMenu().toBlocking().first());
        probe("basemenu", () -> d.getMenuAndLocalAreaUseCase().listBaseMenu().toBlocking().first().size());
        probe("quickmenu", () -> d.getMenuAndLocalAreaUseCase().getQuickMenu().toBlocking().first());
        probe("ressortIds", () -> d.getMenuAndLocalAreaUseCase().listRessortIds().toBlocking().first());
        probe("regions", () -> d.getMenuAndLocalAreaUseCase().listRegions().toBlocking().first());
        probe("marketinfo", () -> d.getMenuAndLocalAreaUseCase().getMarketInfo().toBlocking().first());
        probe("advantages", () -> d.getRegisterUseCase().getAdvantages().toBlocking().first());
        probe("register", () -> d.getRegisterUseCase().register("Neu", "Nutzer", "neu@newsapp.example", "Neu-Passwort1", false).toBlocking().first());
        probe("register again", () -> d.getRegisterUseCase().register("Neu", "Nutzer", "neu@newsapp.example", "Neu-Passwort1", false).toBlocking().first());
        probe("moin", () -> d.getMoinUseCase().getMessages(DataSourceStrategy.CLOUD_ONLY).toBlocking().first());
        probe("newsticker", () -> d.getNewsTickerUseCase().getNewsTickerRessort(DataSourceStrategy.CLOUD_ONLY).toBlocking().first().getAllContentPortsItemsCount());
        probe("studyplus", () -> d.getAdUseCase().getStudyplusAds().toBlocking().first());
        probe("market categories", () -> d.getMarketCategoriesUseCase().getCategories().toBlocking().first());
        probe("market upload", () -> d.getMarketCategoriesUseCase().uploadImage("/9j/4AAQSkZJRgABAQ==").toBlocking().first());
        probe("firebase", () -> d.getFirebaseRepository().getFirebaseData());
        probe("firebase fetch", () -> d.getFirebaseRepository().fetchUpdates().toBlocking().value());
        probe("login wrong", () -> { prefs.putLoginUsernameSynchronously("gast@newsapp.example"); prefs.putLoginPasswordSynchronously("falsch"); return d.getLoginFollowUseCase().login().toBlocking().first(); });
        probe("login right", () -> { prefs.putLoginUsernameSynchronously("abonnent@newsapp.example"); prefs.putLoginPasswordSynchronously("Abo-Passwort1"); return d.getLoginFollowUseCase().login().toBlocking().first(); });
        probe("user", () -> d.getLoginFollowUseCase().getUser().toBlocking().first());
        probe("userRessorts", () -> d.getUserUseCase().getUserRessorts().toBlocking().first());
        probe("userRegions", () -> d.getUserUseCase().getUserRegions().toBlocking().first());
        probe("subscriptions", () -> d.getUserUseCase().getSubscriptions().toBlocking().first());
        probe("follow", () -> d.getLoginFollowUseCase().follow(SubscriptionType.values()[0], "neu").toBlocking().first());
        probe("unfollow", () -> d.getLoginFollowUseCase().unfollow(SubscriptionType.values()[0], "neu").toBlocking().first());
        probe("bookmarks", () -> d.getResortUseCase().getResort("my_bookmarks", DataSourceStrategy.CLOUD_ONLY).toBlocking().first().getAllContentPortsItemsCount());
        probe("bookmark toggle", () -> { d.getUserUseCase().getUserBookmarks().toggleArticleIsBookmarked("2.1002.1", "article"); return d.getUserUseCase().getUserBookmarks().postUserBookmarks().toBlocking().first(); });
        probe("bookmarks read", () -> { d.getUserUseCase().getUserBookmarks().getUserBookmarksAndCache("x").toBlocking().first(); return d.getUserUseCase().getUserBookmarks().getBookmarks(); });
        probe("logout", () -> d.getLoginFollowUseCase().logout().toBlocking().first());
    }
}

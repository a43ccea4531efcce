/*
 * Serves as the app's hand-built container for data access. Every getter is synchronized on the
 * module and fills its field on the first call, so one object of each kind exists for the module's
 * life. Getters that need other objects call those getters, which builds them in turn. Retrofit
 * services are made per consumer by createService, each on its own OkHttp client derived from one
 * shared base client, and BaseUrlInterceptor decides the real host for every request.
 */
package de.dorderia.nwzkompakt.component.module;

import android.app.Application;

import de.dorderia.nwzkompakt.Constants;
import de.dorderia.nwzkompakt.component.module.eventbus.AppEventBus;
import de.dorderia.nwzkompakt.data.api.service.AdService;
import de.dorderia.nwzkompakt.data.api.service.ContentService;
import de.dorderia.nwzkompakt.data.api.service.MarketService;
import de.dorderia.nwzkompakt.data.api.service.MenuService;
import de.dorderia.nwzkompakt.data.api.service.MoinService;
import de.dorderia.nwzkompakt.data.api.service.NewsTickerService;
import de.dorderia.nwzkompakt.data.api.service.SearchService;
import de.dorderia.nwzkompakt.data.api.service.UserService;
import de.dorderia.nwzkompakt.data.repository.ad.AdCloud;
import de.dorderia.nwzkompakt.data.repository.ad.AdRepository;
import de.dorderia.nwzkompakt.data.repository.ad.AdUseCase;
import de.dorderia.nwzkompakt.data.repository.article.ArticleRepository;
import de.dorderia.nwzkompakt.data.repository.article.ArticleUseCase;
import de.dorderia.nwzkompakt.data.repository.concierge.ConciergeRepository;
import de.dorderia.nwzkompakt.data.repository.concierge.ConciergeUseCase;
import de.dorderia.nwzkompakt.data.repository.firebase.FirebaseRepository;
import de.dorderia.nwzkompakt.data.repository.login.LoginFollowUseCase;
import de.dorderia.nwzkompakt.data.repository.login.LoginRepository;
import de.dorderia.nwzkompakt.data.repository.market.MarketCategoriesUseCase;
import de.dorderia.nwzkompakt.data.repository.market.MarketCloud;
import de.dorderia.nwzkompakt.data.repository.menu.MenuAndLocalAreaUseCase;
import de.dorderia.nwzkompakt.data.repository.moin.MoinCache;
import de.dorderia.nwzkompakt.data.repository.moin.MoinCloud;
import de.dorderia.nwzkompakt.data.repository.moin.MoinRepository;
import de.dorderia.nwzkompakt.data.repository.moin.MoinUseCase;
import de.dorderia.nwzkompakt.data.repository.newsticker.NewsTickerCache;
import de.dorderia.nwzkompakt.data.repository.newsticker.NewsTickerCloud;
import de.dorderia.nwzkompakt.data.repository.newsticker.NewsTickerRepository;
import de.dorderia.nwzkompakt.data.repository.newsticker.NewsTickerUseCase;
import de.dorderia.nwzkompakt.data.repository.observer.ObserverRepository;
import de.dorderia.nwzkompakt.data.repository.register.RegisterUseCase;
import de.dorderia.nwzkompakt.data.repository.resort.ResortUseCase;
import de.dorderia.nwzkompakt.data.repository.sharedpreferences.SharedPreferencesRepository;
import de.dorderia.nwzkompakt.data.repository.user.UserUseCase;
import de.dorderia.nwzkompakt.flavor.ConsentManagement;
import de.dorderia.nwzkompakt.flavor.ConsentManagementImpl;
import de.dorderia.nwzkompakt.flavor.Paywall;
import de.dorderia.nwzkompakt.flavor.PaywallImpl;
import de.dorderia.nwzkompakt.util.ConsentUtils;

import java.io.IOException;

import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Builds and hands out the data layer: the repositories and use cases, each made once, when first
 * asked for.
 * <p>
 * Server addresses: each API has a base URL per Constants.AppEnvironment (the one stored in
 * SharedPreferencesRepository). When the system property {@value #API_URL_PROPERTY} is set (e.g.
 * "http://127.0.0.1:8089/"), it replaces every base URL, and also the host of calls that name a
 * full URL (the Studyplus campaigns). Both are read for each request (getBaseUrl, the one place
 * that decides), so a changed environment or property applies to the next call.
 */
public class DataModule {

  /**
   * System property that, when set, replaces every server's base URL.
   */
  public static final String API_URL_PROPERTY = "nwz.api.url";

  /**
   * The servers, each with its base URL per environment.
   */
  enum Api {
    CONTENT(Constants.BASE_URL_LIVE_CONTENT, Constants.BASE_URL_DEV_CONTENT, Constants.BASE_URL_RELAUNCH_CONTENT, Constants.BASE_URL_APINEW_CONTENT),
    SEARCH(Constants.BASE_URL_SEARCH, Constants.BASE_URL_SEARCH_DEV, Constants.BASE_URL_RELAUNCH, Constants.BASE_URL_SEARCH_APINEW),
    NEWSTICKER(Constants.BASE_URL_LIVE_NEWSTICKER, Constants.BASE_URL_DEV_NEWSTICKER, Constants.BASE_URL_RELAUNCH_NEWSTICKER, Constants.BASE_URL_APINEW_NEWSTICKER),
    MOIN(Constants.BASE_URL_LIVE_MOIN, Constants.BASE_URL_DEV_MOIN, Constants.BASE_URL_RELAUNCH_MOIN, Constants.BASE_URL_APINEW_MOIN),
    /**
     * LOGIN and MARKET have no server of their own for relaunch and apinew; those environments
     * reach their dev URL.
     */
    LOGIN(Constants.BASE_URL_LOGIN_LIVE, Constants.BASE_URL_LOGIN_DEV, Constants.BASE_URL_LOGIN_DEV, Constants.BASE_URL_LOGIN_DEV),
    MARKET(Constants.BASE_URL_LIVE_MARKET, Constants.BASE_URL_DEV_MARKET, Constants.BASE_URL_DEV_MARKET, Constants.BASE_URL_DEV_MARKET);

    final String live;
    final String dev;
    final String relaunch;
    final String apinew;

    /**
     * Arguments come in the order live, dev, relaunch, apinew, and getBaseUrl picks among them by
     * the stored environment.
     */
    Api(String live, String dev, String relaunch, String apinew) {
      this.live = live;
      this.dev = dev;
      this.relaunch = relaunch;
      this.apinew = apinew;
    }
  }

  private final Application application;
  /**
   * One Gson wrapper, passed to every repository and use case that reads or writes JSON.
   */
  private final JsonModule jsonModule = new JsonModule();
  /**
   * A ThreadingModule of its own, used only for the paywall; it returns the same RxJava schedulers
   * as the one App builds.
   */
  private final ThreadingModule threadingModule = new ThreadingModule();

  /**
   * The base client; each service client is derived from it with newBuilder, so all of them share
   * its connection pool and dispatcher.
   */
  private OkHttpClient okHttpClient;

  /**
   * These fields stay null until their getter first runs and then keep that object. Nothing resets
   * them, so a changed environment is handled by the interceptor, not by rebuilding services.
   */
  private SharedPreferencesRepository sharedPreferencesRepository;
  private ObserverRepository observerRepository;
  private AppEventBus appEventBus;
  private ConsentManagement consentManagement;
  private ConsentUtils consentUtils;
  private FirebaseRepository firebaseRepository;
  private Paywall paywall;
  private ArticleRepository articleRepository;
  private ArticleUseCase articleUseCase;
  private ResortUseCase resortUseCase;
  private UserUseCase userUseCase;
  private ConciergeUseCase conciergeUseCase;
  private MenuAndLocalAreaUseCase menuAndLocalAreaUseCase;
  private LoginFollowUseCase loginFollowUseCase;
  private RegisterUseCase registerUseCase;
  private AdRepository adRepository;
  private AdUseCase adUseCase;
  private MoinUseCase moinUseCase;
  private NewsTickerUseCase newsTickerUseCase;
  private MarketCategoriesUseCase marketCategoriesUseCase;

  /**
   * Builds nothing yet: each object is made on its first request.
   */
  public DataModule(Application application) {
    this.application = application;
  }

  // server addresses

  /**
   * The base URL of the API for the stored environment, or the {@value #API_URL_PROPERTY} property
   * when it is set.
   */
  String getBaseUrl(Api api) {
    // Read on each call without caching, so setting or clearing the property changes the host of
    // the next request.
    String apiUrl = System.getProperty(API_URL_PROPERTY);
    // An empty value counts as unset and falls through to the environment.
    if (apiUrl != null && !apiUrl.isEmpty()) {
      return apiUrl;
    }
    // This goes through a synchronized getter, so an interceptor running on an OkHttp thread
    // briefly takes the module's lock. The first request also creates the preferences repository
    // if nothing has created it yet.
    int environment = getSharedPreferencesRepository().getAppEnvironment();
    if (environment == Constants.AppEnvironment.DEV.value) {
      return api.dev;
    } else if (environment == Constants.AppEnvironment.RELAUNCH.value) {
      return api.relaunch;
    } else if (environment == Constants.AppEnvironment.APINEW.value) {
      return api.apinew;
    }
    // Any other stored value, LIVE included, ends here. For example, an environment equal to
    // DEV.value returns api.dev, and an unknown number returns api.live.
    return api.live;
  }

  /**
   * Base URL of the trial store (FireBaseDB), which lives on the content server.
   */
  public String getTrialStoreUrl() {
    // Follows the content server, including the property override.
    return getBaseUrl(Api.CONTENT);
  }

  private synchronized OkHttpClient getOkHttpClient() {
    if (okHttpClient == null) {
      okHttpClient = new OkHttpClient();
    }
    return okHttpClient;
  }

  /**
   * A service whose calls go to getBaseUrl(api) at the time of the call: Retrofit builds them on
   * the LIVE URL, and an interceptor moves them to the current base URL.
   */
  private <T> T createService(Class<T> serviceClass, Api api) {
    // Each service gets its own client so that its interceptor knows which Api it rebases.
    OkHttpClient client = getOkHttpClient().newBuilder()
        .addInterceptor(new BaseUrlInterceptor(api))
        .build();
    // api.live is Retrofit's base URL, so every relative call starts with it, which the
    // interceptor's startsWith test relies on. Retrofit requires this URL to end in a slash.
    return new Retrofit.Builder()
        .baseUrl(api.live)
        .client(client)
        .addConverterFactory(GsonConverterFactory.create())
        .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
        .build()
        .create(serviceClass);
  }

  private class BaseUrlInterceptor implements Interceptor {
    private final Api api;

    BaseUrlInterceptor(Api api) {
      this.api = api;
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
      Request request = chain.request();
      String url = request.url().toString();
      String baseUrl = getBaseUrl(api);
      String rebasedUrl;
      if (url.startsWith(api.live)) {
        rebasedUrl = baseUrl + url.substring(api.live.length());
      } else if (baseUrl.equals(System.getProperty(API_URL_PROPERTY))) {
        // a full URL of another host: keep its path, on the replacing server
        String query = request.url().encodedQuery();
        rebasedUrl = baseUrl + request.url().encodedPath().substring(1) + (query != null ? "?" + query : "");
      } else {
        // With no property set, a full URL of another host goes out unchanged.
        return chain.proceed(request);
      }
      // HttpUrl.get throws IllegalArgumentException if the joined string is not a valid URL, for
      // example when the property lacks a scheme.
      return chain.proceed(request.newBuilder().url(HttpUrl.get(rebasedUrl)).build());
    }
  }

  // modules and repositories

  public synchronized SharedPreferencesRepository getSharedPreferencesRepository() {
    if (sharedPreferencesRepository == null) {
      // Shared by getBaseUrl, BillingHelper and several use cases, so they all read the same
      // instance.
      sharedPreferencesRepository = new SharedPreferencesRepository(application, jsonModule);
    }
    return sharedPreferencesRepository;
  }

  public synchronized ObserverRepository getObserverRepository() {
    if (observerRepository == null) {
      observerRepository = new ObserverRepository();
    }
    return observerRepository;
  }

  public synchronized AppEventBus getAppEventBus() {
    if (appEventBus == null) {
      // Made once, so every poster and every collector meets on the same flow.
      appEventBus = new AppEventBus();
    }
    return appEventBus;
  }

  public synchronized ConsentManagement getConsentManagement() {
    if (consentManagement == null) {
      consentManagement = new ConsentManagementImpl();
    }
    return consentManagement;
  }

  public synchronized ConsentUtils getConsentUtils() {
    if (consentUtils == null) {
      // ConsentUtils receives the module itself rather than single objects.
      consentUtils = new ConsentUtils(this);
    }
    return consentUtils;
  }

  public synchronized FirebaseRepository getFirebaseRepository() {
    if (firebaseRepository == null) {
      firebaseRepository = new FirebaseRepository(jsonModule);
    }
    return firebaseRepository;
  }

  public synchronized Paywall getPaywall() {
    if (paywall == null) {
      // The paywall also receives the module, together with this module's own ThreadingModule.
      paywall = new PaywallImpl(this, threadingModule);
    }
    return paywall;
  }

  public synchronized ArticleRepository getArticleRepository() {
    if (articleRepository == null) {
      // The article repository has its own ContentService; the other getters that need the content
      // server create further instances with createService.
      articleRepository = new ArticleRepository(createService(ContentService.class, Api.CONTENT));
    }
    return articleRepository;
  }

  public synchronized ArticleUseCase getArticleUseCase() {
    if (articleUseCase == null) {
      articleUseCase = new ArticleUseCase(getArticleRepository());
    }
    return articleUseCase;
  }

  public synchronized ResortUseCase getResortUseCase() {
    if (resortUseCase == null) {
      // Builds UserUseCase and NewsTickerUseCase first if they are missing. These nested
      // synchronized getters re-enter the lock this thread already holds, so they do not block.
      // Only the user's bookmarks are passed on, not the UserUseCase itself.
      resortUseCase = new ResortUseCase(
          createService(ContentService.class, Api.CONTENT),
          createService(SearchService.class, Api.SEARCH),
          getArticleRepository(),
          getUserUseCase().getUserBookmarks(),
          getSharedPreferencesRepository(),
          jsonModule,
          getNewsTickerUseCase());
    }
    return resortUseCase;
  }

  public synchronized UserUseCase getUserUseCase() {
    if (userUseCase == null) {
      userUseCase = new UserUseCase(createService(UserService.class, Api.LOGIN), jsonModule, getSharedPreferencesRepository());
    }
    return userUseCase;
  }

  public synchronized ConciergeUseCase getConciergeUseCase() {
    if (conciergeUseCase == null) {
      conciergeUseCase = new ConciergeUseCase(
          new ConciergeRepository(createService(ContentService.class, Api.CONTENT)),
          getSharedPreferencesRepository());
    }
    return conciergeUseCase;
  }

  public synchronized MenuAndLocalAreaUseCase getMenuAndLocalAreaUseCase() {
    if (menuAndLocalAreaUseCase == null) {
      menuAndLocalAreaUseCase = new MenuAndLocalAreaUseCase(createService(MenuService.class, Api.CONTENT), jsonModule);
    }
    return menuAndLocalAreaUseCase;
  }

  public synchronized LoginFollowUseCase getLoginFollowUseCase() {
    if (loginFollowUseCase == null) {
      // Shares the single UserUseCase, MenuAndLocalAreaUseCase and ObserverRepository with the
      // rest of the module, while its LoginRepository gets a UserService of its own.
      loginFollowUseCase = new LoginFollowUseCase(
          new LoginRepository(createService(UserService.class, Api.LOGIN), jsonModule),
          getUserUseCase(),
          getSharedPreferencesRepository(),
          getMenuAndLocalAreaUseCase(),
          getObserverRepository());
    }
    return loginFollowUseCase;
  }

  public synchronized RegisterUseCase getRegisterUseCase() {
    if (registerUseCase == null) {
      registerUseCase = new RegisterUseCase(createService(UserService.class, Api.LOGIN), jsonModule);
    }
    return registerUseCase;
  }

  public synchronized AdRepository getAdRepository() {
    if (adRepository == null) {
      adRepository = new AdRepository(new AdCloud(jsonModule, createService(AdService.class, Api.CONTENT)));
    }
    return adRepository;
  }

  public synchronized AdUseCase getAdUseCase() {
    if (adUseCase == null) {
      adUseCase = new AdUseCase(getAdRepository());
    }
    return adUseCase;
  }

  public synchronized MoinUseCase getMoinUseCase() {
    if (moinUseCase == null) {
      // The cache lives inside the one MoinUseCase, so it lasts as long as the module.
      moinUseCase = new MoinUseCase(new MoinRepository(new MoinCache(), new MoinCloud(createService(MoinService.class, Api.MOIN))));
    }
    return moinUseCase;
  }

  public synchronized NewsTickerUseCase getNewsTickerUseCase() {
    if (newsTickerUseCase == null) {
      // This news ticker use case is also the one ResortUseCase receives.
      newsTickerUseCase = new NewsTickerUseCase(new NewsTickerRepository(
          new NewsTickerCache(),
          new NewsTickerCloud(createService(NewsTickerService.class, Api.NEWSTICKER)),
          jsonModule));
    }
    return newsTickerUseCase;
  }

  public synchronized MarketCategoriesUseCase getMarketCategoriesUseCase() {
    if (marketCategoriesUseCase == null) {
      marketCategoriesUseCase = new MarketCategoriesUseCase(new MarketCloud(createService(MarketService.class, Api.MARKET)));
    }
    return marketCategoriesUseCase;
  }
}

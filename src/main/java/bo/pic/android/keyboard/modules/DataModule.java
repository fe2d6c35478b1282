/*
 * Supplies the app-wide objects for the dependency graph: the application context, a user manager,
 * Gson, an HTTP client, a REST adapter that exchanges JSON with the configured endpoint, a search
 * service built from it, a combined analytics sink and a bug tracker. Every provider is a
 * singleton. The REST adapter is wired from the Gson, user manager and client providers.
 */
package bo.pic.android.keyboard.modules;

import android.content.Context;

import bo.pic.android.keyboard.analytics.Analytics;
import bo.pic.android.keyboard.analytics.AnalyticsAggregator;
import bo.pic.android.keyboard.analytics.BugTracker;
import bo.pic.android.keyboard.analytics.DebugAnalytics;
import bo.pic.android.keyboard.analytics.FlurryAnalytics;
import bo.pic.android.keyboard.analytics.HockeyAppBugTracker;
import bo.pic.android.keyboard.analytics.InternalAnalytics;
import bo.pic.android.keyboard.events.RxBus;
import bo.pic.android.keyboard.managers.UserManager;
import bo.pic.android.keyboard.search.SearchApi;
import bo.pic.android.keyboard.search.SearchService;
import bo.pic.android.keyboard.service.KeyboardService;
import bo.pic.android.keyboard.service.SyncService;
import bo.pic.android.keyboard.storage.PixitProvider;
import bo.pic.android.keyboard.storage.PixitStorage;
import bo.pic.android.keyboard.utils.Config;
import bo.pic.android.keyboard.widget.PixitKeyboardWidget;

import com.google.gson.Gson;
import com.squareup.okhttp.OkHttpClient;

import dagger.Provides;

import javax.inject.Singleton;

import retrofit.RequestInterceptor;
import retrofit.RestAdapter;
import retrofit.client.OkClient;
import retrofit.converter.GsonConverter;

/**
 * Lists the classes that may be injected or fetched from a graph built on this module.
 */
@dagger.Module(
    injects = {
        PixitKeyboardWidget.class,
        KeyboardService.class, PixitProvider.ImageContent.class, SyncService.class,
        OkHttpClient.class, RxBus.class, PixitStorage.class, SearchApi.class, UserManager.class,
        BugTracker.class, Analytics.class
    }
)
public class DataModule {

  private final Context context;

  public DataModule(Context context) {
    this.context = context;
  }

  @Provides @Singleton public Context provideContext() {
    // Returns the application context, whatever kind of context was passed to the constructor.
    return context.getApplicationContext();
  }

  @Provides @Singleton public UserManager provideUserManager() {
    // Uses the stored constructor context directly, not the provided application context.
    return new UserManager(context);
  }

  @Provides @Singleton public Gson provideGson() {
    return new Gson();
  }

  @Provides @Singleton public OkHttpClient provideOkClient() {
    // Default settings, without the timeouts or pool limits that the image loader's client sets.
    return new OkHttpClient();
  }

  @Provides @Singleton public RestAdapter provideRestAdapter(Gson gson, final UserManager manager, OkHttpClient client) {
    return new RestAdapter.Builder()
        .setClient(new OkClient(client))
        .setEndpoint(Config.endpoint("https://api.keyboard.example"))
        .setConverter(new GsonConverter(gson))
        .setLogLevel(RestAdapter.LogLevel.BASIC)
        .setRequestInterceptor(new RequestInterceptor() {
          // Runs for every request; the first call makes the user manager create and persist the
          // user agent.
          @Override public void intercept(RequestFacade request) {
            request.addHeader("User-Agent", manager.getUserAgent());
            request.addHeader("Accept", "application/json");
          }
        })
        .build();
  }

  @Provides @Singleton public SearchService provideSearchService(RestAdapter adapter) {
    // Retrofit creates a proxy implementing the interface, turning each annotated method into a
    // request on this adapter.
    return adapter.create(SearchService.class);
  }

  @Provides @Singleton public Analytics provideAnalytics(Context context) {
    // All three sinks are added to one aggregator, in this order, and the aggregator is what
    // callers receive.
    AnalyticsAggregator aggregator = new AnalyticsAggregator();
    aggregator.aggregate(new FlurryAnalytics(context));
    aggregator.aggregate(new InternalAnalytics(context));
    aggregator.aggregate(new DebugAnalytics(context));
    return aggregator;
  }

  @Provides @Singleton public BugTracker provideBugTracker() {
    return new HockeyAppBugTracker();
  }

}

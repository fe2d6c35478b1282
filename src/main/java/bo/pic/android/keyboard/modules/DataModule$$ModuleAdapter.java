/*
 * Registers one provider binding per provision method of DataModule, each keyed by the full name
 * of the type it supplies, and routes each binding's get to the matching module method. Bindings
 * whose method takes parameters request their dependencies from the linker in attach, list them in
 * getDependencies so the graph can be checked, and pull a value from each in get. Every binding is
 * flagged as a singleton. The search service chains to the REST adapter, which in turn chains to
 * Gson, the user manager and the HTTP client.
 */
package bo.pic.android.keyboard.modules;

import android.content.Context;

import bo.pic.android.keyboard.analytics.Analytics;
import bo.pic.android.keyboard.analytics.BugTracker;
import bo.pic.android.keyboard.managers.UserManager;
import bo.pic.android.keyboard.search.SearchService;

import com.google.gson.Gson;
import com.squareup.okhttp.OkHttpClient;

import dagger.internal.Binding;
import dagger.internal.BindingsGroup;
import dagger.internal.Linker;
import dagger.internal.ModuleAdapter;
import dagger.internal.ProvidesBinding;

import java.util.Set;

import javax.inject.Provider;

import retrofit.RestAdapter;

@SuppressWarnings("ALL")
public final class DataModule$$ModuleAdapter extends ModuleAdapter<DataModule> {
    /**
     * Entry points the graph can serve: keys with the members/ prefix are for injecting fields
     * into existing objects, while the last two are plain keys fetched by type.
     */
    private static final String[] INJECTS = { "members/bo.pic.android.keyboard.widget.PixitKeyboardWidget", "members/bo.pic.android.keyboard.service.KeyboardService", "members/bo.pic.android.keyboard.storage.PixitProvider$ImageContent", "members/bo.pic.android.keyboard.service.SyncService", "members/com.squareup.okhttp.OkHttpClient", "members/bo.pic.android.keyboard.events.RxBus", "members/bo.pic.android.keyboard.storage.PixitStorage", "members/bo.pic.android.keyboard.search.SearchApi", "members/bo.pic.android.keyboard.managers.UserManager", "bo.pic.android.keyboard.analytics.BugTracker", "bo.pic.android.keyboard.analytics.Analytics" };
    /**
     * No static injection and no included modules.
     */
    private static final Class<?>[] STATIC_INJECTIONS = { };
    private static final Class<?>[] INCLUDES = {  };

    public DataModule$$ModuleAdapter() {
        // Flags in order: the module does not override other modules, it is complete so every
        // dependency must be found within it, and it is not a library module.
        super(DataModule.class, INJECTS, STATIC_INJECTIONS, false, INCLUDES, true, false);
    }

    /**
     * Eight bindings, one per provision method; the key strings must match the keys other bindings
     * request, for example the REST adapter binding asks for com.google.gson.Gson.
     */
    @Override public void getBindings(BindingsGroup map, DataModule module) {
        map.contributeProvidesBinding("android.content.Context", new ProvideContextProvidesAdapter(module));
        map.contributeProvidesBinding("bo.pic.android.keyboard.managers.UserManager", new ProvideUserManagerProvidesAdapter(module));
        map.contributeProvidesBinding("com.google.gson.Gson", new ProvideGsonProvidesAdapter(module));
        map.contributeProvidesBinding("com.squareup.okhttp.OkHttpClient", new ProvideOkClientProvidesAdapter(module));
        map.contributeProvidesBinding("retrofit.RestAdapter", new ProvideRestAdapterProvidesAdapter(module));
        map.contributeProvidesBinding("bo.pic.android.keyboard.search.SearchService", new ProvideSearchServiceProvidesAdapter(module));
        map.contributeProvidesBinding("bo.pic.android.keyboard.analytics.Analytics", new ProvideAnalyticsProvidesAdapter(module));
        map.contributeProvidesBinding("bo.pic.android.keyboard.analytics.BugTracker", new ProvideBugTrackerProvidesAdapter(module));
    }

    /**
     * A {@link ProvidesBinding @Provides} method's binding.
     */
    public static final class ProvideContextProvidesAdapter extends ProvidesBinding<Context>
            implements Provider<Context> {
        /**
         * Module instance whose method each get call invokes.
         */
        private final DataModule module;

        public ProvideContextProvidesAdapter(DataModule module) {
            // Arguments: the key served, the singleton flag, and the module class and method this
            // binding stands for.
            super("android.content.Context", true, "bo.pic.android.keyboard.modules.DataModule", "provideContext");
            this.module = module;
            setLibrary(false);

        }

        @Override public Context get() {
            // The method takes no parameters, so this binding needs no attach or getDependencies.
            return module.provideContext();
        }
    }

    /**
     * A {@link ProvidesBinding @Provides} method's binding.
     */
    public static final class ProvideUserManagerProvidesAdapter extends ProvidesBinding<UserManager>
            implements Provider<UserManager> {
        private final DataModule module;

        public ProvideUserManagerProvidesAdapter(DataModule module) {
            super("bo.pic.android.keyboard.managers.UserManager", true, "bo.pic.android.keyboard.modules.DataModule", "provideUserManager");
            this.module = module;
            setLibrary(false);

        }

        /**
         * No Context dependency is declared: the module builds the manager from its own stored
         * context, not from the Context binding.
         */
        @Override public UserManager get() {
            return module.provideUserManager();
        }
    }

    /**
     * A {@link ProvidesBinding @Provides} method's binding.
     */
    public static final class ProvideGsonProvidesAdapter extends ProvidesBinding<Gson>
            implements Provider<Gson> {
        private final DataModule module;

        public ProvideGsonProvidesAdapter(DataModule module) {
            super("com.google.gson.Gson", true, "bo.pic.android.keyboard.modules.DataModule", "provideGson");
            this.module = module;
            setLibrary(false);

        }

        @Override public Gson get() {
            return module.provideGson();
        }
    }

    /**
     * A {@link ProvidesBinding @Provides} method's binding.
     */
    public static final class ProvideOkClientProvidesAdapter extends ProvidesBinding<OkHttpClient>
            implements Provider<OkHttpClient> {
        private final DataModule module;

        public ProvideOkClientProvidesAdapter(DataModule module) {
            super("com.squareup.okhttp.OkHttpClient", true, "bo.pic.android.keyboard.modules.DataModule", "provideOkClient");
            this.module = module;
            setLibrary(false);

        }

        /**
         * This client is separate from the one the image loader builds for itself.
         */
        @Override public OkHttpClient get() {
            return module.provideOkClient();
        }
    }

    /**
     * A {@link ProvidesBinding @Provides} method's binding.
     */
    public static final class ProvideRestAdapterProvidesAdapter extends ProvidesBinding<RestAdapter>
            implements Provider<RestAdapter> {
        private final DataModule module;
        /**
         * Dependency bindings stay null until attach runs, and get needs them set.
         */
        private Binding<Gson> gson;
        private Binding<UserManager> manager;
        private Binding<OkHttpClient> client;

        public ProvideRestAdapterProvidesAdapter(DataModule module) {
            super("retrofit.RestAdapter", true, "bo.pic.android.keyboard.modules.DataModule", "provideRestAdapter");
            this.module = module;
            setLibrary(false);

        }

        /**
         * The linker calls attach before get; each request names DataModule as the requester and
         * uses this class's loader to find the binding.
         */
        @SuppressWarnings("unchecked")
        @Override public void attach(Linker linker) {
            gson = (Binding<Gson>) linker.requestBinding("com.google.gson.Gson", DataModule.class, getClass().getClassLoader());
            manager = (Binding<UserManager>) linker.requestBinding("bo.pic.android.keyboard.managers.UserManager", DataModule.class, getClass().getClassLoader());
            client = (Binding<OkHttpClient>) linker.requestBinding("com.squareup.okhttp.OkHttpClient", DataModule.class, getClass().getClassLoader());
        }

        /**
         * Reports all three so the graph can verify and link them before provisioning.
         */
        @Override public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
            getBindings.add(gson);
            getBindings.add(manager);
            getBindings.add(client);
        }

        @Override public RestAdapter get() {
            // Pulls each dependency through its binding, so Gson, UserManager and OkHttpClient
            // come from the graph rather than being created here.
            return module.provideRestAdapter(gson.get(), manager.get(), client.get());
        }
    }

    /**
     * A {@link ProvidesBinding @Provides} method's binding.
     */
    public static final class ProvideSearchServiceProvidesAdapter extends ProvidesBinding<SearchService>
            implements Provider<SearchService> {
        private final DataModule module;
        /**
         * Set by attach; the REST adapter is the only dependency.
         */
        private Binding<RestAdapter> adapter;

        public ProvideSearchServiceProvidesAdapter(DataModule module) {
            super("bo.pic.android.keyboard.search.SearchService", true, "bo.pic.android.keyboard.modules.DataModule", "provideSearchService");
            this.module = module;
            setLibrary(false);

        }

        @SuppressWarnings("unchecked")
        @Override public void attach(Linker linker) {
            adapter = (Binding<RestAdapter>) linker.requestBinding("retrofit.RestAdapter", DataModule.class, getClass().getClassLoader());
        }

        @Override public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
            getBindings.add(adapter);
        }

        @Override public SearchService get() {
            // Resolving the adapter here triggers its own dependencies, Gson, UserManager and the
            // client, on first use.
            return module.provideSearchService(adapter.get());
        }
    }

    /**
     * A {@link ProvidesBinding @Provides} method's binding.
     */
    public static final class ProvideAnalyticsProvidesAdapter extends ProvidesBinding<Analytics>
            implements Provider<Analytics> {
        private final DataModule module;
        /**
         * The Context binding resolved here yields the application context from provideContext.
         */
        private Binding<Context> context;

        public ProvideAnalyticsProvidesAdapter(DataModule module) {
            super("bo.pic.android.keyboard.analytics.Analytics", true, "bo.pic.android.keyboard.modules.DataModule", "provideAnalytics");
            this.module = module;
            setLibrary(false);

        }

        @SuppressWarnings("unchecked")
        @Override public void attach(Linker linker) {
            context = (Binding<Context>) linker.requestBinding("android.content.Context", DataModule.class, getClass().getClassLoader());
        }

        /**
         * Declaring context here lets the graph link the Context binding before analytics is
         * built.
         */
        @Override public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
            getBindings.add(context);
        }

        @Override public Analytics get() {
            // Unlike the user manager, analytics receives the application context taken from the
            // graph.
            return module.provideAnalytics(context.get());
        }
    }

    /**
     * A {@link ProvidesBinding @Provides} method's binding.
     */
    public static final class ProvideBugTrackerProvidesAdapter extends ProvidesBinding<BugTracker>
            implements Provider<BugTracker> {
        private final DataModule module;

        public ProvideBugTrackerProvidesAdapter(DataModule module) {
            super("bo.pic.android.keyboard.analytics.BugTracker", true, "bo.pic.android.keyboard.modules.DataModule", "provideBugTracker");
            this.module = module;
            setLibrary(false);

        }

        /**
         * Like the Gson and client bindings, this one has no attach step, since its method takes
         * no parameters.
         */
        @Override public BugTracker get() {
            return module.provideBugTracker();
        }
    }
}

package bo.pic.android.keyboard.service;

import android.app.IntentService;
import android.content.Intent;

import bo.pic.android.keyboard.events.OnCategoriesChangeEvent;
import bo.pic.android.keyboard.events.RxBus;
import bo.pic.android.keyboard.managers.UserManager;
import bo.pic.android.keyboard.model.Category;
import bo.pic.android.keyboard.modules.Injector;
import bo.pic.android.keyboard.search.SearchService;
import bo.pic.android.keyboard.storage.PixitStorage;

import java.util.List;

import javax.inject.Inject;

import retrofit.RetrofitError;

import timber.log.Timber;

/**
 * Fetches the categories and replaces the stored ones; runs on the IntentService's own thread.
 */
public class SyncService extends IntentService {

    @Inject
    SearchService service;
    @Inject
    UserManager manager;
    @Inject
    PixitStorage storage;
    @Inject
    RxBus bus;

    public SyncService() {
        super("SyncService");
    }

    @Override
    public void onCreate() {
        super.onCreate();
        Injector.inject(this);
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        try {
            List<Category> categories = service.categories(manager.getUserUuid()).toBlocking().first();
            storage.replaceCategories(categories);
            bus.emit(new OnCategoriesChangeEvent());
        } catch (RetrofitError error) {
            // The stored categories stay as they were until the next run of the job.
            Timber.w(error, "Unable to sync categories");
        }
    }
}

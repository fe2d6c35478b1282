/*
 * Gives the keyboard Rx streams of picture categories and images, read either from local storage
 * or from the remote search service. Local streams run their queries on the computation scheduler.
 * Every stream delivers its results on the Android main thread through the two observe helpers.
 * The category and recent-image streams stay open and re-run their storage query whenever the
 * matching bus event arrives. The remote calls stamp each request with the current user's id.
 */
package bo.pic.android.keyboard.search;

import bo.pic.android.keyboard.events.OnCategoriesChangeEvent;
import bo.pic.android.keyboard.events.OnRecentImagesChangeEvent;
import bo.pic.android.keyboard.events.RxBus;
import bo.pic.android.keyboard.managers.UserManager;
import bo.pic.android.keyboard.model.Category;
import bo.pic.android.keyboard.model.HitType;
import bo.pic.android.keyboard.model.Image;
import bo.pic.android.keyboard.storage.PixitStorage;

import java.util.List;

import javax.inject.Inject;
import javax.inject.Singleton;

import retrofit.client.Response;

import rx.Observable;
import rx.Scheduler;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

@Singleton
public class SearchApi {

    @Inject
    UserManager manager;
    @Inject
    RxBus bus;
    @Inject
    PixitStorage storage;
    @Inject
    SearchService service;

    @Inject
    public SearchApi() {
    }

    /**
     * startWith supplies a synthetic event, so subscribers get the current list at once instead of
     * waiting for the first bus event. Each later event re-runs the query with the same limit.
     */
    public Observable<List<Category>> categories(final int limit) {
        Observable<OnCategoriesChangeEvent> events = bus.stream(OnCategoriesChangeEvent.class)
                .startWith(new OnCategoriesChangeEvent());
        return observe(Schedulers.computation(), events.map(new Func1<OnCategoriesChangeEvent, List<Category>>() {
            @Override
            public List<Category> call(OnCategoriesChangeEvent event) {
                return storage.runCategoriesQuery(limit);
            }
        }));
    }

    public Observable<List<Image>> images(final Category category, final int limit) {
        // Emits one snapshot per subscription and completes; it does not re-query on bus events,
        // unlike categories and recent.
        Observable<List<Image>> observable = Observable.create(new Observable.OnSubscribe<List<Image>>() {
            @Override
            public void call(Subscriber<? super List<Image>> subscriber) {
                subscriber.onNext(storage.runImagesQuery(category, limit));
                subscriber.onCompleted();
            }
        });
        // The storage read happens only when the stream is subscribed, and then on the computation
        // scheduler.
        return observe(Schedulers.computation(), observable);
    }

    public Observable<List<Image>> recent(final int limit) {
        Observable<OnRecentImagesChangeEvent> events = bus.stream(OnRecentImagesChangeEvent.class)
                .startWith(new OnRecentImagesChangeEvent());
        return observe(Schedulers.computation(), events.map(new Func1<OnRecentImagesChangeEvent, List<Image>>() {
            @Override
            public List<Image> call(OnRecentImagesChangeEvent event) {
                return storage.runRecentImagesQuery(limit);
            }
        }));
    }

    /**
     * The user id is read when this method is called, not when the result is subscribed to.
     */
    public Observable<List<Image>> search(String query, String messageUuid, int limit) {
        return observe(service.search(query, messageUuid, manager.getUserUuid(), limit));
    }

    public Observable<Response> hit(String query, String item, String message, HitType type) {
        return observe(service.hit(query, item, message, manager.getUserUuid(), type));
    }

    /**
     * Remote calls get no subscribeOn here; only delivery is moved to the main thread.
     */
    private <T> Observable<T> observe(Observable<T> observable) {
        return observable.observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * subscribeOn chooses where the subscription and its initial work run. observeOn hands every
     * emission to the main thread, so callers can touch views.
     */
    private <T> Observable<T> observe(Scheduler scheduler, Observable<T> observable) {
        return observable.subscribeOn(scheduler).observeOn(AndroidSchedulers.mainThread());
    }
}

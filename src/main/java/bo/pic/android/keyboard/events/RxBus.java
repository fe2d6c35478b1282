/*
 * An in-process event bus keyed by class, with one PublishSubject per type, each created on first
 * use. emit pushes an event into the stream of its runtime class and of every superclass up to
 * Object, so subscribers to a supertype also get subclass events. Interfaces are not walked. The
 * wait variants take the first event, optionally filtered and with a timeout in milliseconds.
 * Because the streams are PublishSubjects, subscribers receive only events emitted after they
 * subscribe.
 */
package bo.pic.android.keyboard.events;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import javax.inject.Inject;
import javax.inject.Singleton;

import rx.Observable;
import rx.functions.Func1;
import rx.subjects.PublishSubject;

@Singleton
public class RxBus {

    private final Map<Class, PublishSubject> subjects = new HashMap<>();

    @Inject
    public RxBus() {
        // No operation here...
    }

    public synchronized <T> void emit(T event) {
        Class type = event.getClass();

        while (type != null) {
            onGetOrCreateStream(type).onNext(event);
            type = type.getSuperclass();
        }
    }

    public synchronized <T> Observable<T> stream(Class<T> clazz) {
        return onGetOrCreateStream(clazz);
    }

    public synchronized <T> Observable<T> wait(Class<T> clazz) {
        return stream(clazz).first();
    }

    public synchronized <T> Observable<T> wait(Class<T> clazz, long timeout) {
        return wait(clazz).timeout(timeout, TimeUnit.MILLISECONDS);
    }

    public synchronized <T> Observable<T> wait(Class<T> clazz, Func1<? super T, Boolean> predicate) {
        return stream(clazz).filter(predicate).first();
    }

    public synchronized <T> Observable<T> wait(Class<T> clazz, long timeout, Func1<? super T, Boolean> predicate) {
        return wait(clazz, predicate).timeout(timeout, TimeUnit.MILLISECONDS);
    }

    private <T> PublishSubject<T> onGetOrCreateStream(Class<T> type) {
        if (subjects.containsKey(type) == false) {
            // Reached only from synchronized methods, which guard this plain HashMap.
            subjects.put(type, PublishSubject.create());
        }

        return subjects.get(type);
    }
}

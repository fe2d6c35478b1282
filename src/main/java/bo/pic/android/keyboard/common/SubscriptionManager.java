/*
 * Keeps subscriptions tagged with a group key so they can be cancelled together. The same
 * subscription may be added more than once. stopManagingSubscription forgets every entry for it
 * without unsubscribing, while cancelManagedSubscriptions unsubscribes and removes the matching
 * entries.
 */
package bo.pic.android.keyboard.common;

import android.support.v4.util.Pair;

import bo.pic.android.keyboard.utils.ObjectUtils;

import java.util.ArrayList;
import java.util.List;

import rx.Subscription;

public class SubscriptionManager {

    private final List<Pair<Object, Subscription>> subscriptions = new ArrayList<>();

    public void startManagingSubscription(Object group, Subscription subscription) {
        subscriptions.add(Pair.create(group, subscription));
    }

    public void stopManagingSubscription(Subscription subscription) {
        // Walks backwards so removing an entry does not shift indices still to be visited.
        for (int i = subscriptions.size() - 1; i >= 0; i--) {
            Pair<Object, Subscription> it = subscriptions.get(i);
            if (ObjectUtils.equals(subscription, it.second)) subscriptions.remove(i);
        }
    }

    public void cancelManagedSubscriptions() {
        cancelManagedSubscriptions(null);
    }

    public void cancelManagedSubscriptions(Object group) {
        for (int i = subscriptions.size() - 1; i >= 0; i--) {
            Pair<Object, Subscription> it = subscriptions.get(i);
            // A null group matches every entry, so passing null cancels everything.
            if (ObjectUtils.equals(group, it.first) || group == null) {
                it.second.unsubscribe();
                subscriptions.remove(i);
            }
        }
    }
}

package bo.pic.android.keyboard.adapter;

import bo.pic.android.keyboard.common.UniqueManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * A list-backed adapter whose items are replaced as a whole by swap, with interceptors that adjust
 * every bound view after the holder has bound its item.
 */
public abstract class PixitAdapter<T> extends TypedAdapter<T> {

    private final List<SimpleInterceptor<? super T>> interceptors = new ArrayList<>();
    private final UniqueManager<T> unique = new UniqueManager<>();
    private List<T> items = Collections.emptyList();

    /**
     * A null list empties the adapter.
     */
    public void swap(List<T> items) {
        this.items = items != null ? items : Collections.<T>emptyList();
        notifyDataSetChanged();
    }

    public void addInterceptor(SimpleInterceptor<? super T> interceptor) {
        interceptors.add(interceptor);
    }

    @Override
    public T getItem(int position) {
        return items.get(position);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * Only used once setHasStableIds(true) is set: equal items keep one id across swaps, so the
     * grid keeps their views instead of rebinding them.
     */
    @Override
    public long getItemId(int position) {
        return unique.from(getItem(position));
    }

    @Override
    @SuppressWarnings({"unchecked", "rawtypes"})
    public void onBindViewHolder(ViewHolder<T> holder, int position) {
        super.onBindViewHolder(holder, position);

        // Interceptors run after the holder's own bind, so they get the last word on the view.
        for (SimpleInterceptor interceptor : interceptors) {
            interceptor.onInterceptBindViewHolder(holder, position, getItemCount());
        }
    }

    public abstract static class SimpleInterceptor<T> {
        public abstract void onInterceptBindViewHolder(TypedAdapter.ViewHolder<T> holder, int index, int count);
    }
}

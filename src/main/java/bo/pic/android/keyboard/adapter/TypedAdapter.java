/*
 * Bridges RecyclerView's adapter callbacks to typed view holders: subclasses supply holders
 * through the inflater-based factory and items through getItem, and the adapter stores each bound
 * item on its holder. A bound flag on the holder is set on bind and cleared on detach or recycle,
 * so a holder that comes back to the window with a stored item is bound again before its attach
 * hook runs.
 */
package bo.pic.android.keyboard.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public abstract class TypedAdapter<T> extends RecyclerView.Adapter<TypedAdapter.ViewHolder<T>> {

    @Override
    public ViewHolder<T> onCreateViewHolder(ViewGroup parent, int viewType) {
        // Builds an inflater from the parent's context on each call and hands it to the subclass
        // factory together with the parent and view type.
        return onCreateViewHolder(LayoutInflater.from(parent.getContext()), parent, viewType);
    }

    @Override
    public void onBindViewHolder(ViewHolder<T> holder, int position) {
        // The item is stored before onBindView is called, so the holder's getItem already returns
        // it inside that hook.
        holder.item = getItem(position);
        holder.onBindView(holder.item);
        holder.bound = true;
    }

    @Override
    public void onViewAttachedToWindow(ViewHolder<T> holder) {
        if (!holder.bound && holder.item != null) {
            onBindViewHolder(holder, holder.getPosition());
        }

        holder.onViewAttachedToWindow();
    }

    @Override
    public void onViewDetachedFromWindow(ViewHolder<T> holder) {
        holder.bound = false;
        holder.onViewDetachedFromWindow();
    }

    @Override
    public void onViewRecycled(ViewHolder<T> holder) {
        holder.bound = false;
        holder.onViewRecycled();
    }

    public abstract ViewHolder<T> onCreateViewHolder(LayoutInflater inflater, ViewGroup parent, int viewType);

    public abstract T getItem(int position);

    public static class ViewHolder<T> extends RecyclerView.ViewHolder {

        private boolean bound;
        private T item;

        public ViewHolder(View view) {
            super(view);
        }

        public View getView() {
            return itemView;
        }

        public T getItem() {
            return item;
        }

        public void onBindView(T item) {
        }

        public void onViewAttachedToWindow() {
        }

        public void onViewDetachedFromWindow() {
        }

        public void onViewRecycled() {
        }
    }
}

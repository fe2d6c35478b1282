/*
 * Sets margins on each bound item view so that spacing appears between grid items but not along
 * the outer edges. Items are taken in groups of numColumnsOrRows by index. Each group is stacked
 * vertically, and the groups run left to right. The margins depend only on the item's index and
 * the total count.
 */
package bo.pic.android.keyboard.common;

import bo.pic.android.keyboard.adapter.PixitAdapter;
import bo.pic.android.keyboard.adapter.TypedAdapter;
import bo.pic.android.keyboard.utils.ViewUtils;

public class SpacingInterceptor extends PixitAdapter.SimpleInterceptor<Object> {

    private final int numColumnsOrRows;
    private final int spacingHorizontal;
    private final int spacingVertical;

    public SpacingInterceptor(int numColumnsOrRows, int spacing) {
        this(numColumnsOrRows, spacing, spacing);
    }

    public SpacingInterceptor(int numColumnsOrRows, int spacingHorizontal, int spacingVertical) {
        this.numColumnsOrRows = numColumnsOrRows;
        this.spacingHorizontal = spacingHorizontal;
        this.spacingVertical = spacingVertical;
    }

    @Override
    public void onInterceptBindViewHolder(TypedAdapter.ViewHolder holder, int index, int count) {
        int left = computeLeftMargin(index, count);
        int top = computeTopMargin(index, count);
        int right = computeRightMargin(index, count);
        int bottom = computeBottomMargin(index, count);

        ViewUtils.applyMargins(holder.getView(), left, top, right, bottom);
    }

    private int computeLeftMargin(int index, int count) {
        return index >= numColumnsOrRows ? spacingHorizontal : 0;
    }

    private int computeTopMargin(int index, int count) {
        // The first item of a group (index % n == 0) gets no top margin, and the last (n - 1) gets
        // no bottom margin.
        return index % numColumnsOrRows != 0 ? spacingVertical : 0;
    }

    private int computeRightMargin(int index, int count) {
        // Example with n = 3 and count = 7: the last group holds 1 item, so indices 0 to 5 get
        // right spacing and index 6 gets none; when count is a multiple of n, the last group is
        // full.
        int numMissingItemsInLastRow = count % numColumnsOrRows;
        int numItemsInLastRow = numMissingItemsInLastRow != 0 ? numMissingItemsInLastRow : numColumnsOrRows;

        return index < count - numItemsInLastRow ? spacingHorizontal : 0;
    }

    private int computeBottomMargin(int index, int count) {
        return index % numColumnsOrRows != numColumnsOrRows - 1 ? spacingVertical : 0;
    }
}

/*
 * Shows products as plain text rows in a RecyclerView. onCreateViewHolder builds a padded TextView
 * for each row, and onBindViewHolder fills it from the Item at that position and tags the row with
 * the item's product. A single click listener is shared by all rows and reads that tag to find the
 * tapped product. The list is the caller's own object, held by reference.
 */
package unnamed;

import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.calrator.androidclient.net.models.ProductsInfoResponse;

import java.util.ArrayList;
import java.util.List;

/**
 * Product rows of a purchase screen. Each row shows its item's title and carries the product as
 * its tag, so the click listener knows which product was chosen.
 */
public class ProductAdapter extends RecyclerView.Adapter<ProductAdapter.ViewHolder> {

    private final View.OnClickListener clickListener;
    /**
     * This is the same list object the caller passed in, so adding to it later changes what
     * getItemCount and onBindViewHolder see.
     */
    private final List<Item> items;

    public ProductAdapter(View.OnClickListener clickListener, ArrayList<Item> items) {
        this.clickListener = clickListener;
        this.items = items;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        TextView row = new TextView(parent.getContext());
        row.setLayoutParams(new RecyclerView.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        // Converts 16 dp to pixels for this screen. On a display with density 2.0 this gives 32
        // px, and the int cast drops any fraction.
        int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16,
                parent.getResources().getDisplayMetrics());
        row.setPadding(padding, padding, padding, padding);
        row.setClickable(true);
        return new ViewHolder(row);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        Item item = items.get(position);
        holder.title.setText(item.getTitle());
        // Set on every bind because rows are recycled; without it a reused row would report the
        // product it showed before.
        holder.itemView.setTag(item.getProduct());
        holder.itemView.setOnClickListener(clickListener);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * One row: the product and the text shown for it.
     */
    public static class Item {
        private ProductsInfoResponse.ProductInfo product;
        private String title;

        public ProductsInfoResponse.ProductInfo getProduct() {
            return product;
        }

        public void setProduct(ProductsInfoResponse.ProductInfo product) {
            this.product = product;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        final TextView title;

        ViewHolder(TextView view) {
            super(view);
            this.title = view;
        }
    }
}

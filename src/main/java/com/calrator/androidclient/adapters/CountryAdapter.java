/*
 * Backs a list widget with country rows, where each RowItem is built from a VpnServerInfo and
 * getView binds its localized name and flag into an inflated row. The flag drawable is found by
 * name from the country code, and the app icon is used when no such drawable exists. The row
 * layout is chosen once in the constructor from the RTL check, so every view recycled through its
 * holder tag has the same layout. RowItem sorts by country name ignoring case, and two rows are
 * equal when either the code or the name matches.
 */
package com.calrator.androidclient.adapters;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.core.androidclient.util.VpnServerInfo;
import com.core.androidclient.util.info.InfoUtil;
import com.calrator.androidclient.R;

import java.util.ArrayList;

public class CountryAdapter extends BaseAdapter {
    Context mContext;
    private ArrayList<RowItem> mItems;
    /**
     * Set once in the constructor, so it never follows a later change in layout direction; it
     * picks between the left and right row layouts.
     */
    private boolean isRTLtext = false;

    public CountryAdapter(Context context, ArrayList<RowItem> items) {
        this.mContext = context;
        this.mItems = items;
        isRTLtext = InfoUtil.isRTLText(context);
    }

    /*private view holder class*/
    private class ViewHolder {
        TextView tvCountry;
        ImageView ivFlag;
    }

    /**
     * gets items list
     *
     * @return items list
     */
    public ArrayList<RowItem> getItems() {
        // Returns the adapter's own list rather than a copy, so changes made through it alter what
        // getCount and getItem report.
        return mItems;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        RowItem rowItem = getItem(position);

        LayoutInflater mInflater = (LayoutInflater) mContext
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Only a new view is inflated and given a ViewHolder in its tag; a recycled view reuses
        // that holder and skips findViewById. This works because every recycled view was created
        // by this branch.
        if (convertView == null) {
            convertView = mInflater.inflate(isRTLtext ? R.layout.adapter_country_row_item_right : R.layout.adapter_country_row_item,
                    null);
            holder = new ViewHolder();
            holder.tvCountry = (TextView) convertView
                    .findViewById(R.id.tv_country);
            holder.ivFlag = (ImageView) convertView.findViewById(R.id.iv_flag);
            convertView.setTag(holder);
        } else
            holder = (ViewHolder) convertView.getTag();

        // Both fields are set on every call, so a recycled row never keeps the name or flag of an
        // earlier position.
        holder.tvCountry.setText(rowItem.getCountry());
        holder.ivFlag.setImageDrawable(rowItem.getFlagResID());

        return convertView;
    }

    @Override
    public int getCount() {
        return mItems.size();
    }

    @Override
    public RowItem getItem(int position) {
        return mItems.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is the position, so an id moves with the item whenever mItems is reordered or
        // edited.
        return position;
    }

    public static class RowItem implements Comparable<RowItem> {
        private Drawable mFlagResIcon;
        private String mCountryCode;
        private String mCountry;

        public RowItem(VpnServerInfo serverInfo, Context context) {
            mCountryCode = serverInfo.countryCode;
            // Looks up a drawable named ic_flag_ followed by the raw code, so the code de looks up
            // ic_flag_de. The lookup returns 0 when no such resource exists.
            int resId = context.getResources().
                    getIdentifier("ic_flag_" + serverInfo.countryCode, "drawable", context.getPackageName());

            if (resId == 0) {
                resId = R.drawable.app_icon;
            }
            mFlagResIcon = context.getResources().getDrawable(resId);
            mCountry = InfoUtil.getLocalizedCountryName(context, serverInfo);
        }

        public String getCountry() {
            return mCountry;
        }

        public String getCountryCode() {
            return mCountryCode;
        }

        public Drawable getFlagResID() {
            return mFlagResIcon;
        }

        @Override
        public String toString() {
            return mCountry + "\n" + mFlagResIcon;
        }

        @Override
        public int compareTo(RowItem another) {
            return mCountry.compareToIgnoreCase(another.mCountry);
        }

        @Override
        public boolean equals(Object obj) {
            if (obj == null) {
                return false;
            }
            if (!(obj instanceof RowItem)) {
                return false;
            }
            // Rows are equal when their codes match or, failing that, their names match ignoring
            // case, so two different codes with the same localized name compare equal.
            return (mCountryCode != null && mCountryCode.equals(((RowItem) obj).mCountryCode))
                    || (mCountry != null && mCountry.equalsIgnoreCase(((RowItem) obj).mCountry));
        }
    }
}

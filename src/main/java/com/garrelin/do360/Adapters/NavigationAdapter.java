/*
 * Binds navigation entries to rows of navigation_list_item and reuses rows through a ViewHolder
 * kept in the view's tag. Each row shows the entry's icon and name, and the sub-text line appears
 * only for entries whose icon is ic_nav_down.
 */
package com.garrelin.do360.Adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.garrelin.do360.Navigation.NavigationItem;
import com.garrelin.do360.R;

import java.util.ArrayList;

public class NavigationAdapter extends ArrayAdapter<NavigationItem> {
    public NavigationAdapter(Context context, ArrayList<NavigationItem> navigationItems) {
        // The layout id is handed to ArrayAdapter, but getView inflates its own rows and never
        // calls the superclass version.
        super(context, R.layout.navigation_list_item, navigationItems);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        NavigationItem naviItem = getItem(position);
        ViewHolder viewHolder; // view lookup cache stored in tag

        if (convertView == null) {
            viewHolder = new ViewHolder();
            LayoutInflater inflater = LayoutInflater.from(getContext());
            // Passing the parent with false applies the parent's layout params without attaching
            // the row, since the list attaches it itself.
            convertView = inflater.inflate(R.layout.navigation_list_item, parent, false);
            viewHolder.imageView = (ImageView) convertView.findViewById(R.id.navi_list_image);
            viewHolder.textView = (TextView) convertView.findViewById(R.id.navi_list_text);
            viewHolder.subTextView=(TextView) convertView.findViewById(R.id.navi_sub);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        // Both branches set visibility because a recycled row may still carry another entry's
        // state.
        if(naviItem.resId != R.drawable.ic_nav_down)
        {
            viewHolder.subTextView.setVisibility(View.GONE);
        }
        else
        {
            viewHolder.subTextView.setVisibility(View.VISIBLE);
        }
        viewHolder.imageView.setImageResource(naviItem.resId);
        viewHolder.textView.setText(naviItem.name);
        return convertView;
    }

    private static class ViewHolder {
        ImageView imageView;
        TextView textView;
        TextView subTextView;
    }
}

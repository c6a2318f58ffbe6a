/*
 * Builds the home screen list from a list of LibraryDetailItem, giving each row one third of the
 * usable screen height. Items whose description equals "forward" get a separate layout, and
 * tapping its thumbnail starts live VR through TypeUtil. All other items show a thumbnail, two
 * subjects, an optional description and the bundled fonts. Each built row is tagged with its item
 * object, and getView reuses a recycled row only when that tag is the very item requested.
 */
package com.garrelin.do360.Adapters;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.graphics.Typeface;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.garrelin.do360.Items.LibraryDetailItem;
import com.garrelin.do360.R;
import com.garrelin.do360.TypeUtil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.util.ArrayList;

public class HomeAdapter extends BaseAdapter{
	
	private Context context;
	private ArrayList<LibraryDetailItem> libItemList;
	private DisplayImageOptions options;
	
	public HomeAdapter(Context context, ArrayList<LibraryDetailItem> list) {
		super();
		this.context = context;
		// The caller's list is held as passed, so getCount and getView see any later change to it.
		this.libItemList = list;

		ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(context));
		options = new DisplayImageOptions.Builder()
		.showImageOnLoading(R.drawable.back_button)
		.showImageForEmptyUri(R.drawable.back_button)
		.showImageOnFail(R.drawable.back_button)
		.cacheInMemory(true)
		.cacheOnDisk(true)
		.considerExifParams(true)
		.bitmapConfig(Bitmap.Config.RGB_565)
		.build();

	}
	@Override
	public int getCount() {
		return libItemList.size();
	}

	@Override
	public Object getItem(int position) {
		return libItemList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Every row reports id 0.
		return 0;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View listItem = null;
		// A row is reused only for the item it was built for, as its content is set only here.
		if (convertView == null || convertView.getTag() != libItemList.get(position)) {
			// The tag check uses identity, so an equal but distinct item object still gets a newly
			// built row.
			View view = new View(context);

			WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
			Point size = new Point();
			wm.getDefaultDisplay().getSize(size);			
			// 50dp converted to pixels, for example 150px at density 3.0. With a 1920px tall
			// display, the next line gives (1920 - 150) / 3 = 590px per row, truncated by the int
			// cast.
			float sub_h = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 50, context.getResources().getDisplayMetrics());	
			// three rows fill the screen height minus a 50dp bar
			int view_h = (int)((size.y - sub_h) / 3.0f) ;
			Log.d("MyTag", size.x + "," + size.y + ", " + sub_h);
			// getDescription must not return null here, or equals throws. The exact string
			// "forward" selects the live layout.
			if( libItemList.get(position).getDescription().equals("forward") == false){
				listItem = inflater.inflate(R.layout.home_item, null);
			
				// The row was inflated without a parent, so its height is fixed here by giving it
				// new list layout params.
				listItem.findViewById(R.id.home_item).setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, view_h));
				ImageView image_img = (ImageView)listItem.findViewById(R.id.home_back);
				ImageLoader.getInstance().displayImage(libItemList.get(position).getThumbnail_file(), image_img, options);
				
				TextView mTv = (TextView) listItem.findViewById(R.id.home_text_en);
				mTv.setText(libItemList.get(position).getEn_subject());
				
				mTv = (TextView) listItem.findViewById(R.id.home_text_ko);
				mTv.setText(libItemList.get(position).getKo_subject());
				
				mTv = (TextView) listItem.findViewById(R.id.home_description);
				String descriptionString = libItemList.get(position).getDescription();
				// With an empty description, the text view keeps whatever text its layout defines.
				if(!descriptionString.equals("")){
					mTv.setText(descriptionString);
				}
				
				// The English subject uses the extra bold font and the Korean subject the medium
				// one, both read from assets on every build.
				mTv = (TextView) listItem.findViewById(R.id.home_text_en);
				Typeface myTypeFace = Typeface.createFromAsset(context.getAssets(), "fonts/AppleSDGothicNeo-ExtraBold.otf");
				mTv.setTypeface(myTypeFace);
				
				mTv = (TextView) listItem.findViewById(R.id.home_text_ko);
				myTypeFace = Typeface.createFromAsset(context.getAssets(), "fonts/AppleSDGothicNeo-Medium.otf");
				mTv.setTypeface(myTypeFace);
				
			}else{
				listItem = inflater.inflate(R.layout.home_vrlive_item, null);
				listItem.findViewById(R.id.home_vr_item).setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, view_h));
				ImageView image_img = (ImageView)listItem.findViewById(R.id.home_back);
				// FIT_XY stretches the live thumbnail to fill the row without keeping its aspect
				// ratio.
				image_img.setScaleType(ImageView.ScaleType.FIT_XY);
				ImageLoader.getInstance().displayImage(libItemList.get(position).getThumbnail_file(), image_img, options);
				
				// Only the thumbnail image gets a click listener in this branch; the row itself
				// gets none from this adapter.
				image_img.setOnClickListener(new View.OnClickListener()
				{
					public void onClick(View v)
					{
						TypeUtil.StartVrLive(context);
					}
				});
				
			}
			// This tag is what the reuse check at the top compares against on later calls.
			listItem.setTag(libItemList.get(position));
		}else{
			// The recycled row already shows this exact item, so it is returned unchanged.
			listItem = convertView;
		}

		return listItem;
	}

}

/*
 * Fills a grid with one cell per entry in the shared Category singleton. Each cell shows the
 * entry's image through the shared image loader and its two labels in fonts bundled as assets. The
 * constructor prepares the loader and the display options once. getView then reads the category at
 * the requested position on every call, so the grid shows whichever list was last passed to
 * Category.setCategory.
 */
package com.garrelin.do360.Adapters;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.garrelin.do360.Category;
import com.garrelin.do360.MainActivity;
import com.garrelin.do360.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

public class GridAdapter extends BaseAdapter{

	private Context context;
	/**
	 * Shared singleton, not a copy, so the count and contents change whenever the singleton's list
	 * is replaced.
	 */
	private final Category categorys;
	private MainActivity activity;
	ImageLoader imageLoader;
    private DisplayImageOptions options;

	public GridAdapter(Context mcontext) {
		super();
		context = mcontext;
		categorys = Category.getInstance();

		imageLoader = ImageLoader.getInstance();
		// Each adapter in this package calls init on the same process-wide loader with default
		// settings.
		ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(context));
		// The same back_button drawable appears while loading, for an empty URI and on failure.
		// RGB_565 uses 2 bytes per pixel instead of ARGB_8888's 4, and images are cached both in
		// memory and on disk.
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
		// The count comes straight from the singleton, so positions 0 to getLength()-1 are the
		// valid arguments for GetCategory.
		return categorys.getLength();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		// A new holder is created on every call, but it is kept only when a fresh cell is
		// inflated; on reuse the tagged holder replaces it.
		ViewHolder viewHolder = new ViewHolder();

		if (convertView == null) {

			LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = inflater.inflate(R.layout.library_item, null);
			viewHolder.enView = (TextView) convertView.findViewById(R.id.category_en);    
			viewHolder.koView = (TextView) convertView.findViewById(R.id.category_ko);   
			viewHolder.imageView = (ImageView)convertView.findViewById(R.id.video_back);
			if(viewHolder.imageView == null)
				viewHolder.imageView = (ImageView)inflater.inflate(R.layout.library_item, parent, false);

			// The tag lets a recycled cell skip the findViewById lookups.
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		// The image and both labels are rebound on every call, so a recycled cell never keeps the
		// previous entry's content.
		ImageLoader.getInstance().displayImage(Category.getInstance().GetCategory(position).getImageUrl(), viewHolder.imageView, options);
		
		viewHolder.enView.setText(categorys.GetCategory(position).getEn_categories());
		viewHolder.koView.setText(categorys.GetCategory(position).getKo_categories());
		
		//Setting Fonts
		Typeface myTypeFace = Typeface.createFromAsset(context.getAssets(), "fonts/AppleSDGothicNeo-ExtraBold.otf");
		viewHolder.enView.setTypeface(myTypeFace);
		
		myTypeFace = Typeface.createFromAsset(context.getAssets(), "fonts/AppleSDGothicNeo-Medium.otf");
		viewHolder.koView.setTypeface(myTypeFace);
		

		return convertView;
	}

	private static final class ViewHolder {
		ImageView imageView;
		TextView enView;
		TextView koView;
	}

}

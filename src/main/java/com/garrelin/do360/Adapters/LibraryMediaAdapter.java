/*
 * Shows videos from a LibraryDetailItem list, each row with a thumbnail, two subjects, a favorite
 * star and, for 360 videos, a download icon. A tap on the star toggles the video's uid in the
 * Favorite singleton and confirms with a dialog. A tap on download runs VideoDownload, which
 * checks the target file, shows a blocking progress dialog and starts a DownloadThread. The thread
 * writes the file under a 360DO folder and sends its result to mAfterDown, which closes the
 * progress dialog and reports the outcome. When showFavAndDLoad is false, both icons are hidden on
 * every row.
 */
package com.garrelin.do360.Adapters;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.garrelin.do360.Category;
import com.garrelin.do360.Favorite;
import com.garrelin.do360.Items.LibraryDetailItem;
import com.garrelin.do360.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;

public class LibraryMediaAdapter extends BaseAdapter{

	private Context context;
	private final ArrayList<LibraryDetailItem> gridValues;
	private DisplayImageOptions options;
	/**
	 * When false, getView hides the star and the download icon on every row, after the per-item
	 * choices.
	 */
	Boolean showDownloadAndFavorite = false;
	/**
	 * Fixed once in the constructor; the storage state is not checked again later.
	 */
	String Save_Path;
	String File_extend = ".mp4";
	ImageLoader imageLoader;
	/**
	 * Holds only the most recently started download.
	 */
	DownloadThread dThread;
	ProgressDialog ringProgressDialog;

	public LibraryMediaAdapter(Context context, ArrayList<LibraryDetailItem> values, Boolean showFavAndDLoad) {
		Log.d("MyTag", "LibraryMediaAdapter");
		this.context = context;
		this.gridValues = values;
		this.showDownloadAndFavorite = showFavAndDLoad;

		// With storage mounted, the path is absolute inside the public Movies directory. Otherwise
		// it is the relative path Movies/360DO, which java.io.File resolves against the process's
		// working directory.
		if(Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED))
		{
			Save_Path = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MOVIES).getAbsolutePath()+"/360DO";
		}
		else
		{
			Save_Path = Environment.DIRECTORY_MOVIES+"/360DO";
		}
		
		imageLoader = ImageLoader.getInstance();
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
	public int getCount() { return gridValues.size(); }

	@Override
	public Object getItem(int position) {return gridValues.get(position); }

	@Override
	public long getItemId(int position) {return position; }

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final ViewHolder viewHolder;

		if (convertView == null) {
			viewHolder = new ViewHolder();

			LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = inflater.inflate(R.layout.video_item, null);
			Log.d("MyTag", "position " + position + " -> " + gridValues.get(position).getUid());
			viewHolder.backView = (ImageView)convertView.findViewById(R.id.video_back);
			viewHolder.en_text = (TextView) convertView.findViewById(R.id.video_en);    
			viewHolder.kr_text = (TextView) convertView.findViewById(R.id.video_ko);  
			viewHolder.favorite = (ImageView) convertView.findViewById(R.id.video_favorite);
			
			// The listeners act on the holder's current position, since a reused row shows
			// another video.
			viewHolder.favorite.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					ImageView favImg = (ImageView)v;
					// ToggleFavorite returns true when the uid was just added and false when it
					// was removed, and it saves the list in both cases. The star image and the
					// dialog follow that result.
					if(Favorite.getInstance().ToggleFavorite(gridValues.get(viewHolder.position).getUid())){
						favImg.setImageResource(R.drawable.fav_icon_over);
						FavoriteSuccess();
					}else{
						FavoriteFail();
						favImg.setImageResource(R.drawable.fav_icon);
					}
				}
			});
			
			viewHolder.download = (ImageView) convertView.findViewById(R.id.video_download);
			viewHolder.download.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// The position is read from the holder at tap time, not captured when the row
					// was inflated.
					VideoDownload(viewHolder.position);
				}
			});

			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		viewHolder.position = position;
		// The star and the download icon follow this position on every call.
		if(Favorite.getInstance().IsFavorite(gridValues.get(position).getUid()) == true){
			viewHolder.favorite.setImageResource(R.drawable.fav_icon_over);
		}else{
			viewHolder.favorite.setImageResource(R.drawable.fav_icon);
		}
		// Only items whose type equals Category.k_360_DO show the download icon; getType must not
		// return null.
		if(gridValues.get(position).getType().equals(Category.k_360_DO) == true)
		{
			viewHolder.download.setVisibility(View.VISIBLE);
		}else{
			viewHolder.download.setVisibility(View.GONE);
		}
		
		// Placed after the per-item choices so that this flag overrides them.
		if(showDownloadAndFavorite == false){
			viewHolder.favorite.setVisibility(View.GONE);
			viewHolder.download.setVisibility(View.GONE);
		}

		// The thumbnail and both subjects are rebound on every call, so a recycled row never shows
		// the previous video.
		imageLoader.displayImage(gridValues.get(position).getThumbnail_file(), viewHolder.backView, options);
		viewHolder.en_text.setText(gridValues.get(position).getEn_subject());
		viewHolder.kr_text.setText(gridValues.get(position).getKo_subject());
		
		//Setting Fonts
		Typeface myTypeFace = Typeface.createFromAsset(context.getAssets(), "fonts/AppleSDGothicNeo-Medium.otf");
		viewHolder.en_text.setTypeface(myTypeFace);
		viewHolder.kr_text.setTypeface(myTypeFace);


		return convertView;
	}

	/**
	 * Shown after a uid is added; the dialog closes only through its OK button.
	 */
	void FavoriteSuccess(){
		AlertDialog ad = new AlertDialog.Builder(context).create();
		ad.setCancelable(false); // This blocks the 'BACK' button 
		ad.setMessage("즐겨찾기에 등록되었습니다."); 
		ad.setButton("OK", new DialogInterface.OnClickListener() { 
			@Override
			public void onClick(DialogInterface dialog, int which) { 
				dialog.dismiss();                    
			} 
		}); 
		ad.show();   
	}

	/**
	 * Shown after a uid is removed; it closes the same way as the success dialog.
	 */
	void FavoriteFail(){
		AlertDialog ad = new AlertDialog.Builder(context).create();
		ad.setCancelable(false); // This blocks the 'BACK' button 
		ad.setMessage("영상을 즐겨찾기 목록에서 제거하였습니다."); 
		ad.setButton("OK", new DialogInterface.OnClickListener() { 
			@Override
			public void onClick(DialogInterface dialog, int which) { 
				dialog.dismiss();                    
			} 
		}); 
		ad.show();   
	}

	/**
	 * The file name is the item's English subject plus .mp4. Two items with the same subject
	 * therefore map to the same file, and an existing file means no download starts and no dialog
	 * appears.
	 */
	void VideoDownload(final int position)
	{
		Log.d("MyTag", "VideoDownload");
		File dir = new File(Save_Path);
		if(!dir.exists())
		{
			// mkdir creates only the last folder. If its parent is missing, the folder is not
			// created, opening the output file throws IOException, and the download reports
			// failure.
			dir.mkdir();
		}

		File file = new File(Save_Path + "/" + gridValues.get(position).getEn_subject() + ".mp4");
		// Rejects names that resolve outside the folder. For example, a subject of "../clip" has a
		// canonical path that leaves 360DO, so the method returns without downloading.
		if(!isInsideDir(dir, file))
		{
			Log.e("MyTag", "VideoDownload invalid file name");
			return;
		}
		if(!file.exists())        //파일이 없을 경우만
		{
			launchRingDialog();
			// The path is rebuilt here and must stay equal to file above, because both the
			// existence check and the delete on failure depend on it.
			dThread = new DownloadThread(gridValues.get(position).getVideo_file(), Save_Path + "/" + gridValues.get(position).getEn_subject() + ".mp4");
			dThread.start();
		}
	}

	/**
	 * Appending the separator makes a sibling folder such as 360DOX fail the prefix test. An
	 * IOException while resolving either path counts as outside.
	 */
	private static boolean isInsideDir(File dir, File file)
	{
		try
		{
			String base = dir.getCanonicalPath() + File.separator;
			return file.getCanonicalPath().startsWith(base);
		}
		catch(IOException e)
		{
			return false;
		}
	}

	/**
	 * Created with the no-argument constructor, so it is bound to the looper of the thread that
	 * builds the adapter, normally the UI thread, where it can touch dialogs. msg.what is the
	 * thread's result code.
	 */
	Handler mAfterDown = new Handler()
	{
		@Override
		public void handleMessage(Message msg)
		{
			// launchRingDialog has already run, because VideoDownload calls it before starting the
			// thread.
			ringProgressDialog.dismiss();
			
			AlertDialog ad = new AlertDialog.Builder(context).create();  
	        ad.setCancelable(false); // This blocks the 'BACK' button 
	        ad.setMessage(msg.what == 0 ? "다운로드를 완료하였습니다.\nMy Media에서 확인할 수 있습니다.\n내 파일 -> Movies -> 360DO" : "다운로드에 실패했습니다."); 
	        ad.setButton("OK", new DialogInterface.OnClickListener() { 
	            @Override
	            public void onClick(DialogInterface dialog, int which) { 
	                dialog.dismiss();                    
	            } 
	        }); 
	        ad.show();   
		}
	};
	
	public void launchRingDialog()
	{
	    // Indeterminate spinner; since it cannot be cancelled, it stays until mAfterDown dismisses
	    // it.
	    ringProgressDialog = ProgressDialog.show(context, "잠시만 기다려주세요...", "영상을 다운받는 중입니다...", true);
	    ringProgressDialog.setCancelable(false);
	}

	class DownloadThread extends Thread
	{
		String ServerUrl;
		String LocalPath;

		DownloadThread(String serverPath, String localPath)
		{
			ServerUrl = serverPath;
			LocalPath = localPath;
		}

		@Override
		public void run()
		{
			Log.d("MyTag", "VideoDownload Run " + ServerUrl + " To " + LocalPath);
			// 0 reports the download as done, 1 as failed.
			int result = 0;
			try 
			{
				URL url = new URL(ServerUrl);
				// An HTTP error response makes getInputStream throw IOException, which the catch
				// below turns into a failure result and a deleted file.
				HttpURLConnection conn = (HttpURLConnection)url.openConnection();
				// Read in small chunks, so a large video never has to fit in memory at once.
				byte[] tmpByte = new byte[8192];
				InputStream is = conn.getInputStream();
				File file = new File(LocalPath);
				FileOutputStream fos = new FileOutputStream(file);

				for(;;)
				{
					int Read = is.read(tmpByte);

					// read returns -1 at the end of the stream, which ends the loop.
					if(Read <= 0)
					{
						break;
					}

					fos.write(tmpByte, 0, Read);
				}

				is.close();
				fos.close();
				conn.disconnect();
			}
			catch(MalformedURLException e)
			{
				// A malformed URL fails before any file is opened, so there is nothing to delete.
				Log.e("ERROR1", e.getMessage());
				result = 1;
			}
			catch(IOException e)
			{
				Log.e("ERROR2", e.getMessage());
				e.printStackTrace();
				// A part that failed to arrive is not kept, or it would count as saved.
				new File(LocalPath).delete();
				result = 1;
			}
			
			// Reached after success and after either caught exception, so in those cases the
			// progress dialog is closed and a result dialog shown.
			mAfterDown.sendEmptyMessage(result);
		}
	}
	
	

	private static final class ViewHolder {
		ImageView backView;
		TextView en_text;
		TextView kr_text;
		ImageView favorite;
		ImageView download;
		// position of the item currently bound to this row
		int position;
	}

}

/*
 * Backs a list of downloaded video files shown for PlayerActivity, and builds a micro thumbnail
 * for each file once in the constructor. Each row shows the thumbnail, the file name, a duration
 * read through MediaMetadataRetriever and a size in megabytes, and the row at curRunningPosition
 * is highlighted. Tapping a row starts PlayerActivity with the file's path, name and index. The
 * waste icon confirms, deletes the file, removes it from both lists and calls PlayerActivity back
 * to update the playing index and controls.
 */
package com.example.spritetap.example;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.media.MediaMetadataRetriever;
import android.media.ThumbnailUtils;
import android.provider.MediaStore;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.concurrent.TimeUnit;

public class DownloadListAdapter extends BaseAdapter {
    /**
     * files and thumbs are parallel lists where thumbs at index i belongs to files at index i, so
     * each removal must touch both at the same index.
     */
    private ArrayList<File> files;
    private ArrayList<Bitmap> thumbs;

    private Context context;
    private final static String TAG = "SpriteTap.Example";

    /**
     * Index of the file being played, or -1 for none; it decides which row is highlighted and is
     * shifted as files are deleted.
     */
    private int curRunningPosition = -1;
    private PlayerActivity playerActivity;
    public DownloadListAdapter(Context context, File[] files, int curRunningPosition) {
        super();
        this.context = context;
        this.files = new ArrayList<File> (Arrays.asList(files));
        // The context must be a PlayerActivity, since any other context makes this cast throw a
        // ClassCastException.
        this.playerActivity = (PlayerActivity)context;
        this.curRunningPosition = curRunningPosition;

        thumbs = new ArrayList<Bitmap>();
        // Thumbnails are made synchronously for every file, so construction slows as the list
        // grows; a file with no thumbnail stores null, which leaves that row's image empty.
        for(int i = 0; i < this.files.size(); i++) {
            thumbs.add(ThumbnailUtils.createVideoThumbnail(this.files.get(i).getAbsolutePath(), MediaStore.Video.Thumbnails.MICRO_KIND));
        }
        Log.d(TAG, "DownloadListAdapter: "+curRunningPosition);
    }

    @Override
    public int getCount() {
        return files.size();
    }

    @Override
    public Object getItem(int position) {
        // Items are not exposed through the adapter; rows read files and thumbs directly by
        // position.
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @SuppressLint("InlinedApi")
    @SuppressWarnings("deprecation")
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final ViewHolder viewHolder;

        // Views and listeners are set up only when a row is first inflated. Reused rows take their
        // holder from the tag, and the listeners act on the holder's current position.
        if (convertView == null) {
            viewHolder = new ViewHolder();

            LayoutInflater inflater = (LayoutInflater)
                    context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(R.layout.download_list_item, null);
            viewHolder.list_item = convertView.findViewById(R.id.drawer_item);
            viewHolder.list_item.setOnClickListener(new Button.OnClickListener(){
                public void onClick(View v){
                    // Reads the holder's position at click time instead of the getView argument,
                    // since a recycled row may now show another file.
                    final int position = viewHolder.position;
                    Intent intentVideo = new Intent(Intent.ACTION_VIEW);
                    // NEW_TASK allows starting from a non-activity context, CLEAR_TOP finishes
                    // activities above an existing PlayerActivity in the task, and NO_HISTORY
                    // keeps the started one off the back stack once left.
                    intentVideo.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    intentVideo.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
                    intentVideo.setClass(context, PlayerActivity.class);

                    try {
                        intentVideo.putExtra("videoType", Category.k_360_DO);
                        intentVideo.putExtra("mediaFile", files.get(position).getAbsolutePath());
                        intentVideo.putExtra("mediaFile4k", "");
                        intentVideo.putExtra("mediaFileName", files.get(position).getName());
                        intentVideo.putExtra("local_num", "" + position);
                        context.startActivity(intentVideo);
                    } catch (Exception e) {
                        e.printStackTrace();
                        Log.d(TAG, "Can't play my video");
                    }
                }
            });
            viewHolder.imageThumbnail = (ImageView)convertView.findViewById(R.id.list_item_img);
            viewHolder.text_title = (TextView)convertView.findViewById(R.id.list_item_desc);
            viewHolder.text_fileInfo = (TextView)convertView.findViewById(R.id.list_item_fileinfo);
            viewHolder.imageWaste = (ImageView)convertView.findViewById(R.id.list_item_btn_waste);

            viewHolder.imageWaste.setOnClickListener(new Button.OnClickListener(){
                public void onClick(View v){
                    // The position is read when the icon is tapped and reused in the dialog
                    // callback, so it names the row shown at tap time.
                    final int position = viewHolder.position;
					//삭제 다이얼로그 스타일.

					new AlertDialog.Builder(context)
							.setTitle("내 미디어 삭제")
							.setMessage("영상을 삭제하시겠습니까?")
							.setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
								// When delete() returns false, the lists and playing index stay
								// unchanged and only a failure message is shown.
								public void onClick(DialogInterface dialog, int which) {
									// Continue with delete operation

									if(files.get(position).delete()){
										Log.d(TAG, "File Delete "+position+", "+curRunningPosition);
										// Deleting the playing file clears the highlight (-1), and
										// deleting one above it moves it up a row; the value is
										// passed on to the activity.
										if(position == curRunningPosition){
											curRunningPosition = -1;
											playerActivity.SetMediaFileNum(curRunningPosition);
										} else if(position < curRunningPosition){
											// Example: with row 3 playing, deleting row 1
											// predecrements the index to 2 and passes 2 to the
											// activity; deleting row 5 leaves it at 3.
											playerActivity.SetMediaFileNum(--curRunningPosition);
										}
										// Both lists lose the same index to stay aligned, and
										// every later row shifts up by one.
										files.remove(position);
										thumbs.remove(position);
										playerActivity.SetDownloadListControll();
										playerActivity.SetControll();
										// Tells the list view its data changed after the removal,
										// so rows are bound again with the shifted positions.
										notifyDataSetInvalidated();

										new AlertDialog.Builder(context)
												.setMessage("삭제되었습니다.")
												.setNeutralButton("확인",null)
												.show();
									}else{
										new AlertDialog.Builder(context)
												.setMessage("삭제에 실패했습니다.")
												.setNeutralButton("확인",null)
												.show();
									}
								}
							})
							.setNegativeButton(android.R.string.no, new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog, int which) {
									// do nothing
								}
							})
							.setIcon(android.R.drawable.ic_dialog_alert)
							.show();
                }
            });

            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder)convertView.getTag();
        }
        viewHolder.position = position;

        // Any failure here, such as an unreadable file or a null duration making Integer.valueOf
        // throw, leaves the row's file info as it was.
        try{
            if(curRunningPosition == position) {
                Log.d(TAG, "curRunningPosition "+ curRunningPosition + ", " + position);
                // The playing row gets grey at alpha 180 and other rows are set fully transparent;
                // this is needed because a recycled view keeps its previous background.
                viewHolder.list_item.setBackgroundColor(Color.argb(180, 100, 100, 100));
            }else {
                viewHolder.list_item.setBackgroundColor(Color.argb(0, 0, 0, 0));
            }
            viewHolder.imageThumbnail.setImageBitmap(thumbs.get(position));
            viewHolder.text_title.setText(files.get(position).getName());

            MediaMetadataRetriever retriever = new MediaMetadataRetriever();
            String time;
            try {
                retriever.setDataSource(files.get(position).getAbsolutePath());
                time = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
            } finally {
                // Released in finally so the retriever's native resources are freed even when
                // setDataSource throws.
                retriever.release();
            }
            int timeInmillisec = Integer.valueOf( time );

            // Integer division truncates, so a 1.9 MB file shows as 1MB.
            String posStr = files.get(position).length()/1024/1024+"MB";
            // Example: 3725000 ms gives 1 hour, 62 % 60 = 2 minutes and 3725 - 3720 = 5 seconds,
            // shown as 01:02:05; hours are not wrapped.
            String lengthStr = String.format("%02d:%02d:%02d",
                    TimeUnit.MILLISECONDS.toHours(timeInmillisec),
                    TimeUnit.MILLISECONDS.toMinutes(timeInmillisec) % 60,
                    TimeUnit.MILLISECONDS.toSeconds(timeInmillisec) -
                            TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(timeInmillisec))
            );


            viewHolder.text_fileInfo.setText("시간 "+lengthStr+" | 용량 "+posStr);
        }catch(Exception e){
            e.printStackTrace();
            Log.d("MyTag", "Can't play my video");
        }
        return convertView;
    }

    // We use the holder pattern. It makes the list view more responsive.
    private static final class ViewHolder {
        View list_item;
        ImageView imageThumbnail;
        TextView text_title;
        TextView text_fileInfo;
        ImageView imageWaste;
        // position of the item currently bound to this row
        int position;
    }

}

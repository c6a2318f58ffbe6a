/*
 * Lists local video files, one row per file, with a micro thumbnail, the file name, its size in
 * whole megabytes and a delete button. The favorite and download icons of the row layout are
 * hidden. The constructor copies the given array into an ArrayList, because the fixed-size list
 * from Arrays.asList cannot have items removed. getView reuses rows through a ViewHolder kept in
 * each row's tag. The delete listener is attached once per inflated row and reads holder.position
 * when clicked, so it acts on the file the row was last bound to. After a successful delete the
 * file leaves the list and the attached view is told its rows are stale.
 */
package com.garrelin.do360.Adapters;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.media.ThumbnailUtils;
import android.provider.MediaStore;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.garrelin.do360.R;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;

public class MyMediaAdapter extends BaseAdapter {

    /**
     * Backing list in display order; getView and the delete handler both index it by position, so
     * removing an item moves every later file down one place.
     */
    private ArrayList<File> files;
    private Context context;

    /**
     * Per-row cache of child views, kept in the row's tag so recycled rows skip findViewById;
     * bmThumbnail holds the bitmap last decoded for the row.
     */
    private static final class ViewHolder {
        ImageView imageThumbnail;
        Bitmap bmThumbnail;
        TextView text_en;
        TextView text_ko;
        ImageView favorite;
        ImageView download;
        ImageView delete;
        // position of the item currently bound to this row
        int position;
    }

    public MyMediaAdapter(Context context, File[] video_files) {
        this.context = context;
        this.files = new ArrayList<File>(Arrays.asList(video_files));
    }

    @Override
    public int getCount() {
        return files.size();
    }

    @Override
    public Object getItem(int position) {
        return files.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Returns the same id for every row, so a row can be identified only by its position.
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final ViewHolder holder;

        // No recycled row is available: inflate the layout, look up its children once and wire the
        // delete button. This branch runs only for new rows, so the listener cannot rely on the
        // position parameter and reads holder.position instead.
        if (convertView == null) {

            holder = new ViewHolder();
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(R.layout.video_item, null);
            holder.imageThumbnail = (ImageView) convertView.findViewById(R.id.video_back);
            holder.text_en = (TextView) convertView.findViewById(R.id.video_en);
            holder.text_ko = (TextView) convertView.findViewById(R.id.video_ko);
            holder.favorite = (ImageView) convertView.findViewById(R.id.video_favorite);
            holder.download = (ImageView) convertView.findViewById(R.id.video_download);
            holder.delete = (ImageView) convertView.findViewById(R.id.video_delete);
            holder.delete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    new AlertDialog.Builder(context)
                            .setTitle("내 미디어 삭제")
                            .setMessage("영상을 삭제하시겠습니까?")
                            .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int whichButton) {
                                    // File.delete reports failure by returning false rather than
                                    // by throwing, and that result picks which of the two message
                                    // dialogs is shown.
                                    boolean temp = files.get(holder.position).delete();
                                    Log.d("MyTag","File Delete "+temp);
                                    if(temp)
                                    {
                                        // Removing by int index drops the file at that position;
                                        // notifyDataSetInvalidated then tells the attached view
                                        // that its current rows are stale.
                                        files.remove(holder.position);
                                        notifyDataSetInvalidated();
                                        new AlertDialog.Builder(context)
                                                .setMessage("삭제되었습니다.")
                                                .setNeutralButton("확인", null).show();
                                    }
                                    else
                                    {
                                        new AlertDialog.Builder(context)
                                                .setMessage("삭제에 실패했습니다.")
                                                .setNeutralButton("확인", null).show();
                                    }
                                }
                            })
                            .setNegativeButton(android.R.string.no, new DialogInterface.OnClickListener() {
                                // Cancelling only closes the dialog; the file and the list stay as
                                // they were.
                                public void onClick(DialogInterface dialog, int which) {

                                }
                            })
                            .setIcon(android.R.drawable.ic_dialog_alert)
                            .show();
                }
            });
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Set in both branches so new and recycled rows always carry the index the delete handler
        // must act on, and the thumbnail of the file they show.
        holder.position = position;
        Log.d("MyTag","bmThumbnail Path: "+files.get(position).getAbsolutePath());
        // Decodes a micro-size frame from the video file on every bind, on the calling thread; a
        // null result leaves the image view empty.
        holder.bmThumbnail = ThumbnailUtils.createVideoThumbnail(files.get(position).getAbsolutePath(), MediaStore.Images.Thumbnails.MICRO_KIND);
        holder.imageThumbnail.setImageBitmap(holder.bmThumbnail);
        try{
            holder.text_en.setText(files.get(position).getName());
            // Two integer divisions truncate to whole megabytes: 5,500,000 bytes gives 5371 KB and
            // then 5 MB, and any file under 1,048,576 bytes shows 0MB.
            holder.text_ko.setText((files.get(position).length() / 1024)/1024+"MB");
            // Visibility is set on every bind, so a recycled row cannot keep another state.
            holder.delete.setVisibility(View.VISIBLE);
            holder.download.setVisibility(View.GONE);
            holder.favorite.setVisibility(View.GONE);
        }catch (Exception e){
            holder.text_ko.setText("알 수 없는 오류");
            holder.text_en.setText("");
            e.printStackTrace();
        }

        return convertView;
    }

}

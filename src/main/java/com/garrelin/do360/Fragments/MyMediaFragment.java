/*
 * Lists the .mp4 files in the Movies/360DO folder of shared storage and plays the tapped one in
 * PlayerActivity as a k_360_DO video. The folder is created when missing and scanned once per
 * onCreateView. When no files are found, a dialog explains where to put videos, and the grid gets
 * no adapter.
 */
package com.garrelin.do360.Fragments;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;

import com.garrelin.do360.Adapters.MyMediaAdapter;
import com.garrelin.do360.Category;
import com.garrelin.do360.R;
import com.example.spritetap.example.PlayerActivity;

import java.io.File;
import java.io.FilenameFilter;

public class MyMediaFragment extends android.app.Fragment{
    public static final String NUMBER = "my_media_number";
    GridView gridView;
    /**
     * The scan result from the last onCreateView. It is null when the folder cannot be listed.
     */
    File[] videos;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setHasOptionsMenu(true);

    }

    @Override
    public View onCreateView(
            LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState )
    {
        View rootView =
                inflater.inflate(
                        R.layout.library_layout, container, false );

        File file = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MOVIES+"/360DO");
        // create the folder if it does not exist
        if (!file.exists()) {
            // If the folder cannot be created, listFiles below returns null and the empty-folder
            // dialog is shown.
            file.mkdirs();
        }
        videos = file.listFiles(new FilenameFilter() {
            public boolean accept(File dir, String name) {
                // The match is case-sensitive, so clip.mp4 is listed but clip.MP4 is not.
                if (name.endsWith(".mp4"))
                    return true;
                else
                    return false;
            }
        });

        // Both null and an empty array lead to the dialog. gridView is assigned only in this
        // branch.
        if (videos != null && videos.length > 0) {
            gridView = (GridView) rootView.findViewById(R.id.gridView1);
            gridView.setAdapter(new MyMediaAdapter(getActivity(), videos));
            gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                    Intent intentVideo = new Intent();
                    intentVideo.setClass(getActivity(), PlayerActivity.class);

                    try {
                        intentVideo.putExtra("videoType", Category.k_360_DO);
                        // getCanonicalPath can throw an IOException; the catch below logs it and
                        // nothing is started.
                        // The adapter's list, not videos, follows rows deleted since.
                        intentVideo.putExtra("mediaFile", ((File) parent.getItemAtPosition(position)).getCanonicalPath());
                        // Local files carry no 4K variant or display name, so these extras are
                        // empty.
                        intentVideo.putExtra("mediaFile4k", "");
                        intentVideo.putExtra("mediaFileName", "");
                        startActivity(intentVideo);

                    } catch (Exception e) {
                        e.printStackTrace();
                        Log.d("MyTag", "Can't play my video");
                    }

                }
            });
        }
        else ShowMessage("파일이 비어있습니다. 라이브러리에서 새로운 영상을 다운받거나, 내 파일 -> Movies -> 360DO 폴더에 360도 영상을 넣어보세요!");


        return rootView;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Home goes back, and any other item falls through to the default handling.
        boolean result = true;

        switch (item.getItemId()) {
            case android.R.id.home:
                getActivity().onBackPressed();
                break;

            default:
                result = super.onOptionsItemSelected(item);
                break;
        }

        return result;
    }

    /**
     * Shows a cancelable dialog with no buttons, so the user dismisses it with Back.
     */
    private void ShowMessage(String message){
        AlertDialog ad;
        ad = new AlertDialog.Builder(getActivity()).create();
        ad.setCancelable(true);
        ad.setMessage(message);
        ad.show();

    }

}

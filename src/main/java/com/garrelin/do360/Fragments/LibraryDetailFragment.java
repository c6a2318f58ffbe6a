/*
 * Shows the videos of one category in a grid and starts playback of the tapped one. onCreate reads
 * the category code and video type from the arguments that LibraryFragment's moveDetail sets.
 * onCreateView inflates the grid, starts the file-list request and sets the action bar title. The
 * success callback rebuilds libItemList from the reply's "data" array. onFinish then binds the
 * grid to that list and routes each tap to PlayVideo, which passes the tapped item's files to
 * PlayerActivity. Home in the options menu is passed to the activity's back handling.
 */
package com.garrelin.do360.Fragments;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;

import com.garrelin.do360.Adapters.LibraryMediaAdapter;
import com.garrelin.do360.Api_web;
import com.garrelin.do360.Category;
import com.garrelin.do360.Items.LibraryDetailItem;
import com.garrelin.do360.MainActivity;
import com.garrelin.do360.R;
import com.garrelin.do360.TypeUtil;
import com.example.spritetap.example.PlayerActivity;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONObject;

public class LibraryDetailFragment extends android.app.Fragment{
    public static final String NUMBER = "my_media_number";
    GridView gridView;
    /**
     * This screen's own list, empty until its response is parsed; PlayVideo reads it at tap time.
     */
    private ArrayList<LibraryDetailItem> libItemList = new ArrayList<LibraryDetailItem>();
    /**
     * Set once in onCreate from the arguments, defaulting to "" when a key is missing; sent as the
     * "category" request parameter.
     */
    private String curCategory = "";
    /**
     * Sent as the "type" request parameter, picks the action bar title, and goes to the player as
     * "videoType".
     */
    private String curVideoType = "";




    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Log.d("MyTag", "LibraryDetailFragment onCreate");
        // Without this call, onOptionsItemSelected never receives the Home tap.
        setHasOptionsMenu(true);
        // getArguments returns null when no arguments were set, and the next line would then
        // throw, so this fragment must be created with arguments, as moveDetail does.
        Bundle bundle = this.getArguments();
        curCategory = bundle.getString(LibraryFragment.CATEGORY_KEY, "");
        if(curCategory == "") Log.d("MyTag", "Error: Category is empty");
        curVideoType = bundle.getString(LibraryFragment.VIDEO_TYPE, "");
        if(curVideoType == "") Log.d("MyTag", "Error: VideoType is empty");
        else Log.d("MyTag", "VideoType is " + curVideoType);

    }

    @Override
    public View onCreateView(
            LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState )
    {
        View rootView =
                inflater.inflate(
                        R.layout.main_video_layout, container, false );
        gridView = (GridView)rootView.findViewById(R.id.video_grid);
        // The request is asynchronous, so the grid has no adapter until onFinish runs.
        LoadCategoryFiles();

        if (curVideoType != "" || curVideoType != null) SetActionBarForLib();
        return rootView;
    }

    /**
     * Picks the title from curVideoType and hands it to the host activity. The span from 0 to 5
     * covers the first five characters, "360DO", so only that word is drawn in green (72, 180,
     * 110). "3D VIDEOS" gets no span.
     */
    private void SetActionBarForLib() {
        SpannableStringBuilder sb;
        ForegroundColorSpan fcs = new ForegroundColorSpan(Color.rgb(72, 180, 110));

        if (curVideoType.equals(Category.k_360_PANORAMA)) {
            sb = new SpannableStringBuilder("360DO PANORAMA");
            sb.setSpan(fcs, 0 /* start */, 5 /* end */,
                    Spannable.SPAN_INCLUSIVE_INCLUSIVE);

        } else if (curVideoType.equals(Category.k_360_DO)){
            sb = new SpannableStringBuilder("360DO LIBRARY");
            sb.setSpan(fcs, 0 /* start */, 5 /* end */,
                    Spannable.SPAN_INCLUSIVE_INCLUSIVE);

        } else if (curVideoType.equals(Category.k_VIDEOS)) {
            sb = new SpannableStringBuilder("3D VIDEOS");
        } else {
            // Any other type gets an empty title.
            sb = new SpannableStringBuilder("");
        }
        ((MainActivity)getActivity()).LibActionBarSet(sb);
    }

    // Requests the file list for the current category and video type, then fills the grid
    private void LoadCategoryFiles () {
        RequestParams params = new RequestParams();
        params.add("action", "get_files_list_by_categories");
        params.add("category", curCategory);
        params.add("type", curVideoType);
        Log.d("MyTag", "request Library, Categoty is " + curCategory);

        Api_web.get("http://media.example/files.php", params, new AsyncHttpResponseHandler() {

            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] response) {

                String s = "";
                try {
                    // UTF-8 is always supported in Java, so this catch is not reached in practice.
                    s = new String(response, "UTF-8");
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
                try {
                    JSONObject jsonObj = new JSONObject(s);
                    // "data" is read before the status check, so a reply without it throws into
                    // the catch below before libItemList is replaced, and the previous list stays.
                    JSONArray jsonArray = jsonObj.getJSONArray("data");
                    String status = jsonObj.getString("status");
                    // Each response starts a fresh list. Any status other than "success" leaves it
                    // empty, so the grid shows nothing.
                    libItemList = new ArrayList<LibraryDetailItem>();
                    if (status.equals("success")) {

                        // If any entry lacks one of these keys, getString throws and the loop
                        // stops. Entries already added stay in libItemList and are still shown by
                        // onFinish.
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject jsonObjTemp = jsonArray.getJSONObject(i);
                            String uid = jsonObjTemp.getString("uid");
                            String en_subject = jsonObjTemp.getString("en_subject");
                            String ko_subject = jsonObjTemp.getString("ko_subject");
                            String categories = jsonObjTemp.getString("categories");
                            String movie_type = jsonObjTemp.getString("type");
                            // Literal backslashes are removed, so a value such as a\/b.jpg becomes
                            // a/b.jpg.
                            String thumbnail_file = jsonObjTemp.getString("thumbnail_file").replace("\\", "");
                            String video_file = jsonObjTemp.getString("video_file");
                            String video_4k_file = jsonObjTemp.getString("video_4k_file");
                            String uploaded_time = jsonObjTemp.getString("uploaded_time");

                            Log.d("MyTag", "liblist " + uid +" _ " + ko_subject + " _ " + en_subject);
                            libItemList.add(new LibraryDetailItem(uid, en_subject, ko_subject, categories, movie_type, thumbnail_file, video_file, video_4k_file, uploaded_time,""));
                        }
                    }
                    else {
                        // Tells the user that this category has no videos yet.
                        TypeUtil.ShowMessage(getActivity(), "죄송합니다!\n아직 이 카테고리에는 영상이 없습니다.");
                    }
                } catch (Exception e) {
                    // Parse errors are only printed; onFinish still runs and binds whatever
                    // libItemList holds.
                    e.printStackTrace();
                }

                Log.d("MyTag", "onSuccess " + s);
            }
            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] response, Throwable e) {
                // On failure, libItemList is not touched, so onFinish binds the list as it was.
                Log.d("MyTag", "onFailure");
            }
            // Runs after either callback; the adapter gets libItemList as it stands, which stays
            // empty if no response was parsed.
            public void onFinish() {
                // Completed the request (either success or failure)
                Log.d("MyTag", "LibraryDetailFragment success");
                // A screen left before the reply has nothing to fill.
                if (getActivity() == null) return;

                // The adapter and PlayVideo share the same list object, so a grid position indexes
                // libItemList directly.
                gridView.setAdapter(new LibraryMediaAdapter(getActivity(), libItemList, true));
                gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        PlayVideo(position);

                    }
                });
            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result = true;

        // Home goes back, and any other item falls through to the default handling.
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
     * position must lie within libItemList, or get throws. The list's 4K file and English subject
     * go with the main file under the keys PlayerActivity reads.
     */
    public void PlayVideo(int position) {
        Log.d("MyTag", "PlayVideo " + position);
        Intent intentVideo = new Intent();
        intentVideo.setClass(getActivity(), PlayerActivity.class);
        intentVideo.putExtra("videoType", curVideoType);
        intentVideo.putExtra("mediaFile", libItemList.get(position).getVideo_file());
        intentVideo.putExtra("mediaFile4k", libItemList.get(position).getVideo_4kfile());
        intentVideo.putExtra("mediaFileName", libItemList.get(position).getEn_subject());
        startActivity(intentVideo);
    }
}

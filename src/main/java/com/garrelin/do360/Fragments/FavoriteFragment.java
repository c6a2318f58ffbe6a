/*
 * Shows the user's favorite videos in a grid and starts the player for a tapped one. onCreateView
 * reads a key string from the Favorite singleton; if it is empty a message is shown and no request
 * is sent, otherwise LoadFavorites sends it as index_array in a get_favorite_list request. The
 * async handler parses each element of the reply's data array into libItemList in onSuccess.
 * onFinish, which runs after success or failure, then either binds that list to the grid through
 * LibraryMediaAdapter or shows a hint when no list was built. A tap goes to PlayVideo, which reads
 * the same list by grid position.
 */
package com.garrelin.do360.Fragments;

import android.app.Fragment;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;

import com.garrelin.do360.Adapters.LibraryMediaAdapter;
import com.garrelin.do360.Api_web;
import com.garrelin.do360.Favorite;
import com.garrelin.do360.Items.LibraryDetailItem;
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

public class FavoriteFragment extends Fragment {
    GridView gridView;
    private final String TAG="MyTag";
    /**
     * This screen's own list; PlayVideo indexes into it by grid position, so its order must match
     * the adapter's.
     */
    private ArrayList<LibraryDetailItem> libItemList;
    private String FAVORITE_PLAYLISTS ="GET_FAVORITES_LIST_KEY";
    private String curVideoType ="";

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(
                R.layout.main_video_layout, container, false);

        gridView = (GridView) rootView.findViewById(R.id.video_grid);

        // With an empty key no request is sent and the grid never gets an adapter.
        String uid_json = Favorite.getInstance().GetUidKey();
        Log.d(TAG,"Favorite uid_json "+uid_json);
        if (uid_json.equals("")) {
            TypeUtil.ShowMessage(getActivity(),"즐겨찾기한 영상이 없습니다.");
        } else {
            LoadFavorites(inflater, uid_json);
        }

        return rootView;
    }
    private void LoadFavorites(final LayoutInflater inflater, String index_array) {
        RequestParams params = new RequestParams();
        params.add("action", "get_favorite_list");
        params.add("index_array", index_array);
        // The call returns at once and the handler fills and binds the grid later, so libItemList
        // is still null when onCreateView returns.
        Api_web.get("http://media.example/files.php", params, new AsyncHttpResponseHandler() {

            @Override
            public void onSuccess(int statusCode, Header[] headers,
                                  byte[] response) {
                String content = "";
                try {
                    // If decoding fails, content stays empty and the JSON parse below throws into
                    // the catch.
                    content = new String(response, "UTF-8");
                } catch (UnsupportedEncodingException e1) {
                    e1.printStackTrace();
                }
                Log.d(TAG, "onSuccess " + content);

                try {
                    // A body without a data array throws before libItemList is created, leaving it
                    // null so onFinish shows the hint. An error in a later element keeps the
                    // elements already parsed.
                    JSONObject json = new JSONObject(content);

                    JSONArray datas = json.getJSONArray("data");
                    libItemList=new ArrayList<LibraryDetailItem>();
                    String uid = "";
                    String en_subject="";
                    String ko_subject="";
                    String categories="";
                    String movie_type="";
                    String thumbnail_file="";
                    String video_file="";
                    String uploaded_time="";
                    String description="";
                    for(int i=0;i<datas.length();i++){
                        JSONObject innerObject = datas.getJSONObject(i);
                        uid = innerObject.getString("uid");
                        en_subject = innerObject.getString("en_subject");
                        ko_subject = innerObject.getString("ko_subject");
                        categories = innerObject.getString("categories");
                        movie_type = innerObject.getString("type");
                        // Removes every backslash from the thumbnail path before it is stored.
                        thumbnail_file = innerObject.getString("thumbnail_file").replace("\\","");
                        innerObject.getString("video_4k_file"); //not use
                        video_file = innerObject.getString("video_file");
                        uploaded_time = innerObject.getString("uploaded_time");
                        description = "";
                        // video_file fills both the normal and the 4k slot, so PlayVideo sends the
                        // same file as mediaFile and mediaFile4k; the description is always empty.
                        libItemList.add(new LibraryDetailItem(uid,en_subject,ko_subject,categories,movie_type,thumbnail_file,video_file,video_file,uploaded_time,description));
                        Log.d(TAG,"libItemList Add"+uid+" "+en_subject);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    Log.d(TAG, "Request Exception "+e.toString());
                }
            }

            // Runs after onSuccess or onFailure. libItemList is null when the request failed or
            // the reply had no data array; an empty but non-null list still gets an adapter and
            // shows nothing.
            public void onFinish() {
                // A screen left before the reply has nothing to fill.
                if (getActivity() == null) return;
                if(libItemList == null)
                    TypeUtil.ShowMessage(getActivity(),"즐겨찾기로 등록된 영상이 없습니다.\n라이브러리에서 별모양 아이콘을 클릭하여 영상을 즐겨찾기에 등록해주세요!");
                else
                {
                    Log.d(TAG,"Favorite success "+libItemList.size());
                    gridView.setAdapter(new LibraryMediaAdapter(getActivity(), libItemList, true));

                    gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                        public void onItemClick(AdapterView<?> parent, View v,
                                                int position, long id) {
                            PlayVideo(position);
                        }
                    });
                }
            }

            // When the response returned by REST has Http
            // response code other than '200' such as '404',
            // '500' or '403' etc
            @Override
            public void onFailure(int statusCode, Header[] headers,
                                  byte[] errorResponse, Throwable e) {
                Log.d(TAG, "onFailure");
            }
        });

    }
    /**
     * The position indexes libItemList and matches the grid because the adapter was built from
     * this same list. The entry's type, both file paths and English title go to PlayerActivity as
     * extras.
     */
    public void PlayVideo(int position)
    {

        Log.d(TAG, "PlayVideo " + position);

        Intent intentVideo = new Intent();
        intentVideo.setClass(getActivity(), PlayerActivity.class);
        intentVideo.putExtra("videoType",libItemList.get(position).getType());
        intentVideo.putExtra("mediaFile",libItemList.get(position).getVideo_file());
        intentVideo.putExtra("mediaFile4k",libItemList.get(position).getVideo_4kfile());
        intentVideo.putExtra("mediaFileName",libItemList.get(position).getEn_subject());
        startActivity(intentVideo);
    }
}

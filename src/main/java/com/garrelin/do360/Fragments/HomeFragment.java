/*
 * Builds the home grid from two requests that run one after the other. With a network connection,
 * onCreateView calls LoadForwardImage, which asks for the banner image and stores its URL in
 * forwardImageUrl when the reply's status is success. Its onFinish then starts LoadHotVideos,
 * whether or not the banner request succeeded. LoadHotVideos rebuilds libItemList with a fixed
 * first entry whose thumbnail is forwardImageUrl, followed by one entry per element of the reply's
 * data array. Its onFinish binds the list to the grid through HomeAdapter, and a tap passes the
 * grid position to PlayVideo.
 */
package com.garrelin.do360.Fragments;

import android.app.AlertDialog;
import android.app.Fragment;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;

import com.garrelin.do360.Adapters.HomeAdapter;
import com.garrelin.do360.Api_web;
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

public class HomeFragment extends Fragment {
    GridView homeList;
    /**
     * Banner URL from the first request; it stays null if that request failed, and the fixed first
     * entry then carries a null thumbnail.
     */
    String forwardImageUrl;
    public HomeFragment() {
    }
    public static final String HOME_NUMBER = "home_number";
    /**
     * This screen's own list, empty until a response is parsed; PlayVideo reads it by grid
     * position.
     */
    private ArrayList<LibraryDetailItem> libItemList = new ArrayList<LibraryDetailItem>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.home_layout, container, false);
        homeList = (GridView) rootView.findViewById(R.id.homeLinear);

        getActivity().setTitle("HOME");

        // Without a network no request is made and the grid never gets an adapter.
        if(TypeUtil.isNetworkAvailable(getActivity())) {
            LoadForwardImage();
        }
        else
        {
            TypeUtil.ShowMessage(getActivity(),"영상 목록을 불러올 수 없습니다. 인터넷 환경을 확인해주세요.");

        }

        return rootView;
    }
    private void LoadForwardImage() {
        RequestParams params = new RequestParams();
        params.add("action", "get_banner_image");
        // The call returns at once; the second request is started from this handler's onFinish, so
        // the banner URL is stored before the hot-video list is built.
        Api_web.get("http://media.example/files.php", params, new AsyncHttpResponseHandler() {

            @Override
            public void onSuccess(int statusCode, Header[] headers,
                                  byte[] response) {
                String content = "";
                try {
                    content = new String(response, "UTF-8");
                } catch (UnsupportedEncodingException e1) {
                    e1.printStackTrace();
                }
                Log.d("MyTag", "onSuccess " + content);

                try {
                    JSONObject json = new JSONObject(content);
                    String status = json.getString("status");
                    // Any status other than success throws into the catch below, so the failure is
                    // only logged and forwardImageUrl keeps its earlier value.
                    if(status.equals("success")) { // 성공
                        forwardImageUrl = json.getString("data");
                    } else { // 실패
                        Log.d("MyTag", "onFailure");
                        throw new Exception("Return is Not Success");
                    }

                } catch (Exception e) {
                    Log.d("MyTag", "Exception "+e.toString());
                    e.printStackTrace();
                }
            }

            // onFinish runs after success and failure alike, so the hot-video request follows
            // every banner request.
            public void onFinish() {
                LoadHotVideos();
            }



            // When the response returned by REST has Http
            // response code other than '200' such as '404',
            // '500' or '403' etc
            @Override
            public void onFailure(int statusCode, Header[] headers,
                                  byte[] errorResponse, Throwable e) {
                Log.d("MyTag", "onFailure");
            }
        });

    }
    private void LoadHotVideos() {
        RequestParams params = new RequestParams();
        params.add("action", "get_hot3_videos");
        Api_web.get("http://media.example/files.php",params, new AsyncHttpResponseHandler() {

            @Override
            public void onSuccess(int statusCode, Header[] headers,
                                  byte[] response) {
                String content = "";
                try {
                    content = new String(response, "UTF-8");
                } catch (UnsupportedEncodingException e1) {
                    e1.printStackTrace();
                }
                Log.d("MyTag","onSuccess "+content);

                try {
                    // An empty body skips parsing and leaves libItemList as it was, empty on first
                    // load.
                    if(!content.equals("")) {
                        // The data array and the status are read before libItemList is replaced,
                        // so a body missing either one throws and the earlier list is kept.
                        JSONObject json = new JSONObject(content);
                        JSONArray datas = json.getJSONArray("data");
                        String status = json.getString("status");

                        // A new list is built on each parse, so the grid shows only the latest
                        // reply rather than an accumulation.
                        libItemList=new ArrayList<LibraryDetailItem>();

                        // The fixed entry is added before the status check, so it always sits at
                        // position 0 and each server entry follows it. If the status then turns
                        // out not to be success, the list holds only this entry when onFinish
                        // binds it.
                        libItemList.add(new LibraryDetailItem("0","TestVideo","TestVideo2","Test","360_videos",forwardImageUrl,
                                "https://s3.ap-northeast-2.amazonaws.com/sample-bucket/testVideo2.mp4",
                                "https://s3.ap-northeast-2.amazonaws.com/sample-bucket/testVideo2.mp4",
                                "forward","forward"));

                    if(status.equals("success")) { // 성공
                        String uid = "";
                        String en_subject="";
                        String ko_subject="";
                        String categories="";
                        String movie_type="";
                        String thumbnail_file="";
                        String video_4k_file="";
                        String video_file="";
                        String uploaded_time="";
                        String description="";
                        // Each element must have every key read below; a missing key throws and
                        // ends the loop, keeping the entries added so far.
                        for(int i=0;i<datas.length();i++){
                            JSONObject innerObject = datas.getJSONObject(i);
                            uid = innerObject.getString("uid");
                            en_subject = innerObject.getString("en_subject");
                            ko_subject = innerObject.getString("ko_subject");
                            categories = innerObject.getString("categories");
                            movie_type = innerObject.getString("type");
                            // Removes every backslash from the thumbnail path before it is stored.
                            thumbnail_file = innerObject.getString("thumbnail_file").replace("\\","");
                            video_4k_file = innerObject.getString("video_4k_file");
                            video_file = innerObject.getString("video_file");
                            uploaded_time = innerObject.getString("uploaded_time");
                            description = "";
                            // Both the normal and the 4k file are stored, in that order, so the
                            // player gets two separate paths.
                            libItemList.add(new LibraryDetailItem(uid,en_subject,ko_subject,categories,movie_type,thumbnail_file,video_file,video_4k_file,uploaded_time,description));
                        }

                    } else { // 실패
                        Log.d("MyTag", "onFailure");
                        throw new Exception("Return is Not Success");
                    }
                    }
                } catch (Exception e) {
                    Log.d("MyTag", "Exception "+e.toString());
                    e.printStackTrace();
                }
            }

            // Binds whatever libItemList holds at this point: the newly parsed list, a partial
            // one, or the earlier list when parsing threw before replacing it. The initial empty
            // list gives an empty grid.
            public void onFinish() {
                // A screen left before the reply has nothing to fill.
                if (getActivity() == null) return;
                homeList.setAdapter(new HomeAdapter(getActivity(),libItemList));

                // The listener is set again on every bind; it always reads the current libItemList
                // through PlayVideo.
                homeList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    public void onItemClick(AdapterView<?> parent, View v,
                                            int position, long id) {
                        PlayVideo(position);
                    }
                });
            }

            // When the response returned by REST has Http
            // response code other than '200' such as '404',
            // '500' or '403' etc
            @Override
            public void onFailure(int statusCode, Header[] headers,
                                  byte[] errorResponse, Throwable e) {
                Log.d("MyTag","onFailure");
            }
        });

    }



    /**
     * The position indexes libItemList directly, so position 0 plays the fixed first entry and
     * position 1 plays the first entry from the server.
     */
    public void PlayVideo(int position)
    {

        Log.d("MyTag", "PlayVideo " + position);

        Intent intentVideo = new Intent();
        intentVideo.setClass(getActivity(), PlayerActivity.class);
        intentVideo.putExtra("videoType",libItemList.get(position).getType());
        intentVideo.putExtra("mediaFile",libItemList.get(position).getVideo_file());
        intentVideo.putExtra("mediaFile4k",libItemList.get(position).getVideo_4kfile());
        intentVideo.putExtra("mediaFileName",libItemList.get(position).getEn_subject());
        startActivity(intentVideo);
    }

    /**
     * Shows a dialog with only the message text and no buttons; because it is cancelable, the back
     * key closes it.
     */
    public void showMessage(String message) {
        AlertDialog ad = new AlertDialog.Builder(getActivity()).create();
        ad.setCancelable(true);
        ad.setMessage(message);
        ad.show();
    }

}

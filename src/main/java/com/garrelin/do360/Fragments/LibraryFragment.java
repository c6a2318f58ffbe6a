/*
 * Shows the categories of one video type and opens the detail screen of a tapped category.
 * onCreateView reads the type and starts LoadCategories. Its success callback stores the parsed
 * entries in the shared Category singleton, and onFinish binds a GridAdapter and maps taps through
 * that singleton. moveDetail passes the tapped category code and this type to a new
 * LibraryDetailFragment and stacks it above this screen.
 */
package com.garrelin.do360.Fragments;

import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;

import com.garrelin.do360.Adapters.GridAdapter;
import com.garrelin.do360.Api_web;
import com.garrelin.do360.Category;
import com.garrelin.do360.Items.CategoryItem;
import com.garrelin.do360.MainActivity;
import com.garrelin.do360.R;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONObject;

public class LibraryFragment extends android.app.Fragment{
    GridView gridView;
    /**
     * Key for the category code in the detail fragment's arguments, read back by
     * LibraryDetailFragment.onCreate.
     */
    public final static String CATEGORY_KEY = "library_category_key";
    /**
     * Key for the video type. It is read from this fragment's own arguments and passed on to the
     * detail fragment.
     */
    public final static String VIDEO_TYPE = "library_type";
    private String video_type;

    @Override
    public View onCreateView( LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState )
    {
        View rootView =
                inflater.inflate(
                        R.layout.library_layout, container, false );
        Bundle bundle = this.getArguments();
        // Without the key, the type defaults to "360_videos". getArguments must not be null here.
        video_type = bundle.getString(VIDEO_TYPE, "360_videos");

        gridView = (GridView)rootView.findViewById(R.id.gridView1);

        LoadCategories();

        return rootView;
    }

    // Requests the category list for the current video type, then fills the grid
    private void LoadCategories () {
        RequestParams params = new RequestParams();
        // The server action and the type are the only parameters.
        params.add("action", "get_categories_list_by_type");
        params.add("type", video_type);

        Api_web.get("http://media.example/files.php", params, new AsyncHttpResponseHandler() {

            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] response) {

                String s = "";
                try {
                    s = new String(response, "UTF-8");
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
                Log.d("MyTag", "onSuccess " + s);
                try {

                    JSONObject jsonObj = new JSONObject(s);
                    JSONArray jsonArray = jsonObj.getJSONArray("data");

                    // Built in a temporary list so a bad entry aborts before Category is set; the
                    // catch then empties it.
                    ArrayList<CategoryItem> tmpCategory = new ArrayList<CategoryItem>();

                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject jsonObjTemp = jsonArray.getJSONObject(i);
                        String cate_en = jsonObjTemp.getString("en_categories");
                        String cate_ko = jsonObjTemp.getString("ko_categories");
                        String cate_url = jsonObjTemp.getString("thumbnail_file");
                        String categories = jsonObjTemp.getString("categories");
                        tmpCategory.add(new CategoryItem(categories, cate_en, cate_ko, cate_url));
                    }

                    // Category is replaced only once every entry has parsed.
                    Category.getInstance().setCategory(tmpCategory);

                } catch (Exception e) {
                    e.printStackTrace();
                    // Another type's categories must not stay behind for this one.
                    Category.getInstance().setCategory(new ArrayList<CategoryItem>());
                }

            }
            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] response, Throwable e) {
                // On failure, Category is left as it was, so onFinish binds the previous type's
                // list.
                Log.d("MyTag", "onFailure");
            }
            public void onFinish() {
                // Completed the request (either success or failure)
                Log.d("MyTag", "onFinish success");
                // A screen left before the reply has nothing to fill.
                if (getActivity() == null) return;

                // onFinish runs after success and failure alike, so the grid is rebound on every
                // reply.
                gridView.setAdapter(new GridAdapter(getActivity()));
                gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        // The position indexes the Category singleton. Its getCategories value
                        // becomes the "category" parameter of the detail screen's request.
                        moveDetail(Category.getInstance().GetCategory(position).getCategories());


                    }
                });
            }
        });
    }

    private void moveDetail(String CategoryStr){
        Log.d("MyTag", "moveDetail " + CategoryStr);
        ((MainActivity)getActivity()).GetDrawerToggle().setDrawerIndicatorEnabled(false);
        LibraryDetailFragment newFragment = new LibraryDetailFragment();
        Bundle args = new Bundle();
        args.putString(CATEGORY_KEY, CategoryStr);
        args.putString(VIDEO_TYPE, video_type);
        newFragment.setArguments(args);
        FragmentManager fm = getActivity().getFragmentManager();
        FragmentTransaction transaction = fm.beginTransaction();
        // add rather than replace keeps this fragment under the detail screen, so its grid is
        // still there on return.
        transaction.add(R.id.library_layout, newFragment);
        transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);

        // With the back stack entry, Back removes the detail fragment instead of leaving the
        // activity.
        transaction.addToBackStack(null);

        transaction.commit();
    }
}

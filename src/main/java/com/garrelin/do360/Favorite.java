/*
 * Keeps the user's favorite video uids in a singleton list and mirrors it to SharedPreferences as
 * a JSON array string. Init must run before any other call, because it opens the preferences,
 * creates the editor and loads the list that the other methods use. Each toggle rewrites the
 * stored string immediately.
 */
package com.garrelin.do360;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;

public class Favorite {
	
	private static Favorite instance = null;
	private List<String> uid_list;
	private static String UID_KEY = "uid_key";
	private static SharedPreferences prefs;
	private static SharedPreferences.Editor editor;
	
	public static Favorite getInstance()
	{
		if (instance == null)
		{
			instance = new Favorite();
		}
		return instance;
	}
	
	private Favorite(){
		
	}
	
	public void Init(Context mContext){
		prefs = mContext.getSharedPreferences("preferencename", Context.MODE_PRIVATE);
		editor = prefs.edit();
		// A missing key yields "[]", which parses to an empty list.
		String uid_list_string = prefs.getString(UID_KEY, "[]");
		JsonToList(uid_list_string);
		Log.d("MyTag", "uid_list " + uid_list_string);
	}
	
	public boolean IsFavorite(String uid){
		return uid_list.contains(uid);
	}
	
	public boolean ToggleFavorite(String uid){
		boolean result = true;
		Log.d("MyTag", "ToggleFavorite " + uid_list.toString());
		if(uid_list.contains(uid) == true){
			uid_list.remove(uid);
			ListToJson();
			result = false;
		}else{
			uid_list.add(uid);
			ListToJson();
		}
		return result;
	}
	
	public String GetUidKey(){
		// Empty, as ListToJson saves an emptied list, when nothing was ever saved.
		return prefs.getString(UID_KEY, "");
	}
	
	private void JsonToList(String jsonString){
		Log.d("MyTag", "JsonToList " + jsonString);
		// The list is reset before parsing. A string that fails to parse, such as the empty string
		// saved for an emptied list, then leaves an empty list rather than null.
		uid_list = new ArrayList<String>();
		try{
		JSONArray uuid_array = new JSONArray(jsonString);
		for(int i = 0; i < uuid_array.length(); i++){
			String temp = uuid_array.get(i).toString();
			Log.d("MyTag", "Json " + i + " -> " + temp);
			uid_list.add(temp);
		}
		}catch(Exception e){
			e.printStackTrace();
		}
	}
	
	/**
	 * Writes the list by hand, for example uids a and b become ["a","b"].
	 */
	private void ListToJson(){
		String uid_key = "";
		if(uid_list.size()>0){
			uid_key = "[";
			for(int i = 0; i < uid_list.size(); i ++){
				uid_key += "\"" + uid_list.get(i) + "\"";
				if(i+1 < uid_list.size())
					uid_key += ",";
			}
			uid_key += "]";
		}
		Log.d("MyTag", "Save List " + uid_key);
		
		editor.putString(UID_KEY, uid_key);
		// commit writes synchronously before it returns.
		editor.commit();
		
	}

}

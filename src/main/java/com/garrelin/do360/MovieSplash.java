/*
 * Plays a video bundled as a raw resource, then opens MainActivity. The splash calls finish on
 * itself, so Back does not return to it. Either the clip ending or a tap on the video leads to
 * JumpMain.
 */
package com.garrelin.do360;

import android.app.Activity;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.VideoView;

public class MovieSplash extends Activity implements MediaPlayer.OnErrorListener,
		MediaPlayer.OnBufferingUpdateListener, MediaPlayer.OnPreparedListener
{
	VideoView videoHolder;
	MediaPlayer mp;


	
	@Override
	public void onCreate(Bundle icicle)
	{
		super.onCreate(icicle);

		playVideo();
	}
	
	void playVideo()
	{
		setContentView(R.layout.video_splash);
		videoHolder = (VideoView) findViewById(R.id.myvideoview);
		// The android.resource URI points at the intro video stored as a raw resource in this
		// app's own package.
		Uri video = Uri.parse("android.resource://" + getPackageName()
				+ "/" + R.raw.intro);
		videoHolder.setVideoURI(video);
  
		videoHolder.setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View v)
			{
				JumpMain();
			}
		});
		
		videoHolder.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

			@Override
			public void onCompletion(MediaPlayer mp) {
				JumpMain();
			}
        });
  
		videoHolder.start();

	}
	
	
	@Override
	public void onBufferingUpdate(MediaPlayer mp, int percent) {
	}
	
	/**
	 * Starts the main screen, then finishes the splash so it leaves the back stack.
	 */
	void JumpMain(){
		Log.d("MyTag", "onCompletion called");
		
		Intent intent = new Intent(this, MainActivity.class);
		startActivity(intent);
		
		finish();
	}


	@Override
	public boolean onError(MediaPlayer mp, int what, int extra) {
		return false;
	}


	@Override
	public void onPrepared(MediaPlayer mp) {
	}

}

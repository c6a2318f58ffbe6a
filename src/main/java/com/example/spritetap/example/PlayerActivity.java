/*
 * Plays a media URL passed in the launching Intent through an IM360View player in a full-screen
 * activity, lays playback controls over it, and offers to download a second "4K" URL into a 360DO
 * folder under the Movies directory. onCreate reads the extras and builds a FrameLayout that
 * stacks the player view, the control overlay, the download popup and the download list, then
 * wires their listeners. The player then calls onPlayerInitialized, which takes its BasicScene,
 * loads the media, and lets a 500 ms timer copy scene time into the seek bar and time labels.
 * Shared flags such as _isDialog, _stopDownload and _showingControls connect the UI handlers to
 * the background DownloadThread and the auto-hide timer. Until the player reports initialization,
 * _basicscene is null, and the pause button, gyro toggle and timer tick do nothing.
 */
package com.example.spritetap.example;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Debug;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.text.Html;
import android.text.Spanned;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.im360.player.IM360View;
import com.im360.player.IPlayerDelegate;
import com.im360.player.Player;
import com.im360.scene.BasicScene;
import com.im360.util.LibraryUtil;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Timer;
import java.util.TimerTask;

// * This is the basic example showing integration of the Player SDK into your Android application.

public class PlayerActivity extends Activity implements IPlayerDelegate, View.OnTouchListener {

	private final static String TAG = "SpriteTap.Example";
	// set showDebug to true to see all DEBUG messages to be shown in android log
	private boolean showDebug = true;

	// the media file we will play
	private IM360View _imview = null;
	/**
	 * Taken from the player in PlayerInitProgress and null before onPlayerInitialized runs; each
	 * handler that uses it checks for null first, except the seek listener.
	 */
	private BasicScene _basicscene;

	// basic UI elements for controlling in player
	// multi media controls
	private ImageView _buttonPause;
	private SeekBar _seekBarPlayerProgress;
	private TextView _timeText, _timeMaxText;
	private TextView _listBtnView;
	private ImageView _gyroView;
	private ImageView _vrView;
	// download controls
	private View _DownloadSelectView = null; //Download Popup View
	private View _DownloadProgressView = null;	//Download Progress Popup View
	private View _DownloadProgressComplateTextView = null;	//Download Progress Complate Popup View
	private View _downloadListView = null;  //Download list View
	private TextView _DownloadSelectTextView1;	//Download Popup Text View 1
	private TextView _DownloadSelectTextView2;	//Download Popup Text View 2
	private ImageView _DownSelectOkBtnView;	//Download Popup OK Button
	private ImageView _DownSelectCancelBtnView;	//Download Popup Cancel Button
	private ImageView _download4kView; //Download 4K Button
	private ImageView _DownProgressCancelBtnView; //Download Progess Popup Cancel Button
	private SeekBar _DownProgressSeekBar;	//Download Progess Popup Progress SeekBar
	private TextView _DownloadProgressTextView;	//Download Progess Popup Mega Text View
	private View _controlView;	//Controll View
	private ListView _downloadListView_Listview;
	private View _downloadPopupView; //Download Popup Background
	// utility
	private boolean _showingControls = true;
	private boolean _firstPlayerLoop = true;
	/**
	 * Pause state the pause icon currently shows; Timer_Tick compares it with the scene so the
	 * icon is swapped only when the state changes.
	 */
	private boolean _isPaused;
	private boolean _isGyroOn;
	/**
	 * Starts false to match the cardboard-off icon set in SetControll; Toggle3DSide flips it
	 * together with the player view mode.
	 */
	private boolean _is3DView;
	/**
	 * Pending auto-hide task; showHideControls cancels it before each toggle so an earlier
	 * three-second hide cannot fire after a new show.
	 */
	private TimerTask mTask;
	private Timer mTimer;
	private View _bottomViews;

	private Bundle _extras = null;
	private String _mediaFileUrl = ""; // mp4, jpg, or json meta data
	/**
	 * When this is empty the 4K button is hidden in SetControll and Download4K only shows a
	 * message.
	 */
	private String _mediaFile4KUrl = "";
	/**
	 * Base name of the saved file, so the 4K copy lands at <Movies>/360DO/<name>.mp4; it is also
	 * shown in the download prompt.
	 */
	private String _mediaFileName = "";
	private String _type = null;
	/**
	 * Set in onCreate when a load is expected; Timer_Tick clears it once the scene reports a
	 * positive duration.
	 */
	private boolean _startedProgressOnLoad= false;
	/**
	 * Runs Timer_Tick every 500 ms; it is null whenever no timer runs, so onCreate,
	 * PlayerInitProgress and onResume can all call startUpdateTimer without starting a second one.
	 */
	private Timer _updateTimer;
	/**
	 * True while the download popup or download list is showing; it makes the list button ignore
	 * taps and makes Back close the overlay instead of the activity.
	 */
	private boolean _isDialog = false;
	private boolean _isDownload = false;
	/**
	 * DownloadThread checks this before each chunk. The cancel buttons, the completion close
	 * button and Back set it true, and the OK button resets it to false before a new download
	 * starts.
	 */
	private boolean _stopDownload = false;
	private Context mContext;

	/**
	 * Stays -1 unless the Intent carries "local_num"; DownloadListAdapter receives it when
	 * SetDownloadListControll builds the adapter.
	 */
	private int _mediaFileNum = -1;

	public void SetMediaFileNum( int _number )
	{
		// Reaches the adapter only if set before SetDownloadListControll runs, because the adapter
		// receives the int at construction.
		_mediaFileNum = _number;
	}

	static {
		// Runs once when the class is first loaded, so the player's native libraries are in place
		// before onCreate builds an IM360View.
		Log.d(TAG, "im360 load core");

		LibraryUtil.loadLibs();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		Log.d(TAG, "SpriteTap app onCreate Called");

		// Keeps the display awake for the whole time this window shows, so long videos are not cut
		// by screen timeout.
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		mContext = this;
		boolean errorOnStartup = false;
		// remove native windows title bar to allow for fullscreen
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);

		// The reads below assume the Intent has extras, because getExtras returns null when there
		// are none.
		_extras = getIntent().getExtras();
		_mediaFileUrl = _extras.getString("mediaFile");
		_mediaFile4KUrl = _extras.getString("mediaFile4k");
		_mediaFileName = _extras.getString("mediaFileName");
		if(_extras.getString("local_num") != null) {
			// The extra is a string, so it is parsed; for example "3" gives 3.
			_mediaFileNum = Integer.parseInt(_extras.getString("local_num"));
		}

		Log.d(TAG, "getData: " + _mediaFileName  + ", " + _mediaFileUrl + ", " + _mediaFile4KUrl + ", " +  _extras.getInt("local_num"));

		// A URL of one character or less counts as no media: no progress state is set here, and
		// PlayerInitProgress loads nothing.
		if(_mediaFileUrl != null && _mediaFileUrl.length() > 1){
			if(_mediaFileUrl.toLowerCase().startsWith("http")){
				// Remote URLs need a connection. Without one, the alert's OK ends the process and
				// the player UI below is never built.
				if(isNetworkAvailable()){
					_startedProgressOnLoad = true; // show progress status
				} else {
					errorOnStartup = true;
					showMessageClose("No network connection is found.");
				}
			} else {
				//local files can show progress too
				_startedProgressOnLoad = true;
			}
		}

		// type used for switches
		_type = _extras.getString("videoType");
		Log.d(TAG, "mediaFile " + _mediaFileUrl);
		Log.d(TAG, "type " + _type);

		// After a startup error no content view is set, so none of the views exist and the alert
		// is the only UI.
		if(!errorOnStartup){
			_mainLayout = new FrameLayout(this);

			_imview = new IM360View(this.getApplicationContext());
			_mainLayout.addView(_imview.getRootView());
			_controlView = LayoutInflater.from(getBaseContext()).inflate(R.layout.player_ui_layout, null);
			_downloadPopupView = LayoutInflater.from(getBaseContext()).inflate(R.layout.download_layout, null);
			_downloadPopupView.setVisibility(View.GONE);
			_downloadListView = LayoutInflater.from(getBaseContext()).inflate(R.layout.download_list, null);
			_downloadListView.setVisibility(View.GONE);
			// The order of addView sets stacking: the player is at the bottom, then the controls,
			// then the hidden download popup and list on top.
			_mainLayout.addView(_controlView);
			_mainLayout.addView(_downloadPopupView);
			_mainLayout.addView(_downloadListView);
			// Must come before SetControll and the other setup methods, whose findViewById calls
			// search the layout set here.
			setContentView(_mainLayout);

			// Registering the delegate is what makes the player call onPlayerInitialized and
			// onPlayerRender on this activity.
			_imview.getPlayer().setPlayerDelegate(this);   // register for player events
			_imview.setOnTouchListener(this);  // enable touch-control
			SetControll();
			SetDialogControll();
			SetDownloadListControll();
			// Starts before any scene exists, so the first ticks only log until _basicscene is
			// set.
			startUpdateTimer();
		}
	}

	// tehc checks for main UI elements
	void SetControll(){  // calledd from onCreate

		// controlling: seek bar, player pause button object
		_seekBarPlayerProgress = (SeekBar) findViewById(R.id.seekBar1);
		// The bar runs from 0 to 100 as a percentage of duration, the scale Timer_Tick and
		// OnSeekBarProgress both use.
		_seekBarPlayerProgress.setMax(100);
		_seekBarPlayerProgress.setOnSeekBarChangeListener(OnSeekBarProgress);

		// controlling: pause/play button
		_buttonPause = (ImageView) findViewById(R.id.ui_btn_center);
		if(_buttonPause != null){
			_buttonPause.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (_basicscene != null) {
						// Only the scene is toggled here; the icon follows on the next Timer_Tick.
						_basicscene.setPaused( ! _basicscene.getPaused());
					}
				}
			});
		}
		//download list button
		_listBtnView = (TextView)findViewById(R.id.ui_btn_list);
		_listBtnView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				Log.d(TAG,"_listBtnView");

				// Taps are ignored while a popup or the list is already showing.
				if(_isDialog == false) {
					OnDownloadList();
				}

			}
		});

		View _download_listcancel = findViewById(R.id.list_cancel);
		_download_listcancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				_downloadListView.setVisibility(View.GONE);
				// showHideControls toggles from _showingControls, which OnDownloadList left
				// unchanged, so whether the controls come back depends on that flag.
				showHideControls();
				_isDialog = false;
			}
		});
		// controlling: back button
		LinearLayout buttonBack = (LinearLayout)findViewById(R.id.ui_btn_back);
		if(buttonBack != null){
			buttonBack.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The activity finishes after a 500 ms delay rather than at once.
					stopPlayingAndClose();
				}
			});
		}

		_gyroView = (ImageView)findViewById(R.id.ui_btn_gyro);
		if(_gyroView != null) {		//자이로스코프 버튼
			_gyroView.setImageResource(R.drawable.btn_gyroscope);
			// true means finger plus motion look, matching the gyroscope-on icon; the first
			// ToggleGyro call drops to finger-only.
			_isGyroOn = true; //자이로 스코프 체크
			_gyroView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					ToggleGyro();
				}
			});
		}
		_vrView = (ImageView)findViewById(R.id.ui_side);
		if(_vrView != null) {
			// The off icon matches _is3DView starting false.
			_vrView.setImageResource(R.drawable.btn_cardboard_off);
			_vrView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Toggle3DSide();
				}
			});
		}

		_download4kView = (ImageView)findViewById(R.id.video_4k_button);

		// The 4K button shows only for "360_videos" with a non-empty 4K URL, a name, and no saved
		// file of that name yet. INVISIBLE keeps its layout space, and IsAlreadyDownloaded also
		// creates the folder.
		if(!_type.equals("360_videos") || _mediaFile4KUrl.equals("") || _mediaFileName == null || IsAlreadyDownloaded()){
			Log.e(TAG, "4k 영상을 다운 받을 수 없습니다.");
			_download4kView.setVisibility(View.INVISIBLE);
		}
		else {
			_download4kView.setVisibility(View.VISIBLE);
			_download4kView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					Log.d(TAG,"_downImageBtnView onClick");

					// Opens the popup at its selection step; the progress step stays hidden until
					// OK is pressed.
					_downloadPopupView.setVisibility(View.VISIBLE);
					_DownloadSelectView.setVisibility(View.VISIBLE);
					_DownloadProgressView.setVisibility(View.GONE);
					_isDialog = true;

				}
			});
		}

		_timeText = (TextView)findViewById(R.id.ui_cur);
		_timeMaxText = (TextView)findViewById(R.id.ui_max);

		_bottomViews =  findViewById(R.id.bottom_view);
	}

	// DialogControll
	void SetDialogControll(){

		// The selection view, the progress view and the completion view are three steps of one
		// popup, and the handlers show one of them at a time.
		_DownloadSelectView = findViewById(R.id.view_download);	// view_download
		_DownloadProgressView = findViewById(R.id.view_progress);	//view_progress
		_DownloadProgressComplateTextView = findViewById(R.id.pregress_complate); //pregress_complate
		_DownloadProgressComplateTextView.setVisibility(View.GONE);
		_DownSelectOkBtnView = (ImageView)findViewById(R.id.down_btn_ok);	//down_btn_ok

		_DownSelectOkBtnView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				Log.d(TAG,"_DownSelectOkBtnView");

				_DownloadProgressView.setVisibility(View.VISIBLE);
				_DownloadSelectView.setVisibility(View.GONE);
				// Reset before starting so that a cancel from an earlier attempt does not stop the
				// new thread at its first chunk.
				_stopDownload = false;
				Download4K();
			}
		});

		_DownSelectCancelBtnView = (ImageView)findViewById(R.id.down_btn_cancel);	//down_btn_cancel
		_DownSelectCancelBtnView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				Log.d(TAG,"_DownSelectCancelBtnView");

				_downloadPopupView.setVisibility(View.GONE);

				_isDialog = false;
				_stopDownload = true;
			}
		});

		_DownProgressCancelBtnView = (ImageView)findViewById(R.id.down_btn_progress_btn); //down_btn_progress_btn
		_DownProgressCancelBtnView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				Log.d(TAG,"_DownProgressCancelBtnView");
				_stopDownload = true;
				_downloadPopupView.setVisibility(View.GONE);
				_isDialog = false;
			}
		});

		_DownProgressSeekBar = (SeekBar)findViewById(R.id.progress_seekbar);
		_DownProgressSeekBar.setMax(100);
		// A transparent thumb plus the listener below make the bar display-only: a drag by the
		// user snaps back to the value saved when the touch began.
		_DownProgressSeekBar.getThumb().mutate().setAlpha(0);
		_DownProgressSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
			int originalProgress;
			@Override
			public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
				if (fromUser){
					seekBar.setProgress(originalProgress);
				}
			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {
				originalProgress = seekBar.getProgress();
			}

			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {

			}
		});

		ImageView _DownloadComplateButton = (ImageView)findViewById(R.id.down_btn_complate_btn); //down_btn_complate_btn
		_DownloadComplateButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				Log.d(TAG,"_DownloadComplateButton");
				_stopDownload = true;
				_downloadPopupView.setVisibility(View.GONE);
				_isDialog = false;
			}
		});

		_DownloadProgressTextView = (TextView)findViewById(R.id.download_progress_text);

		// Starting text before any bytes arrive, in the same "<done>MB / <total>MB" form that
		// DownloadThread writes.
		Spanned temp_spanned = Html.fromHtml("<font color=\"#6ea2de\">0MB</font>" + " / " + 0 + "MB");
		_DownloadProgressTextView.setText(temp_spanned);

	}

	void SetDownloadListControll(){
		Log.d(TAG,"SetDownloadListControll");

		String Save_Path = null;

		// Uses the same folder rule as Download4K and IsAlreadyDownloaded; without mounted
		// external storage the path is the relative "Movies/360DO".
		if(Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
			Save_Path = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MOVIES).getAbsolutePath()+"/360DO";
		}
		else{
			Save_Path = Environment.DIRECTORY_MOVIES+"/360DO";
		}

		Log.d(TAG, "SavePath: " + Save_Path);

		File download_path = new File(Save_Path);

		_downloadListView_Listview = (ListView) findViewById(R.id.downloadListView);

		// The folder is made first, as Download4K and IsAlreadyDownloaded do, so listFiles has a
		// folder to list.
		if(!download_path.exists()) {
			download_path.mkdir();
		}
		// The adapter receives the folder contents as they are at this call.
		DownloadListAdapter downloadListAdapter = new DownloadListAdapter(this, download_path.listFiles(),_mediaFileNum );
		_downloadListView_Listview.setAdapter(downloadListAdapter);

		String textView1Str = String.format("[%1$s] 을(를)", _mediaFileName);
		_DownloadSelectTextView1 = (TextView)findViewById(R.id.download_select_title);
		_DownloadSelectTextView1.setText(textView1Str);

		_DownloadSelectTextView2 = (TextView) findViewById(R.id.download_select_title2);

		// fetch the 4K file size in the background
		new Thread(new Runnable() {
			@Override
			public void run() {
				try{
					URL myUrl = new URL(_mediaFile4KUrl);
					HttpURLConnection conn = (HttpURLConnection) myUrl.openConnection();
					// Only the length header is used. It is shown in whole megabytes, so 157286400
					// bytes gives 150, and an unknown length of -1 gives 0.
					int file_size = conn.getContentLength();
					conn.disconnect();

					final String textView2Str = String.format("고화질 영상으로 다운로드 받으시겠습니까? (%1$dMB)", file_size/1024/1024);
					// The text view is updated through runOnUiThread because this code runs on a
					// worker thread.
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							_DownloadSelectTextView2.setText(textView2Str);
						}
					});

				}
				catch (Exception e)
				{
					// On failure the second line of the prompt is left without a size.
					Log.d(TAG, "다운로드가 안되네요 " + e.getMessage());
				}
			}
		}).start();

	}
	// 4K Video Download
	void Download4K() {

		Log.d(TAG, "VideoDownload");

		if(!_mediaFile4KUrl.equals("") && _mediaFile4KUrl != null) {
			String Save_Path = null;

			if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
				Save_Path = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MOVIES).getAbsolutePath() + "/360DO";
			}
			else {
				Save_Path = Environment.DIRECTORY_MOVIES + "/360DO";
			}

			Log.d(TAG, "SavePath: " + Save_Path);

			File dir = new File(Save_Path);
			if (!dir.exists()) {
				dir.mkdir();
			}

			// Uses the same path rule as IsAlreadyDownloaded; if the file already exists it is
			// kept and no thread starts.
			File file = new File(Save_Path + "/" + _mediaFileName + ".mp4");

			if (!file.exists()) {

				// The button icon switches to its in-progress image as soon as the download
				// starts.
				_download4kView.setImageResource(R.drawable.icon_downloadin4k);

				// The download runs on its own thread and reports progress and completion back
				// through runOnUiThread.
				DownloadThread dThread = new DownloadThread(_mediaFile4KUrl, Save_Path + "/" + _mediaFileName + ".mp4");
				dThread.start();
			} else {
				Log.d(TAG, "Nop Nop");

			}
		}
		else {
			showMessage("4k 영상이 준비되지 않았습니다.");
		}
	}

	// download file list
	void OnDownloadList(){
		Log.d(TAG,"OnDownloadList");

		// Shows the list and hides the controls directly, without changing _showingControls or the
		// auto-hide task.
		_downloadListView.setVisibility(View.VISIBLE);
		_controlView.setVisibility(View.GONE);
		_isDialog = true;

	}

	void ToggleGyro(){
		// Until the player is initialized there is no scene to set, and the tap is let pass.
		if (_basicscene == null) {
			return;
		}
		// LM_FINGER alone turns off motion look; OR-ing in LM_MOTION turns it back on.
		if (_isGyroOn) {
			_basicscene.setLookFlags(BasicScene.LM_FINGER);
			_gyroView.setImageResource(R.drawable.btn_gyroscope_off);
			_isGyroOn = false;
		} else {
			_basicscene.setLookFlags(BasicScene.LM_FINGER | BasicScene.LM_MOTION);
			_gyroView.setImageResource(R.drawable.btn_gyroscope);
			_isGyroOn = true;
		}
	}

	void Toggle3DSide(){

		if(! _is3DView ){
			// The player switches between side-by-side 3D and standard view, and the icon and flag
			// follow in the same branch.
			_imview.getPlayer().setViewMode(Player.ViewMode.SIDE_BY_SIDE_3D);
			_vrView.setImageResource(R.drawable.btn_cardboard);
			_is3DView =  true;
		}else{
			_imview.getPlayer().setViewMode(Player.ViewMode.STANDARD);
			_vrView.setImageResource(R.drawable.btn_cardboard_off);
			_is3DView =  false;
		}
	}

	@Override
	public void onPlayerInitialized() {
		final SharedPreferences prefs = this.getSharedPreferences("preferencename", Context.MODE_PRIVATE);
		// The tutorial shows once until app data is cleared, because ShowDialog stores true under
		// "Player_Showcase" in the "preferencename" file.
		final boolean showedTutorial = prefs.getBoolean("Player_Showcase", false);
		Log.d(TAG, "onPlayerInitialized " + showedTutorial);
		// Runs first so the scene and media are set before the tutorial pauses the player.
		PlayerInitProgress();

		// Toggles from _showingControls, which starts true, so on a fresh start the controls hide.
		showHideControls();

		if (_imview != null && !showedTutorial) {
			_imview.getPlayer().pause();
			TutorialShow();
			// Forces the controls visible behind the tutorial; dismissing it toggles them off
			// again and resumes playback.
			showHideControls(true);
		}
	}

	void PlayerInitProgress(){
		// Any scene other than a BasicScene leaves _basicscene null, and the only result is a
		// toast.
		if(_imview.getPlayer().getScene() instanceof BasicScene){

			// get a reference to the scene object
			_basicscene = (BasicScene)_imview.getPlayer().getScene();
			_basicscene.setLoopEnabled(true); // loop playback

			// if URL passed in as extra, use that instead
			if(_mediaFileUrl != null && _mediaFileUrl.length() > 1){
				Log.d(TAG, "onCreate set _mediaFile : " + _mediaFileUrl);
				if(_type != null){


					// Handle if set and switch on type
					// note turning on/off the gyro sensor

					Handler handler=new Handler(Looper.getMainLooper());
					handler.post(new Runnable() {
						@Override
						public void run() {

							// Types other than "360_videos" hide the VR and gyro buttons.
							// "360_panorama" then also hides the time UI and list button but shows
							// VR and gyro again.
							if(!_type.equals("360_videos")){
								_vrView.setVisibility(View.INVISIBLE);
								_gyroView.setVisibility(View.INVISIBLE);
							}

							if(_type.equals("360_panorama")){
								_timeMaxText.setVisibility(View.INVISIBLE);
								_timeText.setVisibility(View.INVISIBLE);
								_seekBarPlayerProgress.setVisibility(View.INVISIBLE);
								_listBtnView.setVisibility(View.INVISIBLE);
								_vrView.setVisibility(View.VISIBLE);
								_gyroView.setVisibility(View.VISIBLE);
							}
						}
					});

					// Media loads only when a type was passed; a failed load is just logged.
					if(!_imview.getPlayer().loadMedia(_mediaFileUrl)){
						Log.d( TAG, "failed to load media url");
					}
				}
			}

			_basicscene.registerMediaEvents();
			// Does nothing if the timer from onCreate is still running.
			startUpdateTimer();
		} else {
			Log.d(TAG, "ERROR with getting scene" );
			Toast.makeText(getApplicationContext(), "ERROR with getting scene",
					Toast.LENGTH_LONG).show();
		}
	}

	private void TutorialShow() {
		runOnUiThread(ShowDialog);
	}

	private Runnable ShowDialog = new Runnable() {
		@Override
		public void run() {
			//save tutorial state
			SharedPreferences prefs = PlayerActivity.this.getSharedPreferences( "preferencename", MODE_PRIVATE);
			// The flag is saved before the dialog shows, so a tutorial left open by closing the
			// activity is not shown again.
			SharedPreferences.Editor editor = prefs.edit();
			editor.putBoolean("Player_Showcase", true);
			editor.commit();
			editor.clear();

			final Dialog dialog = new Dialog(PlayerActivity.this, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
			WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
			lp.copyFrom(dialog.getWindow().getAttributes());
			lp.width = WindowManager.LayoutParams.MATCH_PARENT;
			lp.height = WindowManager.LayoutParams.MATCH_PARENT;
			dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

			dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));

			dialog.setContentView(R.layout.player_showcase_layout);
			dialog.setCanceledOnTouchOutside(true);

			// hide tutorial on click action
			View masterView = dialog.findViewById(R.id.coach_mark_master_view);
			masterView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					// Dismissal is the only path here that resumes the player paused in
					// onPlayerInitialized.
					dialog.dismiss();
					showHideControls();
					_imview.getPlayer().resume();
				}
			});

			dialog.show();
		}
	};

	private FrameLayout _mainLayout;

	@Override
	public void onPlayerRender() {
		// firstRender makes the body run on the first call only.
		if(!firstRender){
			firstRender = true;

			if(_type != null && _type.equals("3d_videos")){
				Log.d(TAG, "3d videos");
				// For "3d_videos" the scene rebuilds its screen from this JSON metadata.
				_basicscene.buildScreenFromMeta("{\"proj\": \"pl\"}");
			}

		}
	}
	private boolean firstRender = false;

	// value for this demonstration: a message
	public void showMessage(String message){
		AlertDialog ad = new AlertDialog.Builder(this).create();
		ad.setCancelable(false); // This blocks the 'BACK' button
		ad.setMessage(message);
		ad.setButton("OK", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();

			}
		});
		ad.show();
	}
	// value for this demonstration: a message
	public void showMessageClose(String message){
		AlertDialog ad = new AlertDialog.Builder(this).create();
		ad.setCancelable(false); // This blocks the 'BACK' button
		ad.setMessage(message);
		ad.setButton("OK", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// OK ends the whole process, not just this activity.
				android.os.Process.killProcess(android.os.Process.myPid());
			}
		});
		ad.show();
	}

	// handle touches detected on the viewer
	@Override
	public boolean onTouch(View v, MotionEvent event)
	{
		Log.d(TAG, "touch");
		// Only release or cancel toggles the controls, so a drag to look around toggles them once,
		// at its end.
		boolean touchReleased = event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL;
		if(touchReleased){
			showHideControls();
		}
		// Returning false lets the player view still handle the gesture itself.
		return false;
	}



	// helpers on timers, dialogs, touches and SDK controlling functions
	// utility period updates
	private void startUpdateTimer(){  // called in onCreate
		if(_updateTimer == null){
			_updateTimer = new Timer();
			// No delay and a 500 ms period. The task runs on the Timer's own thread, which is why
			// TimerMethod hops to the UI thread.
			_updateTimer.schedule(new TimerTask() {
				@Override
				public void run() {
					TimerMethod();
				}
			}, 0, 500);
		}
	}
	private void TimerMethod(){
		this.runOnUiThread(Timer_Tick);
	}


	// used to updating playback info via timer
	private Runnable Timer_Tick = new Runnable() {
		public void run() {
			if(_basicscene != null){
				if(_firstPlayerLoop){
					_firstPlayerLoop =  false;
				}
				// While paused, the bar and labels keep their last values.
				if (_basicscene.getPaused() != true) {
					// Fraction of the duration played; 30 s into 120 s gives 0.25, shown as 25.
					float _progress = (_basicscene.getTime()) / (_basicscene.getDuration());
					_seekBarPlayerProgress.setProgress((int)(_progress * 100));
					// update is now available
					if(_basicscene.getDuration() > 0 && _startedProgressOnLoad){
						_startedProgressOnLoad = false;
					}

					if (_timeText != null) {
						// Seconds are split into hh:mm:ss; for example 3725 s gives 01:02:05.
						String timeToSet = String.format("%02d", (int)_basicscene.getTime()/3600) + ":" + String.format("%02d", ((int)_basicscene.getTime()/60)%60) + ":" + String.format("%02d", ((int)_basicscene.getTime())%60);
						_timeText.setText(timeToSet);
					}
					if (_timeMaxText != null) {
						String durationToSet = String.format("%02d", (int)_basicscene.getDuration()/3600) + ":" + String.format("%02d", ((int)_basicscene.getDuration()/60)%60) + ":" + String.format("%02d", ((int)_basicscene.getDuration())%60);
						_timeMaxText.setText(durationToSet);
					}
				}
				if (_isPaused != _basicscene.getPaused()) {
					_isPaused = _basicscene.getPaused();
					// The icon shows the action a tap will take: play while paused, pause while
					// playing.
					_buttonPause.setImageDrawable(getBaseContext().getResources().getDrawable(_isPaused ? R.drawable.btn_play : R.drawable.btn_pause));
				}
			}else{
				if(showDebug){
					Log.d(TAG, "_basicscene is null");
				}
			}
		}
	};


	// show or hide the player controls, called on player touch
	public void showHideControls(){
		if (mTask != null ){
			// Cancelling the earlier hide means each toggle starts a fresh three-second window.
			mTask.cancel();
		}
		if(_showingControls){
			Log.d(TAG, "hiding controls");
			runOnUiThread(new Runnable() {
				public void run() {
					// update UI elements
					_controlView.setVisibility(View.GONE);
				}
			});
			// The flag flips at once while the view change is queued on the UI thread.
			_showingControls = false;
		} else {
			Log.d(TAG, "showing controls");
			runOnUiThread(new Runnable() {
				public void run() {
					// update UI elements
					_controlView.setVisibility(View.VISIBLE);
					// set timer to hide after 3 seconds
					mTask = new TimerTask() {
						public void run() {
							showHideControls();
						}
					};
					// One timer serves every auto-hide, and onDestroy cancels it.
					if (mTimer == null) {
						mTimer = new Timer();
					}
					mTimer.schedule(mTask, 3000);
				}
			});
			_showingControls = true;
		}
	}

	// show or hide the player controls , called on player touch
	public void showHideControls(boolean _showHide){
		// Sets the flag without touching mTask, so a hide that is already pending still fires.
		_showingControls = _showHide;
		if( _showHide ){
			runOnUiThread(new Runnable() {
				public void run() {
					// update UI elements
					_controlView.setVisibility(View.VISIBLE);
				}
			});
		} else {
			runOnUiThread(new Runnable() {
				public void run() {
					// update UI elements
					_controlView.setVisibility(View.GONE);

				}
			});
		}
	}
	//exits player and back to list
	public void stopPlayingAndClose(){
		// new Handler() binds to the calling thread's looper; the back button calls this on the UI
		// thread.
		Handler handler = new Handler();
		handler.postDelayed(new Runnable() {
			public void run() {
				finish();
			}
		}, 500);
	}

	//mandatory check for network availability for streaming and connection checks
	public boolean isNetworkAvailable() {
		ConnectivityManager connectivityManager
				= (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
		// A null active network counts as offline.
		return activeNetworkInfo != null && activeNetworkInfo.isConnected();
	}


	// utility slider change detection
	SeekBar.OnSeekBarChangeListener OnSeekBarProgress = new SeekBar.OnSeekBarChangeListener() {
		// -1 means the user has not dragged yet; after a drag, releasing seeks to the last dragged
		// position.
		float setToTime = -1;

		public void onStopTrackingTouch(SeekBar seekBar) {
			if(showDebug){
				Log.d(TAG, "OnSeekBar  .. finger released");
			}
			if(setToTime != -1){
				// Seeking happens once on release, not on every drag step.
				_basicscene.setTime(setToTime);
			}
		}
		public void onStartTrackingTouch(SeekBar seekBar) {
		}
		public void onProgressChanged(SeekBar seekBar, int progressValue,
									  boolean fromUser) {
			if(fromUser){
				try{
					// Progress 40 gives 0.4, so with a 200 s duration the seek target is 80 s.
					float currentProgress = (float)(seekBar.getProgress() * .01);
					setToTime = _basicscene.getDuration() * currentProgress;
					if(showDebug){
						Log.d(TAG, "OnSeekBar set prgress:" + currentProgress + " setting to time:" + setToTime);
					}
				}catch(Exception e){
					if(showDebug){
						Log.d(TAG, "OnSeekBar error: " + e.toString());
					}
					e.printStackTrace();
				}
			}
		}
	};


	// lifecycle handling on pauses, exits, restore etc

	@Override
	protected void onResume(){
		super.onResume();
		if(!(_imview == null)){
			_imview.getPlayer().resume();
		}
		// Restarts the tick timer that onPause cancelled.
		startUpdateTimer();
	}

	@Override
	protected void onPause() {
		if(showDebug){
			Log.d(TAG, "lifecycle onPause Called");
		}
		super.onPause();

		if (!(_imview == null)) {
			_imview.pause();
			_imview.getPlayer().pause();
		}
		if(_updateTimer != null){
			// A cancelled Timer cannot be scheduled again, so the field is cleared and
			// startUpdateTimer builds a new one.
			_updateTimer.cancel();
			_updateTimer = null;
		}

	}

	@Override
	protected void onStop() {
		try{
			if(showDebug){
				Log.d(TAG, "lifecycle onStop Called");
			}
			// Repeats onPause's stop steps; if onPause already cleared the timer field, the timer
			// step is skipped.
			if (!(_imview == null)) {
				_imview.pause();
				_imview.getPlayer().pause();
			}
			if(_updateTimer != null){
				_updateTimer.cancel();
				_updateTimer = null;
			}
			super.onStop();
		}catch(Exception e){
			if(showDebug){
				Log.d(TAG, "onStop exception: " + e.toString());
			}
			e.printStackTrace();
		}
	}

	@Override
	protected  void onDestroy(){
		super.onDestroy();
		if(!(_imview == null)){
			_imview.stop();
		}
		if(mTimer != null){
			// Cancels the shared auto-hide Timer so a queued hide does not run after the activity
			// is gone.
			mTimer.cancel();
			mTimer = null;
		}
	}

	@Override
	public void onBackPressed(){
		Log.d(TAG, "onBackPressed");

		// While a popup or the list is showing, Back closes both and stops a running download
		// instead of leaving.
		if(_isDialog) {
			_isDialog = false;
			_downloadPopupView.setVisibility(View.GONE);
			_downloadListView.setVisibility(View.GONE);
			_stopDownload = true;
		}else {
			super.onBackPressed();
		}
	}

	boolean IsAlreadyDownloaded()
	{
		String Save_Path = null;

		if(Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
			Save_Path = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MOVIES).getAbsolutePath()+"/360DO";
		}
		else{
			Save_Path = Environment.DIRECTORY_MOVIES+"/360DO";
		}
		Log.d(TAG, "SavePath: " + Save_Path);

		File dir = new File (Save_Path);
		if(!dir.exists()) {
			dir.mkdir();
		}

		// Checks only whether a file with this name exists, under the same folder rule Download4K
		// writes to.
		File file = new File(Save_Path + "/" + _mediaFileName + ".mp4");

		return file.exists();
	}

	/**
	 * Copies the 4K URL into the local file chunk by chunk and posts progress and completion to
	 * the popup views on the UI thread.
	 */
	class DownloadThread extends Thread{

		/**
		 * Written on this thread and read by the posted Runnables, which show whatever values are
		 * current when they run.
		 */
		private Spanned spanned;
		private float percent;
		String ServerUrl;
		String LocalPath;

		DownloadThread(String serverPath, String localPath){
			ServerUrl = serverPath;
			LocalPath = localPath;
		}

		@Override
		public void run()
		{
			Log.d(TAG, "VideoDownload Run " + ServerUrl + " To " + LocalPath);
			boolean isDownloadSuccess = true;

			try
			{
				URL url = new URL(ServerUrl);
				HttpURLConnection conn = (HttpURLConnection)url.openConnection();
				// -1 when the server sends no length.
				int len = conn.getContentLength();
				Log.d(TAG, "Length: " + len + ", " +  Debug.getNativeHeapFreeSize());

				InputStream is = conn.getInputStream();
				File file = new File(LocalPath);
				FileOutputStream fos = new FileOutputStream(file);
				// The buffered stream and the copy array use the same 23552-byte size.
				BufferedInputStream bis = new BufferedInputStream(is,23552);
				byte[] baf = new byte[23552];
				int actual = 0;
				int actualSum = 0;

				percent=0.0f;
				_isDownload = true;
				// Each pass writes the previous chunk and then reads the next, so the first write
				// has length 0; the loop ends when read returns -1.
				while (actual != -1)
				{
					if(_stopDownload == false) {
						fos.write(baf, 0, actual);
						actual = bis.read(baf, 0, 23552);
						actualSum += actual;

						// For example, 52428800 of 104857600 bytes shows "50MB / 100MB", and
						// percent 0.5 puts the bar at 50.
						spanned = Html.fromHtml("<font color=\"#6ea2de\">" + actualSum / 1024 / 1024 + "MB</font>" + " / " + len / 1024 / 1024 + "MB");

						percent = ((float) actualSum / (float) len);
						Log.d(TAG, "actual: " + actualSum / 1024 / 1024 + "/" + len / 1024 / 1024 + " ," + percent);

						runOnUiThread(new Runnable() {
							@Override
							public void run() {
								_DownProgressSeekBar.setProgress((int) ((percent) * 100));

								if (spanned != null)
									_DownloadProgressTextView.setText(spanned);
							}
						});
					}
					else{
						isDownloadSuccess = false;
						// After a stop the partial file is removed, so IsAlreadyDownloaded does
						// not count it as saved.
						if(file.delete()) {
							Log.d(TAG, "Success Delete " + file.getPath());
						}
						else {
							Log.d(TAG, "Failed Delete " + file.getPath());

						}
						break;
					}
				}
				is.close();
				fos.close();
				conn.disconnect();

			}
			catch(MalformedURLException e)
			{
				Log.e("ERROR1", e.getMessage());
				isDownloadSuccess = false;
			}
			catch(IOException e)
			{
				Log.e("ERROR2", e.getMessage());
				e.printStackTrace();
				// A part that failed to arrive is deleted, as on stop, so it never counts as saved.
				isDownloadSuccess = false;
				new File(LocalPath).delete();
			}

			// Cleared on every path out of the copy, including stop and error.
			_isDownload = false;
			// The completion view replaces the progress view unless the loop was left through the
			// stop flag or an error.
			if(isDownloadSuccess){

				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						_DownloadProgressView.setVisibility(View.GONE);
						_DownloadProgressComplateTextView.setVisibility(View.VISIBLE);
					}
				});
			}
		}
	}
}

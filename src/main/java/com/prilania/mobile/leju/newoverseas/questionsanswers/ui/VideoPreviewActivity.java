/*
 * Shows a recorded short video for review and lets the user play it, save it to the gallery,
 * delete it, record again or publish it as an answer to a question. onCreate reads the file paths,
 * duration and question id from the launching intent and wires up the buttons. startPlayback
 * creates a live player that reports back through onPlayEvent, which drives the seek bar and loops
 * the video at its end. Publishing uploads the video and cover with the SDK publisher, then
 * uploadVideo posts the returned URLs to the app server. The playing, paused and resumeNeeded
 * flags are shared between the click handler and the lifecycle callbacks.
 */
package com.prilania.mobile.leju.newoverseas.questionsanswers.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.app.FragmentTransaction;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.dinuscxj.progressbar.CircleProgressBar;
import com.prilania.mobile.leju.newoverseas.R;
import com.prilania.mobile.leju.newoverseas.http.AppApiRequest;
import com.prilania.mobile.leju.newoverseas.http.ResponseCallback2;
import com.prilania.mobile.leju.newoverseas.lib.util.StringUtil;
import com.prilania.mobile.leju.newoverseas.mine.util.UserManager;
import com.prilania.mobile.leju.newoverseas.util.ToastHelper;
import com.prilania.mobile.leju.newoverseas.view.widget.LoadLayout;
import com.ralsanex.szb.pull.SZBCloudPlayerView;
import com.ralsanex.szb.videoupload.SZBUGCPublish;
import com.ralsanex.szb.videoupload.impl.ISZBVideoPublishListener;
import com.ralsanex.szb.videorecord.util.SZBRecordCommon;
import com.tencent.rtmp.ITXLivePlayListener;
import com.tencent.rtmp.TXLiveConstants;
import com.tencent.rtmp.TXLivePlayConfig;
import com.tencent.rtmp.TXLivePlayer;

import java.io.File;
import java.text.DecimalFormat;
import java.util.Locale;

import okhttp3.Call;

import org.json.JSONObject;

public class VideoPreviewActivity extends Activity implements
		View.OnClickListener, ITXLivePlayListener {

	/**
	 * Question being answered. It is read from the intent in onCreate and forwarded to the
	 * recorder and to the answer request.
	 */
	private String questionId = "";
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			// Closing finishes this screen and opens a fresh recorder for the same question.
			case R.id.video_review_close :
				VideoPreviewActivity.this.finish();
				// 跳转录制页面
				openRecorder();
				break;
			case R.id.video_review_save :
				saveVideo();
				break;
			case R.id.record_delete :
						// 删除视频
						deleteVideo();
						break;
				case R.id.record_download :
						// 保存到本地
						saveVideo();
						break;
				// deleteVideo finishes only when the file exists, so finish is called here as well
				// to leave the screen either way.
				case R.id.record_again_video :
					deleteVideo();
					VideoPreviewActivity.this.finish();
					break;
				case R.id.record_preview :
					// While a player is running, the button toggles between pause and resume and
					// swaps the icon; otherwise a new player starts from the beginning.
					if (playing) {
						if (paused) {
							livePlayer.resume();
							playPauseButton.setImageResource(R.mipmap.preview_video_pause);
							paused = false;
						} else {
							livePlayer.pause();
							playPauseButton.setImageResource(R.mipmap.preview_video_paly);
							paused = true;
						}
					} else {
						startPlayback();
					}
					break;
			
				case R.id.record_send_video :
					// canSend is false while an upload is in progress, so repeated taps do not
					// start a second publish.
					if (canSend) {
						publishVideo();
					}
					break;
				default:
					break;
			}
		}
	
	/**
	 * 打开录制界面
	 */
	private void openRecorder() {
		Intent intent = new Intent(this, VideoRecordActivity.class); // 录制界面
		intent.putExtra("record_config_min_duration", 5*1000);       // 最短录制时间，5s
		intent.putExtra("record_config_max_duration", 3*60*1000);    // 最长录制时间，3分钟
		// 视频宽高比例
		intent.putExtra("record_config_aspect_ratio", SZBRecordCommon.VIDEO_ASPECT_RATIO_9_16);
		// 视频录制码率
		intent.putExtra("record_config_recommend_quality", SZBRecordCommon.VIDEO_QUALITY_MEDIUM);
		intent.putExtra(QuestionAlreadyAnswerFragment.EXTRA_QID,questionId);
		VideoPreviewActivity.this.startActivity(intent);
	}
	/**
	 * 发布短视频
	 */
	private void publishVideo() {
		// Playback stops before uploading and keeps the last frame on screen.
		stopPlayback(false);
		sendProgressLayout.setVisibility(View.VISIBLE);
		Bitmap watermarkBitmap = BitmapFactory.decodeResource(this.getResources(),
				R.drawable.pause_publish);
		publisher = new SZBUGCPublish(this);
		publisher.setListener(new ISZBVideoPublishListener() {

			@Override
			public void onPublishProgress(long uploadBytes, long totalBytes) {
				// Worked example: 512 of 1024 bytes gives 50.0, formatted as "50.00" and cut at
				// the dot to "50". A zero total gives a non-finite value whose text has no dot, so
				// substring throws and the catch skips this update.
				double uploadProgress = ((double) uploadBytes)
						/ ((double) totalBytes) * 100;
				try {
					DecimalFormat decimalFormat = new DecimalFormat(
							"######0.00");
					String percentText = decimalFormat.format(uploadProgress);
					percentText = percentText.substring(0, percentText.indexOf("."));
					int percent = Integer.parseInt(percentText);
					sendProgressText.setText("正在保存...");
					sendProgressBar.setProgress(percent);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onPublishComplete(SZBUGCPublish.SZBPublishResult result) {
				// Sending is enabled again even when no URLs come back. The answer is posted to
				// the server only when both the video URL and the cover URL are non-empty; otherwise
				// the failed upload's code and message are shown.
				canSend = true;
				sendProgressLayout.setVisibility(View.GONE);
				// A null result shows nothing, though the progress view has already been hidden.
				if (null != result) {
					String videoURL = result.videoURL;
					String coverURL = result.coverURL;
					if (StringUtil.isStringNotEmpty(videoURL)
							&& StringUtil.isStringNotEmpty(coverURL)) {
						uploadVideo(videoURL,coverURL);
					} else {
						Toast.makeText(VideoPreviewActivity.this,
								"onPublishError..code:" + result.retCode + "msg:" + result.descMsg,
								Toast.LENGTH_LONG).show();
					}
				}
			}

			@Override
			public void onPublishError(final int code, final String msg) {
				// The view and Toast work is posted to the UI thread, so it runs there whichever
				// thread reports the error.
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						canSend = true;
						sendProgressLayout.setVisibility(View.GONE);
						Toast.makeText(VideoPreviewActivity.this,
								"onPublishError..code:" + code + "msg:" + msg,
								Toast.LENGTH_LONG).show();
					}
				});
			}

			@Override
			public void onJoinVideoTitlesProgress(float progress) {
			}
		});
		// Cleared before publishVideo(), so an error reported inside that call enables sending again.
		canSend = false;
		publisher.publishVideo(this.videoPath,
				this.coverPath, watermarkBitmap);
	}

	/**
	 * 保存视频到相册
	 */
	private void saveVideo() {
		// Runs only when a file exists at videoPath; otherwise the click does nothing.
		File file = new File(videoPath);
		if (file.exists()) {
			try {
				File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM);
				String path = dir.getAbsolutePath() + File.separator + file.getName();
				File desFile = new File(path);
				file.renameTo(desFile); // 将视频文件移动到公共目录Dcim下
				// videoPath now points into DCIM, so a later delete or playback uses the moved
				// file.
				videoPath = desFile.getAbsolutePath();
				ContentValues values = buildVideoValues(desFile);
				values.put(MediaStore.Video.VideoColumns.DATE_TAKEN, System.currentTimeMillis());
				values.put(MediaStore.Video.VideoColumns.MIME_TYPE, "video/mp4");
				values.put(MediaStore.Video.VideoColumns.DURATION, duration);
				// The video row must be inserted first, because insertThumbnail finds its id by
				// matching this file path.
				getContentResolver().insert(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, values);
				// 将截图文件作为视频封面
				insertThumbnail(desFile.getPath(), coverPath);
			} catch(Exception e) {
				e.printStackTrace();
			}
			// Reached even when a step above threw, because the catch only logs the exception.
			ToastHelper.getInstance().showToast(this, "保存成功");
			finish();
		}
	}
	/**
	 * Builds the common MediaStore columns for a video file. Both date columns take the same
	 * current time, and SIZE reads the file length at the moment of the call.
	 */
	private static ContentValues buildVideoValues(File movieFile) {
		ContentValues values = new ContentValues();
		long dateTaken = System.currentTimeMillis();
		values.put(MediaStore.Video.VideoColumns.TITLE, movieFile.getName());
		values.put(MediaStore.MediaColumns.DISPLAY_NAME, movieFile.getName());
		values.put(MediaStore.MediaColumns.DATE_MODIFIED, dateTaken);
		values.put(MediaStore.MediaColumns.DATE_ADDED, dateTaken);
		values.put(MediaStore.Video.VideoColumns.DATA,movieFile.getAbsolutePath()); // 文件存储路径
		values.put(MediaStore.Video.VideoColumns.SIZE, movieFile.length()); // 文件存储大小
		return values;
	}
	/**
	 * Looks up the MediaStore row whose DATA equals moviePath and registers thumbPath as its mini
	 * thumbnail. Only the first matching row is used, and nothing is inserted when no row matches.
	 */
	private void insertThumbnail(String moviePath, String thumbPath) {
		String columns[] = new String[] { MediaStore.Video.Media._ID };
		String where = String.format("%s = ?", MediaStore.Video.VideoColumns.DATA);
		String args[] = new String[] { moviePath };
		Cursor cursor = getContentResolver().query(
				MediaStore.Video.Media.EXTERNAL_CONTENT_URI, columns, where, args, null);
		if (cursor != null) {
			if (cursor.moveToFirst()) {
				// Video 对应的id号
				String videoId = cursor.getString(cursor
						.getColumnIndex(MediaStore.Video.Media._ID));
				// 设置视频封面
				ContentValues values = new ContentValues();
				values.put(MediaStore.Video.Thumbnails.DATA, thumbPath); // 封面路径
				values.put(MediaStore.Video.Thumbnails.VIDEO_ID, videoId);
				values.put(MediaStore.Video.Thumbnails.KIND,
						MediaStore.Video.Thumbnails.MINI_KIND);

				// 只读取图片尺寸，不解码像素
				BitmapFactory.Options options = new BitmapFactory.Options();
				options.inJustDecodeBounds = true;
				BitmapFactory.decodeFile(thumbPath, options);
				// Width and height are stored only when the bounds pass found a decodable image.
				if (options.outWidth > 0 && options.outHeight > 0) {
					values.put(MediaStore.Video.Thumbnails.WIDTH,
							options.outWidth);
					values.put(MediaStore.Video.Thumbnails.HEIGHT,
							options.outHeight);
				}
				getContentResolver().insert(
						MediaStore.Video.Thumbnails.EXTERNAL_CONTENT_URI, values);
			}
			cursor.close();
		}
	}
	/**
	 * 删除视频
	 */
	private void deleteVideo() {
		// Deletes the file and finishes only when the file exists; a missing file leaves the
		// screen open.
		File file = new File(videoPath);
		if (file.exists()) {
			file.delete();
			VideoPreviewActivity.this.finish();
		}
	}

	ImageView playPauseButton;
	ImageView coverImage;
	SZBUGCPublish publisher;
	private LinearLayout reviewCloseLayout;
	private LinearLayout reviewSaveLayout;
	private TextView sendButton;
	private TextView  againButton;
	private LinearLayout sendProgressLayout;
	private TextView sendProgressText;
	private CircleProgressBar sendProgressBar;
	private ImageView editButton;
	/**
	 * playing is set when startPlay succeeds and cleared by stopPlayback, and paused tracks the
	 * user's toggle. resumeNeeded marks a pause made by onPause, so onResume undoes only that
	 * pause.
	 */
	boolean playing = false;
	boolean paused = false;
	boolean resumeNeeded = false;
	private TXLivePlayer livePlayer = null;
	private TXLivePlayConfig playConfig = null;
	private SZBCloudPlayerView playerView;
	private LoadLayout loadLayout;
	/**
	 * Time of the last seek bar refresh from player events, in milliseconds, used to limit
	 * refreshes to one per 500 ms.
	 */
	private long lastProgressUpdate = 0;

	private SeekBar seekBar;
	private TextView startTimeText;
	private TextView endTimeText;
	private TextView progressTimeText;
	private int duration;
	private String videoPath, coverPath;
	/**
	 * True while the user drags the seek bar, so progress events do not move it under the finger.
	 */
	private boolean seeking = false;
	private ErrorDialogFragment errorDialog;

	/**
	 * Error dialog titled with the errorMsg argument, which showErrorDialog supplies; its button
	 * finishes the hosting activity. The builder's cancelable setting is overridden below, so the
	 * dialog can be left only through the button.
	 */
	public static class ErrorDialogFragment extends DialogFragment {
		@Override
		public Dialog onCreateDialog(final Bundle savedInstanceState) {
			final AlertDialog dialog = new AlertDialog.Builder(getActivity(),R.style.ConfirmDialogStyle)
					.
							setCancelable(true)
					.setTitle(getArguments().getString("errorMsg"))
					.setPositiveButton("确定", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(final DialogInterface dialog,
								final int which) {
							dialog.dismiss();
							getActivity().finish();
						}

					}).create();
			dialog.setCancelable(false);
			dialog.setCanceledOnTouchOutside(false);
			return dialog;
		}
	}

	protected void showErrorDialog(String errorMsg) {
		// Returns early when the dialog is already added, so repeated disconnect events show it
		// once, or when the activity is finishing.
		if (errorDialog.isAdded() || isFinishing()) {
			return;
		}
		Bundle arguments = new Bundle();
		arguments.putString("errorMsg", errorMsg);
		errorDialog.setArguments(arguments);
		errorDialog.setCancelable(false);
		final FragmentTransaction transaction = getFragmentManager()
				.beginTransaction();
		transaction.add(errorDialog, "loading");
		// Allows the commit even after the activity state has been saved, where a plain commit
		// would throw for an event that arrives in the background.
		transaction.commitAllowingStateLoss();
	}
	private int sourceType;
	private int resolution;
	/**
	 * Cleared while a publish runs and set again when it completes or fails.
	 */
	boolean canSend = true;

	/**
	 * Posts the uploaded video and cover URLs, with the user identity and question id, as a
	 * QAAddAnswer request. The loading view covers the request until onFinish hides it.
	 */
	protected void uploadVideo(String videoUrl, String coverUrl) {
		loadLayout.showLoading();
		AppApiRequest request = new AppApiRequest(this, new ResponseCallback2() {
			@Override
			public void onSuccess(JSONObject result) {
				if (result != null) {
					try {
						sendProgressText.setText("保存成功");

						String message = result.optString("message");
						ToastHelper.getInstance().showToast(VideoPreviewActivity.this,message);
						// The caller receives RESULT_OK and clear_activities=false before this
						// screen closes.
						setResult(Activity.RESULT_OK, getIntent().putExtra("clear_activities", false));
						VideoPreviewActivity.this.finish();
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}

			@Override
			public boolean onError(String code, String message) {
				return false;
			}

			@Override
			public void onFinish() {
				loadLayout.hideLoading();
			}
		});
		request.putParam("videoUrl",videoUrl);
		request.putParam("videoImgUrl",coverUrl);
		request.putParam("userId", UserManager.getInstance().getUserId());
		request.putParam("userId_md5",UserManager.getInstance().getUserIdMd5());
		request.putParam("module", "QAAddAnswer");
		request.putParam("qId",this.questionId);
		requestCall = request.execute();
	}
	private Call requestCall;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Created first so that showErrorDialog has a fragment ready for any play event.
		errorDialog = new ErrorDialogFragment();


		getWindow().addFlags(WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		// Window features must be requested before setContentView, which would otherwise throw.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_video_preview); // 设置layout
		this.questionId = getIntent().getStringExtra(QuestionAlreadyAnswerFragment.EXTRA_QID);
		loadLayout = findViewById(R.id.load_layout);

		playPauseButton = findViewById(R.id.record_preview);
		playPauseButton.setOnClickListener(this);
		findViewById(R.id.record_delete).setOnClickListener(this);
		findViewById(R.id.record_download).setOnClickListener(this);
		editButton = findViewById(R.id.record_to_edit);
		editButton.setOnClickListener(this);
		sendButton = findViewById(R.id.record_send_video);
		sendButton.setOnClickListener(this);
		againButton = findViewById(R.id.record_again_video);
		againButton.setOnClickListener(this);
		reviewCloseLayout = findViewById(R.id.video_review_close);
		reviewSaveLayout = findViewById(R.id.video_review_save);
		reviewCloseLayout.setOnClickListener(this);
		reviewSaveLayout.setOnClickListener(this);
		sendProgressLayout = findViewById(R.id.movie_send_progress_layout);
		sendProgressBar = findViewById(R.id.movie_send_progress);
		sendProgressText = findViewById(R.id.movie_send_text);

		// Defaults when extras are absent: type 4, duration 0 and resolution -1, while path and
		// coverpath stay null.
		sourceType = getIntent().getIntExtra("type",
				 4);
		videoPath = getIntent().getStringExtra("path");
		coverPath = getIntent().getStringExtra("coverpath");
		duration = getIntent().getIntExtra("duration", 0);
		resolution = getIntent().getIntExtra("resolution", -1);
		coverImage = findViewById(R.id.cover);
		// The cover is loaded only for a non-empty path and stays visible until the first progress
		// event.
		if (coverPath != null && !coverPath.isEmpty()) {
			Glide.with(this).load(Uri.fromFile(new File(coverPath)))
					.into(coverImage);
		}

		playerView = findViewById(R.id.video_view);
		playerView.disableLog(true);
		progressTimeText = findViewById(R.id.progress_time);


		startTimeText = findViewById(R.id.video_preview_start_time);
		endTimeText = findViewById(R.id.video_preview_end_time);

		seekBar = findViewById(R.id.seekbar);
		seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

			@Override
			public void onStopTrackingTouch(final SeekBar bar) {
				if (livePlayer != null) {
					// Seeks to the dragged position and resets the refresh clock, so the next
					// player update waits 500 ms before it moves the bar again.
					livePlayer.seek(bar.getProgress());
				}
				lastProgressUpdate = System.currentTimeMillis();
				seeking = false;
			}

			@Override
			public void onStartTrackingTouch(final SeekBar bar) {
				seeking = true;
			}

			@Override
			public void onProgressChanged(final SeekBar bar, final int progress, final boolean isFromUser) {
				// The value is split as seconds: 125 shows as "02:05".
				startTimeText.setText(String.format(Locale.CHINA, "%02d:%02d", progress / 60, progress % 60));
				endTimeText.setText(String.format(Locale.CHINA, "%02d:%02d", bar.getMax() / 60, bar.getMax() % 60));
			}
		});
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		playerView.onDestroy();
		// Stops with the last image cleared, because the screen is going away.
		stopPlayback(true);
	}

	@Override
	public void onNetStatus(Bundle status) {
	}

	@Override
	protected void onPause() {
		super.onPause();
		playerView.onPause();
		// Only a video that is actually playing is paused here. A user pause is left as it is, so
		// onResume does not resume it.
		if (playing && !paused) {
			livePlayer.pause();
			resumeNeeded = true;
		}
	}

	@Override
	public void onPlayEvent(int event, Bundle bundle) {
		if (playerView != null) {
			playerView.setLogText(null, bundle, event);
		}
		if (event == TXLiveConstants.PLAY_EVT_PLAY_PROGRESS) {
			if (!seeking) {
				if (coverImage.isShown()) {
					coverImage.setVisibility(View.GONE);
				}
				int currentProgress = bundle.getInt(TXLiveConstants.EVT_PLAY_PROGRESS);
				int totalProgress = bundle.getInt(TXLiveConstants.EVT_PLAY_DURATION);
				long now = System.currentTimeMillis();
				// Throttle example: with lastProgressUpdate at 1000 ms, an event at 1400 is
				// skipped and one at 1500 refreshes the bar and both times.
				if (Math.abs(now - lastProgressUpdate) >= 500) {
					lastProgressUpdate = now;
					if(seekBar != null) {
						seekBar.setProgress(currentProgress);
					}
					startTimeText.setText(String.format(Locale.CHINA, "%02d:%02d", currentProgress / 60, currentProgress % 60));
					endTimeText.setText(String.format(Locale.CHINA, "%02d:%02d", totalProgress / 60, totalProgress % 60));
					if(seekBar != null) {
						seekBar.setMax(totalProgress);
					}
				}
			}
		} else if (event == TXLiveConstants.PLAY_ERR_NET_DISCONNECT) {
			// 网络异常时弹出错误提示
			showErrorDialog("网络异常，请检查网络");
		} else if (event == TXLiveConstants.PLAY_EVT_PLAY_END) {
			startTimeText.setText("00:00");
			endTimeText.setText("00:00");
			if(seekBar != null) {
				seekBar.setProgress(0);
			}
			// At the end the player is stopped with the last frame kept, the cover is shown again
			// and a new player starts, so the video loops.
			stopPlayback(false);
			coverImage.setVisibility(View.VISIBLE);
			startPlayback();
		}
	}

	// 启动播放
	private boolean startPlayback() {
		boolean started = false;
		// Each start builds a new player and config, and the listener routes events to
		// onPlayEvent. The method returns true only when startPlay returns 0; on failure the icon
		// goes back to the play image.
		livePlayer = new TXLivePlayer(this);
		playConfig = new TXLivePlayConfig();
		livePlayer.setPlayerView(playerView);
		livePlayer.setPlayListener(this);
		livePlayer.enableHardwareDecode(false);
		livePlayer.setRenderRotation(0);
		livePlayer.setRenderMode(TXLiveConstants.RENDER_MODE_FULL_FILL_SCREEN);
		livePlayer.setConfig(playConfig);
		playPauseButton.setImageResource(R.mipmap.preview_video_pause);
		int result = livePlayer.startPlay(this.videoPath, TXLivePlayer.PLAY_TYPE_LOCAL_VIDEO);
		if (result != 0) {
			playPauseButton.setImageResource(R.mipmap.preview_video_paly);
			started = false;
		} else {
			playing = true;
			started = true;
		}
		return started;
	}

	protected void stopPlayback(boolean isNeedClearLastImg) {
		if (livePlayer != null) {
			// The listener is removed before stopping so that no further events reach onPlayEvent.
			// isNeedClearLastImg decides whether the last frame stays on screen.
			livePlayer.setPlayListener(null);
			livePlayer.stopPlay(isNeedClearLastImg);
			playing = false;
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		playerView.onResume();
		// Resumes only a pause that onPause made.
		if (playing && resumeNeeded) {
			livePlayer.resume();
			resumeNeeded = false;
		}
	}

	@Override
	protected void onStop() {
		super.onStop();
	}
}

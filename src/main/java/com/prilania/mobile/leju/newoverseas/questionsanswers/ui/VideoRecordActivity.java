/*
 * Two flags drive the record button: started is set once the first startRecord succeeds, recording
 * tells whether recording is running now, and toggleRecord moves between start, pause and resume.
 * Progress arrives in onRecordProgress, which stores it in recordedMs and updates the bar and the
 * mm:ss label; deleting a part reads the length from the parts manager instead. finishRecord
 * checks the minimum length and stops the recorder. The result arrives in onRecordComplete, which
 * clears both flags and passes the file, cover, duration and quality on. onDestroy detaches the
 * listener and drops any parts left.
 */
package com.prilania.mobile.leju.newoverseas.questionsanswers.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.prilania.mobile.leju.newoverseas.R;
import com.prilania.mobile.leju.newoverseas.questionsanswers.a.BgmAdapter;
import com.prilania.mobile.leju.newoverseas.questionsanswers.bean.TCBGMInfo;
import com.ralsanex.szb.Constant;
import com.ralsanex.szb.push.SZBCloudVideoView;
import com.ralsanex.szb.util.SZBVideoInfoReader;
import com.ralsanex.szb.videoeditor.util.SZBVideoEditConstants;
import com.ralsanex.szb.videorecord.SZBUGCRecord;
import com.ralsanex.szb.videorecord.util.SZBRecordCommon;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Records the expert's video answer through SZBUGCRecord: the record button starts, pauses and
 * resumes, the last stretch can be deleted, a background music can be picked, and "done" (or the
 * maximum duration) ends the recording and opens VideoPreviewActivity with the file. Extras:
 * record_config_min_duration, record_config_max_duration (ms), record_config_aspect_ratio,
 * record_config_recommend_quality and the question id (QuestionAlreadyAnswerFragment.EXTRA_QID).
 */
public class VideoRecordActivity extends Activity implements View.OnClickListener,
        SZBRecordCommon.ISZBVideoRecordListener, BgmAdapter.OnItemClickListener {

    /**
     * Obtained in onCreate; every camera, music and recording call goes through it.
     */
    private SZBUGCRecord record;
    private SZBCloudVideoView videoView;
    private ImageView recordButton;
    private ProgressBar progressBar;
    private TextView timeText;
    private RecyclerView bgmList;
    /**
     * Filled once by loadBgms before the adapter is built; onItemClick indexes it by the adapter
     * position.
     */
    private final List<TCBGMInfo> bgms = new ArrayList<>();
    private String questionId;
    /**
     * Both durations are in milliseconds.
     */
    private int minDuration;
    private int maxDuration;
    /**
     * Sent to the recorder config and passed to the preview as "resolution".
     */
    private int quality;
    /**
     * started false means nothing has been recorded yet; started with recording false means
     * paused.
     */
    private boolean started = false;
    private boolean recording = false;
    private boolean frontCamera = true;
    private boolean torch = false;
    /**
     * The last length reported by onRecordProgress, in milliseconds.
     */
    private long recordedMs = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The screen stays on while this activity is shown, so it does not sleep during a
        // recording.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        // This must come before setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_video_record);

        Intent intent = getIntent();
        // The defaults are 5000 ms and 180000 ms, that is 5 seconds and 3 minutes.
        minDuration = intent.getIntExtra("record_config_min_duration", 5000);
        maxDuration = intent.getIntExtra("record_config_max_duration", 180000);
        quality = intent.getIntExtra("record_config_recommend_quality", SZBRecordCommon.VIDEO_QUALITY_MEDIUM);
        questionId = intent.getStringExtra(QuestionAlreadyAnswerFragment.EXTRA_QID);

        videoView = findViewById(R.id.record_video_view);
        recordButton = findViewById(R.id.record_start);
        progressBar = findViewById(R.id.record_progress);
        timeText = findViewById(R.id.record_time);
        bgmList = findViewById(R.id.record_bgm_list);
        // The bar's maximum is in milliseconds so progress values map onto it directly; 90000 of
        // 180000 fills half of it.
        progressBar.setMax(maxDuration);
        recordButton.setOnClickListener(this);
        findViewById(R.id.record_done).setOnClickListener(this);
        findViewById(R.id.record_delete_last).setOnClickListener(this);
        findViewById(R.id.record_switch_camera).setOnClickListener(this);
        findViewById(R.id.record_torch).setOnClickListener(this);
        findViewById(R.id.record_bgm).setOnClickListener(this);
        findViewById(R.id.record_close).setOnClickListener(this);

        record = SZBUGCRecord.getInstance(this);
        // The listener is set before the preview and any recording starts.
        record.setVideoRecordListener(this);
        record.setAspectRatio(intent.getIntExtra("record_config_aspect_ratio", SZBRecordCommon.VIDEO_ASPECT_RATIO_9_16));
        SZBRecordCommon.SZBUGCSimpleConfig config = new SZBRecordCommon.SZBUGCSimpleConfig();
        config.videoQuality = quality;
        config.minDuration = minDuration;
        config.maxDuration = maxDuration;
        // frontCamera starts as true, so the preview opens on the front camera; the switch button
        // flips this flag afterwards.
        config.isFront = frontCamera;
        record.startCameraSimplePreview(config, videoView);

        // This has to run after record is obtained, because it asks the recorder for each file's
        // music duration.
        loadBgms();
        BgmAdapter adapter = new BgmAdapter(bgms);
        adapter.setOnItemClickListener(this);
        bgmList.setLayoutManager(new LinearLayoutManager(this));
        bgmList.setAdapter(adapter);
    }

    /**
     * The .mp3 files in the library's folder (where it keeps sound.mp3) and in the music folder.
     */
    private void loadBgms() {
        // listFiles returns null for a folder that is missing or cannot be read, and such a folder
        // is skipped.
        File[] folders = {new File(Environment.getExternalStorageDirectory(), Constant.DEFAULT_MEDIA_PACK_FOLDER),
                Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MUSIC)};
        for (File folder : folders) {
            File[] files = folder.listFiles();
            if (files == null) {
                continue;
            }
            for (File file : files) {
                // The match ignores case with a fixed locale, so "Song.MP3" counts.
                if (file.getName().toLowerCase(Locale.US).endsWith(".mp3")) {
                    // Drops the last four characters, the extension: "Song.MP3" becomes "Song".
                    String name = file.getName().substring(0, file.getName().length() - 4);
                    bgms.add(new TCBGMInfo(name, getString(R.string.szb_record_bgm_singer), file.getPath(),
                            record.getMusicDuration(file.getPath())));
                }
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.record_start:
                toggleRecord();
                break;
            case R.id.record_done:
                finishRecord();
                break;
            case R.id.record_delete_last:
                // Parts are deleted only while paused; the shown time is then taken from the parts
                // manager's total.
                if (!recording) {
                    record.onDeleteLastPart();
                    showProgress(record.getPartsManager().getDuration());
                }
                break;
            case R.id.record_switch_camera:
                // The flag is flipped first, so the value passed names the camera wanted next.
                frontCamera = !frontCamera;
                record.switchCamera(frontCamera);
                break;
            case R.id.record_torch:
                torch = !torch;
                record.toggleTorch(torch);
                break;
            case R.id.record_bgm:
                // The music button toggles the list; picking an item hides it again.
                bgmList.setVisibility(bgmList.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
                break;
            case R.id.record_close:
                finish();
                break;
            default:
                break;
        }
    }

    private void toggleRecord() {
        if (recording) {
            record.pauseRecord();
            record.pauseBGM();
            recording = false;
        } else if (started) {
            // Resume counts as recording only when the call returns 0; otherwise the button keeps
            // the start image.
            recording = record.resumeRecord() == 0;
            record.resumeBGM();
        } else {
            File folder = new File(Environment.getExternalStorageDirectory(), Constant.DEFAULT_MEDIA_PACK_FOLDER);
            folder.mkdirs();
            // Using one timestamp for both names pairs the video with its cover, as
            // answer_<ms>.mp4 and answer_<ms>.jpg.
            long time = System.currentTimeMillis();
            int result = record.startRecord(new File(folder, "answer_" + time + ".mp4").getPath(),
                    new File(folder, "answer_" + time + ".jpg").getPath());
            // On failure the toast shows the code and both flags stay false, so the next tap tries
            // a fresh start.
            if (result != 0) {
                Toast.makeText(this, getString(R.string.szb_record_start_failed, result), Toast.LENGTH_SHORT).show();
                return;
            }
            // The music plays from its start for at most the maximum duration.
            record.playBGMFromTime(0, maxDuration);
            started = true;
            recording = true;
        }
        // The icon follows the recording flag after every branch, including a failed resume.
        recordButton.setImageResource(recording ? R.drawable.szb_record_pause : R.drawable.szb_record_start);
    }

    private void finishRecord() {
        // Before the first start there is nothing to finish.
        if (!started) {
            return;
        }
        // While recording, the last reported progress is used; while paused, the parts total is
        // used. With a minimum of 5000, a length of 4200 shows the toast and recording goes on.
        long recorded = recording ? recordedMs : record.getPartsManager().getDuration();
        if (recorded < minDuration) {
            // Integer division gives whole seconds: 7500 ms is shown as 7.
            Toast.makeText(this, getString(R.string.szb_record_too_short, minDuration / 1000), Toast.LENGTH_SHORT).show();
            return;
        }
        record.stopBGM();
        // The result of stopping arrives later, in onRecordComplete.
        record.stopRecord();
    }

    private void showProgress(long milliSecond) {
        progressBar.setProgress((int) milliSecond);
        // 125000 ms is 125 seconds, shown as "02:05".
        timeText.setText(String.format(Locale.CHINA, "%02d:%02d", milliSecond / 1000 / 60, milliSecond / 1000 % 60));
    }

    @Override
    public void onRecordEvent(int event, Bundle param) {
    }

    @Override
    public void onRecordProgress(long milliSecond) {
        recordedMs = milliSecond;
        showProgress(milliSecond);
    }

    @Override
    public void onRecordComplete(SZBRecordCommon.SZBRecordResult result) {
        // The flags are cleared before the result is checked, so even after a failure the next tap
        // starts a new recording.
        recording = false;
        started = false;
        if (result.retCode < 0) {
            Toast.makeText(this, getString(R.string.szb_record_failed, result.descMsg), Toast.LENGTH_SHORT).show();
            return;
        }
        Intent intent = new Intent(this, VideoPreviewActivity.class);
        intent.putExtra("type", 4);
        intent.putExtra("path", result.videoPath);
        intent.putExtra("coverpath", result.coverPath);
        // The duration comes from the file if its info can be read, and from the last progress
        // value otherwise.
        SZBVideoEditConstants.SZBVideoInfo info = SZBVideoInfoReader.getInstance().getVideoFileInfo(result.videoPath);
        intent.putExtra("duration", info != null ? (int) info.duration : (int) recordedMs);
        intent.putExtra("resolution", quality);
        intent.putExtra(QuestionAlreadyAnswerFragment.EXTRA_QID, questionId);
        startActivity(intent);
        // This screen finishes, so going back from the preview does not return to it.
        finish();
    }

    @Override
    public void onItemClick(View view, int position) {
        TCBGMInfo bgm = bgms.get(position);
        // The chosen file becomes the music at volume 1, and the list is hidden.
        record.setBGM(bgm.getPath());
        record.setBGMVolume(1);
        bgmList.setVisibility(View.GONE);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Leaving the screen pauses through toggleRecord, so the flags, music and icon stay in
        // step.
        if (recording) {
            toggleRecord();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The listener is cleared before the parts are deleted and the preview is stopped.
        record.setVideoRecordListener(null);
        // a recording left unfinished is dropped, so the next one starts empty
        record.onDeleteAllParts();
        record.stopCameraPreview();
        videoView.onDestroy();
    }
}

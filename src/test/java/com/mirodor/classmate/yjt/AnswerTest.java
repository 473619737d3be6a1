/*
 * Robolectric tests of the correction screen. Each test opens the choose screen through
 * ChooseTest, downloads both students' work and opens one student's answer. It then drives the
 * chat, rating, recording, camera, album and players through their views, and checks what the data
 * manager stored, which files exist and which activities started. Robolectric does not launch
 * started activities, so the tests take each started intent and build the next activity from it by
 * hand. The main looper is idled after clicks so posted work runs before the assertions.
 */
package com.mirodor.classmate.yjt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.media.MediaMetadataRetriever;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Environment;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.VideoView;

import com.mirodor.classmate.yjt.common.AppPaths;
import com.mirodor.classmate.yjt.common.HttpUtils;
import com.mirodor.classmate.yjt.common.ImageCache;
import com.mirodor.classmate.yjt.common.MyApplication;
import com.mirodor.classmate.yjt.model.ChatMessage;
import com.mirodor.classmate.yjt.model.SessionManager;
import com.mirodor.classmate.yjt.ui.AnswerActivity;
import com.mirodor.classmate.yjt.ui.CameraActivity;
import com.mirodor.classmate.yjt.ui.ChooseActivity;
import com.mirodor.classmate.yjt.ui.MediaPlayerActivity;
import com.mirodor.classmate.yjt.ui.PhotoShowActivity;
import com.mirodor.classmate.yjt.ui.VideoPlayActivity;
import com.mirodor.classmate.yjt.ui.VideoPlayerActivity;
import com.mirodor.classmate.yjt.ui.chat.ChatAdapter;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowVideoView;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/**
 * A fixed 480x800 dp screen at mdpi keeps the layout sizes, and which chat rows are laid out, the
 * same on every run.
 */
@Config(qualifiers = "w480dp-h800dp-mdpi")
public class AnswerTest extends AppTestBase {
    /**
     * The choose screen from the last openAnswer call, kept so its started intents can be read.
     */
    private ChooseActivity choose;

    /** The correction screen with both students' work downloaded, then the student of the grid's row opened. */
    AnswerActivity openAnswer(int row) throws Exception {
        // Storage must read as mounted before the screens download, since the app checks it (see
        // the no-storage toast in photosFromCameraAndAlbum).
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        choose = ChooseTest.openChoose().get();
        ChooseTest.downloadAll(choose);
        ChooseTest.grid(choose).performItemClick(null, row, row);
        // The answer screen may not start in the same looper turn, so the test waits until an
        // activity start is recorded.
        waitFor(() -> shadowOf(choose).peekNextStartedActivity() != null);
        AnswerActivity answer = Robolectric.buildActivity(AnswerActivity.class, shadowOf(choose).getNextStartedActivity())
                .setup().get();
        // Gives the activity a focused input view, as a real window would have after setup.
        shadowOf(answer).setCurrentFocus(answer.findViewById(R.id.aa_et_sendmessage));
        shadowOf(android.os.Looper.getMainLooper()).idle();
        return answer;
    }

    static ListView chat(AnswerActivity answer) {
        return (ListView) answer.findViewById(R.id.aa_lv_chatting_history);
    }

    /** The chat row of the message at index (the question header comes first). */
    static View row(AnswerActivity answer, int index) {
        ListView chat = chat(answer);
        // ListView children are only the laid-out rows, headers included. With one header and the
        // first position visible, message 5 is child 1 + 5 - 0 = 6. A row that has scrolled off
        // screen gives null.
        return chat.getChildAt(chat.getHeaderViewsCount() + index - chat.getFirstVisiblePosition());
    }

    static List<ChatMessage> stored(String stuId) {
        // The messages stored under the keys q1 and a1 for the given student, in stored order.
        return MyApplication.getDataManager().getMessages("q1", "a1", stuId);
    }

    @Test
    public void textMessageSavedThenDeleted() throws Exception {
        final AnswerActivity answer = openAnswer(0);
        png(answer, "answer");
        // The first grid row opens the first student.
        assertEquals("李明", ((TextView) answer.findViewById(R.id.aa_tv_msg)).getText().toString());
        EditText input = (EditText) answer.findViewById(R.id.aa_et_sendmessage);
        input.setText("读得好😀再接再厉");
        // The input drops the emoji as the text is set and keeps the rest.
        assertEquals("读得好再接再厉", input.getText().toString());
        input.setText("q1");
        assertEquals(View.VISIBLE, answer.findViewById(R.id.aa_btn_send_button).getVisibility());
        answer.findViewById(R.id.aa_btn_send_button).performClick();
        // Send is visible while there is text and gone after sending.
        assertEquals(View.GONE, answer.findViewById(R.id.aa_btn_send_button).getVisibility());
        // The three downloaded messages plus the new one; the teacher's message carries send flag
        // 1.
        assertEquals(4, stored("2001").size());
        assertEquals("1", stored("2001").get(3).getSendFlag());
        // rows: first-submit tip, text, image, voice, last-submit tip, the teacher's text
        shadowOf(android.os.Looper.getMainLooper()).idle();
        ((Button) row(answer, 5).findViewById(R.id.btn_right_text)).performLongClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        // The first item of the long-press list, then the positive button of the next dialog,
        // delete the message.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        // Back to the three downloaded messages.
        assertEquals(3, stored("2001").size());
        // deleting a text whose words name a folder leaves the student's files alone
        assertTrue(new File(HttpUtils.getStudentDir("1001", "a1", "2001", "c1") + "a1/q1/2.cmimg").isFile());
    }

    @Test
    public void ratingSavedOnBack() throws Exception {
        AnswerActivity answer = openAnswer(0);
        ((RatingBar) answer.findViewById(R.id.aa_rb_dafeng)).setRating(3);
        answer.findViewById(R.id.aa_ll_back).performClick();
        // The rating is stored as the float's string, so 3 becomes 3.0; leaving also sets the
        // revise status to 1 and the answer status to 7.
        assertEquals("3.0", MyApplication.getDataManager().getAnswer("q1", "a1", "2001").getRating());
        assertEquals("1", MyApplication.getDataManager().getAnswer("q1", "a1", "2001").getReviseStatus());
        assertEquals("7", MyApplication.getDataManager().getAnswerStatus("a1", "2001", "c1").getStatus());
        assertTrue(answer.isFinishing());
    }

    @Test
    public void voiceRecorded() throws Exception {
        final AnswerActivity answer = openAnswer(0);
        // Feeds the recorder alternating full-scale positive and negative samples, the loudest
        // possible input, so the level indicator reaches its last image.
        ShadowAudioRecord.setSource(new ShadowAudioRecord.AudioRecordSource() {
            @Override
            public int readInShortArray(short[] data, int offset, int size, boolean blocking) {
                try {
                    // Sleeps size/8 ms per read so that recording takes real time: 8000 samples
                    // wait one second.
                    Thread.sleep(size / 8);
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                }
                for (int i = 0; i < size; i++) {
                    data[offset + i] = (short) (i % 2 == 0 ? Short.MAX_VALUE : -Short.MAX_VALUE);
                }
                return size;
            }
        });
        answer.findViewById(R.id.aa_ib_voice).performClick();
        View talk = answer.findViewById(R.id.aa_ll_recording);
        assertEquals(View.VISIBLE, talk.getVisibility());
        // A long press starts recording, which the test then lets run for 1.3 s of wall-clock
        // time.
        talk.performLongClick();
        Thread.sleep(1300);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertEquals(View.VISIBLE, popup.getContentView().findViewById(R.id.ars_iv_voice10).getVisibility());
        long t = SystemClock.uptimeMillis();
        // Lifting the finger ends the recording and saves it as the fourth message, of type 3,
        // whose file must hold more than 1000 bytes.
        talk.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 10, 10, 0));
        ChatMessage voice = stored("2001").get(3);
        assertEquals("3", voice.getType());
        File file = new File(HttpUtils.getStudentDir("1001", "a1", "2001", "c1") + "a1/" + voice.getContent());
        assertTrue(file.length() > 1000);
    }

    @Test
    public void photosFromCameraAndAlbum() throws Exception {
        AnswerActivity answer = openAnswer(0);
        // A 64x48 JPEG written to cropPicPath is the image that both the camera result and the
        // album pick lead to.
        Bitmap bitmap = Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888);
        new File(AppPaths.cropPicPath).getParentFile().mkdirs();
        FileOutputStream out = new FileOutputStream(AppPaths.cropPicPath);
        bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        out.close();

        answer.findViewById(R.id.aa_ib_plus).performClick();
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_UNMOUNTED);
        answer.findViewById(R.id.aa_ib_chat_camera).performClick();
        // With storage unmounted, the camera button shows a no-storage toast.
        assertEquals("没有储存卡", ShadowToast.getTextOfLatestToast());
        Thread.sleep(600); // past the double-tap guard
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        answer.findViewById(R.id.aa_ib_chat_camera).performClick();
        Intent capture = shadowOf(answer).getNextStartedActivityForResult().intent;
        assertEquals("android.media.action.IMAGE_CAPTURE", capture.getAction());
        // The capture result makes the answer screen start CameraActivity for confirmation.
        shadowOf(answer).receiveResult(capture, Activity.RESULT_OK, null);
        Intent confirm = shadowOf(answer).getNextStartedActivityForResult().intent;
        assertEquals(CameraActivity.class.getName(), confirm.getComponent().getClassName());
        CameraActivity camera = Robolectric.buildActivity(CameraActivity.class, confirm).setup().get();
        png(camera, "camera");
        camera.findViewById(R.id.confirm_camera).performClick();
        // Confirming returns result code 2, which the test hands back to the answer screen by
        // hand.
        assertEquals(2, shadowOf(camera).getResultCode());
        shadowOf(answer).receiveResult(confirm, 2, null);
        // New image files are named by their message's place: the fourth message gets q1/4.cmimg
        // and the fifth, below, gets q1/5.cmimg.
        assertEquals("q1/4.cmimg", stored("2001").get(3).getContent());

        answer.findViewById(R.id.aa_ib_chat_xiangce).performClick();
        Intent pick = shadowOf(answer).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        // The album result carries a file URI as its data.
        shadowOf(answer).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(new File(AppPaths.cropPicPath))));
        assertEquals("q1/5.cmimg", stored("2001").get(4).getContent());
        assertTrue(new File(HttpUtils.getStudentDir("1001", "a1", "2001", "c1") + "a1/q1/5.cmimg").isFile());
    }

    @Test
    public void voicePlaysAndPhotoShows() throws Exception {
        AnswerActivity answer = openAnswer(0);
        // rows: first-submit tip, text, image, voice, last-submit tip
        row(answer, 3).findViewById(R.id.fl_left_audio).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        ImageView voice = (ImageView) row(answer, 3).findViewById(R.id.iv_left_audio);
        // Tapping the voice bubble starts its animation, which marks it as playing.
        assertTrue(((AnimationDrawable) voice.getDrawable()).isRunning());

        row(answer, 2).findViewById(R.id.iv_left_image).performClick();
        Intent show = shadowOf(answer).getNextStartedActivity();
        assertEquals(PhotoShowActivity.class.getName(), show.getComponent().getClassName());
        PhotoShowActivity photo = Robolectric.buildActivity(PhotoShowActivity.class, show).setup().get();
        // The photo screen has loaded a bitmap from the tapped image message.
        assertNotNull(((BitmapDrawable) ((ImageView) photo.findViewById(R.id.camera)).getDrawable()).getBitmap());
        png(photo, "photo_show");
    }

    @Test
    public void nextStudentThenVideoPlays() throws Exception {
        AnswerActivity answer = openAnswer(0);
        answer.findViewById(R.id.aa_btn_next_button).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals("张华", ((TextView) answer.findViewById(R.id.aa_tv_msg)).getText().toString());
        // Moving on to the next student stores status 7 for the student just left.
        assertEquals("7", MyApplication.getDataManager().getAnswerStatus("a1", "2001", "c1").getStatus());

        // rows: first-submit tip, video, last-submit tip
        assertEquals(3, chat(answer).getAdapter().getCount() - chat(answer).getHeaderViewsCount() - chat(answer).getFooterViewsCount());
        // Once header and footer views are subtracted, the second student has three rows, and the
        // video is message 1.
        row(answer, 1).findViewById(R.id.iv_left_image).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        Intent play = shadowOf(answer).getNextStartedActivity();
        assertEquals(VideoPlayActivity.class.getName(), play.getComponent().getClassName());
        // The player gets the downloaded video's file path in the path extra.
        assertTrue(new File(play.getStringExtra("path")).isFile());
        ActivityController<VideoPlayActivity> player = Robolectric.buildActivity(VideoPlayActivity.class, play).setup();
        VideoPlayActivity video = player.get();
        video.findViewById(R.id.avp_video_play).performClick();
        assertEquals(View.VISIBLE, video.findViewById(R.id.avp_video_pause).getVisibility());
        png(video, "video_play");
        // paused, left and come back to: the video goes on from where it was paused
        shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        video.findViewById(R.id.avp_video_pause).performClick();
        // Takes the player through pause, stop, restart and resume, as when the user leaves the
        // screen and returns.
        player.pause().stop().restart().resume();
        SurfaceView surface = (SurfaceView) video.findViewById(R.id.surfaceView);
        // The fake surface holder is not recreated on resume, so the test calls surfaceCreated on
        // each registered callback itself.
        for (SurfaceHolder.Callback callback : shadowOf(surface).getFakeSurfaceHolder().getCallbacks()) {
            callback.surfaceCreated(surface.getHolder());
        }
        shadowOf(android.os.Looper.getMainLooper()).idle();
        // mediaPlayer is private, so it is read by reflection; a position of at least 500 shows
        // playback went on from the pause point instead of restarting.
        Field mediaPlayer = VideoPlayActivity.class.getDeclaredField("mediaPlayer");
        mediaPlayer.setAccessible(true);
        assertTrue(((MediaPlayer) mediaPlayer.get(video)).getCurrentPosition() >= 500);

        // Next on the last student finishes the answer screen; the sleep keeps this tap clear of
        // the guard against quick repeated taps.
        Thread.sleep(600);
        answer.findViewById(R.id.aa_btn_next_button).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertTrue(answer.isFinishing());
    }

    @Test
    public void recycledVideoRowKeepsTheThumbnailOfItsNewVideo() throws Exception {
        // Sets the session user id to the one the paths below use.
        SessionManager.getInstance().setUserId("1001");
        String dir = HttpUtils.getStudentDir("1001", "a1", "2002", "c1") + "/a1/";
        DataSource first = DataSource.toDataSource(new File(dir + "q1/1.mp4").getAbsolutePath());
        ShadowMediaMetadataRetriever.addMetadata(first, MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH, "64");
        ShadowMediaMetadataRetriever.addMetadata(first, MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT, "48");
        ShadowMediaMetadataRetriever.addMetadata(first, MediaMetadataRetriever.METADATA_KEY_DURATION, "1000");
        // Registers size, duration and a frame for the first video with the shadow retriever, so
        // its thumbnail can be made in the background.
        ShadowMediaMetadataRetriever.addFrame(first, 500000, Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888));
        Bitmap second = Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888);
        // The second video's thumbnail is already cached, so binding the second video needs no
        // background work.
        ImageCache.getInstance().putBitmap(dir + "q1/2.mp4", second);
        List<ChatMessage> videos = new ArrayList<ChatMessage>();
        for (String file : new String[]{"q1/1.mp4", "q1/2.mp4"}) {
            ChatMessage video = new ChatMessage();
            video.setType("4");
            video.setSendFlag("0");
            video.setContent(file);
            videos.add(video);
        }
        ChatAdapter adapter = new ChatAdapter(RuntimeEnvironment.getApplication(), videos, "a1", "q1", "2002", "c1", 0);
        ListView parent = new ListView(RuntimeEnvironment.getApplication());
        PausedExecutorService background = new PausedExecutorService();
        // AsyncTasks now queue on this executor and run only when the test says so, which makes
        // the first thumbnail task finish after the row has been rebound.
        ShadowPausedAsyncTask.overrideExecutor(background);
        View row = adapter.getView(0, null, parent); // the first video's thumbnail is still being made
        adapter.getView(1, row, parent); // scrolled: the row is reused for the second video
        background.runAll();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        // The late result for the first video must not replace the second video's bitmap in the
        // reused row.
        assertSame(second, ((BitmapDrawable) ((ImageView) row.findViewById(R.id.iv_left_image)).getDrawable()).getBitmap());
    }

    @Test
    public void attachedAudioAndVideoOpenInThePlayers() throws Exception {
        ChooseActivity choose = ChooseTest.openChoose().get();
        ListView attachments = (ListView) choose.findViewById(R.id.ac_lv_attachment);
        // In the choose screen's test data, attachment position 1 is audio and position 2 is
        // video.
        attachments.performItemClick(null, 1, 1);
        Intent audio = shadowOf(choose).getNextStartedActivity();
        assertEquals(MediaPlayerActivity.class.getName(), audio.getComponent().getClassName());
        ActivityController<MediaPlayerActivity> player = Robolectric.buildActivity(MediaPlayerActivity.class, audio).setup();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        // The button reading 暂停 (pause) shows the audio is already playing.
        assertEquals("暂停", ((Button) player.get().findViewById(R.id.amp_btn_play)).getText().toString());
        png(player.get(), "media_player");

        attachments.performItemClick(null, 2, 2);
        Intent video = shadowOf(choose).getNextStartedActivity();
        assertEquals(VideoPlayerActivity.class.getName(), video.getComponent().getClassName());
        VideoPlayerActivity viewer = Robolectric.buildActivity(VideoPlayerActivity.class, video).setup().get();
        ShadowVideoView videoView = shadowOf((VideoView) viewer.findViewById(R.id.vv_video));
        assertTrue(videoView.getVideoURIString().endsWith("/a1/q2/ldsf.mp4"));
        // The shadow VideoView never prepares by itself, so the test calls the prepared listener;
        // playback then starts and the loading view hides.
        videoView.getOnPreparedListener().onPrepared(null);
        assertEquals(ShadowVideoView.START, videoView.getCurrentVideoState());
        assertEquals(View.GONE, viewer.findViewById(R.id.loading).getVisibility());
        png(viewer, "video_player");
    }
}

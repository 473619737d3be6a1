/*
 * Drives the assignment screen against the stub server, starting from the home list. openChoose
 * opens the first assignment and waits until the grid shows its three students. Helpers read a
 * student's state label, open the all-students dialog behind the download, upload or correct
 * button, and save dialog images. Tests chain these steps, such as downloading before opening a
 * student or before sending corrections back. They then assert on launched intents, the session,
 * local files and database, and the stub server's JSON state.
 */
package com.mirodor.classmate.yjt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.mirodor.classmate.yjt.common.HttpUtils;
import com.mirodor.classmate.yjt.common.MyApplication;
import com.mirodor.classmate.yjt.model.SessionManager;
import com.mirodor.classmate.yjt.ui.AnswerActivity;
import com.mirodor.classmate.yjt.ui.ChooseActivity;
import com.mirodor.classmate.yjt.ui.HomeActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

@Config(qualifiers = "w480dp-h800dp-mdpi")
public class ChooseTest extends AppTestBase {

    /** The list's first assignment (not downloaded yet) opened: its package is fetched, then the student grid. */
    static ActivityController<ChooseActivity> openChoose() throws Exception {
        // The device's player reads every voice or video file as 1.5 s long.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1500, 0));
        HomeActivity home = HomeTest.openHome();
        // The position argument counts header views, so the first data row sits at position
        // getHeaderViewsCount(); passing 0 would hit a header instead.
        HomeTest.list(home).performItemClick(HomeTest.row(home, 0), HomeTest.list(home).getHeaderViewsCount(), 0);
        ActivityController<ChooseActivity> controller =
                Robolectric.buildActivity(ChooseActivity.class, shadowOf(home).getNextStartedActivity()).setup();
        final ChooseActivity choose = controller.get();
        // The grid fills only after the fetch, so this waits for all three students and for
        // student 0 still labelled 待下载.
        waitFor(() -> grid(choose).getAdapter() != null && grid(choose).getAdapter().getCount() == 3
                && state(choose, 0).equals("待下载"));
        return controller;
    }

    static GridView grid(ChooseActivity choose) {
        // The pull-to-refresh widget wraps the real GridView; getRefreshableView returns that
        // inner view, which holds the adapter.
        return ((PullToRefreshGridView) choose.findViewById(R.id.ac_gv_students)).getRefreshableView();
    }

    static String state(ChooseActivity choose, int i) {
        // Asking the adapter for a fresh view with a null convertView reads the current data for
        // position i even if the grid has not laid that cell out.
        return ((TextView) grid(choose).getAdapter().getView(i, null, grid(choose)).findViewById(R.id.vics_tv_state))
                .getText().toString();
    }

    /** Opens one of the three student dialogs, chooses everyone and confirms. */
    static Dialog chooseAll(ChooseActivity choose, int button) {
        choose.findViewById(button).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.dcs_btn_all).performClick();
        return dialog;
    }

    /** Writes a PNG of the dialog's window to target/<name>.png. */
    static void dialogPng(Dialog dialog, String name) throws Exception {
        android.view.View root = dialog.getWindow().getDecorView();
        // A zero measure spec is UNSPECIFIED, so the window takes its natural size; the layout
        // step is needed because an unlaid view has zero width and height, which createBitmap
        // rejects.
        root.measure(0, 0);
        root.layout(0, 0, root.getMeasuredWidth(), root.getMeasuredHeight());
        android.graphics.Bitmap bitmap = android.graphics.Bitmap.createBitmap(root.getMeasuredWidth(), root.getMeasuredHeight(),
                android.graphics.Bitmap.Config.ARGB_8888);
        root.draw(new android.graphics.Canvas(bitmap));
        java.io.FileOutputStream out = new java.io.FileOutputStream("target/" + name + ".png");
        bitmap.compress(android.graphics.Bitmap.CompressFormat.PNG, 100, out);
        out.close();
    }

    static void downloadAll(final ChooseActivity choose) throws Exception {
        chooseAll(choose, R.id.ac_btn_download).findViewById(R.id.dcs_btn_ok).performClick();
        // Student 2 is not waited on: downloadWorkAndOpenAStudent shows it as not submitted, so
        // only students 0 and 1 change.
        waitFor(() -> state(choose, 0).equals("待批改") && state(choose, 1).equals("待批改"));
    }

    @Test
    public void downloadWorkAndOpenAStudent() throws Exception {
        ChooseActivity choose = openChoose().get();
        assertEquals("未提交", state(choose, 2));
        png(choose, "choose");
        downloadAll(choose);
        // Downloaded files land in the question folder q1 under the directory for ids 1001, a1,
        // 2001 and c1; the image and audio are found by their extensions.
        String dir = HttpUtils.getStudentDir("1001", "a1", "2001", "c1") + "a1/q1/";
        assertTrue(new File(dir + "2.cmimg").isFile());
        assertTrue(new File(dir + "3.cmaud").isFile());
        assertEquals(3, MyApplication.getDataManager().getMessages("q1", "a1", "2001").size());

        // The grid has no header offset, so position 1 is the second student, 2002, as the intent
        // and session checks below confirm.
        grid(choose).performItemClick(null, 1, 1);
        waitFor(() -> shadowOf(choose).peekNextStartedActivity() != null);
        Intent answer = shadowOf(choose).getNextStartedActivity();
        assertEquals(AnswerActivity.class.getName(), answer.getComponent().getClassName());
        assertEquals("2002", answer.getStringExtra("stuId"));
        assertEquals("q1", answer.getStringExtra("questionId"));
        // The default 1 differs from the expected 0, so this also fails when the mode extra is
        // missing.
        assertEquals(0, answer.getIntExtra("mode", 1));
        // Besides the intent extras, the opened index and the student list are held in the
        // SessionManager singleton.
        assertEquals(1, SessionManager.getInstance().getCurrentIndex());
        assertEquals("2002", SessionManager.getInstance().getStudentList().get(1).getStudentId());
    }

    @Test
    public void sendCorrectionsBack() throws Exception {
        ActivityController<ChooseActivity> controller = openChoose();
        final ChooseActivity choose = controller.get();
        downloadAll(choose);
        grid(choose).performItemClick(null, 0, 0);
        waitFor(() -> shadowOf(choose).peekNextStartedActivity() != null);
        // Pausing the list before building the answer screen and resuming it after that screen
        // closes mirrors leaving and returning; the wait below expects the grid to show the new
        // state after resume.
        controller.pause();
        ActivityController<AnswerActivity> answer =
                Robolectric.buildActivity(AnswerActivity.class, shadowOf(choose).getNextStartedActivity()).setup();
        ((EditText) answer.get().findViewById(R.id.aa_et_sendmessage)).setText("背得很好");
        answer.get().findViewById(R.id.aa_btn_send_button).performClick();
        // The correction is sent before the back control is pressed, and the answer screen is
        // paused and destroyed before the list resumes.
        answer.get().findViewById(R.id.aa_ll_back).performClick();
        answer.pause().destroy();
        controller.resume();
        waitFor(() -> state(choose, 0).equals("待发回"));

        chooseAll(choose, R.id.ac_btn_upload).findViewById(R.id.dcs_btn_ok).performClick();
        waitFor(() -> state(choose, 0).equals("已批改"));
        // Assignment 0's student 0 on the server is student 2001, the one whose correction was
        // typed and whose zip is keyed by assignment and student id.
        JSONObject student = server.state.getJSONArray("assignments").getJSONObject(0).getJSONArray("students").getJSONObject(0);
        assertEquals("8", student.getString("statusId"));
        assertEquals("背得很好", student.getJSONArray("corrections").getJSONObject(0).getString("content"));
        assertTrue(server.files.containsKey("corrections/a1/2001.zip"));
    }

    @Test
    public void batchCorrection() throws Exception {
        final ChooseActivity choose = openChoose().get();
        Dialog dialog = chooseAll(choose, R.id.ac_btn_correct);
        ((EditText) dialog.findViewById(R.id.dcs_et_feedback)).setText("认真😀完成");
        ((RatingBar) dialog.findViewById(R.id.dcs_rb_score)).setRating(5);
        dialogPng(dialog, "choose_correct");
        dialog.findViewById(R.id.dcs_btn_ok).performClick();
        waitFor(() -> state(choose, 0).equals("已批改") && state(choose, 1).equals("已批改"));
        JSONObject student = server.state.getJSONArray("assignments").getJSONObject(0).getJSONArray("students").getJSONObject(1);
        // The emoji typed into the feedback is absent on the server, and the rating 5 arrives as
        // the string 5.0; statusId 9 differs from the 8 that sendCorrectionsBack expects.
        assertEquals("认真完成", student.getString("comment"));
        assertEquals("5.0", student.getString("score"));
        assertEquals("9", student.getString("statusId"));
    }

    @Test
    public void deleteTheAssignment() throws Exception {
        final ChooseActivity choose = openChoose().get();
        choose.findViewById(R.id.ac_btn_delete).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(choose::isFinishing);
        assertEquals("删除成功", ShadowToast.getTextOfLatestToast());
        // Deletion is checked in three places: the server's assignment list, the local database
        // row for a1 in class c1, and the assignment directory on disk.
        assertEquals(2, server.state.getJSONArray("assignments").length());
        assertNull(MyApplication.getDataManager().getAssignment("a1", "1001", "c1"));
        assertFalse(new File(HttpUtils.getAssignmentDir("1001", "a1", "c1")).exists());
    }

    @Test
    public void openAnAttachment() throws Exception {
        ChooseActivity choose = openChoose().get();
        ListView attachments = (ListView) choose.findViewById(R.id.ac_lv_attachment);
        // No wait follows the click, so the viewer intent must be started during the click itself.
        attachments.performItemClick(null, 0, 0);
        Intent view = shadowOf(choose).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("text/plain", view.getType());
        assertTrue(view.getData().getPath().endsWith("/a1/q1/静夜思.txt"));
    }

    @Test
    public void failedLoginBeforeTheDownloadClosesOnce() throws Exception {
        HomeActivity home = HomeTest.openHome();
        HomeTest.list(home).performItemClick(HomeTest.row(home, 0), HomeTest.list(home).getHeaderViewsCount(), 0);
        Intent open = shadowOf(home).getNextStartedActivity();
        // The session token is replaced before the screen is built, so the download it starts goes
        // down the failure path.
        SessionManager.getInstance().setTokenId("");
        // Toasts left from the home screen are cleared so the count below covers only this screen.
        ShadowToast.reset();
        final ChooseActivity choose = Robolectric.buildActivity(ChooseActivity.class, open).setup().get();
        waitFor(choose::isFinishing);
        // After the screen finishes, the sleep gives late background work time to post, and idling
        // the main looper runs what it posted, so a second failure toast would be counted.
        Thread.sleep(500);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals(1, ShadowToast.shownToastCount());
        assertEquals("下载失败", ShadowToast.getTextOfLatestToast());
    }
}

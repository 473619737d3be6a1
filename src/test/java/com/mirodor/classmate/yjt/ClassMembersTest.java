/*
 * Drives class-member management against the stub server: open logs in, goes through the main
 * screen to the member list and waits for its three students. Tests open a student's detail page
 * to check validation, saving, password reset and removal. They also add a student, passing
 * through the same validations. Each change is confirmed both in the server's JSON and in the
 * member list. The bjgl and list fields are set only by open, so every test calls it first.
 */
package com.mirodor.classmate.yjt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.mirodor.classmate.stub.StubServer;
import com.mirodor.classmate.yjt.ui.AddStuActivity;
import com.mirodor.classmate.yjt.ui.BjglActivity;
import com.mirodor.classmate.yjt.ui.BjxsActivity;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@Config(qualifiers = "w480dp-h800dp-mdpi") // the size png() draws: pull-to-refresh lists keep their layout
public class ClassMembersTest extends AppTestBase {
    /**
     * The member list screen, kept so later steps can read the intents it starts.
     */
    private BjglActivity bjgl;
    private ListView list;

    private void open() throws Exception {
        loginAndChooseClass();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.main_class).performClick();
        bjgl = Robolectric.buildActivity(BjglActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
        // Clearing the started intents leaves only the student page's intent for openStudent to
        // peek at.
        shadowOf(bjgl).clearNextStartedActivities();
        list = ((PullToRefreshListView) bjgl.findViewById(R.id.lv_class_users)).getRefreshableView();
        // getCount includes header views, so a count of three matches the three students with no
        // header, and row numbers serve directly as list positions.
        waitFor(() -> list.getCount() == 3);
    }

    private String name(int position) {
        // Each row view the adapter returns is itself the TextView holding the name.
        return ((TextView) list.getAdapter().getView(position, null, list)).getText().toString();
    }

    private JSONArray students() throws Exception {
        return StubServer.find(server.state, "classes", "classId", "c1").getJSONArray("students");
    }

    /** Opens the student page of the given row, its details loaded. */
    private BjxsActivity openStudent(int position) throws Exception {
        list.performItemClick(null, position, position);
        waitFor(() -> shadowOf(bjgl).peekNextStartedActivity() != null);
        BjxsActivity bjxs = Robolectric.buildActivity(BjxsActivity.class, shadowOf(bjgl).getNextStartedActivity()).setup().get();
        // The fields fill after the page opens, so a non-empty name means the details are in.
        waitFor(() -> text(bjxs, R.id.et_user_name).length() > 0);
        return bjxs;
    }

    private static String text(android.app.Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static void type(android.app.Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    private static String toast() throws Exception {
        waitFor(() -> ShadowToast.getLatestToast() != null);
        String text = ShadowToast.getTextOfLatestToast();
        // Resetting makes the next call wait for a new toast; without it, the previous text would
        // be returned at once.
        ShadowToast.reset();
        return text;
    }

    @Test
    public void membersListedAndPullToRefresh() throws Exception {
        open();
        assertEquals("李明", name(0));
        assertEquals("赵丽", name(2));
        png(bjgl, "class-members");

        // The name is edited in the server state directly, so only a refresh can bring it to the
        // list.
        students().getJSONObject(0).put("studentName", "李小明");
        PullToRefreshListView ptr = (PullToRefreshListView) bjgl.findViewById(R.id.lv_class_users);
        pull(ptr);
        // Checking isRefreshing as well makes sure the pull has finished, not only that the data
        // changed.
        waitFor(() -> name(0).equals("李小明") && !ptr.isRefreshing());
    }

    @Test
    public void detailsShownEditedAndSaved() throws Exception {
        open();
        BjxsActivity bjxs = openStudent(0);
        assertEquals("李明", text(bjxs, R.id.et_user_name));
        assertEquals("13800000001", text(bjxs, R.id.et_main_phone));
        png(bjxs, "student-details");
        bjxs.findViewById(R.id.btn_save).performClick();
        // Saving an unchanged form, and then one with a five-digit father's phone, are each
        // refused with a toast.
        assertEquals("没有改动，不需要保存！", toast());
        type(bjxs, R.id.et_father_phone, "12345");
        bjxs.findViewById(R.id.btn_save).performClick();
        assertEquals("请输入正确的手机号码", toast());

        type(bjxs, R.id.et_father_phone, "13911112222");
        type(bjxs, R.id.et_user_name, "李明明");
        bjxs.findViewById(R.id.et_birthday).performClick();
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // DatePicker months start at 0, so month 4 is May and the field reads 2019-05-06.
        picker.updateDate(2019, 4, 6);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> text(bjxs, R.id.et_birthday).equals("2019-05-06"));
        bjxs.findViewById(R.id.btn_save).performClick();
        assertEquals("保存成功", toast());
        // A successful save closes the page; the server keeps the new phone and birthday, and the
        // member list later shows the new name.
        assertTrue(bjxs.isFinishing());
        JSONObject details = server.state.getJSONObject("studentDetails").getJSONObject("2001");
        assertEquals("13911112222", details.getString("fatherPhone"));
        assertEquals("2019-05-06", details.getString("birthDay"));
        waitFor(() -> name(0).equals("李明明"));
    }

    @Test
    public void passwordResetShowsTheNewOne() throws Exception {
        open();
        BjxsActivity bjxs = openStudent(1);
        bjxs.findViewById(R.id.btn_reset_password).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        String message = toast();
        // The expected toast is built from the password the stub server stored for student 2002.
        assertEquals("重置密码成功,新密码为：" + server.state.getJSONObject("studentDetails").getJSONObject("2002").getString("pwd"), message);
    }

    @Test
    public void removedFromTheClass() throws Exception {
        open();
        BjxsActivity bjxs = openStudent(2);
        bjxs.findViewById(R.id.btn_remove).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertEquals("删除成功", toast());
        assertTrue(bjxs.isFinishing());
        // Removing the third student shrinks the server's class to two, and the open list follows
        // without a pull.
        assertEquals(2, students().length());
        waitFor(() -> list.getCount() == 2);
    }

    @Test
    public void studentAddedOrRefused() throws Exception {
        open();
        bjgl.findViewById(R.id.btn_add_stu).performClick();
        Intent addIntent = shadowOf(bjgl).getNextStartedActivity();
        AddStuActivity add = Robolectric.buildActivity(AddStuActivity.class, addIntent).setup().get();
        png(add, "add-student");
        type(add, R.id.et_add_phone, "13700000009");
        add.findViewById(R.id.btn_add).performClick();
        // Validation is hit in order: a missing name, then a seven-digit phone, then 13800000001,
        // which is student 0's main phone and so already in the class.
        assertEquals("姓名或手机没有填写！", toast());
        type(add, R.id.et_add_name, "王小二");
        type(add, R.id.et_add_phone, "1370000");
        add.findViewById(R.id.btn_add).performClick();
        assertEquals("请输入正确的手机号码", toast());
        type(add, R.id.et_add_phone, "13800000001");
        add.findViewById(R.id.btn_add).performClick();
        assertEquals("该手机号绑定的用户已经在班级中", toast());

        type(add, R.id.et_add_phone, "13700000009");
        // Focusing the birthday field, rather than clicking it, opens the date picker here.
        add.findViewById(R.id.et_add_birthday).requestFocus();
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // Month 0 is January, giving 2020-01-02.
        picker.updateDate(2020, 0, 2);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> text(add, R.id.et_add_birthday).equals("2020-01-02"));
        add.findViewById(R.id.btn_add).performClick();
        String message = toast();
        // The new student is appended at index 3 of the server's class; its generated id keys its
        // details, whose password appears in the toast.
        JSONObject added = students().getJSONObject(3);
        assertEquals("王小二", added.getString("studentName"));
        JSONObject details = server.state.getJSONObject("studentDetails").getJSONObject(added.getString("studentId"));
        assertEquals("2020-01-02", details.getString("birthDay"));
        assertEquals("添加学生成功,密码为：" + details.getString("pwd"), message);

        // back on the member list, the new student shows without a pull
        shadowOf(bjgl).receiveResult(addIntent, Activity.RESULT_CANCELED, null);
        // Even with a cancelled result, the list is expected to reload and show four rows.
        waitFor(() -> list.getCount() == 4);
    }
}

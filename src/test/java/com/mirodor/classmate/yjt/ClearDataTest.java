/*
 * Checks the clear-data screen's three choices by giving two assignments different ages on the
 * server, loading them through the home screen, and adding folders on disk. clear runs the screen
 * with one radio choice and waits until it finishes. The test then checks the stored assignments,
 * their folders, the shared file directory and finally the whole user directory.
 */
package com.mirodor.classmate.yjt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.RadioGroup;

import com.mirodor.classmate.stub.StubServer;
import com.mirodor.classmate.yjt.common.AppPaths;
import com.mirodor.classmate.yjt.common.HttpUtils;
import com.mirodor.classmate.yjt.common.MyApplication;
import com.mirodor.classmate.yjt.model.Assignment;
import com.mirodor.classmate.yjt.ui.settings.ClearDataActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;

import java.io.File;
import java.util.List;

@Config(qualifiers = "w480dp-h800dp-mdpi")
public class ClearDataTest extends AppTestBase {

    private static File folder(String asmId) {
        return new File(HttpUtils.getAssignmentDir("1001", asmId, "c1"));
    }

    private static List<Assignment> stored() {
        return MyApplication.getDataManager().getAssignments("1001");
    }

    private static void clear(int choice) throws Exception {
        final ClearDataActivity activity = Robolectric.buildActivity(ClearDataActivity.class).setup().get();
        ((RadioGroup) activity.findViewById(R.id.rg_acd_reserveChoice)).check(choice);
        activity.findViewById(R.id.btn_acd_confirm).performClick();
        waitFor(activity::isFinishing);
    }

    @Test
    public void eachChoiceKeepsWhatIsNewerThanItsCutoff() throws Exception {
        // Times are Unix seconds with 86400 per day, so a1 is 20 days old and a2 is 60; the month
        // choice keeps only a1, and the week choice then drops it.
        long now = System.currentTimeMillis() / 1000;
        JSONObject a1 = StubServer.find(server.state, "assignments", "assignmentId", "a1");
        JSONObject a2 = StubServer.find(server.state, "assignments", "assignmentId", "a2");
        a1.put("assignTime", String.valueOf(now - 20 * 86400));
        a2.put("assignTime", String.valueOf(now - 60 * 86400));
        HomeTest.openHome();
        assertEquals(2, stored().size());
        for (String id : new String[]{"a1", "a2"}) {
            // mkdirs returns true only when it creates the folder, so this also checks that the
            // folders did not exist yet.
            assertTrue(new File(folder(id), "page.html").mkdirs());
        }
        // Created so that its removal by the month choice can be seen.
        new File(AppPaths.fileDir).mkdirs();

        clear(R.id.rb_acd_reservePastMonth);
        assertEquals(1, stored().size());
        assertEquals("a1", stored().get(0).getAssignmentId());
        assertTrue(folder("a1").exists());
        assertFalse(folder("a2").exists());
        assertFalse(new File(AppPaths.fileDir).exists());

        clear(R.id.rb_acd_reservePastWeek);
        assertEquals(0, stored().size());
        assertFalse(folder("a1").exists());

        // An extra folder shows that clear-all removes the user directory as a whole, not only the
        // assignment folders.
        new File(HttpUtils.getUserDir("1001"), "other").mkdirs();
        clear(R.id.rb_acd_clearAll);
        assertFalse(new File(HttpUtils.getUserDir("1001")).exists());
    }
}

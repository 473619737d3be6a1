/*
 * Hosts the post-login hub: every child of main_entries is a button whose id picks either a screen
 * to start or one of two fragments to show in main_content. The library and "mine" fragments are
 * built once with the activity and swapped by hiding one and showing or adding the other, so each
 * keeps its state across switches. The library fragment reads the age category through this
 * activity, which hands back the static value held by BKYEJActivity.
 */
package com.mirodor.classmate.yjt;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.mirodor.classmate.yjt.bk.fragment.FragmentBB;
import com.mirodor.classmate.yjt.bk.fragment.FragmentWD;
import com.mirodor.classmate.yjt.bk.view.BKYEJActivity;
import com.mirodor.classmate.yjt.chat.ChatListActivity;
import com.mirodor.classmate.yjt.common.HttpUtils;
import com.mirodor.classmate.yjt.friendcircle.view.FriendCircleActivity;
import com.mirodor.classmate.yjt.model.SessionManager;
import com.mirodor.classmate.yjt.ui.webview.TZWebViewActivity;
import com.mirodor.classmate.yjt.ui.PersonalInfomationActivity;
import com.mirodor.classmate.yjt.ui.settings.SettingsPrefActivity;
import com.mirodor.classmate.yjt.ui.BjglActivity;
import com.mirodor.classmate.yjt.ui.DaoYuanActivity;
import com.mirodor.classmate.yjt.ui.HomeActivity;

/**
 * 主界面: the hub after login, with an entry for each screen.
 */
public class MainActivity extends FragmentActivity implements View.OnClickListener, FragmentBB.AgeCateProvider {
    /**
     * Created once per activity instance and reused by show(), so switching back returns the same
     * fragment rather than a new one.
     */
    private final FragmentBB fragmentBB = FragmentBB.newInstance("1");
    private final FragmentWD fragmentWD = new FragmentWD();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // The title changes only when the session has a current class; otherwise the layout's own
        // text stays.
        if (SessionManager.getInstance().getCurrentClass() != null) {
            ((TextView) findViewById(R.id.main_title)).setText(SessionManager.getInstance().getCurrentClass().getClassName());
        }
        ViewGroup entries = (ViewGroup) findViewById(R.id.main_entries);
        // Every child of main_entries gets this listener, so a new entry needs only an id in the
        // layout and a case in onClick.
        for (int i = 0; i < entries.getChildCount(); i++) {
            entries.getChildAt(i).setOnClickListener(this);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.main_home:
                startActivity(new Intent(this, HomeActivity.class));
                break;
            // These two cases switch fragments in place instead of starting another screen.
            case R.id.main_bb:
                show(fragmentBB, fragmentWD);
                break;
            case R.id.main_wd:
                show(fragmentWD, fragmentBB);
                break;
            case R.id.main_profile:
                startActivity(new Intent(this, PersonalInfomationActivity.class));
                break;
            case R.id.main_settings:
                startActivity(new Intent(this, SettingsPrefActivity.class));
                break;
            case R.id.main_chat:
                startActivity(new Intent(this, ChatListActivity.class));
                break;
            case R.id.main_attend:
                startActivity(new Intent(this, DaoYuanActivity.class));
                break;
            case R.id.main_class:
                startActivity(new Intent(this, BjglActivity.class));
                break;
            case R.id.main_circle:
                startActivity(new Intent(this, FriendCircleActivity.class));
                break;
            // The notice page is a web view whose address carries the session token as a query
            // parameter and is passed through HttpUtils.resolveUrl first.
            case R.id.main_notice:
                startActivity(new Intent(this, TZWebViewActivity.class).putExtra("url", HttpUtils.resolveUrl(
                        "http://203.0.113.1:80/youjiao/yjteachernotification?tokenId=" + SessionManager.getInstance().getTokenId())));
                break;
            default:
                break;
        }
    }

    /** The library (FragmentBB) and "mine" (FragmentWD) share main_content, one shown at a time. */
    private void show(Fragment shown, Fragment hidden) {
        // Set on each switch, before the transaction, so the library fragment has its provider
        // even when it is first added here.
        fragmentBB.setAgeCateProvider(this);
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        // Worked order: the first tap on main_bb adds fragmentBB only, since fragmentWD was never
        // added; a tap on main_wd then hides fragmentBB and adds fragmentWD; tapping main_bb again
        // hides fragmentWD and shows fragmentBB.
        if (hidden.isAdded()) {
            transaction.hide(hidden);
        }
        (shown.isAdded() ? transaction.show(shown) : transaction.add(R.id.main_content, shown)).commit();
    }

    @Override
    public String getAgeCate() {
        return BKYEJActivity.ageCate;
    }
}

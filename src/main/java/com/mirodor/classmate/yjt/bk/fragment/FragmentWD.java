/*
 * Shows a menu of four rows that each open another activity, plus two count labels refreshed
 * whenever the fragment resumes or becomes visible. The refreshes run LoadWdxzCountTask and
 * LoadWdscCountTask on new threads, each given this fragment, and WdHandler, created in the
 * constructor, is the fragment's handler. The session singleton is saved and restored across
 * recreation under the "UserInfo" key, as in FragmentBB.
 */
package com.mirodor.classmate.yjt.bk.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mirodor.classmate.yjt.R;
import com.mirodor.classmate.yjt.bk.view.BKJYTActivity;
import com.mirodor.classmate.yjt.bk.view.BKWDSCActivity;
import com.mirodor.classmate.yjt.bk.view.BKWDXZActivity;
import com.mirodor.classmate.yjt.bk.view.BKYEJActivity;
import com.mirodor.classmate.yjt.model.SessionManager;

import java.util.ArrayList;
import java.util.List;

public class FragmentWD extends Fragment implements View.OnClickListener {
    private RelativeLayout wdxzLayout;
    private RelativeLayout wdscLayout;
    private RelativeLayout yejLayout;
    private RelativeLayout jytLayout;

    /**
     * Assigned in onCreateView, so both are null before the view exists.
     */
    TextView wdxzCount;
    TextView wdscCount;

    /*[START]数据集合*/
    List xzRecords;
    /**
     * Both record lists are created anew in onCreateView, each time the view is built.
     */
    List scRecords;
    /*[END]*/

    Handler handler;

    public FragmentWD() {
        // Handler() binds to the constructing thread's Looper, so the fragment must be constructed
        // on the UI thread.
        this.handler = new WdHandler(this);
    }

    /**
     * Each call starts a fresh thread; synchronized covers only starting it.
     */
    private synchronized void refreshWdxzCount() {
        new Thread(new LoadWdxzCountTask(this)).start();
    }

    private synchronized void refreshWdscCount() {
        new Thread(new LoadWdscCountTask(this)).start();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Restores the session singleton that onSaveInstanceState stored.
        if (savedInstanceState != null) {
            SessionManager sm = (SessionManager) savedInstanceState.getSerializable("UserInfo");
            if (sm != null) {
                SessionManager.getInstance().restore(sm);
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.activity_fragment_wd, container, false);
        wdxzCount = (TextView) rootView.findViewById(R.id.afw_tv_wdxz);
        wdscCount = (TextView) rootView.findViewById(R.id.afw_tv_wdsc);

        wdxzLayout = (RelativeLayout) rootView.findViewById(R.id.afw_rl_wdxz);
        wdxzLayout.setOnClickListener(this);

        wdscLayout = (RelativeLayout) rootView.findViewById(R.id.afw_rl_wdsc);
        wdscLayout.setOnClickListener(this);

        yejLayout = (RelativeLayout) rootView.findViewById(R.id.afw_rl_yej);
        yejLayout.setOnClickListener(this);

        jytLayout = (RelativeLayout) rootView.findViewById(R.id.afw_rl_jyt);
        jytLayout.setOnClickListener(this);

        /*[START]初始化变量*/
        xzRecords = new ArrayList();
        scRecords = new ArrayList();
        /*[END]*/

        return rootView;
    }

    @Override
    public void onClick(View v) {
        // Dispatches on the clicked view id; only the four rows registered in onCreateView use
        // this listener.
        if (v.getId() == R.id.afw_rl_wdxz) {
            Intent intent = new Intent(getActivity(), BKWDXZActivity.class);
            getActivity().startActivity(intent);
        } else if (v.getId() == R.id.afw_rl_wdsc) {
            Intent intent = new Intent(getActivity(), BKWDSCActivity.class);
            getActivity().startActivity(intent);
        } else if (v.getId() == R.id.afw_rl_yej) {
            Intent intent = new Intent(getActivity(), BKYEJActivity.class);
            getActivity().startActivity(intent);
        } else if (v.getId() == R.id.afw_rl_jyt) {
            Intent intent = new Intent(getActivity(), BKJYTActivity.class);
            getActivity().startActivity(intent);
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
            // Showing a hidden fragment does not call onResume, so the counts are refreshed here
            // as well.
            refreshWdxzCount();
            refreshWdscCount();
        }
    }

    @Override
    public void onResume() {
        Log.i("789", "执行onResume");
        super.onResume();
        // Runs when returning from any of the opened activities, so the counts reflect changes
        // made there.
        refreshWdxzCount();
        refreshWdscCount();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Saves the session singleton under the key onCreate reads back.
        outState.putSerializable("UserInfo", SessionManager.getInstance());
        super.onSaveInstanceState(outState);
    }
}

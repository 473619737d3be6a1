package com.mirodor.classmate.yjt.ui;

import com.mirodor.classmate.yjt.common.TeacherService;

/**
 * Logs in to the server again in the background and notifies the
 * HomeActivity when it succeeds.
 */
final class HomeActivityRefreshTask implements Runnable {
    /**
     * HomeActivity that owns this runnable task
     */
    final HomeActivity homeActivity;

    /**
     * @param homeActivity
     *            HomeActivity that owns this runnable task
     */
    HomeActivityRefreshTask(HomeActivity homeActivity) {
        this.homeActivity = homeActivity;
    }

    /**
     * Run the refresh task, to refresh session in background
     */
    @Override
    public final void run() {
        try {
            if (TeacherService.autoLogin(homeActivity)) {
                homeActivity.handler.sendEmptyMessage(14);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

}

/*
 * Wraps the static ChooseActivity.reloadAssignment call with its activity so it can be passed
 * wherever a Runnable is expected.
 */
package com.mirodor.classmate.yjt.ui;

/**
 * 重新获得作业信息
 */
final class ReloadAssignmentRunnable implements Runnable {
    final ChooseActivity activity;

    ReloadAssignmentRunnable(ChooseActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        ChooseActivity.reloadAssignment(activity);
    }
}

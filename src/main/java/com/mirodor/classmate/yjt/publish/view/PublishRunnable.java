/*
 * Calls the activity's publish; any exception is printed and reported to the activity's handler as
 * message 2 instead of reaching the thread.
 */
package com.mirodor.classmate.yjt.publish.view;

final class PublishRunnable implements Runnable {
    final PublishButtonListener listener;

    PublishRunnable(PublishButtonListener listener) {
        this.listener = listener;
    }

    public final void run() {
        try {
            listener.activity.publish();
        } catch (Exception e) {
            e.printStackTrace();
            listener.activity.handler.sendEmptyMessage(2);
        }
    }
}

package com.mirodor.classmate.yjt.ui;

/**
 * Handles a click on the upload button in background thread
 */
final class PublishTzUploadTask implements Runnable {
    /**
     * PublishTzUploadClickListener that creates this object
     */
    final PublishTzUploadClickListener clickListener;

    /**
     * @param clickListener
     * {@code PublishTzUploadClickListener} creating this object
     */
    PublishTzUploadTask(PublishTzUploadClickListener clickListener) {
        this.clickListener = clickListener;
    }

    /**
     * run the task in background
     */
    @Override
    public final void run() {
        try {
            clickListener.publishTzActivity.publishNotification();
        } catch (Exception e) {
            clickListener.publishTzActivity.handler.sendEmptyMessage(2);
            e.printStackTrace();
        }
    }
}

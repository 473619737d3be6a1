/*
 * Worker-thread job that removes the user's assignments older than a cutoff picked by mode, along
 * with their related rows and folders. It shows the progress dialog first, then compares the
 * assignment list before and after the database delete to learn which ones went. It purges their
 * data, wipes shared file and cache locations, and finally dismisses the dialog and finishes the
 * activity.
 */
package com.mirodor.classmate.yjt.ui.settings;

import com.mirodor.classmate.yjt.common.AppPaths;
import com.mirodor.classmate.yjt.common.HttpUtils;
import com.mirodor.classmate.yjt.common.MyApplication;
import com.mirodor.classmate.yjt.db.AppDatabase;
import com.mirodor.classmate.yjt.model.Assignment;
import com.mirodor.classmate.yjt.model.SessionManager;

import java.io.File;
import java.util.List;

final class ClearDataTask implements Runnable {
    final ClearDataActivity activity;
    private final int mode;

    ClearDataTask(ClearDataActivity activity, int mode) {
        this.activity = activity;
        this.mode = mode;
    }
    @Override
    public final void run() {
        activity.handler.sendEmptyMessage(0);

        // 时间戳以秒为单位
        long nowTimeStamp = System.currentTimeMillis() / 1000;

        long reserveAfterTimeStamp;

        // Offsets are in seconds: 604800 is 7 × 86400 (one week) and 2592000 is 30 × 86400 (one
        // month), while clear-all puts the cutoff one hour after now.
        if (mode == 0) {
            reserveAfterTimeStamp = nowTimeStamp - 604800L;
        } else if (mode == 1) {
            reserveAfterTimeStamp = nowTimeStamp - 2592000L;
        } else {
            reserveAfterTimeStamp = nowTimeStamp + 3600L;
        }

        AppDatabase db = MyApplication.getDataManager();
        SessionManager session = SessionManager.getInstance();
        List<Assignment> toDeleteAssignmentList = db.getAssignments(session.getUserId());

        db.deleteAssignmentsBefore(session.getUserId(), reserveAfterTimeStamp);

        // 剩下的即为已被删除的assignment
        toDeleteAssignmentList.removeAll(db.getAssignments(session.getUserId()));

        for (Assignment toDeleteAssignment : toDeleteAssignmentList) {
            db.deleteUserRecords(toDeleteAssignment.getId(), session.getUserId());
            db.deleteUserProgress(toDeleteAssignment.getId(), session.getUserId());
            db.deleteContents(toDeleteAssignment.getId(), toDeleteAssignment.getSourceId());

            db.deleteUserMarks(toDeleteAssignment.getId(), session.getUserId());
            db.deleteAttachments(toDeleteAssignment.getId(), toDeleteAssignment.getSourceId());
        }

        // These two paths and the database cache are cleared in every mode, not only clear-all.
        HttpUtils.deleteFile(new File(AppPaths.fileDir));
        db.clearCache();

        HttpUtils.deleteFile(new File(AppPaths.libraryInfoPath));

        if (mode == 2) {
            HttpUtils.deleteFile(new File(HttpUtils.getUserDir(session.getUserId())));
            activity.handler.sendEmptyMessage(1);
            activity.finish();
        } else {
            // File.list returns null when the user directory does not exist or cannot be read, and
            // in that case the per-assignment folders are skipped.
            String[] subFileList = new File(HttpUtils.getUserDir(session.getUserId())).list();
            if (subFileList != null) {
                for (Assignment deletedAssignment : toDeleteAssignmentList) {
                    // Each folder path is the user directory string joined directly with the
                    // source id and then the assignment id.
                    String assignmentFileDirPath = HttpUtils.getUserDir(session.getUserId())
                            + deletedAssignment.getSourceId() + deletedAssignment.getId();
                    File assignmentFileDir = new File(assignmentFileDirPath);
                    if (assignmentFileDir.exists()) {
                        HttpUtils.deleteFile(assignmentFileDir);
                    }
                }
                activity.handler.sendEmptyMessage(1);
                activity.finish();
            } else {
                activity.handler.sendEmptyMessage(1);
                activity.finish();
            }
        }
    }
}

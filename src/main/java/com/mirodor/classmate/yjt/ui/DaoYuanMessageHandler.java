/*
 * Maps integer message codes posted to DaoYuanActivity's handler onto UI reactions: redrawing,
 * toasts, a busy indicator and resetUi. Codes 2 to 5 end the pull-to-refresh and clear
 * activity.processing, while 6, 7, 9, 16, 18 and 19 finish through resetUi, and 8 and 17 only show
 * the busy text.
 */
package com.mirodor.classmate.yjt.ui;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

/**
 * 消息Handler
 */
final class DaoYuanMessageHandler extends Handler {
    final DaoYuanActivity activity;

    DaoYuanMessageHandler(DaoYuanActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void handleMessage(Message msg) {
        switch (msg.what) {
            case 1: {
                activity.refreshView();
                break;
            }
            //帐号错误
            case 2:{
                Toast.makeText(activity, "帐号错误，请重新登录！", Toast.LENGTH_SHORT).show();
                // Each of codes 2, 3, 4 and 5 both ends the refresh gesture and clears processing;
                // dropping either step would leave the spinner showing or processing still set.
                activity.pullRefreshView.onRefreshComplete();
                //取消处理标记
                activity.processing = false;
                break;
            }
            //没网
            case 3:{
                Toast.makeText(activity, "无网络连接！", Toast.LENGTH_SHORT).show();
                activity.pullRefreshView.onRefreshComplete();
                //取消处理标记
                activity.processing = false;
                break;
            }
            case 4:{
                // A successful load hands activity.records to the adapter before updateAfterLoad
                // and before the refresh gesture ends.
                activity.recordAdapter.setData(activity.records);
                //刷新按钮
                activity.updateAfterLoad();
                activity.pullRefreshView.onRefreshComplete();
                //取消处理标记
                activity.processing = false;
                break;
            }
            case 5:{
                activity.pullRefreshView.onRefreshComplete();
                //取消处理标记
                activity.processing = false;
                break;
            }
            case 6:{
                activity.refreshView();
                activity.resetUi();
                break;
            }
            case 7:{
                Toast.makeText(activity, "设置失败", Toast.LENGTH_SHORT).show();
                activity.resetUi();
                break;
            }

            //处理中
            case 8:{
                activity.showBusy("处理中");
                break;
            }
            case 9:{
                activity.refreshView();
                activity.resetUi();
                break;
            }
            case 16:{
                Toast.makeText(activity, "设置失败", Toast.LENGTH_SHORT).show();
                activity.resetUi();
                break;
            }
            //处理中
            case 17:{
                activity.showBusy("处理中");
                break;
            }
            case 18:{
                Toast.makeText(activity, "请先选择", Toast.LENGTH_SHORT).show();
                activity.resetUi();
                break;
            }
            case 19:{
                // The rejected date is rolled back by copying previousTime into selectedTime
                // before the warning; without this the later date would stay selected.
                activity.selectedTime = activity.previousTime;
                Toast.makeText(activity, "不能选择晚于今天的日期", Toast.LENGTH_SHORT).show();
                activity.resetUi();
                break;
            }
            default:{
                break;
            }
        }
    }
}

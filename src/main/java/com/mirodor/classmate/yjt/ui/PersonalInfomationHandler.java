package com.mirodor.classmate.yjt.ui;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

final class PersonalInfomationHandler extends Handler{
	/**
	 * PersonalInfomationActivity that created this object
	 */
	final PersonalInfomationActivity personalInfomationActivity;
	/**
	 * @param personalInfomationActivity PersonalInfomationActivity object that creat this object
	 */
	PersonalInfomationHandler(PersonalInfomationActivity personalInfomationActivity){
		this.personalInfomationActivity=personalInfomationActivity;
	}
	
	@Override
    public final void handleMessage(Message msg) {
		switch (msg.what) {
			//submit portrait
			case 0:
				personalInfomationActivity.showProgress("文件上传中!");
				break;
			//upload and submit successfully
			case 1:
				personalInfomationActivity.loadAvatar();
				personalInfomationActivity.dismissProgress();
				Toast.makeText(personalInfomationActivity, "上传成功", Toast.LENGTH_SHORT).show();
				break;
			//upload and submit unsuccessfully
			case 2:
				personalInfomationActivity.dismissProgress();
				Toast.makeText(personalInfomationActivity, "上传失败", Toast.LENGTH_SHORT).show();
				break;
			//image is damaged
			case 3:
				personalInfomationActivity.dismissProgress();
				Toast.makeText(personalInfomationActivity, "图片已损坏", Toast.LENGTH_SHORT).show();
				break;
			//download portrait failed
			case 4:
				Toast.makeText(personalInfomationActivity, "获取图片失败", Toast.LENGTH_SHORT).show();
				break;
			//session invalid, log in again
			case 5:
				personalInfomationActivity.dismissProgress();
				Toast.makeText(personalInfomationActivity, "请重新登录", Toast.LENGTH_SHORT).show();
				break;
				//offline
			case 6:
				personalInfomationActivity.dismissProgress();
				Toast.makeText(personalInfomationActivity, "您的帐号在其他地登录了,请重新登录",
				   Toast.LENGTH_SHORT).show();
				break;
			default:
			    break;
		}
	}
}

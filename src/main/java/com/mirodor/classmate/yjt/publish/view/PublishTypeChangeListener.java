/*
 * Maps the checked radio button to the activity's publishType. rb_kechengbiao gives 1 and rb_shipu
 * gives 2, while rb_pic and any other id fall through to 0. The value is read later when the
 * post's message is built.
 */
package com.mirodor.classmate.yjt.publish.view;

import android.widget.RadioGroup;

import com.mirodor.classmate.yjt.R;

final class PublishTypeChangeListener implements RadioGroup.OnCheckedChangeListener
{
    final PublishActivity activity;

    PublishTypeChangeListener(PublishActivity activity)
    {
        this.activity = activity;
    }

    public final void onCheckedChanged(RadioGroup group, int checkedId)
    {
        if (checkedId != R.id.rb_pic)
        {
            if (checkedId == R.id.rb_kechengbiao)
            {
                this.activity.publishType = 1;
                return;
            }
            if (checkedId == R.id.rb_shipu)
            {
                this.activity.publishType = 2;
                return;
            }
        }
        this.activity.publishType = 0;
    }
}

/*
 * Shows class-circle messages in a list, one row per CircleMessage. The adapter keeps its own copy
 * of the messages, and updateData replaces that copy wholesale before asking the list to redraw.
 * getView rebinds every part of a recycled row: the portrait and text, a strip of thumbnails that
 * opens the image viewer, a delete button for the poster, a favour/comment popup, the favour names
 * and the comments. It changes no message itself. Each tap goes to ItemActionCallback with the ids
 * it needs, and the one actionPopup passed in is shared by all rows, with its buttons rebound on
 * each open.
 */
package com.mirodor.classmate.yjt.friendcircle.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.mirodor.classmate.yjt.R;
import com.mirodor.classmate.yjt.bjq.AlbumHelper;
import com.mirodor.classmate.yjt.model.CircleMessage;
import com.mirodor.classmate.yjt.model.FavourUser;
import com.mirodor.classmate.yjt.model.MessageComment;
import com.mirodor.classmate.yjt.model.MessageImage;
import com.mirodor.classmate.yjt.model.SessionManager;
import com.mirodor.classmate.yjt.photoview.ViewPagerActivity;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

/** 班级圈列表：每行一条消息，含图片、点赞和评论；操作经 ItemActionCallback 交给界面 */
public class CircleAdapter extends BaseAdapter {

    public interface ItemActionCallback {
        void onFavour(String messageId);
        void onUnfavour(String messageId);
        void onReply(String messageId, String targetUserId, String targetUserName);
        void onMarkRead(String messageId);
        void onDelete(String messageId);
        void onLongPressComment(String creatorId, String messageCommentId);
    }

    private final Context context;
    /**
     * A separate list filled from the caller's, so later edits to the caller's list show only
     * after updateData.
     */
    private final List<CircleMessage> messages = new ArrayList<CircleMessage>();
    private final PopupWindow actionPopup;
    private final ItemActionCallback callback;

    public CircleAdapter(Context context, List messages, PopupWindow actionPopup, PopupWindow inputPopup, ItemActionCallback callback) {
        this.context = context;
        // The raw list is not type-checked here; an element that is not a CircleMessage fails only
        // when getView reads it.
        this.messages.addAll(messages);
        this.actionPopup = actionPopup;
        this.callback = callback;
        // Runs once per adapter, before any row asks ImageLoader to show a picture.
        AlbumHelper.initImageLoader(context);
    }

    public void updateData(List list) {
        messages.clear();
        messages.addAll(list);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return messages.size();
    }

    @Override
    public Object getItem(int position) {
        return messages.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is the row position, so it does not stay with a message across updateData.
        return position;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        // A recycled row still carries the last message's thumbnails, comments and listeners, so
        // every part below is reset or replaced.
        if (view == null) {
            view = LayoutInflater.from(context).inflate(R.layout.item_circle_message, parent, false);
        }
        final CircleMessage msg = messages.get(position);
        final String id = msg.getMessageId();
        // Null when no one is signed in; then the delete button stays hidden and every comment
        // opens a reply instead of a long-press.
        final String userId = SessionManager.getInstance().getUserId();
        ImageLoader.getInstance().displayImage(msg.getCreatorPortraitUrl(), (ImageView) view.findViewById(R.id.icm_portrait));
        ((TextView) view.findViewById(R.id.icm_name)).setText(msg.getCreatorName());
        ((TextView) view.findViewById(R.id.icm_content)).setText(msg.getContent());
        ((TextView) view.findViewById(R.id.icm_time)).setText(msg.getCreateTime());
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                callback.onMarkRead(id);
            }
        });

        // Full image paths in thumbnail order, shared by all thumbnails of this row, so index is
        // the tapped image's place in it: tapping the third thumbnail opens the viewer at position
        // 2.
        final ArrayList<String> urls = new ArrayList<String>();
        LinearLayout images = (LinearLayout) view.findViewById(R.id.icm_images);
        images.removeAllViews();
        for (Object o : msg.getImageList()) {
            final int index = urls.size();
            urls.add(((MessageImage) o).getImagePath());
            ImageView thumb = new ImageView(context);
            // 72 dp in pixels: at density 2.0 that is 144 px; the 8 px right margin is not scaled.
            int size = (int) (72 * context.getResources().getDisplayMetrics().density);
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(size, size);
            lp.rightMargin = 8;
            thumb.setScaleType(ImageView.ScaleType.CENTER_CROP);
            images.addView(thumb, lp);
            ImageLoader.getInstance().displayImage(((MessageImage) o).getThumbImagePath(), thumb);
            thumb.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    context.startActivity(new Intent(context, ViewPagerActivity.class)
                            .putExtra("image_list", urls).putExtra("current_img_position", index));
                }
            });
        }

        View delete = view.findViewById(R.id.icm_delete);
        // Set both ways because a recycled row may have shown another user's message.
        delete.setVisibility(userId != null && userId.equals(msg.getCreatorId()) ? View.VISIBLE : View.GONE);
        delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                callback.onDelete(id);
            }
        });

        view.findViewById(R.id.icm_action).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Read at tap time, so it follows the message's current field; only "1" counts as
                // favoured, and anything else, null included, offers 赞.
                final boolean favoured = "1".equals(msg.getHasBeenFavoured());
                // One popup serves all rows, so its buttons are rebound on each open to point at
                // this message.
                View pv = actionPopup.getContentView();
                Button favour = (Button) pv.findViewById(R.id.fc_favour);
                favour.setText(favoured ? "取消" : "赞");
                favour.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View b) {
                        actionPopup.dismiss();
                        if (favoured) callback.onUnfavour(id); else callback.onFavour(id);
                    }
                });
                pv.findViewById(R.id.fc_comment).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View b) {
                        // Target "0" with an empty name means a comment on the message itself, the
                        // same value the comment list below treats as not a reply.
                        callback.onReply(id, "0", "");
                    }
                });
                actionPopup.showAsDropDown(v);
            }
        });

        // Two favourers A and B give "♥ A，B"; with none the text stays empty and the line is
        // hidden.
        StringBuilder names = new StringBuilder();
        for (Object o : msg.getFavourList()) {
            names.append(names.length() == 0 ? "♥ " : "，").append(((FavourUser) o).getUserName());
        }
        TextView favours = (TextView) view.findViewById(R.id.icm_favours);
        favours.setText(names);
        favours.setVisibility(names.length() == 0 ? View.GONE : View.VISIBLE);

        LinearLayout comments = (LinearLayout) view.findViewById(R.id.icm_comments);
        comments.removeAllViews();
        for (Object o : msg.getCommentList()) {
            final MessageComment c = (MessageComment) o;
            TextView tv = new TextView(context);
            // A null or "0" target gives a plain comment "A：text"; any other target gives
            // "A回复B：text".
            boolean reply = c.getTargetUserId() != null && !"0".equals(c.getTargetUserId());
            tv.setText(c.getCommentUserName() + (reply ? "回复" + c.getTargetUserName() : "") + "：" + c.getComment());
            // The signed-in user's own comments get a long-press that passes the message creator's
            // id and the comment id; other people's comments start a reply to their writer on tap.
            if (userId != null && userId.equals(c.getCommentUserId())) {
                tv.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View v) {
                        callback.onLongPressComment(msg.getCreatorId(), c.getMessageCommentId());
                        return true;
                    }
                });
            } else {
                tv.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        callback.onReply(id, c.getCommentUserId(), c.getCommentUserName());
                    }
                });
            }
            comments.addView(tv);
        }
        return view;
    }
}

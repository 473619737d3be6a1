package com.mirodor.classmate.yjt.ui.chat;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.AnimationDrawable;
import android.media.MediaPlayer;
import android.media.ThumbnailUtils;
import android.os.AsyncTask;
import android.os.Build;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mirodor.classmate.yjt.R;
import com.mirodor.classmate.yjt.common.HttpUtils;
import com.mirodor.classmate.yjt.common.ImageCache;
import com.mirodor.classmate.yjt.common.MyApplication;
import com.mirodor.classmate.yjt.model.ChatMessage;
import com.mirodor.classmate.yjt.model.NameMapping;
import com.mirodor.classmate.yjt.model.SessionManager;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.io.File;
import java.lang.ref.WeakReference;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Adapter for a chat list with nine row layouts. Left rows show the contact's messages and right
 * rows show messages whose send flag is "1".
 */
public final class ChatAdapter extends BaseAdapter {
    public static final DisplayImageOptions displayOptions;

    Context context;
    int noticeMode;
    String mediaDir;
    private LayoutInflater inflater;
    private List messages;
    private String userId;
    private String sessionId;
    private String fileKey;
    private String folderId;
    private MediaPlayer mediaPlayer;
    private int playingPosition;
    private int imageWidth;
    private String contactName;
    private String selfName;

    final class TimeTipHolder {
        private TextView timeTip;

        TimeTipHolder() {
        }
    }

    final class LeftTextHolder {
        private ImageView icon;
        private TextView name;
        private Button text;

        LeftTextHolder() {
        }
    }

    final class RightTextHolder {
        private ImageView icon;
        private TextView name;
        private Button text;

        RightTextHolder() {
        }
    }

    final class LeftImageHolder {
        private ImageView icon;
        private ImageView image;
        private TextView name;

        LeftImageHolder() {
        }
    }

    final class RightImageHolder {
        private ImageView icon;
        private ImageView image;
        private TextView name;

        RightImageHolder() {
        }
    }

    final class LeftAudioHolder {
        private ImageView audioIcon;
        private FrameLayout bubble;
        private TextView duration;
        private ImageView icon;
        private TextView name;

        LeftAudioHolder() {
        }
    }

    final class RightAudioHolder {
        private ImageView audioIcon;
        private FrameLayout bubble;
        private TextView duration;
        private ImageView icon;
        private TextView name;

        RightAudioHolder() {
        }
    }

    final class LeftVideoHolder {
        private ImageView icon;
        private TextView name;
        private ImageView thumb;

        LeftVideoHolder() {
        }
    }

    final class RightVideoHolder {
        private ImageView icon;
        private TextView name;
        private ImageView thumb;

        RightVideoHolder() {
        }
    }

    public ChatAdapter(Context context, List list, String userId, String sessionId, String fileKey, String folderId, int noticeMode) {
        this.context = context;
        // Copies the caller's list, so later changes to it show up only after updateData.
        this.messages = new ArrayList();
        this.messages.addAll(list);
        this.userId = userId;
        this.sessionId = sessionId;
        this.fileKey = fileKey;
        this.folderId = folderId;
        this.noticeMode = noticeMode;
        // Depends on userId, fileKey and folderId, so it must be rebuilt whenever any of them
        // changes, as updateData does.
        this.mediaDir = buildMediaDir();
        // -1 matches no row, so every running audio animation is stopped on the next bind.
        this.playingPosition = -1;
        this.inflater = (LayoutInflater) this.context.getSystemService("layout_inflater");
        if (!ImageLoader.getInstance().isInited()) {
            ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(context));
        }
        this.mediaPlayer = new MediaPlayer();
        // Width of image and video thumbnails, 30% of the screen; for example, 1080 px gives 324
        // px.
        this.imageWidth = (int) (((double) MyApplication.screenWidth) * 0.3d);
        // Looked up once per fileKey; it stays empty when no mapping has that id.
        this.contactName = findNameById(this.fileKey);
        this.selfName = SessionManager.getInstance().getName();
    }

    /**
     * Does not refresh the list; the caller must rebind rows for animations to stop or keep
     * running.
     */
    public final void setPlayingPosition(int playingPosition) {
        this.playingPosition = playingPosition;
    }

    /**
     * Result ends with a separator so a file name can be appended, as in getStudentDir(...) + "/" +
     * userId + "/".
     */
    private String buildMediaDir() {
        return HttpUtils.getStudentDir(SessionManager.getInstance().getUserId(), this.userId, this.fileKey, this.folderId) + File.separator + this.userId + File.separator;
    }

    /**
     * Linear scan where the first matching id wins. Returns an empty string when no mapping
     * matches.
     */
    private static String findNameById(String id) {
        for (NameMapping nameMapping : (List<NameMapping>) SessionManager.getInstance().getNameMappings()) {
            if (nameMapping.getId().equals(id)) {
                return nameMapping.getName();
            }
        }
        return "";
    }

    /**
     * Replaces all data at once and resets playback to "none", but keeps selfName from
     * construction.
     */
    public final void updateData(List list, String userId, String sessionId, String fileKey, String folderId, int noticeMode) {
        this.messages.clear();
        this.messages.addAll(list);
        this.userId = userId;
        this.sessionId = sessionId;
        this.fileKey = fileKey;
        this.folderId = folderId;
        this.noticeMode = noticeMode;
        this.mediaDir = buildMediaDir();
        this.playingPosition = -1;
        this.contactName = findNameById(this.fileKey);
        notifyDataSetChanged();
    }

    @Override
    public final int getCount() {
        return this.messages.size();
    }

    @Override
    public final Object getItem(int index) {
        return this.messages.get(index);
    }

    @Override
    public final long getItemId(int position) {
        return (long) position;
    }

    /**
     * Must cover every value getItemViewType returns, which is 0 through 8.
     */
    @Override
    public final int getViewTypeCount() {
        return 9;
    }

    /**
     * "100" is a time tip (0). Received types 1, 2, 3, 4 map to 1, 2, 3, 7 and sent ones to 4, 5,
     * 6, 8. Any other type also returns 0, so it is drawn as a time tip.
     */
    @Override
    public final int getItemViewType(int position) {
        ChatMessage chatMessage = (ChatMessage) this.messages.get(position);
        if (chatMessage.getType().equals("100")) {
            return 0;
        }
        if (chatMessage.getSendFlag().equals("1")) {
            if (chatMessage.getType().equals("1")) {
                return 4;
            }
            if (chatMessage.getType().equals("2")) {
                return 5;
            }
            if (chatMessage.getType().equals("3")) {
                return 6;
            }
            if (chatMessage.getType().equals("4")) {
                return 8;
            }
        } else if (chatMessage.getType().equals("1")) {
            return 1;
        } else {
            if (chatMessage.getType().equals("2")) {
                return 2;
            }
            if (chatMessage.getType().equals("3")) {
                return 3;
            }
            if (chatMessage.getType().equals("4")) {
                return 7;
            }
        }
        return 0;
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup viewGroup) {
        ChatMessage chatMessage = (ChatMessage) this.messages.get(position);
        int type = getItemViewType(position);
        String path;

        if (convertView == null) {
            switch (type) {
                case 0:
                    TimeTipHolder timeTipHolder2 = new TimeTipHolder();
                    convertView = this.inflater.inflate(R.layout.list_item_time_tip, null);
                    timeTipHolder2.timeTip = (TextView) convertView.findViewById(R.id.tv_time_tip);
                    timeTipHolder2.timeTip.setText(formatTimestamp(chatMessage.getContent()));
                    convertView.setTag(timeTipHolder2);
                    break;
                case 1:
                    LeftTextHolder leftTextHolder2 = new LeftTextHolder();
                    convertView = this.inflater.inflate(R.layout.list_item_left_text, null);
                    leftTextHolder2.icon = (ImageView) convertView.findViewById(R.id.iv_icon);
                    leftTextHolder2.name = (TextView) convertView.findViewById(R.id.tv_name);
                    leftTextHolder2.name.setText(this.contactName);
                    leftTextHolder2.text = (Button) convertView.findViewById(R.id.btn_left_text);
                    leftTextHolder2.text.setText(chatMessage.getContent());
                    convertView.setTag(leftTextHolder2);
                    break;
                case 2:
                    LeftImageHolder leftImageHolder2 = new LeftImageHolder();
                    convertView = this.inflater.inflate(R.layout.list_item_left_iamge, null);
                    leftImageHolder2.icon = (ImageView) convertView.findViewById(R.id.iv_icon);
                    leftImageHolder2.name = (TextView) convertView.findViewById(R.id.tv_name);
                    leftImageHolder2.name.setText(this.contactName);
                    leftImageHolder2.image = (ImageView) convertView.findViewById(R.id.iv_left_image);
                    ViewGroup.LayoutParams layoutParams = leftImageHolder2.image.getLayoutParams();
                    layoutParams.width = this.imageWidth;
                    leftImageHolder2.image.setLayoutParams(layoutParams);
                    // Right after setTag the check fails only when content is null, and then no
                    // image is loaded.
                    leftImageHolder2.image.setTag(chatMessage.getContent());
                    if (!(leftImageHolder2.image.getTag() == null || !leftImageHolder2.image.getTag().equals(chatMessage.getContent()))) {
                        ImageLoader.getInstance().displayImage("file://" + this.mediaDir + chatMessage.getContent(), leftImageHolder2.image, displayOptions);
                    }
                    leftImageHolder2.image.setOnClickListener(new PhotoClickListener(this, chatMessage));
                    convertView.setTag(leftImageHolder2);
                    break;
                case 3:
                    LeftAudioHolder leftAudioHolder = new LeftAudioHolder();
                    convertView = this.inflater.inflate(R.layout.list_item_left_audio, null);
                    leftAudioHolder.icon = (ImageView) convertView.findViewById(R.id.iv_icon);
                    leftAudioHolder.name = (TextView) convertView.findViewById(R.id.tv_name);
                    leftAudioHolder.name.setText(this.contactName);
                    leftAudioHolder.bubble = (FrameLayout) convertView.findViewById(R.id.fl_left_audio);
                    leftAudioHolder.duration = (TextView) convertView.findViewById(R.id.tv_left_audio_time);
                    // The player is reset and prepared with this row's file only to read its
                    // duration.
                    path = buildMediaDir() + chatMessage.getContent();
                    try {
                        // reset returns the player to the idle state, which setDataSource
                        // requires. On any failure the duration text is left empty.
                        this.mediaPlayer.reset();
                        this.mediaPlayer.setDataSource(path);
                        this.mediaPlayer.prepare();
                        leftAudioHolder.duration.setText(formatDuration(this.mediaPlayer.getDuration()));
                    } catch (Exception e) {
                        e.printStackTrace();
                        leftAudioHolder.duration.setText("");
                    }
                    leftAudioHolder.audioIcon = (ImageView) convertView.findViewById(R.id.iv_left_audio);
                    // Records which message this icon belongs to.
                    leftAudioHolder.audioIcon.setTag(position);
                    AnimationDrawable drawable = (AnimationDrawable) leftAudioHolder.audioIcon.getDrawable();
                    // A reused icon may still be animating for another message; only the row at
                    // playingPosition keeps its animation.
                    if (this.playingPosition != position && drawable.isRunning()) {
                        drawable.stop();
                    }
                    RelativeLayout.LayoutParams layoutParams2 = (RelativeLayout.LayoutParams) leftAudioHolder.bubble.getLayoutParams();
                    // Reads the duration of the file this row just prepared.
                    layoutParams2.width = audioBubbleWidth((long) this.mediaPlayer.getDuration());
                    leftAudioHolder.bubble.setLayoutParams(layoutParams2);
                    leftAudioHolder.bubble.setOnClickListener(new LeftAudioClickListener(this, position));
                    convertView.setTag(leftAudioHolder);
                    break;
                case 4:
                    RightTextHolder rightTextHolder2 = new RightTextHolder();
                    convertView = this.inflater.inflate(R.layout.list_item_right_text, null);
                    rightTextHolder2.icon = (ImageView) convertView.findViewById(R.id.iv_icon);
                    rightTextHolder2.name = (TextView) convertView.findViewById(R.id.tv_name);
                    rightTextHolder2.name.setText(this.selfName);
                    rightTextHolder2.text = (Button) convertView.findViewById(R.id.btn_right_text);
                    rightTextHolder2.text.setText(chatMessage.getContent());
                    // Only sent messages get long-press handlers.
                    rightTextHolder2.text.setOnLongClickListener(new RightTextLongClickListener(this, position));
                    convertView.setTag(rightTextHolder2);
                    break;
                case 5:
                    RightImageHolder rightImageHolder2 = new RightImageHolder();
                    convertView = this.inflater.inflate(R.layout.list_item_right_iamge, null);
                    rightImageHolder2.icon = (ImageView) convertView.findViewById(R.id.iv_icon);
                    rightImageHolder2.name = (TextView) convertView.findViewById(R.id.tv_name);
                    rightImageHolder2.name.setText(this.selfName);
                    rightImageHolder2.image = (ImageView) convertView.findViewById(R.id.iv_right_image);
                    ViewGroup.LayoutParams layoutParams3 = rightImageHolder2.image.getLayoutParams();
                    layoutParams3.width = this.imageWidth;
                    rightImageHolder2.image.setLayoutParams(layoutParams3);
                    rightImageHolder2.image.setTag(chatMessage.getContent());
                    if (!(rightImageHolder2.image.getTag() == null || !rightImageHolder2.image.getTag().equals(chatMessage.getContent()))) {
                        ImageLoader.getInstance().displayImage("file://" + this.mediaDir + chatMessage.getContent(), rightImageHolder2.image, displayOptions);
                    }
                    rightImageHolder2.image.setOnClickListener(new RightPhotoClickListener(this, chatMessage));
                    rightImageHolder2.image.setOnLongClickListener(new RightPhotoLongClickListener(this, position));
                    convertView.setTag(rightImageHolder2);
                    break;
                case 6:
                    // Audio, video and image paths all resolve to the same directory as mediaDir.
                    path = buildMediaDir() + chatMessage.getContent();
                    RightAudioHolder rightAudioHolder = new RightAudioHolder();
                    convertView = this.inflater.inflate(R.layout.list_item_right_audio, null);
                    rightAudioHolder.icon = (ImageView) convertView.findViewById(R.id.iv_icon);
                    rightAudioHolder.name = (TextView) convertView.findViewById(R.id.tv_name);
                    rightAudioHolder.name.setText(this.selfName);
                    rightAudioHolder.bubble = (FrameLayout) convertView.findViewById(R.id.fl_right_audio);
                    rightAudioHolder.duration = (TextView) convertView.findViewById(R.id.tv_right_audio_time);
                    try {
                        this.mediaPlayer.reset();
                        this.mediaPlayer.setDataSource(path);
                        this.mediaPlayer.prepare();
                        rightAudioHolder.duration.setText(formatDuration(this.mediaPlayer.getDuration()));
                    } catch (Exception e) {
                        e.printStackTrace();
                        rightAudioHolder.duration.setText("");
                    }
                    rightAudioHolder.audioIcon = (ImageView) convertView.findViewById(R.id.iv_right_audio);
                    rightAudioHolder.audioIcon.setTag(position);
                    AnimationDrawable rightDrawable = (AnimationDrawable) rightAudioHolder.audioIcon.getDrawable();
                    if (this.playingPosition != position && rightDrawable.isRunning()) {
                        rightDrawable.stop();
                    }
                    RelativeLayout.LayoutParams layoutParams4 = (RelativeLayout.LayoutParams) rightAudioHolder.bubble.getLayoutParams();
                    layoutParams4.width = audioBubbleWidth((long) this.mediaPlayer.getDuration());
                    rightAudioHolder.bubble.setLayoutParams(layoutParams4);
                    rightAudioHolder.bubble.setOnClickListener(new RightAudioClickListener(this, position));
                    rightAudioHolder.bubble.setOnLongClickListener(new RightAudioLongClickListener(this, position));
                    convertView.setTag(rightAudioHolder);
                    break;
                case 7:
                    path = buildMediaDir() + chatMessage.getContent();
                    LeftVideoHolder leftVideoHolder2 = new LeftVideoHolder();
                    convertView = this.inflater.inflate(R.layout.list_item_left_video, null);
                    leftVideoHolder2.icon = (ImageView) convertView.findViewById(R.id.iv_icon);
                    leftVideoHolder2.name = (TextView) convertView.findViewById(R.id.tv_name);
                    leftVideoHolder2.name.setText(this.contactName);
                    leftVideoHolder2.thumb = (ImageView) convertView.findViewById(R.id.iv_left_image);
                    ViewGroup.LayoutParams layoutParams5 = leftVideoHolder2.thumb.getLayoutParams();
                    layoutParams5.width = this.imageWidth;
                    leftVideoHolder2.thumb.setLayoutParams(layoutParams5);
                    leftVideoHolder2.thumb.setTag(chatMessage.getContent());
                    if (!(leftVideoHolder2.thumb.getTag() == null || !leftVideoHolder2.thumb.getTag().equals(chatMessage.getContent()))) {
                        // The cache is keyed by the full video path. On a miss the thumbnail is
                        // built off the main thread and cached there for later binds.
                        Bitmap thumbnail = ImageCache.getInstance().getBitmap(path);
                        if (thumbnail != null) {
                            leftVideoHolder2.thumb.setImageBitmap(thumbnail);
                        } else {
                            new ThumbnailTask(leftVideoHolder2.thumb).execute(new String[]{path});
                        }
                    }
                    leftVideoHolder2.thumb.setOnClickListener(new LeftVideoClickListener(this, position));
                    convertView.setTag(leftVideoHolder2);
                    break;
                case 8:
                    String videoPath = buildMediaDir() + chatMessage.getContent();
                    RightVideoHolder rightVideoHolder2 = new RightVideoHolder();
                    convertView = this.inflater.inflate(R.layout.list_item_right_video, null);
                    rightVideoHolder2.icon = (ImageView) convertView.findViewById(R.id.iv_icon);
                    rightVideoHolder2.name = (TextView) convertView.findViewById(R.id.tv_name);
                    rightVideoHolder2.name.setText(this.selfName);
                    rightVideoHolder2.thumb = (ImageView) convertView.findViewById(R.id.iv_right_image);
                    ViewGroup.LayoutParams layoutParams6 = rightVideoHolder2.thumb.getLayoutParams();
                    layoutParams6.width = this.imageWidth;
                    rightVideoHolder2.thumb.setLayoutParams(layoutParams6);
                    rightVideoHolder2.thumb.setTag(chatMessage.getContent());
                    if (!(rightVideoHolder2.thumb.getTag() == null || !rightVideoHolder2.thumb.getTag().equals(chatMessage.getContent()))) {
                        Bitmap thumbnail = ImageCache.getInstance().getBitmap(videoPath);
                        if (thumbnail != null) {
                            rightVideoHolder2.thumb.setImageBitmap(thumbnail);
                        } else {
                            new ThumbnailTask(rightVideoHolder2.thumb).execute(new String[]{videoPath});
                        }
                    }
                    rightVideoHolder2.thumb.setOnClickListener(new RightVideoClickListener(this, position));
                    // Sent videos share the notice long-press handler.
                    rightVideoHolder2.thumb.setOnLongClickListener(new NoticeLongClickListener(this, position));
                    convertView.setTag(rightVideoHolder2);
                    break;
            }
        } else {
            // convertView is non-null here, so this always logs false.
            Log.d("baseAdapter", "Adapter_:" + (convertView == null));
            String audioPath;
            switch (type) {
                case 0:
                    ((TimeTipHolder) convertView.getTag()).timeTip.setText(formatTimestamp(chatMessage.getContent()));
                    break;
                case 1:
                    LeftTextHolder leftTextHolder3 = (LeftTextHolder) convertView.getTag();
                    leftTextHolder3.name.setText(this.contactName);
                    leftTextHolder3.text.setText(chatMessage.getContent());
                    break;
                case 2:
                    LeftImageHolder leftImageHolder3 = (LeftImageHolder) convertView.getTag();
                    leftImageHolder3.name.setText(this.contactName);
                    leftImageHolder3.image.setTag(chatMessage.getContent());
                    if (!(leftImageHolder3.image.getTag() == null || !leftImageHolder3.image.getTag().equals(chatMessage.getContent()))) {
                        ImageLoader.getInstance().displayImage("file://" + this.mediaDir + chatMessage.getContent(), leftImageHolder3.image, displayOptions);
                    }
                    leftImageHolder3.image.setOnClickListener(new RecycledPhotoClickListener(this, chatMessage));
                    break;
                case 3:
                    LeftAudioHolder leftAudioHolder2 = (LeftAudioHolder) convertView.getTag();
                    leftAudioHolder2.name.setText(this.contactName);
                    leftAudioHolder2.audioIcon.setTag(position);
                    audioPath = buildMediaDir() + chatMessage.getContent();
                    try {
                        this.mediaPlayer.reset();
                        this.mediaPlayer.setDataSource(audioPath);
                        this.mediaPlayer.prepare();
                        leftAudioHolder2.duration.setText(formatDuration(this.mediaPlayer.getDuration()));
                    } catch (Exception e) {
                        e.printStackTrace();
                        leftAudioHolder2.duration.setText("");
                    }
                    AnimationDrawable drawable2 = (AnimationDrawable) leftAudioHolder2.audioIcon.getDrawable();
                    if (this.playingPosition != position && drawable2.isRunning()) {
                        drawable2.stop();
                    }
                    RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) leftAudioHolder2.bubble.getLayoutParams();
                    lp.width = audioBubbleWidth((long) this.mediaPlayer.getDuration());
                    leftAudioHolder2.bubble.setLayoutParams(lp);
                    leftAudioHolder2.bubble.setOnClickListener(new RecycledLeftAudioClickListener(this, position));
                    break;
                case 4:
                    RightTextHolder rightTextHolder3 = (RightTextHolder) convertView.getTag();
                    rightTextHolder3.name.setText(this.selfName);
                    rightTextHolder3.text.setText(chatMessage.getContent());
                    rightTextHolder3.text.setOnLongClickListener(new RecycledRightTextLongClickListener(this, position));
                    break;
                case 5:
                    RightImageHolder rightImageHolder3 = (RightImageHolder) convertView.getTag();
                    rightImageHolder3.name.setText(this.selfName);
                    rightImageHolder3.image.setTag(chatMessage.getContent());
                    if (!(rightImageHolder3.image.getTag() == null || !rightImageHolder3.image.getTag().equals(chatMessage.getContent()))) {
                        ImageLoader.getInstance().displayImage("file://" + this.mediaDir + chatMessage.getContent(), rightImageHolder3.image, displayOptions);
                    }
                    rightImageHolder3.image.setOnClickListener(new RecycledRightPhotoClickListener(this, chatMessage));
                    rightImageHolder3.image.setOnLongClickListener(new RecycledRightPhotoLongClickListener(this, position));
                    break;
                case 6:
                    RightAudioHolder rightAudioHolder2 = (RightAudioHolder) convertView.getTag();
                    rightAudioHolder2.name.setText(this.selfName);
                    rightAudioHolder2.audioIcon.setTag(position);
                    audioPath = buildMediaDir() + chatMessage.getContent();
                    try {
                        this.mediaPlayer.reset();
                        this.mediaPlayer.setDataSource(audioPath);
                        this.mediaPlayer.prepare();
                        rightAudioHolder2.duration.setText(formatDuration(this.mediaPlayer.getDuration()));
                    } catch (Exception e) {
                        e.printStackTrace();
                        rightAudioHolder2.duration.setText("");
                    }
                    AnimationDrawable drawable3 = (AnimationDrawable) rightAudioHolder2.audioIcon.getDrawable();
                    if (this.playingPosition != position && drawable3.isRunning()) {
                        drawable3.stop();
                    }
                    RelativeLayout.LayoutParams layoutParams7 = (RelativeLayout.LayoutParams) rightAudioHolder2.bubble.getLayoutParams();
                    layoutParams7.width = audioBubbleWidth((long) this.mediaPlayer.getDuration());
                    rightAudioHolder2.bubble.setLayoutParams(layoutParams7);
                    rightAudioHolder2.bubble.setOnClickListener(new RecycledRightAudioClickListener(this, position));
                    rightAudioHolder2.bubble.setOnLongClickListener(new RecycledRightAudioLongClickListener(this, position));
                    break;
                case 7:
                    LeftVideoHolder leftVideoHolder3 = (LeftVideoHolder) convertView.getTag();
                    leftVideoHolder3.name.setText(this.contactName);
                    path = buildMediaDir() + chatMessage.getContent();
                    leftVideoHolder3.thumb.setTag(chatMessage.getContent());
                    if (!(leftVideoHolder3.thumb.getTag() == null || !leftVideoHolder3.thumb.getTag().equals(chatMessage.getContent()))) {
                        Bitmap thumbnail = ImageCache.getInstance().getBitmap(path);
                        if (thumbnail != null) {
                            leftVideoHolder3.thumb.setImageBitmap(thumbnail);
                        } else {
                            new ThumbnailTask(leftVideoHolder3.thumb).execute(new String[]{path});
                        }
                    }
                    leftVideoHolder3.thumb.setOnClickListener(new RecycledLeftVideoClickListener(this, position));
                    break;
                case 8:
                    RightVideoHolder rightVideoHolder3 = (RightVideoHolder) convertView.getTag();
                    rightVideoHolder3.name.setText(this.selfName);
                    String videoPath = buildMediaDir() + chatMessage.getContent();
                    rightVideoHolder3.thumb.setTag(chatMessage.getContent());
                    if (!(rightVideoHolder3.thumb.getTag() == null || !rightVideoHolder3.thumb.getTag().equals(chatMessage.getContent()))) {
                        Bitmap thumbnail = ImageCache.getInstance().getBitmap(videoPath);
                        if (thumbnail != null) {
                            rightVideoHolder3.thumb.setImageBitmap(thumbnail);
                        } else {
                            new ThumbnailTask(rightVideoHolder3.thumb).execute(new String[]{videoPath});
                        }
                    }
                    rightVideoHolder3.thumb.setOnClickListener(new RecycledRightVideoClickListener(this, position));
                    rightVideoHolder3.thumb.setOnLongClickListener(new RecycledRightVideoLongClickListener(this, position));
                    break;
            }
        }
        return convertView;
    }

    static {
        // One options instance is shared by every adapter and row.
        displayOptions = new DisplayImageOptions.Builder().cacheInMemory(true).build();
    }

    /**
     * The content holds epoch seconds as a string, and appending "000" makes milliseconds:
     * "1500000000" becomes 1500000000000. Within the current year the year is left out.
     * Non-numeric or null content throws NumberFormatException.
     */
    private static String formatTimestamp(String timestamp) {
        long timeMillis = System.currentTimeMillis();
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy", Locale.getDefault());
        String currentYear = simpleDateFormat.format(Long.valueOf(timeMillis));
        String messageYear = simpleDateFormat.format(Long.valueOf(Long.parseLong(new StringBuilder(String.valueOf(timestamp)).append("000").toString())));
        SimpleDateFormat simpleDateFormat2;
        if (currentYear.equals(messageYear)) {
            simpleDateFormat2 = new SimpleDateFormat("MM-dd HH:mm", Locale.getDefault());
        } else {
            simpleDateFormat2 = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault());
        }
        return simpleDateFormat2.format(Long.valueOf(Long.parseLong(timestamp + "000")));
    }

    /**
     * With a 1080 px screen the bubble is 162 to 648 px wide, and 30 s gives 162 + 243 = 405 px.
     * Longer clips are clamped to 648.
     */
    private static int audioBubbleWidth(long audioDuration) {
        int maxWidth = (int) (((double) MyApplication.screenWidth) * 0.6d);
        int minWidth = (int) (((double) MyApplication.screenWidth) * 0.15d);
        // Grows linearly with the duration, reaching the maximum at one minute
        int newDuration = minWidth + (int) (audioDuration / 60000.0d * (maxWidth - minWidth));
        return newDuration <= maxWidth ? newDuration : maxWidth;
    }

    /**
     * Converts milliseconds to mm'ss'', for example 75500 becomes "01'15''". Only values 0 to 9
     * are zero-padded, so 100 minutes prints as "100'".
     */
    private static String formatDuration(int audioDuration) {
        String minute = "";
        int timed = audioDuration / 1000;
        int minutes = timed / 60;
        if (minutes <= 9 && minutes >= 0) {
            minute = "" + "0";
        }
        int second = timed % 60;
        String second2 = "";
        if (second <= 9 && second >= 0) {
            second2 = "" + "0";
        }
        return minute + minutes + "'" + second2 + second + "''";
    }

    protected static int bitmapByteSize(Bitmap bitmap) {
        // getByteCount exists from API 12. Before that, row bytes times height gives the same
        // size.
        return Build.VERSION.SDK_INT < 12 ? bitmap.getRowBytes() * bitmap.getHeight() : bitmap.getByteCount();
    }

    /**
     * Holds the target view weakly, so a pending task does not keep a discarded row alive.
     */
    public final class ThumbnailTask extends AsyncTask {
        private String videoPath = "";
        private final WeakReference imageViewRef;

        public ThumbnailTask(ImageView view) {
            imageViewRef = new WeakReference<>(view);
        }

        @Override
        protected final Object doInBackground(Object... params) {
            // Callers always pass a String[], so the cast holds; only the first element is read.
            videoPath = ((String[]) params)[0];
            System.out.println("data:" + videoPath);
            // kind 1: mini thumbnail
            Bitmap bitmap = ThumbnailUtils.createVideoThumbnail(videoPath, 1);
            if (bitmap != null) {
                int width = bitmap.getWidth();
                int height = bitmap.getHeight();
                // Scales down only when wider than imageWidth, keeping the aspect ratio: 640x480
                // with width 324 becomes 324x243.
                if (width > imageWidth) {
                    // option 2: recycle the input bitmap
                    Bitmap scaled = ThumbnailUtils.extractThumbnail(bitmap, imageWidth,
                            (int) (imageWidth * 1.0F / width * height), 2);
                    // The extract call may already have recycled the source, and isRecycled
                    // prevents recycling it twice.
                    if (bitmap != null && !bitmap.isRecycled()) {
                        bitmap.recycle();
                    }
                    ImageCache.getInstance().putBitmap(videoPath, scaled);
                    Log.v("--89", "data:" + videoPath + ",size2:" + bitmapByteSize(scaled));
                    return scaled;
                }
                ImageCache.getInstance().putBitmap(videoPath, bitmap);
                Log.v("--89", "data:" + videoPath + ",size1:" + bitmapByteSize(bitmap));
            }
            // Null when no thumbnail could be made. Nothing is cached then, so each bind tries
            // again.
            return bitmap;
        }

        @Override
        protected final void onPostExecute(Object result) {
            Bitmap bitmap = (Bitmap) result;
            // The view is updated only if it is still reachable and still shows this video.
            if (imageViewRef != null && bitmap != null) {
                ImageView view = (ImageView) imageViewRef.get();
                if (view != null && videoPath.equals(buildMediaDir() + view.getTag())) {
                    view.setImageBitmap(bitmap);
                }
            }
        }
    }
}

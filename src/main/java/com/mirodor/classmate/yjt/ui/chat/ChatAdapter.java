/*
 * Turns a list of ChatMessage objects into list rows of nine kinds. These are a time tip plus
 * text, image, audio and video messages, each in a left form showing the contact's name and a
 * right form showing the user's own name. getItemViewType maps a message's type and sendFlag to a
 * row kind. getView inflates the matching layout once, keeps its views in a holder stored in the
 * row's tag, and refills that holder when the list recycles the row. Media files are read from one
 * directory built from the session and the ids given to the constructor or updateData, and one
 * MediaPlayer is shared to read audio durations. Video thumbnails come from ImageCache or are made
 * off the UI thread by ThumbnailTask, which writes them back into the cache.
 */
package com.mirodor.classmate.yjt.ui.chat;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.AnimationDrawable;
import android.media.MediaPlayer;
import android.media.ThumbnailUtils;
import android.os.AsyncTask;
import android.os.Build;
import android.provider.MediaStore;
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

public final class ChatAdapter extends BaseAdapter {
    /**
     * Shared by every image row; keeps decoded images in memory so scrolling back to a row does
     * not decode its file again.
     */
    public static final DisplayImageOptions displayOptions;

    /**
     * Package-private so the click listeners in this package can start activities and send
     * broadcasts through it.
     */
    Context context;
    /**
     * Read by NoticeLongClickListener, which sends its broadcast only when this is 0.
     */
    int noticeMode;
    /**
     * Directory, ending in a separator, to which the file name in a message's content is appended;
     * rebuilt whenever the ids change.
     */
    String mediaDir;
    private LayoutInflater inflater;
    /**
     * Holds ChatMessage objects; getItemViewType and getView cast each element, so any other
     * element type fails there with ClassCastException.
     */
    private List messages;
    private String userId;
    private String sessionId;
    private String fileKey;
    private String folderId;
    /**
     * One player shared by all audio rows and used in getView only to read durations, so each
     * audio row resets it before loading its own file.
     */
    private MediaPlayer mediaPlayer;
    /**
     * Position of the row whose audio animation may keep running; -1 means none. updateData resets
     * it because old positions no longer match the new list.
     */
    private int playingPosition;
    /**
     * Width in pixels given to image and video thumbnail views, 30% of the screen width.
     */
    private int imageWidth;
    private String contactName;
    private String selfName;

    /**
     * The holder classes, one per row kind, keep a row's child views in its tag so a recycled row
     * can be refilled without calling findViewById again.
     */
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

    /**
     * Copies the list into its own ArrayList, so later adds or removes on the caller's list do not
     * change the rows until updateData is called.
     */
    public ChatAdapter(Context context, List list, String userId, String sessionId, String fileKey, String folderId, int noticeMode) {
        this.context = context;
        this.messages = new ArrayList();
        this.messages.addAll(list);
        this.userId = userId;
        this.sessionId = sessionId;
        this.fileKey = fileKey;
        this.folderId = folderId;
        this.noticeMode = noticeMode;
        this.mediaDir = buildMediaDir();
        this.playingPosition = -1;
        this.inflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // ImageLoader is a process-wide singleton; it is set up with defaults only if nothing has
        // done so yet, because it must be initialized before displayImage is used.
        if (!ImageLoader.getInstance().isInited()) {
            ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(context));
        }
        this.mediaPlayer = new MediaPlayer();
        // Example: a screenWidth of 1080 gives a width of 324 pixels.
        this.imageWidth = (int) (((double) MyApplication.screenWidth) * 0.3d);
        // Left-side rows show this name, looked up by fileKey; they show an empty name when no
        // mapping matches.
        this.contactName = findNameById(this.fileKey);
        this.selfName = SessionManager.getInstance().getName();
    }

    /**
     * Lets a caller mark the row whose audio is playing so getView leaves that row's animation
     * running; it does not redraw the list by itself.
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
     * Scans the session's mappings in order and returns the name of the first one whose id equals
     * the given id, or an empty string when none matches.
     */
    private static String findNameById(String id) {
        for (NameMapping nameMapping : SessionManager.getInstance().getNameMappings()) {
            if (nameMapping.getId().equals(id)) {
                return nameMapping.getName();
            }
        }
        return "";
    }

    /**
     * Replaces the messages and all ids in place, then rebuilds mediaDir and contactName and
     * clears the playing row before telling the list to redraw. selfName stays as it was read in
     * the constructor.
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

    /**
     * Ids are plain positions, so an id does not follow its message when the list contents change.
     */
    @Override
    public final long getItemId(int position) {
        return (long) position;
    }

    /**
     * Must equal the nine row kinds, 0 to 8, returned by getItemViewType, so that the list only
     * passes getView a recycled row of the same kind.
     */
    @Override
    public final int getViewTypeCount() {
        return 9;
    }

    /**
     * Type "100" is a time tip whatever its sendFlag. For other messages, sendFlag "1" picks the
     * right-side kinds (text 4, image 5, audio 6, video 8), and any other flag picks the left-side
     * kinds (text 1, image 2, audio 3, video 7). Example: type "3" with sendFlag "0" gives 3, a
     * left audio row. An unrecognized type falls through to 0 and is drawn as a time tip, whose
     * content is then parsed as a timestamp.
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

        // A null convertView means a new row: inflate the layout for this kind, find and set up
        // its views once, and store the holder in the row's tag for reuse.
        if (convertView == null) {
            switch (type) {
                case 0:
                    TimeTipHolder timeTipHolder = new TimeTipHolder();
                    convertView = this.inflater.inflate(R.layout.list_item_time_tip, null);
                    timeTipHolder.timeTip = (TextView) convertView.findViewById(R.id.tv_time_tip);
                    // Time tip content is a timestamp in seconds; see formatTimestamp.
                    timeTipHolder.timeTip.setText(formatTimestamp(chatMessage.getContent()));
                    convertView.setTag(timeTipHolder);
                    break;
                case 1:
                    LeftTextHolder leftTextHolder = new LeftTextHolder();
                    convertView = this.inflater.inflate(R.layout.list_item_left_text, null);
                    leftTextHolder.icon = (ImageView) convertView.findViewById(R.id.iv_icon);
                    leftTextHolder.name = (TextView) convertView.findViewById(R.id.tv_name);
                    leftTextHolder.name.setText(this.contactName);
                    leftTextHolder.text = (Button) convertView.findViewById(R.id.btn_left_text);
                    leftTextHolder.text.setText(chatMessage.getContent());
                    convertView.setTag(leftTextHolder);
                    break;
                case 2:
                    LeftImageHolder leftImageHolder = new LeftImageHolder();
                    convertView = this.inflater.inflate(R.layout.list_item_left_iamge, null);
                    leftImageHolder.icon = (ImageView) convertView.findViewById(R.id.iv_icon);
                    leftImageHolder.name = (TextView) convertView.findViewById(R.id.tv_name);
                    leftImageHolder.name.setText(this.contactName);
                    leftImageHolder.image = (ImageView) convertView.findViewById(R.id.iv_left_image);
                    // The width is set only here, on inflation; a recycled row keeps it, so the
                    // recycled branch does not set it again.
                    ViewGroup.LayoutParams leftImageParams = leftImageHolder.image.getLayoutParams();
                    leftImageParams.width = this.imageWidth;
                    leftImageHolder.image.setLayoutParams(leftImageParams);
                    // The tag names the file this view is meant to show. Because the tag was just
                    // set to the content, the check below passes whenever the content is non-null.
                    leftImageHolder.image.setTag(chatMessage.getContent());
                    if (!(leftImageHolder.image.getTag() == null || !leftImageHolder.image.getTag().equals(chatMessage.getContent()))) {
                        // The file URI is mediaDir plus the file name held in the message content,
                        // loaded through ImageLoader with the in-memory cache options.
                        ImageLoader.getInstance().displayImage("file://" + this.mediaDir + chatMessage.getContent(), leftImageHolder.image, displayOptions);
                    }
                    leftImageHolder.image.setOnClickListener(new PhotoClickListener(this, chatMessage));
                    convertView.setTag(leftImageHolder);
                    break;
                case 3:
                    LeftAudioHolder leftAudioHolder = new LeftAudioHolder();
                    convertView = this.inflater.inflate(R.layout.list_item_left_audio, null);
                    leftAudioHolder.icon = (ImageView) convertView.findViewById(R.id.iv_icon);
                    leftAudioHolder.name = (TextView) convertView.findViewById(R.id.tv_name);
                    leftAudioHolder.name.setText(this.contactName);
                    leftAudioHolder.bubble = (FrameLayout) convertView.findViewById(R.id.fl_left_audio);
                    leftAudioHolder.duration = (TextView) convertView.findViewById(R.id.tv_left_audio_time);
                    // buildMediaDir returns the same value as mediaDir here, since both are built
                    // from the same ids.
                    path = buildMediaDir() + chatMessage.getContent();
                    // Prepares the shared player synchronously on this file only to read its
                    // duration in milliseconds; if the file cannot be read, the duration label is
                    // left empty.
                    try {
                        this.mediaPlayer.reset();
                        this.mediaPlayer.setDataSource(path);
                        this.mediaPlayer.prepare();
                        leftAudioHolder.duration.setText(formatDuration(this.mediaPlayer.getDuration()));
                    } catch (Exception e) {
                        e.printStackTrace();
                        leftAudioHolder.duration.setText("");
                    }
                    leftAudioHolder.audioIcon = (ImageView) convertView.findViewById(R.id.iv_left_audio);
                    // The icon's tag records which position this row currently shows.
                    leftAudioHolder.audioIcon.setTag(position);
                    // The cast requires the layout to give this icon an animation-list drawable.
                    AnimationDrawable drawable = (AnimationDrawable) leftAudioHolder.audioIcon.getDrawable();
                    // A row bound again may still carry a running animation from earlier, so only
                    // the row at playingPosition keeps its animation.
                    if (this.playingPosition != position && drawable.isRunning()) {
                        drawable.stop();
                    }
                    RelativeLayout.LayoutParams leftBubbleParams = (RelativeLayout.LayoutParams) leftAudioHolder.bubble.getLayoutParams();
                    // The bubble's length follows the duration the player just reported; see
                    // audioBubbleWidth.
                    leftBubbleParams.width = audioBubbleWidth((long) this.mediaPlayer.getDuration());
                    leftAudioHolder.bubble.setLayoutParams(leftBubbleParams);
                    leftAudioHolder.bubble.setOnClickListener(new LeftAudioClickListener(this, position));
                    convertView.setTag(leftAudioHolder);
                    break;
                case 4:
                    RightTextHolder rightTextHolder = new RightTextHolder();
                    convertView = this.inflater.inflate(R.layout.list_item_right_text, null);
                    rightTextHolder.icon = (ImageView) convertView.findViewById(R.id.iv_icon);
                    rightTextHolder.name = (TextView) convertView.findViewById(R.id.tv_name);
                    rightTextHolder.name.setText(this.selfName);
                    rightTextHolder.text = (Button) convertView.findViewById(R.id.btn_right_text);
                    rightTextHolder.text.setText(chatMessage.getContent());
                    // Only right-side text rows get a long-press listener.
                    rightTextHolder.text.setOnLongClickListener(new RightTextLongClickListener(this, position));
                    convertView.setTag(rightTextHolder);
                    break;
                case 5:
                    RightImageHolder rightImageHolder = new RightImageHolder();
                    convertView = this.inflater.inflate(R.layout.list_item_right_iamge, null);
                    rightImageHolder.icon = (ImageView) convertView.findViewById(R.id.iv_icon);
                    rightImageHolder.name = (TextView) convertView.findViewById(R.id.tv_name);
                    rightImageHolder.name.setText(this.selfName);
                    rightImageHolder.image = (ImageView) convertView.findViewById(R.id.iv_right_image);
                    ViewGroup.LayoutParams rightImageParams = rightImageHolder.image.getLayoutParams();
                    rightImageParams.width = this.imageWidth;
                    rightImageHolder.image.setLayoutParams(rightImageParams);
                    rightImageHolder.image.setTag(chatMessage.getContent());
                    if (!(rightImageHolder.image.getTag() == null || !rightImageHolder.image.getTag().equals(chatMessage.getContent()))) {
                        ImageLoader.getInstance().displayImage("file://" + this.mediaDir + chatMessage.getContent(), rightImageHolder.image, displayOptions);
                    }
                    rightImageHolder.image.setOnClickListener(new RightPhotoClickListener(this, chatMessage));
                    rightImageHolder.image.setOnLongClickListener(new RightPhotoLongClickListener(this, position));
                    convertView.setTag(rightImageHolder);
                    break;
                case 6:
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
                    RelativeLayout.LayoutParams rightBubbleParams = (RelativeLayout.LayoutParams) rightAudioHolder.bubble.getLayoutParams();
                    rightBubbleParams.width = audioBubbleWidth((long) this.mediaPlayer.getDuration());
                    rightAudioHolder.bubble.setLayoutParams(rightBubbleParams);
                    rightAudioHolder.bubble.setOnClickListener(new RightAudioClickListener(this, position));
                    // Right-side audio rows take a long-press listener as well; left-side ones do
                    // not.
                    rightAudioHolder.bubble.setOnLongClickListener(new RightAudioLongClickListener(this, position));
                    convertView.setTag(rightAudioHolder);
                    break;
                case 7:
                    path = buildMediaDir() + chatMessage.getContent();
                    LeftVideoHolder leftVideoHolder = new LeftVideoHolder();
                    convertView = this.inflater.inflate(R.layout.list_item_left_video, null);
                    leftVideoHolder.icon = (ImageView) convertView.findViewById(R.id.iv_icon);
                    leftVideoHolder.name = (TextView) convertView.findViewById(R.id.tv_name);
                    leftVideoHolder.name.setText(this.contactName);
                    leftVideoHolder.thumb = (ImageView) convertView.findViewById(R.id.iv_left_image);
                    ViewGroup.LayoutParams leftThumbParams = leftVideoHolder.thumb.getLayoutParams();
                    leftThumbParams.width = this.imageWidth;
                    leftVideoHolder.thumb.setLayoutParams(leftThumbParams);
                    leftVideoHolder.thumb.setTag(chatMessage.getContent());
                    if (!(leftVideoHolder.thumb.getTag() == null || !leftVideoHolder.thumb.getTag().equals(chatMessage.getContent()))) {
                        // Thumbnails are cached by full file path. A hit is shown at once, and a
                        // miss starts a ThumbnailTask that fills the view later.
                        Bitmap thumbnail = ImageCache.getInstance().getBitmap(path);
                        if (thumbnail != null) {
                            leftVideoHolder.thumb.setImageBitmap(thumbnail);
                        } else {
                            new ThumbnailTask(leftVideoHolder.thumb).execute(new String[]{path});
                        }
                    }
                    leftVideoHolder.thumb.setOnClickListener(new LeftVideoClickListener(this, position));
                    convertView.setTag(leftVideoHolder);
                    break;
                case 8:
                    String videoPath = buildMediaDir() + chatMessage.getContent();
                    RightVideoHolder rightVideoHolder = new RightVideoHolder();
                    convertView = this.inflater.inflate(R.layout.list_item_right_video, null);
                    rightVideoHolder.icon = (ImageView) convertView.findViewById(R.id.iv_icon);
                    rightVideoHolder.name = (TextView) convertView.findViewById(R.id.tv_name);
                    rightVideoHolder.name.setText(this.selfName);
                    rightVideoHolder.thumb = (ImageView) convertView.findViewById(R.id.iv_right_image);
                    ViewGroup.LayoutParams rightThumbParams = rightVideoHolder.thumb.getLayoutParams();
                    rightThumbParams.width = this.imageWidth;
                    rightVideoHolder.thumb.setLayoutParams(rightThumbParams);
                    rightVideoHolder.thumb.setTag(chatMessage.getContent());
                    if (!(rightVideoHolder.thumb.getTag() == null || !rightVideoHolder.thumb.getTag().equals(chatMessage.getContent()))) {
                        Bitmap thumbnail = ImageCache.getInstance().getBitmap(videoPath);
                        if (thumbnail != null) {
                            rightVideoHolder.thumb.setImageBitmap(thumbnail);
                        } else {
                            new ThumbnailTask(rightVideoHolder.thumb).execute(new String[]{videoPath});
                        }
                    }
                    rightVideoHolder.thumb.setOnClickListener(new RightVideoClickListener(this, position));
                    // A long press on a new right video row goes to NoticeLongClickListener, which
                    // acts only when noticeMode is 0.
                    rightVideoHolder.thumb.setOnLongClickListener(new NoticeLongClickListener(this, position));
                    convertView.setTag(rightVideoHolder);
                    break;
            }
        } else {
            // Recycled row of the same kind: take the holder from the tag and bind every value and
            // listener again, because the row may now show a different message.
            Log.d("baseAdapter", "Adapter_:" + (convertView == null));
            String audioPath;
            switch (type) {
                case 0:
                    ((TimeTipHolder) convertView.getTag()).timeTip.setText(formatTimestamp(chatMessage.getContent()));
                    break;
                case 1:
                    LeftTextHolder leftTextHolder = (LeftTextHolder) convertView.getTag();
                    leftTextHolder.name.setText(this.contactName);
                    leftTextHolder.text.setText(chatMessage.getContent());
                    break;
                case 2:
                    LeftImageHolder leftImageHolder = (LeftImageHolder) convertView.getTag();
                    leftImageHolder.name.setText(this.contactName);
                    leftImageHolder.image.setTag(chatMessage.getContent());
                    if (!(leftImageHolder.image.getTag() == null || !leftImageHolder.image.getTag().equals(chatMessage.getContent()))) {
                        ImageLoader.getInstance().displayImage("file://" + this.mediaDir + chatMessage.getContent(), leftImageHolder.image, displayOptions);
                    }
                    // New listeners are made on every bind because each one captures the message
                    // or position the row now shows.
                    leftImageHolder.image.setOnClickListener(new RecycledPhotoClickListener(this, chatMessage));
                    break;
                case 3:
                    LeftAudioHolder leftAudioHolder = (LeftAudioHolder) convertView.getTag();
                    leftAudioHolder.name.setText(this.contactName);
                    leftAudioHolder.audioIcon.setTag(position);
                    // The duration is read again on every bind, since a recycled row may now point
                    // to a different file.
                    audioPath = buildMediaDir() + chatMessage.getContent();
                    try {
                        this.mediaPlayer.reset();
                        this.mediaPlayer.setDataSource(audioPath);
                        this.mediaPlayer.prepare();
                        leftAudioHolder.duration.setText(formatDuration(this.mediaPlayer.getDuration()));
                    } catch (Exception e) {
                        e.printStackTrace();
                        leftAudioHolder.duration.setText("");
                    }
                    AnimationDrawable drawable = (AnimationDrawable) leftAudioHolder.audioIcon.getDrawable();
                    if (this.playingPosition != position && drawable.isRunning()) {
                        drawable.stop();
                    }
                    RelativeLayout.LayoutParams leftBubbleParams = (RelativeLayout.LayoutParams) leftAudioHolder.bubble.getLayoutParams();
                    leftBubbleParams.width = audioBubbleWidth((long) this.mediaPlayer.getDuration());
                    leftAudioHolder.bubble.setLayoutParams(leftBubbleParams);
                    leftAudioHolder.bubble.setOnClickListener(new RecycledLeftAudioClickListener(this, position));
                    break;
                case 4:
                    RightTextHolder rightTextHolder = (RightTextHolder) convertView.getTag();
                    rightTextHolder.name.setText(this.selfName);
                    rightTextHolder.text.setText(chatMessage.getContent());
                    rightTextHolder.text.setOnLongClickListener(new RecycledRightTextLongClickListener(this, position));
                    break;
                case 5:
                    RightImageHolder rightImageHolder = (RightImageHolder) convertView.getTag();
                    rightImageHolder.name.setText(this.selfName);
                    rightImageHolder.image.setTag(chatMessage.getContent());
                    if (!(rightImageHolder.image.getTag() == null || !rightImageHolder.image.getTag().equals(chatMessage.getContent()))) {
                        ImageLoader.getInstance().displayImage("file://" + this.mediaDir + chatMessage.getContent(), rightImageHolder.image, displayOptions);
                    }
                    rightImageHolder.image.setOnClickListener(new RecycledRightPhotoClickListener(this, chatMessage));
                    rightImageHolder.image.setOnLongClickListener(new RecycledRightPhotoLongClickListener(this, position));
                    break;
                case 6:
                    RightAudioHolder rightAudioHolder = (RightAudioHolder) convertView.getTag();
                    rightAudioHolder.name.setText(this.selfName);
                    rightAudioHolder.audioIcon.setTag(position);
                    audioPath = buildMediaDir() + chatMessage.getContent();
                    try {
                        this.mediaPlayer.reset();
                        this.mediaPlayer.setDataSource(audioPath);
                        this.mediaPlayer.prepare();
                        rightAudioHolder.duration.setText(formatDuration(this.mediaPlayer.getDuration()));
                    } catch (Exception e) {
                        e.printStackTrace();
                        rightAudioHolder.duration.setText("");
                    }
                    AnimationDrawable rightDrawable = (AnimationDrawable) rightAudioHolder.audioIcon.getDrawable();
                    if (this.playingPosition != position && rightDrawable.isRunning()) {
                        rightDrawable.stop();
                    }
                    RelativeLayout.LayoutParams rightBubbleParams = (RelativeLayout.LayoutParams) rightAudioHolder.bubble.getLayoutParams();
                    rightBubbleParams.width = audioBubbleWidth((long) this.mediaPlayer.getDuration());
                    rightAudioHolder.bubble.setLayoutParams(rightBubbleParams);
                    rightAudioHolder.bubble.setOnClickListener(new RecycledRightAudioClickListener(this, position));
                    rightAudioHolder.bubble.setOnLongClickListener(new RecycledRightAudioLongClickListener(this, position));
                    break;
                case 7:
                    LeftVideoHolder leftVideoHolder = (LeftVideoHolder) convertView.getTag();
                    leftVideoHolder.name.setText(this.contactName);
                    path = buildMediaDir() + chatMessage.getContent();
                    // Setting the tag before the lookup lets a ThumbnailTask still running for
                    // this view's earlier video see the change and drop its result.
                    leftVideoHolder.thumb.setTag(chatMessage.getContent());
                    if (!(leftVideoHolder.thumb.getTag() == null || !leftVideoHolder.thumb.getTag().equals(chatMessage.getContent()))) {
                        Bitmap thumbnail = ImageCache.getInstance().getBitmap(path);
                        if (thumbnail != null) {
                            leftVideoHolder.thumb.setImageBitmap(thumbnail);
                        } else {
                            new ThumbnailTask(leftVideoHolder.thumb).execute(new String[]{path});
                        }
                    }
                    leftVideoHolder.thumb.setOnClickListener(new RecycledLeftVideoClickListener(this, position));
                    break;
                case 8:
                    RightVideoHolder rightVideoHolder = (RightVideoHolder) convertView.getTag();
                    rightVideoHolder.name.setText(this.selfName);
                    String videoPath = buildMediaDir() + chatMessage.getContent();
                    rightVideoHolder.thumb.setTag(chatMessage.getContent());
                    if (!(rightVideoHolder.thumb.getTag() == null || !rightVideoHolder.thumb.getTag().equals(chatMessage.getContent()))) {
                        Bitmap thumbnail = ImageCache.getInstance().getBitmap(videoPath);
                        if (thumbnail != null) {
                            rightVideoHolder.thumb.setImageBitmap(thumbnail);
                        } else {
                            new ThumbnailTask(rightVideoHolder.thumb).execute(new String[]{videoPath});
                        }
                    }
                    rightVideoHolder.thumb.setOnClickListener(new RecycledRightVideoClickListener(this, position));
                    rightVideoHolder.thumb.setOnLongClickListener(new RecycledRightVideoLongClickListener(this, position));
                    break;
            }
        }
        return convertView;
    }

    static {
        displayOptions = new DisplayImageOptions.Builder().cacheInMemory(true).build();
    }

    /**
     * Message timestamps are in seconds, and appending "000" to the string multiplies by 1000 to
     * give milliseconds. The year is shown only when it differs from the current year, giving
     * "MM-dd HH:mm" or "yyyy-MM-dd HH:mm". A non-numeric timestamp throws NumberFormatException.
     */
    private static String formatTimestamp(String timestamp) {
        long timeMillis = System.currentTimeMillis();
        SimpleDateFormat yearFormat = new SimpleDateFormat("yyyy", Locale.getDefault());
        String currentYear = yearFormat.format(Long.valueOf(timeMillis));
        String messageYear = yearFormat.format(Long.valueOf(Long.parseLong(new StringBuilder(String.valueOf(timestamp)).append("000").toString())));
        SimpleDateFormat displayFormat;
        if (currentYear.equals(messageYear)) {
            displayFormat = new SimpleDateFormat("MM-dd HH:mm", Locale.getDefault());
        } else {
            displayFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault());
        }
        return displayFormat.format(Long.valueOf(Long.parseLong(timestamp + "000")));
    }

    /**
     * Maps a duration in milliseconds to a bubble width between 15% and 60% of the screen width.
     * Example: with screenWidth 1000, the minimum is 150 and the maximum 600. 30000 ms gives 150 +
     * 0.5 × 450 = 375, and 90000 ms gives 825, which is capped to 600.
     */
    private static int audioBubbleWidth(long audioDuration) {
        int maxWidth = (int) (((double) MyApplication.screenWidth) * 0.6d);
        int minWidth = (int) (((double) MyApplication.screenWidth) * 0.15d);
        // Grows linearly with the duration, reaching the maximum at one minute
        int width = minWidth + (int) (audioDuration / 60000.0d * (maxWidth - minWidth));
        return width <= maxWidth ? width : maxWidth;
    }

    /**
     * Formats milliseconds as two-digit minutes and seconds marked with ' and ''. Example: 75500
     * ms is 75 whole seconds, which is 1 minute and 15 seconds, giving "01'15''". Minutes of 10 or
     * more get no pad, as in "12'05''".
     */
    private static String formatDuration(int audioDuration) {
        String minutePad = "";
        int totalSeconds = audioDuration / 1000;
        int minutes = totalSeconds / 60;
        if (minutes <= 9 && minutes >= 0) {
            minutePad = "" + "0";
        }
        int second = totalSeconds % 60;
        String secondPad = "";
        if (second <= 9 && second >= 0) {
            secondPad = "" + "0";
        }
        return minutePad + minutes + "'" + secondPad + second + "''";
    }

    /**
     * getByteCount exists only from API level 12, so older versions compute row bytes times height
     * instead.
     */
    protected static int bitmapByteSize(Bitmap bitmap) {
        return Build.VERSION.SDK_INT < 12 ? bitmap.getRowBytes() * bitmap.getHeight() : bitmap.getByteCount();
    }

    /**
     * Makes a video thumbnail on a background thread and caches it under the video path. On the UI
     * thread it puts the thumbnail in the view only if that view still shows the same video.
     */
    public final class ThumbnailTask extends AsyncTask {
        private String videoPath = "";
        /**
         * Weak, so a running task does not keep a row's view alive after the list lets it go.
         */
        private final WeakReference imageViewRef;

        public ThumbnailTask(ImageView view) {
            imageViewRef = new WeakReference<>(view);
        }

        @Override
        protected final Object doInBackground(Object... params) {
            // Only the first path passed to execute is used.
            videoPath = ((String[]) params)[0];
            System.out.println("data:" + videoPath);
            // MINI_KIND asks for a reduced-size frame. The result is null when no frame can be
            // read, and then nothing is cached and the view is left unchanged.
            Bitmap bitmap = ThumbnailUtils.createVideoThumbnail(videoPath, MediaStore.Images.Thumbnails.MINI_KIND);
            if (bitmap != null) {
                int width = bitmap.getWidth();
                int height = bitmap.getHeight();
                // A frame wider than imageWidth is scaled down to that width with its aspect ratio
                // kept. Example: a 512 × 384 frame with imageWidth 300 becomes 300 × 225, since
                // 300 / 512 × 384 = 225.
                if (width > imageWidth) {
                    Bitmap scaled = ThumbnailUtils.extractThumbnail(bitmap, imageWidth,
                            (int) (imageWidth * 1.0F / width * height), ThumbnailUtils.OPTIONS_RECYCLE_INPUT);
                    // OPTIONS_RECYCLE_INPUT may already have recycled the source, so it is
                    // recycled here only if it is not yet.
                    if (bitmap != null && !bitmap.isRecycled()) {
                        bitmap.recycle();
                    }
                    ImageCache.getInstance().putBitmap(videoPath, scaled);
                    Log.v("--89", "data:" + videoPath + ",size2:" + bitmapByteSize(scaled));
                    return scaled;
                }
                // A frame no wider than imageWidth is cached and shown at its own size.
                ImageCache.getInstance().putBitmap(videoPath, bitmap);
                Log.v("--89", "data:" + videoPath + ",size1:" + bitmapByteSize(bitmap));
            }
            return bitmap;
        }

        @Override
        protected final void onPostExecute(Object result) {
            Bitmap bitmap = (Bitmap) result;
            // The view is updated only if it is still reachable and still shows this video.
            if (imageViewRef != null && bitmap != null) {
                ImageView view = (ImageView) imageViewRef.get();
                // The view's tag holds the file name of the message it shows now, so a view
                // recycled for a different video fails this match and keeps its newer content.
                if (view != null && videoPath.equals(buildMediaDir() + view.getTag())) {
                    view.setImageBitmap(bitmap);
                }
            }
        }
    }
}

/*
 * Carries one chat message's fields and turns its content string into typed beans on demand. Each
 * bean getter parses content and caches a non-null result in a transient field. setContent clears
 * every cache, so the next read parses the new text. Most beans come from the JSON parse helper,
 * the file info from FileInfo.from, and the goods data from the struct bean's data re-serialized
 * through Gson. getItemType hands item_type to the multi-type list adapter.
 */
package com.elvator.chat.sdk.entity;

import android.text.TextUtils;

import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.elvator.chat.sdk.bean.ContentBaseBean;
import com.elvator.chat.sdk.bean.FileInfo;
import com.elvator.chat.sdk.bean.GoodsDataBeans;
import com.elvator.chat.sdk.bean.ImgListBean;
import com.elvator.chat.sdk.bean.MsgContentBean;
import com.elvator.chat.sdk.bean.MsgInfoBeanKt;
import com.elvator.chat.sdk.bean.RobotContentMsgBean;
import com.elvator.chat.sdk.bean.SpeechBean;
import com.elvator.chat.sdk.bean.SpeechItem;
import com.elvator.chat.sdk.bean.SpeechNodeBean;
import com.elvator.chat.sdk.bean.WebInfoBean;
import com.elvator.chat.sdk.common.tools.MConstant;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * One chat message as stored by IMDataBase and shown in the chat list. The rich beans are parsed
 * from content on first read and dropped when content changes.
 */
public class Message implements MultiItemEntity {
    public String message_id;
    public String chatId;
    public String sender;
    public String receive;
    public String owner;
    public int msg_type;
    public int msg_status;
    public int contentType;
    public int item_type;
    public int hint;
    public int read_num;
    /** 1 once the player's read receipt for this received message is confirmed. */
    public int is_read;
    public long seq;
    public long presetSeq;
    /** Seconds. */
    public long sendTime;
    public long createTime;
    public String replyFormatContent;
    public long reply_seq;
    public Message reply_msg;

    public String image_path;
    public String image_url;
    public String video_path;
    public String video_url;
    public String video_thumb_path;
    public String video_thumb_url;
    public String name;
    public String headUrl;
    public int imageWidth;
    public int imageHeight;
    public int videoThumbWidth;
    public int videoThumbHeight;
    /** Seconds. */
    public long duration;
    public List<ImgListBean> imgListBean;

    private String content;
    /**
     * Caches of content's parsed forms: null means either not parsed yet or no result, so a null
     * result is parsed again on the next read.
     */
    private transient ContentBaseBean contentBaseBean;
    private transient MsgContentBean msgContentBean;
    private transient WebInfoBean webInfoBean;
    private transient RobotContentMsgBean robotContentMsgBean;
    private transient FileInfo fileInfo;
    private transient GoodsDataBeans goodsData;
    private transient SpeechBean speechBean;
    private transient SpeechNodeBean speechNodeBean;
    private transient SpeechItem speechItem;

    public String getContent() {
        return content;
    }

    /**
     * Every cache must be cleared here, or a getter would return the bean of the old content; any
     * new cached field needs a line here too.
     */
    public void setContent(String content) {
        this.content = content;
        contentBaseBean = null;
        msgContentBean = null;
        webInfoBean = null;
        robotContentMsgBean = null;
        fileInfo = null;
        goodsData = null;
        speechBean = null;
        speechNodeBean = null;
        speechItem = null;
    }

    @Override
    public int getItemType() {
        return item_type;
    }

    public String getContentTxt() {
        // Never null: null content reads as the empty string.
        return content == null ? "" : content;
    }

    public String getShowTime() {
        // sendTime is in seconds, so multiplying by 1000 gives the milliseconds Date needs, in
        // long arithmetic: 90 becomes 90000, 1970-01-01 00:01:30 UTC, shown in the device time
        // zone. A new formatter each call leaves nothing shared between threads.
        return new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault()).format(new Date(sendTime * 1000));
    }

    /** The uploaded image's URL once there is one, else the local file. */
    public String getImgPath() {
        // With image_url null or empty, image_path is returned, and it may itself be null.
        return TextUtils.isEmpty(image_url) ? image_path : image_url;
    }

    public String getThumbPath() {
        return getImgPath();
    }

    public String getVideoImgPath() {
        // Same rule for the video thumbnail: its URL if non-empty, else its local path.
        return TextUtils.isEmpty(video_thumb_url) ? video_thumb_path : video_thumb_url;
    }

    public boolean isFileMsg() {
        // A case-sensitive prefix test with no trimming; null content is never a file.
        return content != null && content.startsWith("<file");
    }

    public ContentBaseBean getContentBaseBean() {
        // Only contentType 5 is parsed here; for any other type this stays null unless set through
        // setContentBaseBean.
        if (contentBaseBean == null && contentType == 5) {
            contentBaseBean = MsgInfoBeanKt.parseStructContentBase(content);
        }
        return contentBaseBean;
    }

    public void setContentBaseBean(ContentBaseBean contentBaseBean) {
        this.contentBaseBean = contentBaseBean;
    }

    public MsgContentBean getMsgContentBean() {
        if (msgContentBean == null) msgContentBean = parse(MsgContentBean.class);
        return msgContentBean;
    }

    public WebInfoBean getWebInfoBean() {
        if (webInfoBean == null) webInfoBean = parse(WebInfoBean.class);
        return webInfoBean;
    }

    public RobotContentMsgBean getRobotContentMsgBean() {
        if (robotContentMsgBean == null) robotContentMsgBean = parse(RobotContentMsgBean.class);
        return robotContentMsgBean;
    }

    public FileInfo getFileInfo() {
        // FileInfo.from gets the raw content, and whatever it returns is cached unless null.
        if (fileInfo == null) fileInfo = FileInfo.from(content);
        return fileInfo;
    }

    public GoodsDataBeans getGoodsData() {
        if (goodsData == null) {
            ContentBaseBean base = getContentBaseBean();
            Object data = base == null ? null : base.getData();
            // data is an untyped object, so it is written back to JSON and read again as
            // GoodsDataBeans.
            goodsData = data == null ? null : MConstant.INSTANCE.getGson().fromJson(
                    MConstant.INSTANCE.getGson().toJson(data), GoodsDataBeans.class);
            // Falls back to an empty bean, so this getter never returns null, and the fallback
            // stays cached until setContent.
            if (goodsData == null) goodsData = new GoodsDataBeans();
        }
        return goodsData;
    }

    public SpeechBean getSpeechBean() {
        if (speechBean == null) speechBean = parse(SpeechBean.class);
        return speechBean;
    }

    public SpeechNodeBean getSpeechNodeBean() {
        if (speechNodeBean == null) speechNodeBean = parse(SpeechNodeBean.class);
        return speechNodeBean;
    }

    public SpeechItem getSpeechItem() {
        if (speechItem == null) speechItem = parse(SpeechItem.class);
        return speechItem;
    }

    private <T> T parse(Class<T> type) {
        // Only text starting with '{' is tried; leading spaces, JSON arrays or plain text give
        // null without calling Gson.
        if (content == null || !content.startsWith("{")) return null;
        try {
            return MConstant.INSTANCE.getGson().fromJson(content, type);
        } catch (Exception e) {
            return null;
        }
    }
}

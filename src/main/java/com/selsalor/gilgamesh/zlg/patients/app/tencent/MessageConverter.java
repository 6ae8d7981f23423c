/*
 * Turns a stored UserMessage, whose content string is a JSON array of typed bodies, into either an
 * instant-messaging SDK message or a one-line summary. Both methods parse the same JSON into
 * MessageBody objects and switch on the msgType string, skipping unknown types. toTIMMessage
 * builds one SDK element per body, and fills sound and image fields by their field names through
 * FieldSetter reflection. toSummaryText only joins text with bracketed placeholders for media.
 */
package com.selsalor.gilgamesh.zlg.patients.app.tencent;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.selsalor.gilgamesh.zlg.patients.app.tencent.model.ImageInfo;
import com.selsalor.gilgamesh.zlg.patients.app.tencent.model.MediaContent;
import com.selsalor.gilgamesh.zlg.patients.app.tencent.model.MessageBody;
import com.selsalor.gilgamesh.zlg.patients.app.tencent.model.UserMessage;
import com.selsalor.gilgamesh.zlg.patients.storage.FieldSetter;
import com.tencent.imsdk.TIMCustomElem;
import com.tencent.imsdk.TIMFaceElem;
import com.tencent.imsdk.TIMImage;
import com.tencent.imsdk.TIMImageElem;
import com.tencent.imsdk.TIMImageType;
import com.tencent.imsdk.TIMMessage;
import com.tencent.imsdk.TIMSoundElem;
import com.tencent.imsdk.TIMTextElem;
import com.tencent.qcloud.tim.uikit.utils.TUIKitConstants;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class MessageConverter {

    /**
     * Elements are added in JSON array order, at most one per body. An image body without
     * imageInfoArray adds none.
     */
    public static TIMMessage toTIMMessage(UserMessage message) {
        List<MessageBody> bodyList = new Gson().fromJson(message.getContentStr(), new TypeToken<List<MessageBody>>() {
        }.getType());
        TIMMessage timMsg = new TIMMessage();
        for (MessageBody messageBody : bodyList) {
            String msgType = messageBody.getMsgType();
            MediaContent msgContent = messageBody.getMsgContent();
            switch (msgType) {
                case "TIMTextElem":
                    TIMTextElem timTextElem = new TIMTextElem();
                    timTextElem.setText(msgContent.getText());
                    timMsg.addElement(timTextElem);
                    break;
                case "TIMSoundElem":
                    TIMSoundElem timSoundElem = new TIMSoundElem();
                    try {
                        // The local file, named by the UUID under the kit's record download
                        // directory, is set as the path only if it already exists. Otherwise only
                        // the duration, size, url and uuid are set.
                        String recordPath = TUIKitConstants.RECORD_DOWNLOAD_DIR + msgContent.getUUID();
                        if (new File(recordPath).exists()) {
                            timSoundElem.setPath(recordPath);
                        }
                        timSoundElem.setDuration(msgContent.getSecond());
                        // The fields are written by the names "dataSize", "downloadFlag", "urls"
                        // and "uuid". If one is missing, the exception is printed and the partly
                        // filled element is still added below.
                        FieldSetter.setField(TIMSoundElem.class, "dataSize", timSoundElem, msgContent.getSize());
                        FieldSetter.setField(TIMSoundElem.class, "downloadFlag", timSoundElem, 2);
                        // The single remote url is wrapped in a one-item list.
                        FieldSetter.setField(TIMSoundElem.class, "urls", timSoundElem, Arrays.asList(msgContent.getUrl()));
                        FieldSetter.setField(TIMSoundElem.class, "uuid", timSoundElem, msgContent.getUUID());
                    } catch (NoSuchFieldException e) {
                        e.printStackTrace();
                    } catch (IllegalAccessException e) {
                        e.printStackTrace();
                    }
                    timMsg.addElement(timSoundElem);
                    break;
                case "TIMImageElem":
                    TIMImageElem timImageElem = new TIMImageElem();
                    ArrayList<TIMImage> images = timImageElem.getImageList();
                    List<ImageInfo> imageInfoArray = msgContent.getImageInfoArray();
                    if (imageInfoArray != null) {
                        try {
                            for (ImageInfo imageInfo : imageInfoArray) {
                                TIMImage timImage = new TIMImage();
                                TIMImageType type;
                                // Type 1 maps to Original and 2 to Large. Anything else, including
                                // 0, becomes Thumb.
                                if (imageInfo.getType() == 1) {
                                    type = TIMImageType.Original;
                                } else if (imageInfo.getType() == 2) {
                                    type = TIMImageType.Large;
                                } else {
                                    type = TIMImageType.Thumb;
                                }
                                FieldSetter.setField(TIMImage.class, "type", timImage, type);
                                FieldSetter.setField(TIMImage.class, "size", timImage, imageInfo.getSize());
                                FieldSetter.setField(TIMImage.class, "width", timImage, imageInfo.getWidth());
                                FieldSetter.setField(TIMImage.class, "height", timImage, imageInfo.getHeight());
                                // Every TIMImage gets the message-level UUID, not one per image.
                                FieldSetter.setField(TIMImage.class, "uuid", timImage, msgContent.getUUID());
                                FieldSetter.setField(TIMImage.class, "url", timImage, imageInfo.getURL());
                                images.add(timImage);
                            }
                            String imagePath = TUIKitConstants.IMAGE_DOWNLOAD_DIR + msgContent.getUUID();
                            // The images are added through the list reference returned by
                            // getImageList, and then that list is written back into "imageList".
                            FieldSetter.setField(TIMImageElem.class, "imageList", timImageElem, images);
                            FieldSetter.setField(TIMImageElem.class, "imageFormat", timImageElem, msgContent.getImageFormat());
                        } catch (NoSuchFieldException e) {
                            e.printStackTrace();
                        } catch (IllegalAccessException e) {
                            e.printStackTrace();
                        }
                        // Added even if reflection failed partway, but only when imageInfoArray
                        // was non-null.
                        timMsg.addElement(timImageElem);
                    }
                    break;
                case "TIMFaceElem":
                    TIMFaceElem timFaceElem = new TIMFaceElem();
                    // getBytes uses the platform default charset.
                    timFaceElem.setData(msgContent.getData().getBytes());
                    timFaceElem.setIndex(msgContent.getIndex());
                    timMsg.addElement(timFaceElem);
                    break;
                case "TIMCustomElem":
                    TIMCustomElem timCustomElem = new TIMCustomElem();
                    // The custom element's ext carries the UserMessage's idorder as bytes, while
                    // desc and data come from this body.
                    timCustomElem.setExt(message.idorder.getBytes());
                    timCustomElem.setDesc(msgContent.getDesc());
                    timCustomElem.setData(msgContent.getData().getBytes());
                    timMsg.addElement(timCustomElem);
                    break;
            }
        }
        return timMsg;
    }

    /**
     * Builds a preview line. Text bodies add their text, and sound, image and face bodies add a
     * fixed bracketed tag. For example, text "Hi" followed by an image gives "Hi[图片]". The SDK
     * elements created in each case are not added to any message.
     */
    public static String toSummaryText(UserMessage message) {
        List<MessageBody> bodyList = new Gson().fromJson(message.getContentStr(), new TypeToken<List<MessageBody>>() {
        }.getType());
        String text = "";
        for (MessageBody messageBody : bodyList) {
            String msgType = messageBody.getMsgType();
            MediaContent msgContent = messageBody.getMsgContent();
            switch (msgType) {
                case "TIMTextElem":
                    TIMTextElem timTextElem = new TIMTextElem();
                    timTextElem.setText(msgContent.getText());
                    text += msgContent.getText();
                    break;
                case "TIMSoundElem":
                    TIMSoundElem timSoundElem = new TIMSoundElem();
                    timSoundElem.setPath(msgContent.getPath());
                    timSoundElem.setDuration(msgContent.getDuration());
                    text += "[语音]";
                    break;
                case "TIMImageElem":
                    TIMImageElem timImageElem = new TIMImageElem();
                    timImageElem.setPath(msgContent.getPath());
                    text += "[图片]";
                    break;
                case "TIMFaceElem":
                    TIMFaceElem timFaceElem = new TIMFaceElem();
                    timFaceElem.setData(msgContent.getData().getBytes());
                    timFaceElem.setIndex(msgContent.getIndex());
                    text += "[表情]";
                    break;
                case "TIMCustomElem":
                    TIMCustomElem timCustomElem = new TIMCustomElem();
                    timCustomElem.setExt(message.idorder.getBytes());
                    timCustomElem.setDesc(msgContent.getDesc());
                    timCustomElem.setData(msgContent.getData().getBytes());
                    // A custom body's desc replaces the text only when nothing was collected
                    // before it. Later bodies still append: a custom body with desc "Report"
                    // followed by text "ok" yields "Reportok".
                    text = TextUtils.isEmpty(text) && msgContent.getDesc() != null ? msgContent.getDesc() : text;
                    break;
            }
        }
        return text;
    }
}

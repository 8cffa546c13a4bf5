// Stand-in for the RongCloud IM SDK (io.rong.message), which no registry serves: only the members this app calls.
package io.rong.message;

import android.net.Uri;
import android.os.Parcel;

import io.rong.imlib.MessageTag;
import io.rong.imlib.model.MessageContent;

import org.json.JSONException;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;

/**
 * Image message. The SDK uploads nothing: the app uploads the file at localPath itself and hands the
 * URL to RongIMClient, which sets it as mediaUrl before sending.
 * Payload: {"imageUri": mediaUrl, "thumUri": thumUri, "extra": extra, "isFull": isFull}
 * (localPath stays on the sending device).
 */
@MessageTag(value = "RC:ImgMsg", flag = MessageTag.ISCOUNTED)
public class ImageMessage extends MessageContent {
    private Uri thumUri;
    private Uri localPath;
    private Uri mediaUrl;
    private String extra;
    private boolean isFull;

    private ImageMessage() {
    }

    public ImageMessage(byte[] data) {
        try {
            JSONObject json = new JSONObject(new String(data, StandardCharsets.UTF_8));
            mediaUrl = parse(json.optString("imageUri", null));
            thumUri = parse(json.optString("thumUri", null));
            extra = json.optString("extra", null);
            isFull = json.optBoolean("isFull");
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public static ImageMessage obtain(Uri thumUri, Uri localUri) {
        return obtain(thumUri, localUri, false);
    }

    public static ImageMessage obtain(Uri thumUri, Uri localUri, boolean isFull) {
        ImageMessage message = new ImageMessage();
        message.thumUri = thumUri;
        message.localPath = localUri;
        message.isFull = isFull;
        return message;
    }

    private static Uri parse(String value) {
        return value == null || value.isEmpty() ? null : Uri.parse(value);
    }

    public Uri getThumUri() {
        return thumUri;
    }

    public Uri getLocalPath() {
        return localPath;
    }

    public Uri getMediaUrl() {
        return mediaUrl;
    }

    public void setMediaUrl(Uri mediaUrl) {
        this.mediaUrl = mediaUrl;
    }

    public String getExtra() {
        return extra;
    }

    public void setExtra(String extra) {
        this.extra = extra;
    }

    @Override
    public byte[] encode() {
        JSONObject json = new JSONObject();
        try {
            json.put("imageUri", mediaUrl == null ? null : mediaUrl.toString());
            // The thumbnail travels only as its URI string under thumUri, while the IM's image
            // message carries the thumbnail picture itself, Base64-encoded, under content.
            json.put("thumUri", thumUri == null ? null : thumUri.toString());
            json.put("extra", extra);
            json.put("isFull", isFull);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json.toString().getBytes(StandardCharsets.UTF_8);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeByteArray(encode());
        dest.writeParcelable(localPath, 0);
    }

    public static final Creator<ImageMessage> CREATOR = new Creator<ImageMessage>() {
        @Override
        public ImageMessage createFromParcel(Parcel source) {
            ImageMessage message = new ImageMessage(source.createByteArray());
            message.localPath = source.readParcelable(Uri.class.getClassLoader());
            return message;
        }

        @Override
        public ImageMessage[] newArray(int size) {
            return new ImageMessage[size];
        }
    };
}

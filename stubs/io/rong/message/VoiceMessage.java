// Stand-in for the RongCloud IM SDK (io.rong.message), which no registry serves: only the members this app calls.
package io.rong.message;

import android.net.Uri;
import android.os.Parcel;
import android.util.Base64;

import io.rong.imlib.MessageTag;
import io.rong.imlib.model.MessageContent;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/**
 * Voice message: the sound itself, as the IM's voice message carries it, and its length in seconds.
 * Payload: {"content": the audio file's bytes in Base64, "duration": seconds}; a decoded message writes the
 * sound to a file of its own (under java.io.tmpdir, the app's cache directory on Android) and names it by uri.
 */
@MessageTag(value = "RC:VcMsg", flag = MessageTag.ISCOUNTED)
public class VoiceMessage extends MessageContent {
    private Uri uri;
    private int duration;

    private VoiceMessage() {
    }

    public VoiceMessage(byte[] data) {
        try {
            JSONObject json = new JSONObject(new String(data, StandardCharsets.UTF_8));
            String sound = json.optString("content", null);
            if (sound != null && !sound.isEmpty()) {
                File file = File.createTempFile("voice", ".amr");
                Files.write(file.toPath(), Base64.decode(sound, Base64.NO_WRAP));
                uri = Uri.fromFile(file);
            }
            duration = json.optInt("duration");
        } catch (JSONException | IOException e) {
            e.printStackTrace();
        }
    }

    public static VoiceMessage obtain(Uri uri, int duration) {
        VoiceMessage message = new VoiceMessage();
        message.uri = uri;
        message.duration = duration;
        return message;
    }

    public Uri getUri() {
        return uri;
    }

    public int getDuration() {
        return duration;
    }

    @Override
    public byte[] encode() {
        JSONObject json = new JSONObject();
        try {
            json.put("content", uri == null ? null : Base64.encodeToString(Files.readAllBytes(new File(uri.getPath()).toPath()), Base64.NO_WRAP));
            // The SDK's voice message also carries an extra string with getExtra and setExtra;
            // this payload has none.
            json.put("duration", duration);
        } catch (JSONException | IOException e) {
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
    }

    public static final Creator<VoiceMessage> CREATOR = new Creator<VoiceMessage>() {
        @Override
        public VoiceMessage createFromParcel(Parcel source) {
            return new VoiceMessage(source.createByteArray());
        }

        @Override
        public VoiceMessage[] newArray(int size) {
            return new VoiceMessage[size];
        }
    };
}

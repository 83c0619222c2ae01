/*
 * Message payload that adds sender, text, media and playback fields on top of the index, user id,
 * date and type held by ResponseMessageBase. Its toString prints its own fields and then embeds
 * the base class's output, giving one nested line per message.
 */
package com.garsator.gogo.response;

import java.io.Serializable;

public class ResponseMessage extends ResponseMessageBase implements Serializable {

    /**
     * Separate from messageUserId in the base class; toString prints both.
     */
    public long userId;
    public String text;
    public String translatedText;
    public String media;
    public boolean playing;
    public int status;
    /**
     * Boxed, so an absent duration stays null rather than 0 and getDuration can return null.
     */
    public Double duration;
    public String encoded;

    public Double getDuration() {
        return duration;
    }

    public String getEncoded() {
        return encoded;
    }

    public String getMedia() {
        return media;
    }

    public int getStatus() {
        return status;
    }

    public String getText() {
        return text;
    }

    public String getTranslatedText() {
        return translatedText;
    }

    public long getUserId() {
        return userId;
    }

    public boolean isPlaying() {
        return playing;
    }

    public void setDuration(Double duration) {
        this.duration = duration;
    }

    public void setEncoded(String encoded) {
        this.encoded = encoded;
    }

    public void setMedia(String media) {
        this.media = media;
    }

    public void setPlaying(boolean playing) {
        this.playing = playing;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setText(String text) {
        this.text = text;
    }

    public void setTranslatedText(String translatedText) {
        this.translatedText = translatedText;
    }

    public void setUserId(long userId) {
        this.userId = userId;
    }

    @Override
    public String toString() {
        final StringBuilder sb = new StringBuilder("ResponseMessage{");
        sb.append("userId=").append(userId);
        sb.append(", text='").append(text).append('\'');
        sb.append(", translatedText='").append(translatedText).append('\'');
        sb.append(", media='").append(media).append('\'');
        // The label reads isPlaying, matching the getter name rather than the field name.
        sb.append(", isPlaying=").append(playing);
        sb.append(", status=").append(status);
        sb.append(", duration=").append(duration);
        sb.append(", encoded='").append(encoded).append('\'');
        // Appends the ResponseMessageBase text, so the output looks like "..., super =
        // ResponseMessageBase{messageIndex=3, ...}}".
        sb.append(", super = ").append(super.toString());
        sb.append('}');
        return sb.toString();
    }

}

// Stand-in for the IAB MRAID/VAST renderer library: one VAST ad. It parses the VAST XML on the
// main thread after the call returns; an ad without a MediaFile is an error. It plays no media, so
// nothing is pre-cached: the file check passes once a MediaFile is known.
package com.explorestack.iab.vast;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.explorestack.iab.vast.activity.VastActivity;

import java.io.StringReader;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

public class VastRequest {

    // The IAB's VAST error codes.
    public static final int XML_PARSING_ERROR = 100;
    public static final int NO_MEDIA_FILE = 403;

    private final int closeTime;
    private final boolean autoClose;
    @Nullable
    private String mediaFile;
    @Nullable
    private String clickThrough;
    private long durationMillis;

    private VastRequest(Builder builder) {
        closeTime = builder.closeTime;
        autoClose = builder.autoClose;
    }

    public static Builder newBuilder() {
        return new Builder();
    }

    public void loadVideoWithData(@NonNull Context context, String xml, @NonNull VastRequestListener listener) {
        new Handler(Looper.getMainLooper()).post(() -> {
            try {
                Document vast = DocumentBuilderFactory.newInstance().newDocumentBuilder()
                        .parse(new InputSource(new StringReader(xml)));
                String media = text(vast, "MediaFile");
                if (media.isEmpty()) {
                    VastLog.d("no MediaFile");
                    listener.onVastError(context, this, NO_MEDIA_FILE);
                    return;
                }
                String click = text(vast, "ClickThrough");
                clickThrough = click.isEmpty() ? null : click;
                durationMillis = parseDuration(text(vast, "Duration"));
                mediaFile = media;
                listener.onVastLoaded(this);
            } catch (Exception e) {
                VastLog.d("bad VAST: " + e);
                listener.onVastError(context, this, XML_PARSING_ERROR);
            }
        });
    }

    public boolean checkFile() {
        return mediaFile != null;
    }

    public void display(@NonNull Activity activity, @NonNull VideoType type, @NonNull VastActivityListener listener) {
        VastActivity.start(activity, this, listener);
    }

    @Nullable
    public String getClickThrough() {
        return clickThrough;
    }

    public long getDurationMillis() {
        return durationMillis;
    }

    public int getCloseTime() {
        return closeTime;
    }

    public boolean isAutoClose() {
        return autoClose;
    }

    private static String text(Document document, String tag) {
        NodeList nodes = document.getElementsByTagName(tag);
        return nodes.getLength() == 0 ? "" : nodes.item(0).getTextContent().trim();
    }

    /**
     * "HH:MM:SS" or "HH:MM:SS.mmm" in milliseconds.
     */
    private static long parseDuration(String duration) {
        String[] parts = duration.split(":");
        if (parts.length != 3) {
            return 0;
        }
        double seconds = Long.parseLong(parts[0]) * 3600 + Long.parseLong(parts[1]) * 60 + Double.parseDouble(parts[2]);
        return Math.round(seconds * 1000);
    }

    public static class Builder {

        private int closeTime;
        private boolean autoClose;

        /**
         * The flag is dropped here, while the library's request uses it to download the media file
         * before reporting loaded.
         */
        public Builder setPreCache(boolean preCache) {
            return this;
        }

        public Builder setCloseTime(int closeTime) {
            this.closeTime = closeTime;
            return this;
        }

        public Builder setAutoClose(boolean autoClose) {
            this.autoClose = autoClose;
            return this;
        }

        public VastRequest build() {
            return new VastRequest(this);
        }
    }
}

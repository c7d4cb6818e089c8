// Stand-in for the IAB MRAID/VAST renderer library: plays one VAST ad. It reports shown, a tap
// as a click with the ClickThrough, complete once the Duration has passed, and dismiss on back
// (finished when complete). Back is refused before close time unless complete; auto close
// dismisses at completion.
package com.explorestack.iab.vast.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.explorestack.iab.vast.VastActivityListener;
import com.explorestack.iab.vast.VastLog;
import com.explorestack.iab.vast.VastRequest;

public class VastActivity extends Activity {

    // Handed over by start(); the activity takes them in onCreate.
    @Nullable
    private static VastRequest pendingRequest;
    @Nullable
    private static VastActivityListener pendingListener;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable complete = this::complete;
    private VastRequest request;
    private VastActivityListener listener;
    private boolean completed;
    private long shownAt;

    public static void start(@NonNull Activity activity, @NonNull VastRequest request, @NonNull VastActivityListener listener) {
        pendingRequest = request;
        pendingListener = listener;
        activity.startActivity(new Intent(activity, VastActivity.class));
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        request = pendingRequest;
        listener = pendingListener;
        pendingRequest = null;
        pendingListener = null;
        if (request == null) {
            finish();
            return;
        }
        View video = new View(this);
        video.setBackgroundColor(Color.BLACK);
        video.setOnClickListener(view -> listener.onVastClick(this, request,
                () -> VastLog.d("click handled"), request.getClickThrough()));
        setContentView(video);
        shownAt = SystemClock.uptimeMillis();
        listener.onVastShown(this, request);
        handler.postDelayed(complete, request.getDurationMillis());
    }

    private void complete() {
        completed = true;
        listener.onVastComplete(this, request);
        if (request.isAutoClose()) {
            dismiss();
        }
    }

    @Override
    public void onBackPressed() {
        if (request == null || !completed && SystemClock.uptimeMillis() - shownAt < request.getCloseTime() * 1000L) {
            return;
        }
        dismiss();
    }

    private void dismiss() {
        handler.removeCallbacks(complete);
        listener.onVastDismiss(this, request, completed);
        finish();
    }
}

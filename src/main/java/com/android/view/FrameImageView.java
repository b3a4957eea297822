/*
 * ImageView that plays its background as a frame animation when that background is an
 * AnimationDrawable. Drawables load on background threads and are cached by resource id.
 * prepareResource fills the cache ahead of time. setBackgroundResource loads or reuses a drawable
 * on a new thread, then posts back to the UI thread to apply it, stop the old animation and start
 * the new one. Attach and detach resume or stop the current animation.
 */
package com.android.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

@SuppressLint("AppCompatCustomView")
public class FrameImageView extends ImageView {

    /**
     * This is null or the current AnimationDrawable background.
     */
    AnimationDrawable frameAnimation;
    // Synchronized because the worker threads of prepareResource and setBackgroundResource share it.
    Map<Integer, Drawable> drawableHashMap = Collections.synchronizedMap(new HashMap<>());
    // The id of the latest setBackgroundResource call.
    int latestResource;

    public FrameImageView(Context context) {
        super(context);

        init();
    }

    public FrameImageView(Context context, AttributeSet attrs) {
        super(context, attrs);

        init();
    }

    public FrameImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        init();
    }

    private void init() {
        // The work is posted so it runs on the UI thread after construction, once any background
        // from attributes has been applied.
        post(new Runnable() {
            @Override
            public void run() {
                if (frameAnimation != null && frameAnimation.isRunning()) {
                    frameAnimation.stop();
                    frameAnimation = null;
                }

                try {

                    // A background of another drawable type throws ClassCastException, which is
                    // ignored, so no animation is started.
                    frameAnimation = (AnimationDrawable) getBackground();
                    // A view without a background has no animation to start.
                    if (frameAnimation != null)
                        frameAnimation.start();
                } catch (ClassCastException e) {

                }
            }

        });
    }


    public void prepareResource(int id) {

        new Thread(new Runnable() {
            @Override
            public void run() {

                // Only uncached ids are loaded, so a later setBackgroundResource with this id
                // skips the resource load.
                if (!drawableHashMap.containsKey(id)) {

                    Drawable drawable = getResources().getDrawable(id);

                    drawableHashMap.put(id, drawable);
                }
            }
        }).start();

    }

    @Override
    public void setBackgroundResource(int resid) {
        // This is set on the caller's thread before the worker starts, so the posted check
        // compares against the newest request.
        latestResource = resid;

        new Thread(new Runnable() {
            @Override
            public void run() {

                Drawable drawable;

                if (drawableHashMap.containsKey(resid)) {

                    // This can return null when id 0 was cached earlier, because the wrapped
                    // HashMap accepts null values.
                    drawable = drawableHashMap.get(resid);

                } else {

                    // 0 clears the background, as in View.
                    drawable = resid == 0 ? null : getResources().getDrawable(resid);

                    drawableHashMap.put(resid, drawable);
                }

                // Anonymous inner classes can capture only effectively final locals, so a final
                // copy is needed.
                Drawable finalDrawable = drawable;
                post(new Runnable() {
                    @Override
                    public void run() {
                        // An older call that finishes after a newer one is dropped.
                        if (resid != latestResource)
                            return;
                        setBackground(finalDrawable);

                        // The previous animation is stopped before the new background's animation
                        // is read and started.
                        if (frameAnimation != null && frameAnimation.isRunning()) {
                            frameAnimation.stop();
                            frameAnimation = null;
                        }

                        try {

                            frameAnimation = (AnimationDrawable) getBackground();
                            // A view without a background has no animation to start.
                            if (frameAnimation != null)
                                frameAnimation.start();
                        } catch (ClassCastException e) {

                        }
                    }
                });

            }
        }).start();


    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();

        // An animation stopped by a detach is restarted on the UI queue when the view is attached
        // again.
        if (frameAnimation != null && !frameAnimation.isRunning()) {
            post(new Runnable() {
                @Override
                public void run() {
                    frameAnimation.start();
                }
            });
        }

    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // The animation is stopped on the UI queue, and frameAnimation is kept so the next attach
        // can resume it.
        if (frameAnimation != null && frameAnimation.isRunning()) {
            post(new Runnable() {
                @Override
                public void run() {
                    frameAnimation.stop();
                }
            });
        }

    }
}

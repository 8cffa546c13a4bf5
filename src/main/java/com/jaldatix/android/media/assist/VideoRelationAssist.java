/*
 * Adds video output to the audio player: a TextureView, made on first attach, sits at the bottom
 * of the container under the covers, and its surface is handed to the MediaPlayer when ready. The
 * surface and the player can appear in either order, so the texture listener sets it on the
 * current or a new player, and onPlayerCreated sets it on a player built later. Losing audio focus
 * pauses rather than stops.
 */
package com.jaldatix.android.media.assist;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.media.MediaPlayer;
import android.view.Surface;
import android.view.TextureView;
import android.view.ViewGroup;

/**
 * 视频播放器：the audio player plus a TextureView, put under the covers in the container, that the
 * MediaPlayer draws into.
 */
public class VideoRelationAssist extends AudioRelationAssist {
    private TextureView mTextureView;
    private Surface mSurface;

    public VideoRelationAssist(Context context) {
        super(context, false);
    }

    @Override
    public void attachContainer(ViewGroup container) {
        if (container != null) {
            TextureView textureView = getTextureView();
            removeFromParent(textureView);
            // Index 0 puts the video below the covers, which super then adds on top of it.
            container.addView(textureView, 0, new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }
        super.attachContainer(container);
    }

    private TextureView getTextureView() {
        if (mTextureView == null) {
            mTextureView = new TextureView(mContext);
            mTextureView.setSurfaceTextureListener(new TextureView.SurfaceTextureListener() {
                @Override
                public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
                    // getMediaPlayer builds the player if none exists yet, so a surface that is
                    // ready before any source still reaches it.
                    mSurface = new Surface(surface);
                    getMediaPlayer().setSurface(mSurface);
                }

                @Override
                public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {
                }

                @Override
                public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
                    // After destroy the player is released and getMediaPlayer would build a new
                    // one, so the surface is detached only while the player is live.
                    if (getState() != STATE_END) {
                        getMediaPlayer().setSurface(null);
                    }
                    if (mSurface != null) {
                        mSurface.release();
                        mSurface = null;
                    }
                    // True lets the TextureView release its SurfaceTexture, since the player no
                    // longer draws into it.
                    return true;
                }

                @Override
                public void onSurfaceTextureUpdated(SurfaceTexture surface) {
                }
            });
        }
        return mTextureView;
    }

    @Override
    protected void onPlayerCreated(MediaPlayer mediaPlayer) {
        if (mSurface != null) {
            mediaPlayer.setSurface(mSurface);
        }
    }

    @Override
    public void destroy() {
        super.destroy();
        // The covers were removed by super; this also takes the video view out of the container.
        if (mTextureView != null) {
            removeFromParent(mTextureView);
        }
    }
}

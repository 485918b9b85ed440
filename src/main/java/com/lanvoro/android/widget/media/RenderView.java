/*
 * Contract for a video output view. Callers push aspect mode, rotation, video size and surface
 * size into it, and register RenderCallback listeners that hear of surface creation and size
 * changes. They can also get the backing View. A RendererFactory creates a RenderView and binds an
 * IMediaPlayer to it, and it is the object handed back in each callback.
 */
package com.lanvoro.android.widget.media;

import android.view.View;

import tv.danmaku.ijk.media.player.IMediaPlayer;

public interface RenderView {
     void setAspectRatio(int aspectRatio);

     void setVideoRotation(int degree);

     void setVideoSize(int videoWidth, int videoHeight);

     void setSurfaceSize(int videoWidth, int videoHeight);

     interface RendererFactory {
          RenderView createRenderer();

          void bindPlayer(IMediaPlayer player);
     }

     interface RenderCallback {
          void onSurfaceCreated(RendererFactory holder);

          void onSurfaceChanged(RendererFactory holder, int format, int width, int height);

          void onSurfaceSizeChanged(RendererFactory holder, int width, int height);
     }


     void addRenderCallback(RenderCallback callback);

     void removeRenderCallback(RenderCallback callback);

     View getView();

     boolean isValid();
}

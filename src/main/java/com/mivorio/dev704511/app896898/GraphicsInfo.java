/*
 * Reads the GPU's largest texture size by setting up a one-by-one offscreen OpenGL ES 2 context,
 * querying the limit while the context is current, and then tearing everything down. Any failed
 * step leaves the result at 0.
 */
package com.mivorio.dev704511.app896898;

import android.opengl.EGL14;
import android.opengl.EGLConfig;
import android.opengl.EGLContext;
import android.opengl.EGLDisplay;
import android.opengl.EGLSurface;
import android.opengl.GLES20;

public final class GraphicsInfo {
    /**
     * The GPU's largest texture side, read through a throwaway OpenGL ES 2 context.
     *
     * @return the size in pixels, or 0 when it cannot be read
     */
    public static int getMaxTextureSize() {
        EGLDisplay display = EGL14.eglGetDisplay(EGL14.EGL_DEFAULT_DISPLAY);
        // values first receives the EGL major and minor version, and is then reused to hold the
        // count of matching configs.
        int[] values = new int[2];
        if (display == null || !EGL14.eglInitialize(display, values, 0, values, 1)) {
            return 0;
        }
        int[] size = new int[1];
        EGLConfig[] configs = new EGLConfig[1];
        int[] configAttributes = {EGL14.EGL_RENDERABLE_TYPE, EGL14.EGL_OPENGL_ES2_BIT, EGL14.EGL_SURFACE_TYPE, EGL14.EGL_PBUFFER_BIT, EGL14.EGL_NONE};
        // Only a config that can render ES 2 into a pbuffer is requested. If none matches, no
        // surface or context is made and size stays 0.
        if (EGL14.eglChooseConfig(display, configAttributes, 0, configs, 0, 1, values, 0) && values[0] > 0) {
            EGLSurface surface = EGL14.eglCreatePbufferSurface(display, configs[0], new int[]{EGL14.EGL_WIDTH, 1, EGL14.EGL_HEIGHT, 1, EGL14.EGL_NONE}, 0);
            EGLContext context = EGL14.eglCreateContext(display, configs[0], EGL14.EGL_NO_CONTEXT, new int[]{EGL14.EGL_CONTEXT_CLIENT_VERSION, 2, EGL14.EGL_NONE}, 0);
            // The glGet needs a current context. The context is released afterwards, so none is
            // left bound to this thread when it is destroyed.
            if (EGL14.eglMakeCurrent(display, surface, surface, context)) {
                GLES20.glGetIntegerv(GLES20.GL_MAX_TEXTURE_SIZE, size, 0);
                EGL14.eglMakeCurrent(display, EGL14.EGL_NO_SURFACE, EGL14.EGL_NO_SURFACE, EGL14.EGL_NO_CONTEXT);
            }
            EGL14.eglDestroyContext(display, context);
            EGL14.eglDestroySurface(display, surface);
        }
        // Terminate runs on every path once initialize has succeeded, whether or not a config was
        // found.
        EGL14.eglTerminate(display);
        return size[0];
    }
}

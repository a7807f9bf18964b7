/*
 * Enumeration of three OpenGL pixel format options, in declaration order.
 */
package com.daltalio.airnavigation.ui;

public enum GlPixelFormat {
    OGL_DEFAULT,
    OGL_888,
    OGL_565;
}

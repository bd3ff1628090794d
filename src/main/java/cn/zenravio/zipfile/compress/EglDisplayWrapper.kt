/*
 * Wraps a nullable EGLDisplay in a data class whose toString shows the native handle.
 */
package cn.zenravio.zipfile.compress

import android.opengl.EGLDisplay

data class EglDisplayWrapper(
    val display: EGLDisplay?
) {
    override fun toString(): String = "EglDisplay(native=$display)"
}

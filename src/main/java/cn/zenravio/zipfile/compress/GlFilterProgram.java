/*
 * Wraps one OpenGL ES 2.0 shader program that draws a texture onto four vertices, with a
 * pass-through shader pair as the default. init compiles and links the sources, looks up the
 * position, texture-coordinate and sampler locations, and then calls the onInitialized hook.
 * destroy deletes the program and calls onDestroy. Uniform setters make no GL calls themselves:
 * they queue Runnables that draw runs before drawing, so values set from other threads take effect
 * at the next draw. Subclasses hook in through onInitialized, onDrawArraysPre and onDestroy.
 */
package cn.zenravio.zipfile.compress;

import android.content.Context;
import android.graphics.PointF;
import android.opengl.GLES20;

import java.io.InputStream;
import java.nio.Buffer;
import java.nio.FloatBuffer;
import java.util.LinkedList;
import java.util.Scanner;
import jp.co.cyberagent.android.gpuimage.util.OpenGlUtils;

public class GlFilterProgram {
    /**
     * Set only by setSize; nothing in this class reads width or height for drawing.
     */
    public int width;
    public int height;
    public final String vertexShaderSource;
    public final String fragmentShaderSource;
    /**
     * The locations stay 0 until initLocations runs. glGetAttribLocation returns -1 for a name
     * that the shaders do not declare as an active attribute.
     */
    public int positionLocation;
    public int textureLocation;
    public int texCoordLocation;
    /**
     * Remains 0 until initLocations runs. destroy deletes the program but leaves the old id stored
     * here.
     */
    public int programId;
    /**
     * Set true by initLocations and false by destroy. While it is false, draw runs the queued
     * tasks and then returns without drawing.
     */
    public boolean isInitialized;
    /**
     * Holds GL calls waiting for the next draw. The list itself is the lock, so other threads can
     * add tasks while draw drains them.
     */
    public final LinkedList<Runnable> runQueue = new LinkedList<>();

    /**
     * The default vertex shader passes the position through unchanged and hands the xy part of the
     * texture coordinate to the fragment stage.
     */
    public static final String VERTEX_SHADER = "" +
            "attribute vec4 position;\n" +
            "attribute vec4 inputTextureCoordinate;\n" +
            " \n" +
            "varying vec2 textureCoordinate;\n" +
            " \n" +
            "void main()\n" +
            "{\n" +
            "    gl_Position = position;\n" +
            "    textureCoordinate = inputTextureCoordinate.xy;\n" +
            "}";

    /**
     * The default fragment shader samples inputImageTexture at the interpolated coordinate, so the
     * texture is copied unchanged.
     */
    public static final String FRAGMENT_SHADER = "" +
            "varying highp vec2 textureCoordinate;\n" +
            " \n" +
            "uniform sampler2D inputImageTexture;\n" +
            " \n" +
            "void main()\n" +
            "{\n" +
            "     gl_FragColor = texture2D(inputImageTexture, textureCoordinate);\n" +
            "}";

    public GlFilterProgram() {
        this(VERTEX_SHADER, FRAGMENT_SHADER);
    }

    public GlFilterProgram(String vertexShaderSource, String fragmentShaderSource) {
        this.vertexShaderSource = vertexShaderSource;
        this.fragmentShaderSource = fragmentShaderSource;
    }

    /**
     * An empty stream yields "". The stream is not closed here, so the caller must close it.
     */
    public static String readStream(InputStream inputStream) {
        // "\\A" only matches the start of input, so the whole stream is read as one token
        Scanner s = new Scanner(inputStream).useDelimiter("\\A");
        return s.hasNext() ? s.next() : "";
    }

    /**
     * Any exception from opening or reading is printed and turned into "", so a caller cannot tell
     * a missing asset from an empty one.
     */
    public static String readAsset(String assetFile, Context context) {
        try {
            InputStream inputStream = context.getAssets().open(assetFile);
            String result = readStream(inputStream);
            inputStream.close();
            return result;
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    /**
     * Must run while a GL context is current on this thread. The locations are resolved before
     * onInitialized, so the hook can rely on them.
     */
    public final void init() {
        initLocations();
        onInitialized();
    }

    public void onInitialized() { }

    /**
     * Used by the queued setters so a uniform can be set before the first explicit init. init does
     * not bind the program itself, so glUseProgram is issued here.
     */
    public void ensureInitialized() {
        if (!isInitialized) {
            init();
            GLES20.glUseProgram(this.programId);
        }
    }

    /**
     * isInitialized is cleared first, so a later draw becomes a no-op. onDestroy runs after the
     * delete, so the stored programId no longer names a live program by then.
     */
    public final void destroy() {
        this.isInitialized = false;
        GLES20.glDeleteProgram(this.programId);
        onDestroy();
    }

    public int getPositionLocation() {
        return positionLocation;
    }

    public int getTexCoordLocation() {
        return texCoordLocation;
    }

    public void onDestroy() { }

    public void onDrawArraysPre() { }

    public int getTextureLocation() {
        return textureLocation;
    }

    public int getHeight() {
        return height;
    }

    public int getProgram() {
        return programId;
    }

    public int getWidth() {
        return width;
    }

    public boolean isInitialized() {
        return isInitialized;
    }

    public void draw(final int TextureId, final FloatBuffer shape, final FloatBuffer texture) {
        GLES20.glUseProgram(this.programId);
        // Tasks run after glUseProgram so their uniform calls target this program. A queued setter
        // can trigger ensureInitialized, which lets the isInitialized check below pass on the very
        // first draw.
        runPendingTasks();
        if (!this.isInitialized) {
            return;
        }
        ((Buffer) shape).position(0);
        // Each vertex takes two components, tightly packed with a stride of 0. The buffers were
        // rewound to position 0 just above because GL reads from the buffer's current position.
        GLES20.glVertexAttribPointer(this.positionLocation, 2, 5126, false, 0, shape);
        GLES20.glEnableVertexAttribArray(this.positionLocation);
        ((Buffer) texture).position(0);
        GLES20.glVertexAttribPointer(this.texCoordLocation, 2, 5126, false, 0, texture);
        GLES20.glEnableVertexAttribArray(this.texCoordLocation);
        // A texture id of -1 skips binding and leaves whatever texture is already bound. Otherwise
        // the sampler is pointed at texture unit 0.
        if (TextureId != -1) {
            GLES20.glActiveTexture(33984);
            GLES20.glBindTexture(3553, TextureId);
            GLES20.glUniform1i(this.textureLocation, 0);
        }
        onDrawArraysPre();
        // Draws four vertices starting at index 0, so shape and texture must each hold at least 8
        // floats.
        GLES20.glDrawArrays(5, 0, 4);
        // Both attribute arrays are disabled and the texture is unbound so none of this state
        // carries over to the next draw.
        GLES20.glDisableVertexAttribArray(this.positionLocation);
        GLES20.glDisableVertexAttribArray(this.texCoordLocation);
        GLES20.glBindTexture(3553, 0);
    }

    /**
     * An override must still fill these fields and set isInitialized, or draw will return early.
     */
    public void initLocations() {
        this.programId = OpenGlUtils.loadProgram(this.vertexShaderSource, this.fragmentShaderSource);
        this.positionLocation = GLES20.glGetAttribLocation(this.programId, "position");
        this.textureLocation = GLES20.glGetUniformLocation(this.programId, "inputImageTexture");
        this.texCoordLocation = GLES20.glGetAttribLocation(this.programId, "inputTextureCoordinate");
        this.isInitialized = true;
    }

    public void setSize(int width, int height) {
        this.width = width;
        this.height = height;
    }

    /**
     * May be called from any thread. The runnable runs later inside draw, in first-in, first-out
     * order.
     */
    public void runOnDraw(Runnable runnable) {
        synchronized (this.runQueue) {
            this.runQueue.addLast(runnable);
        }
    }

    /**
     * The array is captured by reference, not copied, so GL receives its contents as they are at
     * the next draw.
     */
    public void setFloatVec3(final int location, final float[] arrayValue) {
        runOnDraw(new Runnable() {
            @Override
            public void run() {
                ensureInitialized();
                GLES20.glUniform3fv(location, 1, FloatBuffer.wrap(arrayValue));
            }
        });
    }

    public void setFloat(final int location, final float floatValue) {
        runOnDraw(new Runnable() {
            @Override
            public void run() {
                ensureInitialized();
                GLES20.glUniform1f(location, floatValue);
            }
        });
    }

    /**
     * The lock is held while tasks run, so other threads calling runOnDraw block until the drain
     * ends. A task queued by a running task is drained in the same pass. If a task throws, the
     * drain stops and the remaining tasks stay queued.
     */
    public void runPendingTasks() {
        synchronized (this.runQueue) {
            while (!this.runQueue.isEmpty()) {
                this.runQueue.removeFirst().run();
            }
        }
    }

    public void setFloatArray(final int location, final float[] arrayValue) {
        runOnDraw(new Runnable() {
            @Override
            public void run() {
                ensureInitialized();
                // The element count is the array length, so a longer array writes more consecutive
                // uniform elements.
                GLES20.glUniform1fv(location, arrayValue.length, FloatBuffer.wrap(arrayValue));
            }
        });
    }

    public void setFloatVec2(final int location, final float[] arrayValue) {
        runOnDraw(new Runnable() {
            @Override
            public void run() {
                ensureInitialized();
                GLES20.glUniform2fv(location, 1, FloatBuffer.wrap(arrayValue));
            }
        });
    }

    public void setInteger(final int location, final int intValue) {
        runOnDraw(new Runnable() {
            @Override
            public void run() {
                ensureInitialized();
                GLES20.glUniform1i(location, intValue);
            }
        });
    }

    public void setFloatVec4(final int location, final float[] arrayValue) {
        runOnDraw(new Runnable() {
            @Override
            public void run() {
                ensureInitialized();
                GLES20.glUniform4fv(location, 1, FloatBuffer.wrap(arrayValue));
            }
        });
    }

    /**
     * The point's x and y are read when the task runs, not when setPoint is called.
     */
    public void setPoint(final int location, final PointF point) {
        runOnDraw(new Runnable() {
            @Override
            public void run() {
                ensureInitialized();
                float[] vec2 = new float[2];
                vec2[0] = point.x;
                vec2[1] = point.y;
                GLES20.glUniform2fv(location, 1, vec2, 0);
            }
        });
    }

    public void setMatrix4(final int location, final float[] matrix) {
        runOnDraw(new Runnable() {
            @Override
            public void run() {
                ensureInitialized();
                // The transpose flag is false, so the matrix must already be in the column-major
                // order that GL expects.
                GLES20.glUniformMatrix4fv(location, 1, false, matrix, 0);
            }
        });
    }

    public void setMatrix3(final int location, final float[] matrix) {
        runOnDraw(new Runnable() {
            @Override
            public void run() {
                ensureInitialized();
                GLES20.glUniformMatrix3fv(location, 1, false, matrix, 0);
            }
        });
    }
}

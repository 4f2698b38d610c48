/*
 * Brings up libGDX's headless backend once per JVM and then replaces its GL, graphics and input
 * with fakes, so game code that compiles shaders, reads the screen size or sets an input processor
 * runs without a display. start returns at once when Gdx.app is already set, so any test may call
 * it first. The order matters: the backend is created and allowed to finish before preferences are
 * cleared and before Gdx.gl, Gdx.graphics and Gdx.input are overwritten, so its own values do not
 * replace the fakes. runPosted is the only way posted work gets executed.
 */
package by.fenrobex.play.connectos;

import static org.mockito.ArgumentMatchers.any;
import static org.mockito.ArgumentMatchers.anyInt;
import static org.mockito.Mockito.doAnswer;
import static org.mockito.Mockito.mock;
import static org.mockito.Mockito.when;

import com.badlogic.gdx.ApplicationAdapter;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.InputProcessor;
import com.badlogic.gdx.backends.headless.HeadlessApplication;
import com.badlogic.gdx.backends.headless.HeadlessApplicationConfiguration;
import com.badlogic.gdx.backends.headless.mock.graphics.MockGraphics;
import com.badlogic.gdx.backends.headless.mock.input.MockInput;
import com.badlogic.gdx.graphics.GL20;

import java.nio.IntBuffer;
import java.util.concurrent.CountDownLatch;

/**
 * libGDX's headless backend for tests, once per test JVM: a Mockito GL20 stands in for the
 * renderer of a 1280x720 window, preferences start empty, and what the app and its Timer post runs only through
 * runPosted, on the test's thread.
 */
public final class HeadlessGdx {

    public static void start() throws InterruptedException {
        // Gdx.app stays set after the first call, which makes later calls do nothing.
        if (Gdx.app != null) {
            return;
        }
        HeadlessApplicationConfiguration config = new HeadlessApplicationConfiguration();
        // A negative rate makes the headless loop stop after one pass and dispose the listener,
        // which counts down the latch below.
        config.updatesPerSecond = -1;
        // Tests keep their preferences in their own directory.
        config.preferencesDirectory = ".prefs/connectos-tests/";
        final CountDownLatch ended = new CountDownLatch(1);
        new HeadlessApplication(new ApplicationAdapter() {
            @Override
            public void dispose() {
                ended.countDown();
            }
        }, config);
        // the headless loop ends at once; waiting keeps it from pausing the Timer later
        ended.await();
        // Cleared and then flushed so the file on disk is empty too; StartTest reads this same
        // preferences name.
        Gdx.app.getPreferences("Connectos_Preferences").clear();
        Gdx.app.getPreferences("Connectos_Preferences").flush();

        GL20 gl = mock(GL20.class);
        // ShaderProgram treats a zero handle as failure, so both creates return 1.
        when(gl.glCreateShader(anyInt())).thenReturn(1);
        when(gl.glCreateProgram()).thenReturn(1);
        // Writes 1 at index 0 for every shader query, so the compile status reads as success.
        doAnswer(call -> ((IntBuffer) call.getArgument(2)).put(0, 1)).when(gl).glGetShaderiv(anyInt(), anyInt(), any());
        // Only GL_LINK_STATUS reads 1; every other program query gets 0, so ShaderProgram finds no
        // active uniforms or attributes to fetch.
        doAnswer(call -> ((IntBuffer) call.getArgument(2)).put(0, call.getArgument(1).equals(GL20.GL_LINK_STATUS) ? 1 : 0))
                .when(gl).glGetProgramiv(anyInt(), anyInt(), any());
        // Both fields are set because libGDX code reads either one.
        Gdx.gl = Gdx.gl20 = gl;
        // Fixed sizes, equal to the desktop window, for code that reads the screen or back buffer
        // size.
        Gdx.graphics = new MockGraphics() {
            @Override
            public int getWidth() {
                return 1280;
            }

            @Override
            public int getHeight() {
                return 720;
            }

            @Override
            public int getBackBufferWidth() {
                return 1280;
            }

            @Override
            public int getBackBufferHeight() {
                return 720;
            }
        };
        // Keeps the processor so getInputProcessor returns what a screen set.
        Gdx.input = new MockInput() {
            private InputProcessor processor;

            @Override
            public void setInputProcessor(InputProcessor processor) {
                this.processor = processor;
            }

            @Override
            public InputProcessor getInputProcessor() {
                return processor;
            }
        };
    }

    /**
     * Executes runnables posted through Gdx.app.postRunnable, on the calling thread.
     */
    public static void runPosted() {
        ((HeadlessApplication) Gdx.app).executeRunnables();
    }
}

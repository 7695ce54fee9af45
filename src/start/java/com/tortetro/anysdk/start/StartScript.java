package com.tortetro.anysdk.start;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.tortetro.anysdk.R;
import com.tortetro.anysdksub.QuickSplashActivity;
import com.unity3d.player.UnityPlayer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Array;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

/**
 * The start command: starts the program under Robolectric as Android would (the stand-in servers on
 * loopback, SnailApplication, the QuickSplashActivity launcher, the agreement screen, a tap on
 * agree, MainActivity), then plays the script named by -Dscript (format in the README). Calls run
 * on a "Unity" thread as the engine's scripts do, host lines ("> ...") on the main thread; after
 * each line the main looper is idled until nothing new arrives. The UnityPlayer stand-in prints each
 * UnitySendMessage as it is sent. Not run by "mvn test": the class name is outside surefire's
 * default includes.
 */
@RunWith(RobolectricTestRunner.class)
public class StartScript {
    private static final Map<String, String> BRIDGES = Map.of(
            "MainActivity", "com.tortetro.anysdk.MainActivity",
            "VoiceChannelPlugin", "com.taldelor.voicechannel.unity3d.VoiceChannelPlugin",
            "UICollectorBridge", "com.pelverel.uicollector.UICollectorBridge",
            "QualityTesting", "com.android.gl2jni.QualityTesting");

    private final ExecutorService unity = Executors.newSingleThreadExecutor(r -> new Thread(r, "Unity"));

    @Test
    public void run() throws Exception {
        String script = System.getProperty("script", "examples/game.script");
        startServers();

        System.out.println("== start: SnailApplication, QuickSplashActivity");
        Robolectric.buildActivity(QuickSplashActivity.class).setup();
        settle();
        Activity agreement = Host.current();
        System.out.println("== agreement screen: tap agree");
        agreement.findViewById(R.id.snail_agreement_agree).performClick();
        settle();
        System.out.println("== " + Host.current().getClass().getSimpleName() + " is up; playing " + script);

        for (String raw : Files.readAllLines(Paths.get(script), StandardCharsets.UTF_8)) {
            String line = raw.trim();
            if (line.isEmpty() || line.startsWith("#")) {
                continue;
            }
            System.out.println(line);
            try {
                if (line.startsWith("sleep ")) {
                    sleep(Long.parseLong(line.substring(6).trim()));
                } else if (line.startsWith(">")) {
                    call(line.substring(1).trim());
                } else {
                    Future<Object> done = unity.submit(() -> call(line));
                    while (!done.isDone()) {
                        idle();
                        Thread.sleep(10);
                    }
                    done.get();
                }
            } catch (Throwable e) {
                System.out.println("   error: " + (e instanceof ExecutionException ? e.getCause() : e));
            }
            settle();
        }
        unity.shutdownNow();
    }

    /** The stand-in servers of the other parts, on loopback, through their static start methods. */
    private static void startServers() throws Exception {
        // The channel's platform server, on the port of sdk_server in src/main/assets/qy_game.ini.
        cn.tellevel.platform.PlatformServer.start();
        // The voice and channel servers of the voice plugin; Android's part for its service.
        VoiceHost.install(RuntimeEnvironment.getApplication());
    }

    /** Idles the main looper; an error thrown by posted work is printed and the run goes on. */
    private static void idle() {
        try {
            shadowOf(Looper.getMainLooper()).idle();
        } catch (Throwable e) {
            System.out.println("   error on the main thread: " + e);
        }
        Host.look();
        VoiceHost.deliver();
    }

    /** Idles until the main looper has no due work and no message arrived for 500 ms (10 s at most). */
    static void settle() throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        long quietSince = System.currentTimeMillis();
        int seen = UnityPlayer.messages.size();
        while (System.currentTimeMillis() < end && System.currentTimeMillis() - quietSince < 500) {
            idle();
            if (!shadowOf(Looper.getMainLooper()).isIdle() || UnityPlayer.messages.size() != seen) {
                seen = UnityPlayer.messages.size();
                quietSince = System.currentTimeMillis();
            }
            Thread.sleep(20);
        }
    }

    /** Waits ms, moving the main looper's clock on as well, so delayed work falls due. */
    private static void sleep(long ms) throws InterruptedException {
        long end = System.currentTimeMillis() + ms;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(20));
            Host.look();
            Thread.sleep(20);
        }
    }

    /** Runs one "Class.method(args)" static call; the method is chosen by name and argument count. */
    static Object call(String line) throws Exception {
        int open = line.indexOf('(');
        if (open < 0 || !line.endsWith(")")) {
            throw new IllegalArgumentException("not a call: " + line);
        }
        String target = line.substring(0, open).trim();
        int dot = target.lastIndexOf('.');
        Class<?> cls = findClass(target.substring(0, dot));
        String name = target.substring(dot + 1);
        List<Object> args = parseArgs(line.substring(open + 1, line.length() - 1));
        IllegalArgumentException mismatch = new IllegalArgumentException("no static " + name + " with " + args.size() + " arguments in " + cls.getName());
        for (Method m : cls.getMethods()) {
            if (!m.getName().equals(name) || !Modifier.isStatic(m.getModifiers()) || m.getParameterCount() != args.size()) {
                continue;
            }
            Object[] values = new Object[args.size()];
            try {
                for (int i = 0; i < values.length; i++) {
                    values[i] = convert(args.get(i), m.getParameterTypes()[i]);
                }
            } catch (IllegalArgumentException e) {
                mismatch = e;
                continue;
            }
            try {
                Object result = m.invoke(null, values);
                if (m.getReturnType() != void.class) {
                    System.out.println("   = " + result);
                }
                return result;
            } catch (InvocationTargetException e) {
                if (e.getCause() instanceof Error) {
                    throw (Error) e.getCause();
                }
                throw (Exception) e.getCause();
            }
        }
        throw mismatch;
    }

    private static Class<?> findClass(String name) throws ClassNotFoundException {
        ClassLoader loader = StartScript.class.getClassLoader();
        if (name.contains(".")) {
            return Class.forName(name, true, loader);
        }
        String bridge = BRIDGES.get(name);
        return Class.forName(bridge != null ? bridge : StartScript.class.getPackage().getName() + "." + name, true, loader);
    }

    /** A word stands for itself ("activity", "context", true, null, a number); a string keeps its quotes off. */
    private static final class Word {
        final String text;

        Word(String text) {
            this.text = text;
        }
    }

    static List<Object> parseArgs(String s) {
        return parseList(s, new int[]{0}, '\0');
    }

    /** Reads comma-separated values up to close ('\0': the end); "[a, b]" is a list, for an array parameter. */
    private static List<Object> parseList(String s, int[] at, char close) {
        List<Object> values = new ArrayList<>();
        while (at[0] < s.length()) {
            char c = s.charAt(at[0]);
            if (c == ' ' || c == ',') {
                at[0]++;
            } else if (c == close) {
                at[0]++;
                return values;
            } else if (c == '[') {
                at[0]++;
                values.add(parseList(s, at, ']'));
            } else if (c == '"') {
                StringBuilder b = new StringBuilder();
                int i = at[0] + 1;
                for (; i < s.length() && s.charAt(i) != '"'; i++) {
                    char d = s.charAt(i);
                    if (d == '\\' && i + 1 < s.length()) {
                        d = s.charAt(++i);
                        d = d == 'n' ? '\n' : d == 't' ? '\t' : d;
                    }
                    b.append(d);
                }
                if (i >= s.length()) {
                    throw new IllegalArgumentException("unclosed string: " + s);
                }
                at[0] = i + 1;
                values.add(b.toString());
            } else {
                int end = at[0];
                while (end < s.length() && s.charAt(end) != ',' && s.charAt(end) != close) {
                    end++;
                }
                values.add(new Word(s.substring(at[0], end).trim()));
                at[0] = end;
            }
        }
        if (close != '\0') {
            throw new IllegalArgumentException("unclosed list: " + s);
        }
        return values;
    }

    private static Object convert(Object arg, Class<?> type) {
        if (arg instanceof List) {
            if (!type.isArray()) {
                throw new IllegalArgumentException("a list where " + type.getSimpleName() + " is wanted");
            }
            List<?> items = (List<?>) arg;
            Object array = Array.newInstance(type.getComponentType(), items.size());
            for (int i = 0; i < items.size(); i++) {
                Array.set(array, i, convert(items.get(i), type.getComponentType()));
            }
            return array;
        }
        if (arg instanceof String) {
            if (type.isAssignableFrom(String.class)) {
                return arg;
            }
            throw new IllegalArgumentException("a string where " + type.getSimpleName() + " is wanted");
        }
        String w = ((Word) arg).text;
        try {
            switch (w) {
                case "null":
                    if (type.isPrimitive()) {
                        break;
                    }
                    return null;
                case "activity":
                    return type.cast(UnityPlayer.currentActivity);
                case "context":
                    return type.cast(RuntimeEnvironment.getApplication());
                case "true":
                case "false":
                    if (type == boolean.class || type == Boolean.class) {
                        return Boolean.valueOf(w);
                    }
                    break;
                default:
                    if (type == int.class || type == Integer.class) return Integer.valueOf(w);
                    if (type == long.class || type == Long.class) return Long.valueOf(w);
                    if (type == short.class || type == Short.class) return Short.valueOf(w);
                    if (type == byte.class || type == Byte.class) return Byte.valueOf(w);
                    if (type == float.class || type == Float.class) return Float.valueOf(w);
                    if (type == double.class || type == Double.class) return Double.valueOf(w);
            }
        } catch (ClassCastException e) {
            // falls through to the mismatch below
        }
        throw new IllegalArgumentException("cannot pass " + w + " as " + type.getSimpleName());
    }
}

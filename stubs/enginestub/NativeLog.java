/*
 * Stand-in for the native engine (renderer and script engine), which is not rebuilt here.
 * The shadows beside this file take the place of each class's native methods; every native call
 * is recorded here, in order, as "name(arg, arg)", for tests and the example to read.
 */
package enginestub;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public final class NativeLog {
    private static final List<String> calls = new ArrayList<>();
    /** The native side's own text field, read by nativeGetContentText. */
    private static final StringBuilder contentText = new StringBuilder();

    private NativeLog() {
    }

    public static synchronized void record(String name, Object... args) {
        StringBuilder line = new StringBuilder(name).append('(');
        for (int i = 0; i < args.length; i++) {
            Object arg = args[i];
            line.append(i == 0 ? "" : ", ");
            line.append(arg instanceof int[] ? Arrays.toString((int[]) arg)
                    : arg instanceof float[] ? Arrays.toString((float[]) arg)
                    : arg instanceof byte[] ? Arrays.toString((byte[]) arg)
                    : String.valueOf(arg));
        }
        calls.add(line.append(')').toString());
    }

    public static synchronized List<String> calls() {
        return new ArrayList<>(calls);
    }

    public static synchronized void clear() {
        calls.clear();
        contentText.setLength(0);
    }

    static synchronized void appendText(String text) {
        contentText.append(text);
    }

    static synchronized void dropLastChar() {
        if (contentText.length() > 0) {
            contentText.setLength(contentText.length() - 1);
        }
    }

    static synchronized String contentText() {
        return contentText.toString();
    }
}

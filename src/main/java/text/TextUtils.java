package text;

public final class TextUtils {
    private TextUtils() {
    }

    /** Appends value, then tail, and returns the builder's text. */
    public static String joinTail(StringBuilder builder, String value, String tail) {
        return builder.append(value).append(tail).toString();
    }
}

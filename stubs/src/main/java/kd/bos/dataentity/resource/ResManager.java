// Stand-in for the host platform: written from this project's call sites.
package kd.bos.dataentity.resource;

/** Gives the text as written in the code, formatted with its arguments when there are any. */
public final class ResManager {

    private ResManager() {
    }

    public static String loadKDString(String text, String key, String project, Object... args) {
        if (args == null || args.length == 0) {
            return text;
        }
        return String.format(text, args);
    }
}

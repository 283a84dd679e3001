// Stand-in for the host platform: written from this project's call sites.
package kd.bos.logging;

/** A plain logger: info is dropped, errors go to stderr. */
public final class LogFactory {

    private LogFactory() {
    }

    public static Log getLog(Class<?> type) {
        return new Log() {
            // The platform's logger passes info messages to its logging backend, but here both
            // info bodies throw them away.
            @Override
            public void info(String message) {
            }

            @Override
            public void info(String format, Object... args) {
            }

            @Override
            public void error(String message) {
                System.err.println("ERROR " + type.getName() + " " + message);
            }

            @Override
            public void error(String message, Throwable error) {
                error(message);
                error.printStackTrace();
            }

            @Override
            public void error(String format, Object... args) {
                StringBuilder text = new StringBuilder(format);
                for (Object arg : args) {
                    int at = text.indexOf("{}");
                    if (at < 0) {
                        break;
                    }
                    text.replace(at, at + 2, String.valueOf(arg));
                }
                error(text.toString());
            }
        };
    }
}

// Stand-in for the host platform: written from this project's call sites.
package kd.bos.logging;

public interface Log {

    void info(String message);

    void info(String format, Object... args);

    void error(String message);

    void error(String message, Throwable error);

    void error(String format, Object... args);
}

// Stand-in for the host platform: written from this project's call sites.
package kd.bos.exception;

public class KDException extends RuntimeException {

    private static final long serialVersionUID = 1L;
}

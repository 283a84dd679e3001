// Stand-in for the host platform: written from this project's call sites.
package kd.bos.form;

/**
 * Yes is what the project tests for; Cancel is the other answer a user can give to OKCancel.
 */
public enum MessageBoxResult {
    Yes,
    Cancel
}

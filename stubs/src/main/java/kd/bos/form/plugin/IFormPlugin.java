// Stand-in for the host platform: written from this project's call sites.
package kd.bos.form.plugin;

/**
 * A plug-in of a form or list, created by the host from the form's metadata.
 */
public interface IFormPlugin {
}

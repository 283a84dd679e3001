// Stand-in for the host platform: written from this project's call sites.
package kd.bos.form.plugin;

/**
 * Base of the plug-ins of mobile forms; they get the same events as other forms.
 */
public abstract class AbstractMobFormPlugin extends AbstractFormPlugin {
}

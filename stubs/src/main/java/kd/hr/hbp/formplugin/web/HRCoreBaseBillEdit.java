// Stand-in for the host platform: written from this project's call sites.
package kd.hr.hbp.formplugin.web;

import kd.bos.form.plugin.AbstractFormPlugin;

/**
 * HR base of form plug-ins; it adds nothing this project relies on to the platform base.
 */
public abstract class HRCoreBaseBillEdit extends AbstractFormPlugin {
}

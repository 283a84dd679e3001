// Stand-in for the host platform: written from this project's call sites.
package kd.hr.hbp.formplugin.web;

import kd.bos.list.plugin.AbstractListPlugin;

/**
 * HR base of list plug-ins; it adds nothing this project relies on to the platform base.
 */
public abstract class HRCoreBaseBillList extends AbstractListPlugin {
}

// Stand-in for the host platform: written from this project's call sites.
package kd.hr.hbp.opplugin.web;

import kd.bos.entity.plugin.AbstractOperationServicePlugIn;

/**
 * HR base of bill operation plug-ins; it adds nothing this project relies on to the platform base.
 */
public abstract class HRCoreBaseBillOp extends AbstractOperationServicePlugIn {
}

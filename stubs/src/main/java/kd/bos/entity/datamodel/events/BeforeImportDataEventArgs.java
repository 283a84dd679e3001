// Stand-in for the host platform: written from this project's call sites.
package kd.bos.entity.datamodel.events;

/**
 * The argument of a list plug-in's import handler. No job imports data, so the host raises none.
 */
public class BeforeImportDataEventArgs {
}

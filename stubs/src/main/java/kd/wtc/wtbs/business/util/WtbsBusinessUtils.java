// Stand-in for the host platform: written from this project's call sites.
package kd.wtc.wtbs.business.util;

import kd.bos.metadata.stub.Metadata;

/** Display names from the plain metadata: the "name" of a form's metadata, else the form id itself. */
public class WtbsBusinessUtils {

    public static String getMainEntityDisplayName(String formId) {
        String name = Metadata.get(formId).getString("name");
        return name == null || name.isEmpty() ? formId : name;
    }
}

// Stand-in for the host platform: written from this project's call sites.
package kd.bos.entity.plugin;

import java.util.List;

/**
 * The fields an operation loads for its bills; a plug-in adds those it needs.
 */
public class PreparePropertysEventArgs {

    private List<String> fieldKeys;

    public PreparePropertysEventArgs(List<String> fieldKeys) {
        this.fieldKeys = fieldKeys;
    }

    public List<String> getFieldKeys() {
        return fieldKeys;
    }

    public void setFieldKeys(List<String> fieldKeys) {
        this.fieldKeys = fieldKeys;
    }
}

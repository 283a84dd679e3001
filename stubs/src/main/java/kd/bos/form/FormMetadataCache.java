// Stand-in for the host platform: written from this project's call sites.
package kd.bos.form;

import com.alibaba.fastjson.JSONObject;

import kd.bos.dataentity.entity.LocaleString;
import kd.bos.metadata.stub.Metadata;

public class FormMetadataCache {

    private FormMetadataCache() {
    }

    /**
     * The caption comes from the "caption" key of the form's metadata (metadata/&lt;formId&gt;.form.json).
     */
    public static FormConfig getFormConfig(String formId) {
        JSONObject metadata = Metadata.get(formId);
        String caption = metadata.getString("caption");
        if (caption == null) {
            throw new IllegalStateException("metadata/" + formId + ".form.json has no caption");
        }
        return new FormConfig(new LocaleString(caption));
    }
}

// Stand-in for the host platform: written from this project's call sites.
package kd.bos.entity.datamodel.stub;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.entity.datamodel.AbstractFormDataModel;

/**
 * The data model the stand-in host gives an open form.
 */
public class FormDataModel extends AbstractFormDataModel {

    public FormDataModel(DynamicObject dataEntity) {
        super(dataEntity);
    }
}

// Stand-in for the host platform: written from this project's call sites.
package kd.bos.form.operate;

import kd.bos.dataentity.entity.LocaleString;

/**
 * An operation of a form as its events see it: its key and its display name.
 */
public class FormOperate {

    private final String operateKey;

    private final LocaleString operateName;

    public FormOperate(String operateKey, LocaleString operateName) {
        this.operateKey = operateKey;
        this.operateName = operateName;
    }

    public String getOperateKey() {
        return operateKey;
    }

    public LocaleString getOperateName() {
        return operateName;
    }
}

// Stand-in for the host platform: written from this project's call sites.
package kd.bos.list;

import kd.bos.dataentity.entity.LocaleString;

public class ListColumn implements IListColumn {

    /**
     * The platform's ListColumn also lets its caption and key be read, but this stub only returns
     * listFieldKey.
     */
    private LocaleString caption;

    private String key;

    private String listFieldKey;

    private String fieldName;

    private boolean fixed;

    private boolean hyperlink;

    private boolean columnFilter;

    private boolean columnOrder;

    public void setCaption(LocaleString caption) {
        this.caption = caption;
    }

    public void setKey(String key) {
        this.key = key;
    }

    @Override
    public String getListFieldKey() {
        return listFieldKey;
    }

    public void setListFieldKey(String listFieldKey) {
        this.listFieldKey = listFieldKey;
    }

    public void setFieldName(String fieldName) {
        this.fieldName = fieldName;
    }

    public void setFixed(boolean fixed) {
        this.fixed = fixed;
    }

    public void setHyperlink(boolean hyperlink) {
        this.hyperlink = hyperlink;
    }

    public void setColumnFilter(boolean columnFilter) {
        this.columnFilter = columnFilter;
    }

    public void setColumnOrder(boolean columnOrder) {
        this.columnOrder = columnOrder;
    }
}

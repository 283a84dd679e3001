// Stand-in for the host platform: written from this project's call sites.
package kd.bos.form.field.events;

import java.util.ArrayList;
import java.util.List;

import kd.bos.entity.property.FieldProp;
import kd.bos.form.FormShowParameter;
import kd.bos.form.stub.CancelableEvent;
import kd.bos.orm.query.QFilter;

/**
 * Raised before the picker of a base-data field opens. The show parameter is the picker's (a list).
 */
public class BeforeF7SelectEvent extends CancelableEvent {

    private static final long serialVersionUID = 1L;

    private final FieldProp property;

    private final int row;

    private final FormShowParameter formShowParameter;

    private List<QFilter> customQFilters = new ArrayList<>();

    public BeforeF7SelectEvent(Object source, FieldProp property, int row, FormShowParameter formShowParameter) {
        super(source);
        this.property = property;
        this.row = row;
        this.formShowParameter = formShowParameter;
    }

    public FieldProp getProperty() {
        return property;
    }

    public int getRow() {
        return row;
    }

    public FormShowParameter getFormShowParameter() {
        return formShowParameter;
    }

    public List<QFilter> getCustomQFilters() {
        return customQFilters;
    }

    public void setCustomQFilters(List<QFilter> customQFilters) {
        this.customQFilters = customQFilters;
    }

    public void addCustomQFilter(QFilter filter) {
        customQFilters.add(filter);
    }
}

// Stand-in for the host platform: written from this project's call sites.
package kd.bos.form.field;

public class ComboEdit extends FieldEdit {
}

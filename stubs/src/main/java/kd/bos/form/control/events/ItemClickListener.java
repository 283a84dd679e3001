// Stand-in for the host platform: written from this project's call sites.
package kd.bos.form.control.events;

public interface ItemClickListener {

    void itemClick(ItemClickEvent evt);
}

// Stand-in for the host platform: written from this project's call sites.
package kd.bos.list;

public interface IListColumn {

    String getListFieldKey();
}

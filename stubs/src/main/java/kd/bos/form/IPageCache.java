// Stand-in for the host platform: written from this project's call sites.
package kd.bos.form;

public interface IPageCache {

    String get(String key);

    void put(String key, String value);
}

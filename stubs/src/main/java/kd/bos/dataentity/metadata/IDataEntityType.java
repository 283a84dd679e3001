// Stand-in for the host platform: written from this project's call sites.
package kd.bos.dataentity.metadata;

public interface IDataEntityType {

    String getAlias();

    String getDBRouteKey();
}

// Stand-in for the host platform: written from this project's call sites.
package kd.bos.dataentity.metadata;

import kd.bos.dataentity.metadata.clr.DataEntityPropertyCollection;

public interface IDataEntityType {

    String getName();

    String getAlias();

    String getDBRouteKey();

    DataEntityPropertyCollection getProperties();
}

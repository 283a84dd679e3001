// Stand-in for the host platform: written from this project's call sites.
package kd.bos.servicehelper.operation;

import kd.bos.dataentity.OperateOption;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.entity.operate.result.OperationResult;
import kd.bos.entity.operate.stub.OperationEngine;

public class OperationServiceHelper {

    private OperationServiceHelper() {
    }

    public static OperationResult executeOperate(String operateKey, String entityId, DynamicObject[] dataEntities,
            OperateOption option) {
        return OperationEngine.execute(operateKey, entityId, dataEntities, option);
    }
}

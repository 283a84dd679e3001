// Stand-in for the host platform: written from this project's call sites.
package kd.bos.entity.operate.stub;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import kd.bos.dataentity.OperateOption;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.db.tx.TX;
import kd.bos.db.tx.TXHandle;
import kd.bos.entity.EntityMetadataCache;
import kd.bos.entity.ExtendedDataEntity;
import kd.bos.entity.operate.result.OperationResult;
import kd.bos.entity.plugin.AbstractOperationServicePlugIn;
import kd.bos.entity.plugin.AddValidatorsEventArgs;
import kd.bos.entity.plugin.PreparePropertysEventArgs;
import kd.bos.entity.plugin.args.BeforeOperationArgs;
import kd.bos.entity.plugin.args.EndOperationTransactionArgs;
import kd.bos.entity.validate.AbstractValidator;
import kd.bos.orm.query.QFilter;
import kd.bos.orm.stub.Store;
import kd.bos.servicehelper.coderule.CodeRuleServiceHelper;

/**
 * Runs an operation of an entity on its bills. The operation comes from metadata/&lt;entity&gt;.op.json:
 * {"operations": {key: {"name": text, "type": type, "plugins": [class names]}}}.
 * Order: plug-ins created by name and given the option, onPreparePropertys, onAddValidators, the
 * validators (a bill with an error leaves the operation, its messages go into the result),
 * beforeExecuteOperationTransaction, then in one transaction the work of the type and
 * endOperationTransaction. A plug-in that throws rolls the store back and the exception goes on.
 */
public final class OperationEngine {

    /**
     * Bill status each status-setting type gives. The project's constants give submit "D"; it names
     * no discarded status, "F" is this stand-in's choice.
     */
    private static final Map<String, String> STATUS_OF_TYPE = new LinkedHashMap<>();

    /** Types whose own work leaves the stored data alone. */
    private static final List<String> NO_DATA_TYPES = new ArrayList<>();

    static {
        STATUS_OF_TYPE.put("submit", "D");
        STATUS_OF_TYPE.put("submiteffect", "C");
        STATUS_OF_TYPE.put("unsubmit", "A");
        STATUS_OF_TYPE.put("audit", "C");
        STATUS_OF_TYPE.put("discard", "F");
        NO_DATA_TYPES.add("donothing");
        NO_DATA_TYPES.add("new");
        NO_DATA_TYPES.add("refresh");
        NO_DATA_TYPES.add("close");
        NO_DATA_TYPES.add("newentry");
        NO_DATA_TYPES.add("deleteentry");
    }

    private OperationEngine() {
    }

    public static OperationResult execute(String opKey, String entityId, DynamicObject[] bills, OperateOption option) {
        Map<String, Object> operation = EntityMetadataCache.getDataEntityOperate(entityId, opKey);
        String type = (String) operation.get("type");
        // Only save, delete and the types listed above run in this stub; the host also runs other
        // operation types, such as unaudit, which throw here instead.
        if (!"save".equals(type) && !"delete".equals(type) && !STATUS_OF_TYPE.containsKey(type)
                && !NO_DATA_TYPES.contains(type)) {
            throw new UnsupportedOperationException("OperationServiceHelper.executeOperate type " + type);
        }
        OperateOption opOption = option == null ? OperateOption.create() : option;
        List<AbstractOperationServicePlugIn> plugIns = createPlugIns((List<?>) operation.get("plugins"), opOption);

        List<DynamicObject> live = new ArrayList<>();
        if (bills != null) {
            for (DynamicObject bill : bills) {
                if (bill != null) {
                    live.add(bill);
                }
            }
        }
        OperationResult result = new OperationResult();

        PreparePropertysEventArgs prepareArgs = new PreparePropertysEventArgs(new ArrayList<>());
        for (AbstractOperationServicePlugIn plugIn : plugIns) {
            plugIn.onPreparePropertys(prepareArgs);
        }
        AddValidatorsEventArgs validatorArgs = new AddValidatorsEventArgs(live.toArray(new DynamicObject[0]));
        for (AbstractOperationServicePlugIn plugIn : plugIns) {
            plugIn.onAddValidators(validatorArgs);
        }
        validate(validatorArgs.getValidators(), live, result);
        if (live.isEmpty()) {
            return result;
        }

        DynamicObject[] dataEntities = live.toArray(new DynamicObject[0]);
        BeforeOperationArgs beforeArgs = new BeforeOperationArgs(dataEntities);
        for (AbstractOperationServicePlugIn plugIn : plugIns) {
            plugIn.beforeExecuteOperationTransaction(beforeArgs);
        }
        try (TXHandle tx = TX.required()) {
            try {
                doWork(type, entityId, dataEntities);
                EndOperationTransactionArgs endArgs = new EndOperationTransactionArgs(dataEntities);
                for (AbstractOperationServicePlugIn plugIn : plugIns) {
                    plugIn.endOperationTransaction(endArgs);
                }
            } catch (RuntimeException e) {
                tx.markRollback();
                throw e;
            }
        }
        for (DynamicObject bill : dataEntities) {
            result.getSuccessPkIds().add(bill.getPkValue());
        }
        return result;
    }

    private static List<AbstractOperationServicePlugIn> createPlugIns(List<?> classNames, OperateOption option) {
        List<AbstractOperationServicePlugIn> plugIns = new ArrayList<>();
        if (classNames == null) {
            return plugIns;
        }
        for (Object className : classNames) {
            try {
                AbstractOperationServicePlugIn plugIn = (AbstractOperationServicePlugIn) Class
                        .forName(String.valueOf(className)).newInstance();
                plugIn.setOption(option);
                plugIns.add(plugIn);
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException("operation plug-in " + className, e);
            }
        }
        return plugIns;
    }

    /** Runs each validator on the bills still in the operation and drops those it reports. */
    private static void validate(List<AbstractValidator> validators, List<DynamicObject> live, OperationResult result) {
        Map<DynamicObject, ExtendedDataEntity> extended = new LinkedHashMap<>();
        for (DynamicObject bill : live) {
            extended.put(bill, new ExtendedDataEntity(bill));
        }
        for (AbstractValidator validator : validators) {
            if (live.isEmpty()) {
                return;
            }
            List<ExtendedDataEntity> current = new ArrayList<>();
            for (DynamicObject bill : live) {
                current.add(extended.get(bill));
            }
            validator.setDataEntities(current.toArray(new ExtendedDataEntity[0]));
            validator.validate();
            for (Map.Entry<ExtendedDataEntity, List<String>> error : validator.getErrors().entrySet()) {
                if (live.remove(error.getKey().getDataEntity())) {
                    result.setSuccess(false);
                }
                result.getErrorMessages().addAll(error.getValue());
            }
        }
    }

    private static void doWork(String type, String entityId, DynamicObject[] bills) {
        if ("delete".equals(type)) {
            List<Object> ids = new ArrayList<>();
            for (DynamicObject bill : bills) {
                ids.add(bill.getPkValue());
            }
            Store.delete(entityId, new QFilter[]{new QFilter("id", "in", ids)});
        } else if ("save".equals(type)) {
            for (DynamicObject bill : bills) {
                if (isNew(entityId, bill) && bill.getString("billstatus").isEmpty()) {
                    bill.set("billstatus", "A");
                }
                giveNumber(entityId, bill);
            }
            Store.save(entityId, bills);
        } else if (STATUS_OF_TYPE.containsKey(type)) {
            for (DynamicObject bill : bills) {
                bill.set("billstatus", STATUS_OF_TYPE.get(type));
                giveNumber(entityId, bill);
            }
            Store.save(entityId, bills);
        }
    }

    /** A bill saved without a number gets one from the coding rule, as the host's save does. */
    private static void giveNumber(String entityId, DynamicObject bill) {
        if (bill.getString("billno").isEmpty()) {
            bill.set("billno", CodeRuleServiceHelper.getNumber(entityId, bill, null));
        }
    }

    private static boolean isNew(String entityId, DynamicObject bill) {
        long id = bill.getLong("id");
        return id == 0L || Store.load(entityId, new QFilter[]{new QFilter("id", "=", id)}, null).isEmpty();
    }
}

/*
 * Simple factory and lookup table for the sign card tasks. A class-name map read once from the
 * classpath JSON config at class load lets getBean build a service by tag through reflection. The
 * other methods map an entity id to a task category, and a category to the entity ids of its task,
 * task detail, log, log detail, exception detail and bill list. Any category or id they don't know
 * yields an empty string.
 */
package kd.wtc.wtpm.business.signcard.task;

import kd.wtc.wtbs.common.util.WTCResourceUtils;
import kd.wtc.wtpm.common.config.WTPMConfigData;

/**
 * @Description: 补签卡任务服务简单工厂类
 */
public class BillApplyTaskFactoryService {
    private static final String APPCONFIGFILELOCATION		    = "classpath:wtc-wtpm-app.json";

    private static WTPMConfigData config = null;

    static {
        // Runs once when the class loads; every later getBean call reads this one shared config.
        config = (WTPMConfigData) WTCResourceUtils.readObject(APPCONFIGFILELOCATION, WTPMConfigData.class);
    }

    /**
     * 根据标识获取配置的服务实例
     * @param tag 服务标识
     * @return 服务实例
     */
    public static <T> T getBean(String tag) throws Exception {
        // An unknown tag gives a null class name, and Class.forName then throws, so the caller
        // gets an exception instead of a service.
        String className = config.getBeans().get(tag);
        Class<?> matchServiceClass = Class.forName(className);
        // The class needs a public no-arg constructor; the result is cast unchecked to whatever
        // type the caller expects.
        return (T) matchServiceClass.newInstance();
    }

    /**
     * Reverse of the category mapping, from the batch and apply bill entities to their category.
     */
    public static String getTaskCategory(String entityId) {
        if("wtpm_supsignbatch".equals(entityId)) {
            return "wtpm_supsign";
        } else if("wtpm_signcardapply".equals(entityId)) {
            return "wtpm_signcard";
        }
        return "";
    }

    public static String getTaskLogEntityId(String taskCategory) {
        String entityId = "";
        if("wtpm_supsign".equals(taskCategory)) {
            entityId = "wtpm_supsigntasklog";
        } else if("wtpm_signcard".equals(taskCategory)) {
            entityId = "wtpm_signcardtasklog";
        }
        return entityId;
    }

    public static String getExDetailEntityId(String taskCategory) {
        String entityId = "";
        if("wtpm_supsign".equals(taskCategory)) {
            entityId = "wtpm_supsignexdetail";
        } else if("wtpm_signcard".equals(taskCategory)) {
            entityId = "wtpm_signcardexdetail";
        }
        return entityId;
    }

    public static String getTaskLogDetailEntityId(String taskCategory) {
        String entityId = "";
        if("wtpm_supsign".equals(taskCategory)) {
            entityId = "wtpm_supsigntasklogdetail";
        } else if("wtpm_signcard".equals(taskCategory)) {
            entityId = "wtpm_signcardtasklogdetai";
        }
        return entityId;
    }

    public static String getTaskDetailEntityId(String taskCategory) {
        String entityId = "";
        if("wtpm_supsign".equals(taskCategory)) {
            entityId = "wtpm_supsigntaskdetail";
        } else if("wtpm_signcard".equals(taskCategory)) {
            entityId = "wtpm_signcardtaskdetail";
        }
        return entityId;
    }

    /**
     * Used by endProcess to pick the helper that builds bill list rows.
     */
    public static String getBillListEntityId(String taskCategory) {
        String entityId = "";
        if("wtpm_supsign".equals(taskCategory)) {
            entityId = "wtpm_supsignlist";
        } else if("wtpm_signcard".equals(taskCategory)) {
            entityId = "wtpm_signcardlist";
        }
        return entityId;
    }

    public static String getTaskEntityId(String taskCategory) {
        String entityId = "";
        if("wtpm_supsign".equals(taskCategory)) {
            entityId = "wtpm_supsigntask";
        } else if("wtpm_signcard".equals(taskCategory)) {
            entityId = "wtpm_signcardtask";
        }
        return entityId;
    }

}

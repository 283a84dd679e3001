/*
 * Carries the beans map read from the module's JSON config; the setter keeps the given map itself,
 * not a copy.
 */
package kd.wtc.wtpm.common.config;

import java.util.Map;

/**
 * wtc-wtpm-app.json 配置数据
 */
public class WTPMConfigData {

    /**服务标识 -> 服务实现类全名*/
    private Map<String, String> beans;

    public Map<String, String> getBeans() {
        return beans;
    }

    public void setBeans(Map<String, String> beans) {
        this.beans = beans;
    }
}

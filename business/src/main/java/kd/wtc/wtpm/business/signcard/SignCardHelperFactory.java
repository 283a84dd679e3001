/*
 * Hands out one HRBaseServiceHelper per entity name from a shared Guava LoadingCache and creates a
 * helper when none is cached. The cache holds at most 100 helpers and drops any helper left unused
 * for a minute. It holds values weakly, so garbage collection may also remove them, and a later
 * get then builds a fresh helper.
 */
package kd.wtc.wtpm.business.signcard;

import com.google.common.cache.CacheBuilder;
import com.google.common.cache.CacheLoader;
import com.google.common.cache.LoadingCache;

import java.util.concurrent.ExecutionException;
import java.util.concurrent.TimeUnit;

import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;

public class SignCardHelperFactory {
    private static final int MAX_SIZE=100;
    private static final int EXPIRE_AFTER_ACCESS_TIME=1;
    private static LoadingCache<String,HRBaseServiceHelper> cache=
            CacheBuilder.newBuilder().maximumSize(MAX_SIZE).expireAfterAccess(EXPIRE_AFTER_ACCESS_TIME, TimeUnit.MINUTES).weakValues().build(new CacheLoader<String, HRBaseServiceHelper>() {
                @Override
                public HRBaseServiceHelper load(String entityName) {
                    return new HRBaseServiceHelper(entityName);
                }
            });

    public static HRBaseServiceHelper getHelper(String entityName){
        HRBaseServiceHelper helper;
        try {
            helper=cache.get(entityName);
            // If a cached helper reports a different entity name, it is replaced by a new helper
            // for the requested name.
            if(!entityName.equals(helper.getEntityName())){
                helper=new HRBaseServiceHelper(entityName);
                cache.put(entityName,helper);
            }
        } catch (ExecutionException e) {
            helper=new HRBaseServiceHelper(entityName);
            cache.put(entityName,helper);
        }
        return helper;
    }
}

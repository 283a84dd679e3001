/*
 * Answers permission checks for the current user through WtcPermHelper. It offers an eagerly
 * created shared instance behind a private constructor. Each check asks for the organizations
 * where a permission applies to an app and entity. It then reads the returned pair: the left flag
 * and the right list of organization ids.
 */
package kd.wtc.wtpm.business.sign;

import java.util.List;

import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.wtc.wtbs.business.mobile.WtcPermHelper;

import org.apache.commons.lang3.tuple.Pair;

public class CheckWtpmPermissionHelper {



    private CheckWtpmPermissionHelper(){}



    private static CheckWtpmPermissionHelper checkPermissionHelper = new CheckWtpmPermissionHelper();
    public static CheckWtpmPermissionHelper getInstance(){
        return checkPermissionHelper;
    }

    private final static Log logger = LogFactory.getLog(CheckWtpmPermissionHelper.class);

    /**
     * 判断是否有指定权限
     *
     */
    public boolean checkPermission(String permission) {
        // Fixed to app "wtam" and entity "wtpm_supsignpc". The result is true only when at least
        // one permitted organization id comes back; the left flag of the pair is ignored here.
        Pair<Boolean,List<Long>> pair = WtcPermHelper.getAllPermOrg("wtam","wtpm_supsignpc",permission);
        if(pair.getRight().size()>0){
            return true;
        }
        return false;
    }

    public boolean hasViewPermission(String appId,String entityId){
        Pair<Boolean,List<Long>> pair = WtcPermHelper.getAllPermOrg(appId,entityId,"47150e89000000ac");
        // Unlike checkPermission, a true left flag alone is enough to grant access, even with an
        // empty organization list.
        return pair.getLeft() || pair.getRight().size()>0;
    }
}

/*
 * Shared base for the supplementary-sign check steps. It keeps the check context and its entry
 * list. It copies the entries still passing into remainAdCheckVoList, with their distinct
 * attendance-file and person ids. It also offers helpers that mark an entry failed with a message
 * chosen by bill type and that format dates as yyyy-MM-dd, or as an empty string for null.
 */
package kd.wtc.wtpm.business.signcard.validator;

import com.google.common.collect.Lists;
import com.google.common.collect.Sets;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Set;

import kd.bos.dataentity.entity.DynamicObject;
import kd.wtc.wtbs.common.util.WTCDateUtils;
import kd.wtc.wtpm.business.signcard.SignCardCommonService;
import kd.wtc.wtpm.enums.SupSignCheckErrorMsgEnum;
import kd.wtc.wtpm.vo.suppleapply.AdCheckContext;
import kd.wtc.wtpm.vo.suppleapply.AdCheckVo;

public abstract class AbstractSupSignCheckService implements ISupSignCheckService {

    protected AdCheckContext context;

    protected List<AdCheckVo> adCheckVoList;

    /**
     * Null until getRemainAdCheckVoList runs. The subclasses' init methods treat a non-null value
     * as already initialized and return early, so this copy is taken once per instance.
     */
    protected List<AdCheckVo> remainAdCheckVoList;

    protected List<Long> attFileBoIdList;


    protected List<Long> attPersonIdList;

    protected AbstractSupSignCheckService(AdCheckContext context) {
        this.context = context;
        this.adCheckVoList = context.getAdCheckVoList();
    }

    public DynamicObject getDyDate(List<DynamicObject> dys, Date date, boolean isTimeHis) {
        return SignCardCommonService.getDyDate(dys, date, isTimeHis);
    }

    /**
     * Clears the pass flag for every bill type, but writes a message only for types 0, 1 and 2.
     * The params fill the chosen pattern's placeholders under Locale.ROOT.
     */
    public void setErrorMsg(AdCheckVo adCheckVo, SupSignCheckErrorMsgEnum msgEnum, Object... params) {
        adCheckVo.setCheckPass(false);
        if (adCheckVo.getBillType() == 0) {
            adCheckVo.setErrorMsg(String.format(Locale.ROOT, msgEnum.getSingleSupSign().get(), params));
        } else if (adCheckVo.getBillType() == 1) {
            adCheckVo.setErrorMsg(String.format(Locale.ROOT, msgEnum.getBatchSupSign().get(), params));
        } else if (adCheckVo.getBillType() == 2) {
            adCheckVo.setErrorMsg(String.format(Locale.ROOT, msgEnum.getSignCardApply().get(), params));
        }
    }

    /**
     * Keeps the entries whose pass flag is set at call time, in their original order. The id lists
     * hold each attendance-file and person id once, in hash-set order.
     */
    protected void getRemainAdCheckVoList() {
        remainAdCheckVoList = new ArrayList<>(10);
        Set<Long> attFileIdSet = Sets.newHashSetWithExpectedSize(10);
        Set<Long> attPersonIdSet = Sets.newHashSetWithExpectedSize(10);
        for (AdCheckVo adCheckVo : adCheckVoList) {
            if (adCheckVo.isCheckPass()) {
                remainAdCheckVoList.add(adCheckVo);
                attFileIdSet.add(adCheckVo.getAttFileId());
                attPersonIdSet.add(adCheckVo.getPersonId());
            }
        }
        attPersonIdList = Lists.newArrayList(attPersonIdSet);
        attFileBoIdList = Lists.newArrayList(attFileIdSet);
    }

    public String date2Str(Date date) {
        if (date == null) {
            return "";
        }
        return WTCDateUtils.date2Str(date, "yyyy-MM-dd");
    }


}

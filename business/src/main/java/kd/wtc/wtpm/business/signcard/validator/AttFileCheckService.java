/*
 * Checks each remaining supplementary-sign entry against the attendance-file versions in the
 * context. init groups those versions by boid and the entries by file id. check first finds, for
 * each entry, a version whose bsed–bsled window holds the shift date and whose status is not
 * stopped, and records that version's id and object on the entry. Only in the all-entries mode (a
 * negative index) does it then re-query the files over the bill date range. In that mode it fails
 * any passing entry whose recorded version id is not among the returned rows.
 */
package kd.wtc.wtpm.business.signcard.validator;

import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.stream.Collectors;

import kd.bos.dataentity.Tuple;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.orm.util.CollectionUtils;
import kd.wtc.wtbs.common.enums.file.AttStatusEnum;
import kd.wtc.wtpm.business.signcard.SignCardBatchService;
import kd.wtc.wtpm.business.signcard.SignCardCommonService;
import kd.wtc.wtpm.enums.SupSignCheckErrorMsgEnum;
import kd.wtc.wtpm.vo.suppleapply.AdCheckContext;
import kd.wtc.wtpm.vo.suppleapply.AdCheckVo;

public class AttFileCheckService extends AbstractSupSignCheckService {
    protected static final Log LOG = LogFactory.getLog(AttFileCheckService.class);

    /**
     * Versions of the context's attendance files keyed by boid, which entries carry as their
     * attFileId.
     */
    private Map<Long, List<DynamicObject>> attFileMap;

    /**
     * Remaining entries grouped by attFileId; only the all-entries pass reads it.
     */
    private Map<Long, List<AdCheckVo>> attFileCheckMap;

    /**
     * Reset at each check call; any failure in that call makes it false.
     */
    private boolean checkResult = true;

    public AttFileCheckService(AdCheckContext context) {
        super(context);
    }

    @Override
    public void init() {
        // Runs once: a non-null remaining list means an earlier init already built both maps.
        if (remainAdCheckVoList != null) {
            return;
        }
        getRemainAdCheckVoList();
        List<DynamicObject> attFileList = context.getAttFileList();
        attFileMap = attFileList.stream().collect(Collectors.groupingBy(attFileDy -> attFileDy.getLong("boid")));
        attFileCheckMap = remainAdCheckVoList.stream().collect(Collectors.groupingBy(AdCheckVo::getAttFileId));

    }

    @Override
    public boolean check(int checkIndex) {
        checkResult = true;
        if (CollectionUtils.isEmpty(remainAdCheckVoList)) {
            return true;
        }
        // The order matters: checkAttFile sets attFileVid, which checkPermission then looks up
        // among the returned ids.
        checkAttFile(checkIndex);
        checkPermission(checkIndex);
        return checkResult;
    }

    private void checkPermission(int checkIndex) {
        if (checkIndex < 0) {
            // Only entries still passing after checkAttFile are queried; an empty set skips the
            // query.
            Set<Long> attFileBoIdSet = remainAdCheckVoList.stream().filter(AdCheckVo::isCheckPass)
                    .map(AdCheckVo::getAttFileId).collect(Collectors.toSet());
            if (CollectionUtils.isEmpty(attFileBoIdSet)) {
                return;
            }
            String queryProp = "id,boid";
            Tuple<Date, Date> billMaxDateRange = context.getBillMaxDateRange();
            List<DynamicObject> attFileList = SignCardBatchService.getAttFiles(attFileBoIdSet, queryProp,
                    billMaxDateRange.item1, billMaxDateRange.item2, true);
            Set<Long> hasAuthIdSet = attFileList.stream().map(item -> item.getLong("id")).collect(Collectors.toSet());
            for (AdCheckVo adCheckVo : remainAdCheckVoList) {
                if (!adCheckVo.isCheckPass()) {
                    continue;
                }
                // A miss means the returned rows held no record with the version id chosen for
                // this entry, so it fails with the AttFilePermCheck message.
                if (hasAuthIdSet.contains(adCheckVo.getAttFileVid())) {
                    continue;
                }
                setErrorMsg(adCheckVo, SupSignCheckErrorMsgEnum.AttFilePermCheck, adCheckVo.getPersonName(),
                        date2Str(adCheckVo.getSignDate()));
                checkResult = false;
            }
        }

    }

    private void checkAttFile(int index) {
        if (index < 0) {
            attFileCheckMap.entrySet().forEach(entry -> {
                List<DynamicObject> attFileList = attFileMap.get(entry.getKey());
                List<AdCheckVo> adCheckVoList = entry.getValue();
                for (AdCheckVo adCheckVo : adCheckVoList) {
                    checkAttFile(adCheckVo, attFileList);
                }
            });
        } else {
            // A non-negative index is a position in remainAdCheckVoList, not in the context's full
            // list.
            AdCheckVo adCheckVo = remainAdCheckVoList.get(index);
            checkAttFile(adCheckVo, attFileMap.get(adCheckVo.getAttFileId()));
        }
    }

    private void checkAttFile(AdCheckVo adCheckVo, List<DynamicObject> attFileList) {
        if (CollectionUtils.isEmpty(attFileList)) {
            LOG.info("AttFileCheckService.checkAttFile attFileList is empty.");
            setAttFileCheckErrorMsg(adCheckVo);
            checkResult = false;
            return;
        }
        List<DynamicObject> filterAttFileList = SignCardCommonService
                .filterAttFileByDateRange(attFileList, adCheckVo.getShiftBelongDate(), adCheckVo.getShiftBelongDate());
        // The version must both survive filterAttFileByDateRange on the single shift date and
        // satisfy bsed <= shift date <= bsled. findAny takes any match, so when windows overlap,
        // which version is chosen is not fixed.
        Optional<DynamicObject> any = filterAttFileList.stream().filter(
                attFileDy -> adCheckVo.getShiftBelongDate().compareTo(attFileDy.getDate("bsed")) >= 0
                        && adCheckVo.getShiftBelongDate().compareTo(attFileDy.getDate("bsled")) <= 0).findAny();
        if (any.isPresent()) {
            DynamicObject attFileDy = any.get();
            //判断考勤档案状态，停用状态下不允许补卡
            checkAttFileStatus(attFileDy, adCheckVo);
            // isCheckPass is read after the status check, so a stopped file, or an entry already
            // marked failed, leaves attFileVid and the version unset.
            if (!adCheckVo.isCheckPass()) {
                return;
            }
            adCheckVo.setAttFileVid(attFileDy.getLong("id"));
            adCheckVo.setAttFileVersion(attFileDy);
        } else {
            setAttFileCheckErrorMsg(adCheckVo);
            checkResult = false;
        }
    }

    private void setAttFileCheckErrorMsg(AdCheckVo adCheckVo) {
        // Reads the entry's own attFile record, not the version list. When its enddate is after
        // bsed, the bsed–bsled window is reported instead of startdate–enddate.
        Date startDate = adCheckVo.getAttFile().getDate("startdate");
        Date endDate = adCheckVo.getAttFile().getDate("enddate");
        Date bSed = adCheckVo.getAttFile().getDate("bsed");
        Date bSled = adCheckVo.getAttFile().getDate("bsled");
        if (endDate.compareTo(bSed) > 0) {
            startDate = bSed;
            endDate = bSled;
        }
        setErrorMsg(adCheckVo, SupSignCheckErrorMsgEnum.AttFileBoCheck, date2Str(adCheckVo.getSignDate()), date2Str(startDate), date2Str(endDate));
    }

    private void checkAttFileStatus(DynamicObject attFileDy, AdCheckVo adCheckVo) {
        // Compares the version's atttag.attendstatus with the ATT_STOP code; any other value
        // passes.
        if (AttStatusEnum.ATT_STOP.getCode().equals(attFileDy.getString("atttag.attendstatus"))) {
            setErrorMsg(adCheckVo, SupSignCheckErrorMsgEnum.AttFileStatusCheck, date2Str(adCheckVo.getSignDate()));
            checkResult = false;
        }
    }


}

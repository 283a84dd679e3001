/*
 * Validates and saves supplementary sign-in bills in two modes, chosen by the "listOp" option. "1"
 * is for saves driven by existing list rows; any other value (default "0") is for form saves,
 * whose entry rows become new list rows. onAddValidators calls initData, which fills the fields
 * with attendance-file ids, valid file info and the AdCheckVo check list, then hands these to
 * SupSignValidator. endOperationTransaction reads the same fields, so both hooks must run on one
 * instance in that order.
 */
package kd.wtc.wtpm.opplugin.web.suppleapply.bill;

import com.google.common.collect.Lists;
import com.google.common.collect.Maps;
import com.google.common.collect.Sets;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Function;
import java.util.stream.Collectors;

import kd.bos.dataentity.OperateOption;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.entity.plugin.AddValidatorsEventArgs;
import kd.bos.entity.plugin.args.EndOperationTransactionArgs;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.orm.query.QFilter;
import kd.bos.orm.util.CollectionUtils;
import kd.hr.hbp.opplugin.web.HRCoreBaseBillOp;
import kd.wtc.wtpm.business.signcard.AdCheckService;
import kd.wtc.wtpm.business.signcard.SignCardBatchService;
import kd.wtc.wtpm.business.signcard.SignCardCommonService;
import kd.wtc.wtpm.business.signcard.supplyapply.helper.SupSignHelper;
import kd.wtc.wtpm.opplugin.web.suppleapply.validator.SupSignValidator;
import kd.wtc.wtpm.vo.suppleapply.AdCheckVo;

/**
 * <p>
 * 补签单保存操作插件
 * </p>
 *
 */
public class SupSignSaveOp extends HRCoreBaseBillOp {

    private static final Log LOG = LogFactory.getLog(SupSignSaveOp.class);

    /**
     * Valid file records found by SupSignHelper.queryAttFile; passed to the validator.
     */
    private List<DynamicObject> attFileInfoList;

    /**
     * Attendance-file object ids of all bills in the operation; after the transaction they are
     * reused to load card history.
     */
    private Set<Long> attFileBoIdSet;
    /**
     * 签卡校验数据
     */
    private List<AdCheckVo> adCheckVoList = new ArrayList<>(16);
    /**
     * 申请单ID集合
     */
    private List<Long> billIdList;

    /**
     * List mode groups each bill's stored list rows by bill id and builds checks from them. Form
     * mode sets ids, looks up the current version of each bill's attendance file and builds checks
     * from the bill's entry rows against that file.
     */
    public void initData(AddValidatorsEventArgs addValidatorsEventArgs) {
        LOG.info("SupSignSaveOp.onAddValidators.initData.begin");
        OperateOption option = this.getOption();
        // endOperationTransaction reads this option again, and it must get the same value for the
        // fields to match the branch taken here.
        String isListOp = option.getVariableValue("listOp", "0");
        DynamicObject[] dataEntities = addValidatorsEventArgs.getDataEntities();
        attFileBoIdSet = Sets.newHashSetWithExpectedSize(dataEntities.length);
        List<DynamicObject> signInfoList = new ArrayList<>(dataEntities.length);
        if ("1".equals(isListOp)) {
            // billIdList is filled only in this branch; the form branch after the transaction
            // builds its own local list.
            billIdList = new ArrayList<>(dataEntities.length);
            for (DynamicObject dataEntity : dataEntities) {
                long attFileBoId = SignCardCommonService.getObjectId(dataEntity, "attfile");
                attFileBoIdSet.add(attFileBoId);
                long billId = dataEntity.getLong("id");
                billIdList.add(billId);
                signInfoList.addAll(dataEntity.getDynamicObjectCollection("entryentity"));
            }
            // 查询有效业务申请档案
            attFileInfoList = SupSignHelper.queryAttFile(signInfoList, attFileBoIdSet);
            LOG.info("SupSignSaveOp.onAddValidators.initData.attFileInfoList.size:{}", attFileInfoList.size());
            List<DynamicObject> listDataList = SupSignHelper.querySupSignListByBillIds(billIdList);
            // A bill with no stored list rows has no key here, so billListMap.get returns null for
            // it.
            Map<Long, List<DynamicObject>> billListMap =
                listDataList.stream().collect(Collectors.groupingBy(item -> item.getLong("billid")));
            for (DynamicObject dataEntity : dataEntities) {
                long billId = dataEntity.getLong("id");
                adCheckVoList.addAll(AdCheckService.genAdCheckVoList(billListMap.get(billId), dataEntity));
            }
        } else {
            ArrayList<DynamicObject> dataEntityList = Lists.newArrayList(dataEntities);
            // Runs before any "id" is read, so the map keys and the bill ids in the checks come
            // from the entities as this call leaves them.
            SignCardCommonService.setPkId(dataEntityList);
            Map<Long, List<DynamicObject>> billSignInfoMap = Maps.newHashMapWithExpectedSize(dataEntityList.size());
            for (DynamicObject dataEntity : dataEntityList) {
                long attFileBoId = SignCardCommonService.getObjectId(dataEntity, "attfile");
                attFileBoIdSet.add(attFileBoId);
                long billId = dataEntity.getLong("id");
                // Keyed by bill id, so a duplicate id would replace the earlier bill's entry rows.
                billSignInfoMap.put(billId, dataEntity.getDynamicObjectCollection("entryentity"));
                signInfoList.addAll(dataEntity.getDynamicObjectCollection("entryentity"));
            }
            // 获取当前生效的业务申请档案
            List<DynamicObject> currentAppFileList = SignCardBatchService.getCurrentVersionAppFiles(attFileBoIdSet);
            // Collectors.toMap throws if two returned files share a "boid", so at most one current
            // version per object id is expected.
            Map<Long, DynamicObject> attFileBoMap = currentAppFileList.stream()
                .collect(Collectors.toMap(item -> item.getLong("boid"), Function.identity()));
            // 查询有效业务申请档案
            attFileInfoList = SupSignHelper.queryAttFile(signInfoList, attFileBoIdSet);
            LOG.info("SupSignSaveOp.onAddValidators.initData.attFileInfoList.size:{}", attFileInfoList.size());
            LOG.info("SupSignSaveOp.onAddValidators.initData.currentAppFileList.size:{}", currentAppFileList.size());

            SignCardCommonService.setPkId(signInfoList);
            for (DynamicObject dataEntity : dataEntityList) {
                long attFileBoId = SignCardCommonService.getObjectId(dataEntity, "attfile");
                long billId = dataEntity.getLong("id");
                // A bill whose attfile has no current version (or no attfile) gets null here and no
                // checks; the validator reports a bill without a person.
                DynamicObject attFile = attFileBoMap.get(attFileBoId);
                if (attFile == null) {
                    continue;
                }
                // The bill's single current file, its entry rows and the bill itself feed the
                // checks for that bill.
                adCheckVoList.addAll(AdCheckService.genAdCheckVoList(Lists.newArrayList(attFile),
                    billSignInfoMap.get(billId), dataEntity));
            }
        }
    }

    @Override
    public void onAddValidators(AddValidatorsEventArgs addValidatorsEventArgs) {
        LOG.info("SupSignSaveOp.onAddValidators.begin");
        // initData has to run before the validator is built, since the constructor receives the
        // check list and file info it fills.
        this.initData(addValidatorsEventArgs);
        addValidatorsEventArgs.addValidator(new SupSignValidator(adCheckVoList, attFileInfoList));
    }

    /**
     * List mode deletes the list rows of failed checks, syncs detail status and, for status "C",
     * generates punch cards from the stored list rows. Form mode deletes the bills' old list rows
     * and rebuilds them from passing checks plus card history. It saves them and, for status "C",
     * generates punch cards from those new rows.
     */
    @Override
    public void endOperationTransaction(EndOperationTransactionArgs args) {
        LOG.info("SupSignSaveOp.endOperationTransaction.begin");
        OperateOption option = this.getOption();
        String isListOp = option.getVariableValue("listOp", "0");
        DynamicObject[] dataEntityArr = args.getDataEntities();
        // 列表新增时，从补签校验逻辑进来
        if ("1".equals(isListOp)) {
            // Check ids of failed checks serve as list-row ids in the delete filter; when every
            // check passes the list is empty and nothing is deleted.
            List<Long> failListDataIdList = adCheckVoList.stream().filter(item -> !item.isCheckPass())
                .map(AdCheckVo::getId).collect(Collectors.toList());
            if (!CollectionUtils.isEmpty(failListDataIdList)) {
                QFilter qFilter = new QFilter("id", "in", failListDataIdList);
                // 删除失败的补签列表数据
                SupSignHelper.deleteSupSignList(qFilter);
            }
            // 更新申请单详情状态
            DynamicObject dataEntity = dataEntityArr[0];
            // The first bill's status stands for every bill in billIdList.
            String billStatus = dataEntity.getString("billstatus");
            SupSignHelper.updateSupSignDetailByBill(billIdList, billStatus);
            if ("C".equals(dataEntityArr[0].getString("billstatus"))) {
                // Re-read from storage after the delete and status update above.
                List<DynamicObject> listDataList = SupSignHelper.querySupSignListByBillIds(billIdList);
                // 1、生成点卡数据
                SignCardBatchService.genPunchCardByListDataList(listDataList);
            }
        } else {
            // 获取批量操作头id集合
            List<Long> billIdList =
                Arrays.stream(dataEntityArr).map(item -> item.getLong("id")).collect(Collectors.toList());
            // 先删除旧的列表
            SignCardBatchService.deleteSupSign(billIdList, false);

            // 新增补签列表
            List<DynamicObject> supSignDetailList = new ArrayList<>(16);
            // 查询卡片历史
            Map<Long, List<DynamicObject>> cardHisDyListMap = SupSignHelper.queryCardHis(attFileBoIdSet);
            // 校验通过的结果LIST
            Map<Long, List<AdCheckVo>> billCheckListMap =
                adCheckVoList.stream().filter(AdCheckVo::isCheckPass).collect(Collectors.groupingBy(AdCheckVo::getBillId));
            // Example: take bills 11 and 12, where 11 has two passing checks and one failing, and
            // 12 has none passing. billCheckListMap is then {11: two checks}, so only bill 11 gets
            // new list rows, and bill 12 ends with none because its old rows were deleted above.
            for (DynamicObject dataEntity : dataEntityArr) {
                long billId = dataEntity.getLong("id");
                long attFileBoId = SignCardCommonService.getObjectId(dataEntity, "attfile");
                // This local shadows the field and holds only one bill's passing checks, or null.
                List<AdCheckVo> adCheckVoList = billCheckListMap.get(billId);
                // Card history of the bill's attendance file, or null when none was found.
                List<DynamicObject> cardList = cardHisDyListMap.get(attFileBoId);
                if (!CollectionUtils.isEmpty(adCheckVoList)) {
                    supSignDetailList.addAll(SignCardBatchService.genSignCardListData(dataEntity, adCheckVoList, cardList));
                }
            }
            SupSignHelper.saveSupSignDetail(supSignDetailList);
            // 补签结果通知考勤模块
            if ("C".equals(dataEntityArr[0].getString("billstatus"))) {
                LOG.info("SupSignSaveOp.endOperationTransaction.genPunchCardByAdCheckList");
                // Uses the in-memory rows just built rather than querying them again.
                SignCardBatchService.genPunchCardByListDataList(supSignDetailList);
            }
        }
    }

}

/*
 * Builds the AdCheckVo records that the supplementary-sign checks work on. Each record carries
 * person, attendance-file, sign-time and bill data. One overload turns existing bill list rows
 * into records, one per row. The other pairs every attendance file with every sign entry and gives
 * each new record a freshly generated id. Both overloads set the bill type and batch flag from the
 * bill's entity name.
 */
package kd.wtc.wtpm.business.signcard;

import java.util.ArrayList;
import java.util.List;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.id.ID;
import kd.hr.hbp.common.util.HRStringUtils;
import kd.wtc.wtpm.vo.suppleapply.AdCheckVo;

public class AdCheckService {


	/**
	 * Each row must have a "supsigninfo" object, or genAdCheckVo fails on it. The record keeps the
	 * row's own id, and these records are always marked batch, whatever the bill entity is.
	 */
	public static List<AdCheckVo> genAdCheckVoList(List<DynamicObject> billListDataList, DynamicObject dataEntity ){
		List<AdCheckVo> adCheckVoList = new ArrayList<>(billListDataList.size());
		int billType = getBillType(dataEntity);
		for (DynamicObject listData:billListDataList) {
			AdCheckVo adCheckVo = genAdCheckVo(listData,listData.getDynamicObject("supsigninfo"));
			adCheckVo.setBillNo(dataEntity.getString("billno"));
			long billId = dataEntity.getLong("id");
			adCheckVo.setBillId(billId);
			adCheckVo.setBillType(billType);
			adCheckVo.setBatch(true);
			adCheckVo.setApplyShift(SignCardCommonService.tryGetValue(dataEntity,"shiftboid"));
			adCheckVo.setId(listData.getLong("id"));
			adCheckVoList.add(adCheckVo);
		}
		return adCheckVoList;
	}

	private static AdCheckVo genAdCheckVo(DynamicObject listDataDy,DynamicObject signInfoDy){
   		AdCheckVo adCheckVo = new AdCheckVo();
   		adCheckVo.setOrg(SignCardCommonService.getObjectId(listDataDy,"org"));
   		adCheckVo.setPersonId(SignCardCommonService.getObjectId(listDataDy,"attperson"));
   		String personName = listDataDy.getString("name");
   		// An empty name on the row falls back to the name of the referenced attperson object.
   		if(HRStringUtils.isEmpty(personName)){
   			personName = SignCardCommonService.getObjectName(listDataDy,"attperson");
   		}
   		adCheckVo.setPersonName(personName);
   		adCheckVo.setAttFile(listDataDy.getDynamicObject("attfile"));
   		adCheckVo.setAttFileId(SignCardCommonService.getObjectId(listDataDy,"attfile"));
   		adCheckVo.setSignDate(signInfoDy.getDate("signdate"));
   		adCheckVo.setSuppleWorkTime(signInfoDy.getInt("suppleworktime"));
   		adCheckVo.setShiftBelongDate(SignCardCommonService.getShiftBelongDate(signInfoDy));
   		adCheckVo.setSuppleTime(signInfoDy.getDate("signpoint"));
   		adCheckVo.setSupSignInfoDy(signInfoDy);
   		adCheckVo.setReason(signInfoDy.getDynamicObject("applyreason"));
   		adCheckVo.setTimezone(signInfoDy.getDynamicObject("timezone"));
   		return adCheckVo;
	}

	/**
	 * 通过数据构造 {@link AdCheckVo}
	 * @param currAttFileList 排序后的人员档案
	 * @param supSignInfoList 补签时间
	 * @param billInfoDy bill数据
	 * @return {@link AdCheckVo}
	 */
	public static List<AdCheckVo> genAdCheckVoList(List<DynamicObject> currAttFileList,
												   List<DynamicObject> supSignInfoList,
												   DynamicObject billInfoDy) {

		// Ids are generated for the full product up front. Because index moves only when a record
		// is added, skipped pairs leave ids unused at the end. For example, 2 files × 3 sign
		// entries gives 6 ids; if one entry lacks a sign date, the 4 records get ids[0] to ids[3].
		int size = currAttFileList.size() * supSignInfoList.size();
		long[] ids = ID.genLongIds(size);
		int index = 0;

		String billNo = billInfoDy.getString("billno");

		long billId = billInfoDy.getLong("id");

		List<AdCheckVo> adCheckVoList = new ArrayList<>(size);
		boolean isBatch = isBatchBillApply(billInfoDy);
		int billType = getBillType(billInfoDy);
		for (DynamicObject attFileDy : currAttFileList) {
			for (DynamicObject signInfoDy : supSignInfoList) {
				// Sign entries without a sign date are skipped for every file before any record is
				// built.
				if (signInfoDy.getDate("signdate")==null) {
					// 补签时间为空
					continue;
				}

				AdCheckVo adCheckVo = new AdCheckVo();

				DynamicObject personDy = attFileDy.getDynamicObject("attperson");
				// Files with no attperson produce no records at all.
				if(personDy == null){
					continue;
				}
				adCheckVo.setPersonId(personDy.getLong("id"));
				String personName = personDy.getString("name");
				adCheckVo.setPersonName(personName);

				adCheckVo.setAttFileId(attFileDy.getLong("id"));
				adCheckVo.setAttFile(attFileDy);

				adCheckVo.setSignDate(signInfoDy.getDate("signdate"));
				adCheckVo.setShiftBelongDate(SignCardCommonService.getShiftBelongDate(signInfoDy));
				adCheckVo.setSuppleTime(signInfoDy.getDate("signpoint"));
				adCheckVo.setSuppleWorkTime(signInfoDy.getInt("suppleworktime"));
				adCheckVo.setSupSignInfoDy(signInfoDy);

				adCheckVo.setReason(signInfoDy.getDynamicObject("applyreason"));
				adCheckVo.setTimezone(signInfoDy.getDynamicObject("timezone"));

				adCheckVo.setBillNo(billNo);
				adCheckVo.setBillId(billId);
				adCheckVo.setBillType(billType);
				adCheckVo.setApplyShift(SignCardCommonService.tryGetValue(billInfoDy,"shiftboid"));
				adCheckVo.setId(ids[index]);
				adCheckVo.setBatch(isBatch);

				adCheckVoList.add(adCheckVo);
				index++;
			}
		}

		return adCheckVoList;

	}


	/**
	 * 构建AdCheckVo中billType字段值 0 补签申请 1批量补签申请 2签卡申请.
	 * @param billInfoDy 申请数据
	 * @return 单据类型
	 */
	private static int getBillType(DynamicObject billInfoDy){
		// Entity names outside the three listed here also give 0, the same as "wtpm_supsignpc".
		String dataEntityId = billInfoDy.getDataEntityType().getName();
		int billType = 0;
		if("wtpm_supsignpc".equals(dataEntityId)){
			//补签申请
			billType = 0;
		}else if("wtpm_supsignbatch".equals(dataEntityId)){
			//批量补签申请
			billType = 1;
		}else if("wtpm_signcardapply".equals(dataEntityId)){
			//签卡申请
			billType = 2;
		}
		return billType;
	}


	/**
	 * 获取是否批量录入申请
	 * @param billInfoDy 申请数据
	 */
	private static boolean isBatchBillApply(DynamicObject billInfoDy) {
		boolean isBatch = false;
		// Only "wtpm_supsignpc" counts as non-batch; every other entity, including
		// "wtpm_signcardapply", is treated as batch.
		if("wtpm_supsignpc".equals(billInfoDy.getDataEntityType().getName())){
			isBatch = false;
		}else{
			isBatch = true;
		}
		return isBatch;
	}
}

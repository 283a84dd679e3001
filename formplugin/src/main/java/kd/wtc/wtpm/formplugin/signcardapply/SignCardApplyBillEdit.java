package kd.wtc.wtpm.formplugin.signcardapply;

import kd.wtc.wtpm.formplugin.suppleapply.SignCardBatchBillEdit;

/**
 * 补签卡申请-编辑页面
 */
public class SignCardApplyBillEdit extends SignCardBatchBillEdit {

}

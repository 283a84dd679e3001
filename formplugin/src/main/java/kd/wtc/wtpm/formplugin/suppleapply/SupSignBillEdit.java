/*
 * Drives the edit form of a supplementary sign-in bill, wiring its field events to
 * SupSignViewHelper. On bind, a new bill with no person gets the "no person" style and a locked
 * reason field. Any other bill gets its attachment policy, count limit and cached id. F7 lookups
 * on the reason and time zone fields come back to this class through the listeners it registers.
 * Changes to the person, attendance file, reason, sign date and work time each call their own
 * helper. Row deletes must leave at least one entry row, and after a delete the attachment rules
 * are applied again.
 */
package kd.wtc.wtpm.formplugin.suppleapply;

import java.util.EventObject;

import kd.bos.bill.BillShowParameter;
import kd.bos.bill.OperationStatus;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.entity.datamodel.events.AfterDeleteRowEventArgs;
import kd.bos.entity.datamodel.events.BeforeDeleteRowEventArgs;
import kd.bos.entity.datamodel.events.PropertyChangedArgs;
import kd.bos.form.container.Container;
import kd.bos.form.control.AttachmentPanel;
import kd.bos.form.control.EntryGrid;
import kd.bos.form.field.BasedataEdit;
import kd.bos.form.field.events.BeforeF7SelectEvent;
import kd.bos.form.field.events.BeforeF7SelectListener;
import kd.bos.list.ListShowParameter;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.orm.util.CollectionUtils;
import kd.hr.hbp.formplugin.web.HRCoreBaseBillEdit;
import kd.wtc.wtpm.business.signcard.SignCardCommonService;
import kd.wtc.wtpm.constants.suppleapply.SupSignKDString;
import kd.wtc.wtpm.formplugin.suppleapply.helper.SupSignViewHelper;

public class SupSignBillEdit extends HRCoreBaseBillEdit implements BeforeF7SelectListener {
	private static final Log LOG = LogFactory.getLog(SupSignBillEdit.class);

	@Override
	public void registerListener(EventObject args) {
		super.registerListener(args);
		// Without this registration beforeF7Select would never fire for these two fields; F7
		// lookups on other fields are not routed here.
		BasedataEdit reasonEdit = this.getControl("applyreason");
		reasonEdit.addBeforeF7SelectListener(this);
		BasedataEdit timezoneEdit = this.getControl("timezone");
		timezoneEdit.addBeforeF7SelectListener(this);
	}

	@Override
	public void afterBindData(EventObject eventObject) {
		LOG.info("SupSignBillEdit.afterBindData.start");
		super.afterBindData(eventObject);
		BillShowParameter billShowParameter = (BillShowParameter) this.getView().getFormShowParameter();
		// 设置无考勤人员样式
		Object personDy = this.getView().getModel().getValue("personid");
		// Only a new bill with no person yet takes the locked branch; edit or view mode, or a new
		// bill opened with a person already set, runs the full setup instead.
		if (billShowParameter.getStatus() == OperationStatus.ADDNEW && personDy == null) {
			SupSignViewHelper.setNoPersonStyle(false, this.getView());
			this.getView().setEnable(false, 0, new String[] {"applyreason"});
		} else {
			SupSignViewHelper.setNoPersonStyle(true, this.getView());
			SupSignViewHelper.setAttPolicy(this.getView());
			SupSignViewHelper.showMultipleCountLimit(this.getView());
			// The page cache holds strings, so the long id is converted before it is stored under
			// "billid".
			this.getPageCache().put("billid", String.valueOf(this.getModel().getDataEntity().getLong("id")));
		}
		// 传入审批打开标识时不显示标题、审批页面
		Integer isApprovalOpen = (Integer) billShowParameter.getCustomParam("is_approval_open");
		// The null check comes first because the parameter is absent on normal opens; only the
		// value 1 hides the panels, while 0 or absence leaves them shown.
		if (isApprovalOpen != null && isApprovalOpen == 1) {
			this.getView().setVisible(Boolean.FALSE, new String[] {
					"titlepanel", "auditpage", "lab_selectperson"
			});
		}
		// 无附件时折叠附件面板
		AttachmentPanel attachmentpanel = this.getView().getControl("attachmentpanel");
		// A null or empty attachment list both count as 0, so the content panel starts collapsed
		// in either case.
		int attachmentCount =
				CollectionUtils.isEmpty(attachmentpanel.getAttachmentData()) ? 0 : attachmentpanel.getAttachmentData().size();
		if (attachmentCount == 0) {
			Container attachFlex = this.getView().getControl("attchmentcontentpanel");
			attachFlex.setCollapse(true);
		}
		// Runs after both branches, so it applies whether or not a person is set.
		SignCardCommonService.setAccessTagMustInput(this.getView());
		LOG.info("SupSignBillEdit.afterBindData.end");
	}

	/**
	 * F7过滤字段
	 *
	 * @param beforeF7SelectEvent
	 */
	@Override
	public void beforeF7Select(BeforeF7SelectEvent beforeF7SelectEvent) {
		String propName = beforeF7SelectEvent.getProperty().getName();
		if ("applyreason".equals(propName)) {
			SupSignViewHelper.reasonBeforeF7Select(beforeF7SelectEvent, this.getView());
		} else if ("timezone".equals(propName)) {
			ListShowParameter listShowParameter = (ListShowParameter) beforeF7SelectEvent.getFormShowParameter();
			// Forces the time zone lookup to return a single value.
			listShowParameter.setMultiSelect(false);
		}
	}

	/**
	 * 字段改变事件
	 *
	 * @param propertyChangedArgs
	 */
	@Override
	public void propertyChanged(PropertyChangedArgs propertyChangedArgs) {
		String propKey = propertyChangedArgs.getProperty().getName();
		switch (propKey) {
			// 切换人员，各个字段数据要随之切换
			case "personid":
				// Only the first change row is checked; clearing the person (new value null)
				// leaves the other fields as they are.
				if ((propertyChangedArgs.getChangeSet())[0].getNewValue() != null) {
					SupSignViewHelper.switchPerson(this.getView());
				}
				break;
			// 修改考勤文件
			case "attfile":
				if ((propertyChangedArgs.getChangeSet())[0].getNewValue() != null) {
					SupSignViewHelper.attFilePropertyChanged(this.getView());
				}
				break;
			// 补签事由改变
			case "applyreason":
				// Unlike the person and file cases, these three are forwarded even when the new
				// value is null, so each helper must handle a cleared field.
				SupSignViewHelper.reasonPropertyChanged(propertyChangedArgs, this.getView());
				break;
			// 补签日期改变时
			case "signdate":
				SupSignViewHelper.signDatePropertyChanged(propertyChangedArgs, this.getView());
				break;
			case "suppleworktime":
				SupSignViewHelper.suppleWorkTimePropertyChanged(propertyChangedArgs, this.getView());
				break;
			default:
				break;
		}
	}

	/**
	 * 删除行前事件，不能删除最后一行
	 * @param args
	 */
	@Override
	public void beforeDeleteRow(BeforeDeleteRowEventArgs args) {
		int length = args.getRowIndexs().length;
		EntryGrid entryGrid = getControl("entryentity");
		DynamicObject[] dataEntities = entryGrid.getEntryData().getDataEntitys();
		// 如果要删除所有行，不允许删除
		if (length == dataEntities.length) {
			getView().showTipNotification(SupSignKDString.mustOne());
			args.setCancel(true);
		}
	}

	/**
	 * 删除行后事件
	 *
	 * @param args
	 */
	@Override
	public void afterDeleteRow(AfterDeleteRowEventArgs args) {
		// 根据补签申请的规则，设置该单据是否允许拥有多份附件
		SupSignViewHelper.setAttPolicy(this.getView());
		// Calls the same two helpers as the non-new branch of afterBindData, now on the remaining
		// rows.
		SupSignViewHelper.showMultipleCountLimit(this.getView());
	}

}

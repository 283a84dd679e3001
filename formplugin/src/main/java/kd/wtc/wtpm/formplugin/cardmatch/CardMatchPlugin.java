/*
 * Drives a card-matching form where the user picks a date range and either people (personentity
 * rows) or organizations (orgentity rows, each with people to exclude), then starts a distributed
 * matching task. beforeDoOperation validates the "match" operation. afterDoOperation then calls
 * startCardMatch, which builds a CardMatchReqVo through getMatchData and getAttDataByOrg, saves an
 * initial wtpm_matchresult record whose id becomes the task id, loads attendance files and
 * dispatches a task form. The task id is kept in the page cache under "taskId" so the
 * "taskCallBack" close callback can open the result form. The "addattperson" operation opens a
 * file picker whose "addattfile" callback appends deduplicated rows to personentity.
 */
package kd.wtc.wtpm.formplugin.cardmatch;

import com.alibaba.fastjson.JSON;
import com.google.common.collect.Lists;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.EventObject;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import kd.bos.bill.OperationStatus;
import kd.bos.context.RequestContext;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.dataentity.utils.StringUtils;
import kd.bos.db.DB;
import kd.bos.entity.datamodel.AbstractFormDataModel;
import kd.bos.entity.datamodel.IDataModel;
import kd.bos.entity.datamodel.ListSelectedRowCollection;
import kd.bos.entity.datamodel.TableValueSetter;
import kd.bos.form.CloseCallBack;
import kd.bos.form.events.AfterDoOperationEventArgs;
import kd.bos.form.events.BeforeClosedEvent;
import kd.bos.form.events.BeforeDoOperationEventArgs;
import kd.bos.form.events.ClosedCallBackEvent;
import kd.bos.form.field.BasedataEdit;
import kd.bos.form.field.events.BeforeF7SelectEvent;
import kd.bos.form.field.events.BeforeF7SelectListener;
import kd.bos.form.operate.FormOperate;
import kd.bos.list.BillList;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.orm.query.QFilter;
import kd.bos.orm.util.CollectionUtils;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.bos.servicehelper.MetadataServiceHelper;
import kd.bos.servicehelper.coderule.CodeRuleServiceHelper;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;
import kd.hr.hbp.common.util.HRObjectUtils;
import kd.hr.hbp.common.util.HRStringUtils;
import kd.hr.hbp.formplugin.web.HRDynamicFormBasePlugin;
import kd.wtc.wtbs.business.auth.HRAuthUtil;
import kd.wtc.wtbs.business.caltask.common.WTCTaskRequestStd;
import kd.wtc.wtbs.business.formtask.WTCTaskForm;
import kd.wtc.wtbs.business.formtask.WTCTaskFormHelper;
import kd.wtc.wtbs.business.servicehelper.WTCServiceHelper;
import kd.wtc.wtbs.business.task.common.WTCSource;
import kd.wtc.wtbs.business.util.WtbsBusinessUtils;
import kd.wtc.wtbs.business.util.attfilef7.AttFileF7Utils;
import kd.wtc.wtbs.business.web.SummaryServiceHelper;
import kd.wtc.wtbs.business.web.file.AttFileQueryServiceImpl;
import kd.wtc.wtbs.common.model.attfile.AttFileQueryParam;
import kd.wtc.wtbs.common.util.WTCDateUtils;
import kd.wtc.wtpm.common.vo.cardmatch.CardMatchReqVo;
import kd.wtc.wtpm.constants.sign.CardMatchConstants;
import kd.wtc.wtpm.formplugin.cardmatch.task.MatchTaskHelper;

/**
 * Implements BeforeF7SelectListener so that registerListener can attach this same instance to the
 * three F7 controls, and beforeF7Select can tell them apart by property name.
 */
public class CardMatchPlugin extends HRDynamicFormBasePlugin implements BeforeF7SelectListener, CardMatchConstants {

	/**
	 * The constant logger.
	 */
	private static final Log logger = LogFactory.getLog(CardMatchPlugin.class);

	@Override
	public void registerListener(EventObject eventObject) {
		super.registerListener(eventObject);
		this.addItemClickListeners(new String[]{"advcontoolbarap","toolbarap"});
		// 人员F7控件添加前置监听
		BasedataEdit personEdit = this.getView().getControl("excludeattperson");
		// All three controls share beforeF7Select. It only has branches for "excludeattperson" and
		// "orgname", so the "org" picker gets no custom filter from it.
		personEdit.addBeforeF7SelectListener(this);
		// 组织F7控件添加前置监听
		BasedataEdit orgEdit = this.getView().getControl("org");
		orgEdit.addBeforeF7SelectListener(this);
		// 组织名称F7控件添加前置监听
		BasedataEdit orgNameEdit = this.getView().getControl("orgname");
		orgNameEdit.addBeforeF7SelectListener(this);
	}

	/**
	 * 创建新数据
	 *
	 * @param event 事件
	 */
	@Override
	public void afterCreateNewData(EventObject event) {
		// The version is drawn from the wtpm_matchresult code rule using a fresh empty object.
		// beforeDoOperation later rejects "match" when a saved result already carries this
		// version, and saveInitTask copies it into the record it saves.
		String version = CodeRuleServiceHelper.getNumber("wtpm_matchresult",
				BusinessDataServiceHelper.newDynamicObject("wtpm_matchresult"), null);
		getModel().setValue("version", version);
		OperationStatus operationStatus = this.getView().getFormShowParameter().getStatus();
		// The add summary is shown only when the form is opened in add-new status, not when it is
		// viewed or edited.
		if (operationStatus == OperationStatus.ADDNEW) {
			SummaryServiceHelper.showAddSummary(this.getView(), getAddSummaryName());
		}
	}

	/**
	 * 在一个操作执行后触发的事件
	 *
	 * @param args 操作执行后事件参数
	 */
	@Override
	public void afterDoOperation(AfterDoOperationEventArgs args) {
		super.afterDoOperation(args);
		String operateKey = ((FormOperate)args.getSource()).getOperateKey();
		if (StringUtils.equals("addattperson", operateKey)) {
			//指定附加人员
			String caption = ResManager.loadKDString("选择人员", "CardMatchPlugin_0",
					"wtc-wtpm-formplugin", new Object[0]);
			// Base filter for the picker, keeping only files with a positive boid. Further
			// conditions are combined onto it with and().
			QFilter qFilter = new QFilter("boid", ">", 0L);
			//组织明细中已排除的人员,弹出框过滤掉
			DynamicObjectCollection orgEntity = this.getModel().getEntryEntity("orgentity");
			if (!CollectionUtils.isEmpty(orgEntity)) {
				// Exclusions are pooled from every org row. A person excluded under any one org is
				// hidden from the picker as a whole.
				Set<Long> excludeSet = new HashSet<>(orgEntity.size());
				for (DynamicObject entity : orgEntity) {
					excludeSet.addAll(entity.getDynamicObjectCollection("excludeattperson").stream().map(
							dy -> dy.getLong("fbasedataid_id")).collect(Collectors.toList()));
				}
				qFilter.and(new QFilter("boid","not in", excludeSet));
			}
			// The action id "addattfile" is what routes the picker's return data to the matching
			// branch in closedCallBack.
			AttFileF7Utils.openAttFileAuthCommon(Boolean.TRUE, getView(), this.getClass(),
					new QFilter[]{qFilter}, null, "addattfile", null,
					caption, null);
		}
		// Matching starts only after the operation has run, so a cancel from beforeDoOperation
		// stops it from ever being reached.
		if (StringUtils.equals("match", operateKey)) {
			startCardMatch();
		}
	}

	/**
	 * 开始匹配
	 */
	private void startCardMatch() {
		logger.info("取卡匹配开始");
		DynamicObject dynamic = this.getModel().getDataEntity();
		Date startDate = dynamic.getDate("startdate");
		Date endDate = dynamic.getDate("enddate");
		// Only an end strictly earlier than the start is rejected. For example, start and end on
		// the same day give equal times and pass.
		if (endDate.getTime() < startDate.getTime()) {
			this.getView().showErrorNotification(ResManager.loadKDString("开始日期不能大于结束日期",
					"CardMatchPlugin_1",
					"wtc-wtpm-formplugin", new Object[0]));
			return;
		}
		// 获取匹配数据
		CardMatchReqVo reqVo = getMatchData(this.getModel(), startDate, endDate);
		// orgIds holds the selected admin orgs and their sub-orgs. With no admin org and no
		// directly chosen person there is nothing to match.
		if (CollectionUtils.isEmpty(reqVo.getAttFileIds()) &&
				CollectionUtils.isEmpty(reqVo.getOrgIds())) {
			this.getView().showMessage(
					ResManager.loadKDString(
							"日期范围内不存在有效档案信息，请重新选择组织或者人员信息。",
							"CardMatchPlugin_2",
							"wtc-wtpm-formplugin", new Object[0])
			);
			return;
		}
		// 启动分布式任务
		DynamicObject dataEntity = this.getView().getModel().getDataEntity();
		// getMatchData does not fill the version, so it is copied here before
		// setDistributedTaskRequest reads it through reqVo.getVersion().
		reqVo.setVersion(dataEntity.getString("version"));
		// The saved record's id serves as the task id, so the record must exist before the request
		// and the cache entry are built.
		long taskId = saveInitTask(dataEntity);
		WTCTaskRequestStd request = setDistributedTaskRequest(taskId, reqVo);
		CloseCallBack closeCallBack = new CloseCallBack(this, "taskCallBack");
		WTCTaskForm taskForm = new WTCTaskForm();
		taskForm.setCaption(ResManager.loadKDString(
				"取卡匹配", "CardMatchPlugin_3",
				"wtc-wtpm-formplugin", new Object[0]));
		taskForm.setCloseCallBack(closeCallBack);
		taskForm.setCanStop(true);
		taskForm.setCanBackground(true);
		taskForm.setTaskRequest(request);
		taskForm.setClickClassName("kd.wtc.wtpm.formplugin.cardmatch.task.MatchTaskClick");
		WTCTaskFormHelper.dispatch(taskForm, this.getView());
		// The cached id is what the "taskCallBack" branch of closedCallBack reads to open the
		// result form. Without it, that branch returns silently.
		this.getPageCache().put("taskId", String.valueOf(taskId));
	}

	@Override
	public void beforeDoOperation(BeforeDoOperationEventArgs args) {
		super.beforeDoOperation(args);
		String operateKey = ((FormOperate)args.getSource()).getOperateKey();
		if (StringUtils.equals("match", operateKey)) {
			// 开始匹配校验
			DynamicObjectCollection orgEntity = this.getView().getModel().getEntryEntity("orgentity");
			// Org-name checks run only when selectorg is ticked. Rows with an empty orgtype are
			// skipped, and the first row that has a type but no name cancels the operation.
			if (!CollectionUtils.isEmpty(orgEntity) && this.getView().getModel().getDataEntity().getBoolean(
					"selectorg")) {
				// 校验组织名称是否必填
				for (DynamicObject entity : orgEntity) {
					String orgType = entity.getString("orgtype");
					DynamicObject orgName = (DynamicObject)entity.get("orgname");
					if (HRStringUtils.isNotEmpty(orgType) && HRObjectUtils.isEmpty(orgName)) {
						this.getView()
								.showErrorNotification(ResManager.loadKDString("请选择组织名称", "CardMatchPlugin_4",
										"wtc-wtpm-formplugin", new Object[0]));
						args.setCancel(true);
						return;
					}
				}
			}
			// 校验是否存在
			String version = this.getView().getModel().getDataEntity().getString("version");
			HRBaseServiceHelper serviceHelper = new HRBaseServiceHelper("wtpm_matchresult");
			// Looks up an existing result with the form's version. Because saveInitTask saves such
			// a record when a task starts, a second "match" on the same form is refused.
			DynamicObject result = serviceHelper.queryOne(new QFilter[]{
					new QFilter("version", "=", version)
			});
			if (!HRObjectUtils.isEmpty(result)) {
				String msg = ResManager.loadKDString("任务已存在", "CardMatchPlugin_5",
						"wtc-wtpm-formplugin", new Object[0]);
				// The version is put in front of the localized "already exists" text so the user
				// can see which number clashed.
				this.getView().showErrorNotification(version + msg);
				args.setCancel(true);
			}
		}
	}

	/**
	 * 构建分布式任务请求
	 *
	 * @param taskId 任务id
	 * @return 任务请求参数对象
	 */
	private WTCTaskRequestStd setDistributedTaskRequest(long taskId, CardMatchReqVo reqVo) {
		// Files come from two queries. One is keyed on the selected boids and the other on the
		// affiliated admin orgs, and both apply the same excluded ids and date range. Each query
		// runs only when its id set is not empty. The combined list is turned into the request
		// detail, and the params map carries the task id as "number", a caption and both dates
		// formatted as text.
		WTCTaskRequestStd request = new WTCTaskRequestStd();
		request.setTaskId(taskId);
		request.setVersion(reqVo.getVersion());
		request.setCategory("wtpm_match");
		request.setCreatorId(RequestContext.get().getCurrUserId());
		request.setSource(WTCSource.MANUAL.code);
		request.setTrial(false);
		request.setStartDate(reqVo.getStartDate());
		request.setEndDate(reqVo.getEndDate());
		request.setAppId("wtpm");

		// The elapsed time logged below covers both attendance-file queries together.
		long start = System.currentTimeMillis();
		List<DynamicObject> allAttFileDyList = Lists.newArrayListWithExpectedSize(16);
		if (!CollectionUtils.isEmpty(reqVo.getAttFileIds())) {
			// 按boid查考勤档案
			logger.info("取卡匹配,查询考勤档案(按boid)开始,size={}", reqVo.getAttFileIds().size());
			AttFileQueryParam param = new AttFileQueryParam(reqVo.getStartDate(), reqVo.getEndDate());
			param.setProperties(HRAuthUtil.ATT_FILE_SHARD_TASK_PROPERTY);
			param.setSetBoIds(reqVo.getAttFileIds());
			param.setBoDelSetIds(reqVo.getExAttFileIds());

			List<DynamicObject> attFiles = AttFileQueryServiceImpl.getInstance().queryAttFiles(param);
			logger.info("取卡匹配,查询考勤档案(按boid)返回,size={}", attFiles.size());
			allAttFileDyList.addAll(attFiles);
		}
		if (!CollectionUtils.isEmpty(reqVo.getOrgIds())) {
			AttFileQueryParam orgParam = new AttFileQueryParam(reqVo.getStartDate(),
					reqVo.getEndDate());
			orgParam.setBoDelSetIds(reqVo.getExAttFileIds());
			orgParam.setProperties(HRAuthUtil.ATT_FILE_SHARD_TASK_PROPERTY);
			orgParam.setAffiliateAdminOrgSetIds(reqVo.getOrgIds());
			logger.info("取卡匹配,查询考勤档案(按挂靠行政组织)开始,request = {}", JSON.toJSONString(orgParam));

			List<DynamicObject> orgAttFiles = AttFileQueryServiceImpl.getInstance().queryAttFiles(orgParam);
			logger.info("取卡匹配,查询考勤档案(按挂靠行政组织)返回,responseSize = {}", orgAttFiles.size());

			allAttFileDyList.addAll(orgAttFiles);
		}

		long end = System.currentTimeMillis();
		long cost = end - start;
		logger.info("取卡匹配,查询考勤档案,结束,耗时={}ms", cost);

		// Detail is built from the combined list in order: boid results first, then org results.
		List<Map<String, Object>> detail = HRAuthUtil.getAuthFieldByAttFileDynBatch(allAttFileDyList);
		request.setDetail(detail);

		Map<String, Object> paramMap = new HashMap<>(4);
		// The task id doubles as the displayed task number.
		paramMap.put("number", taskId);
		paramMap.put("name", ResManager.loadKDString("取卡匹配", "CardMatchPlugin_3",
				"wtc-wtpm-formplugin", new Object[0]));
		paramMap.put("startDate", WTCDateUtils.date2Str(reqVo.getStartDate(), "yyyy-MM-dd HH:mm:ss"));
		paramMap.put("endDate", WTCDateUtils.date2Str(reqVo.getEndDate(), "yyyy-MM-dd HH:mm:ss"));
		request.setParams(paramMap);
		return request;
	}

	/**
	 * 保存一条初始过程数据
	 *
	 * @param dataEntity 数据
	 * @return id
	 */
	private long saveInitTask(DynamicObject dataEntity) {
		HRBaseServiceHelper serviceHelper = new HRBaseServiceHelper("wtpm_matchresult");
		// One generated id fills both "id" and "task", which links the result record to the
		// distributed task with the same number.
		Long id = DB.genGlobalLongId();
		DynamicObject result = new DynamicObject(MetadataServiceHelper.getDataEntityType("wtpm_matchresult"));
		result.set("id", id);
		result.set("task", id);
		// "org.id" reads the id of the header's org field, not anything from the org entry rows.
		result.set("org", dataEntity.getLong("org.id"));
		result.set("version", dataEntity.getString("version"));
		result.set("startdate", dataEntity.getDate("startdate"));
		result.set("enddate", dataEntity.getDate("enddate"));
		result.set("desc", dataEntity.getString("desc"));
		result.set("creator", RequestContext.get().getCurrUserId());
		result.set("createtime", new Date());
		DynamicObject resultDy = (DynamicObject)serviceHelper.saveOne(result);
		return resultDy.getLong("id");
	}

	@Override
	public void closedCallBack(ClosedCallBackEvent closedCallBackEvent) {
		super.closedCallBack(closedCallBackEvent);
		AbstractFormDataModel dataModel = (AbstractFormDataModel)this.getModel();
		// Two callbacks arrive here. "addattfile" comes from the person picker opened in
		// afterDoOperation, and "taskCallBack" comes from the task form dispatched in
		// startCardMatch.
		if (closedCallBackEvent.getActionId().equals("addattfile")) {
			//附加人员
			if (null == closedCallBackEvent.getReturnData()) {
				return;
			}
			ListSelectedRowCollection returnData =
					((ListSelectedRowCollection)closedCallBackEvent.getReturnData());
			if (returnData == null || returnData.isEmpty()) {
				return;
			}
			// The primary keys are cast straight to Long, which relies on the picker's list having
			// Long primary keys.
			Object[] attFileIds = returnData.getPrimaryKeyValues();
			List<Long> attFileIdList = Arrays.stream(attFileIds)
					.map(info -> (Long) info)
					.collect(Collectors.toList());
			HRBaseServiceHelper hrBaseServiceHelper = new HRBaseServiceHelper("wtp_attfilebase");
			// beginInit and endInit bracket the batch row creation, and updateView afterwards
			// pushes the new rows to the client.
			dataModel.beginInit();
			TableValueSetter table = new TableValueSetter();
			Set<Long> ids = new HashSet<>();
			// The set is seeded with the files already in personentity, so ids.add returns false
			// for them and they are not added twice.
			dataModel.getEntityEntity("personentity").forEach(data -> ids.add(data.getLong("attfile.id")));
			QFilter[] qFilters = new QFilter[]{new QFilter("id", "in", attFileIdList)};
			DynamicObject[] attFiles = hrBaseServiceHelper.query("id,empposorgrel.id", qFilters);
			// addedRows[0] is the row index inside the new TableValueSetter and rises only when a
			// row is actually added. For example, with file 5 already present and files 5 and 7
			// picked, only 7 is added, at index 0.
			int[] addedRows = new int[]{0};
			if (null != attFiles && attFiles.length > 0) {
				for (DynamicObject attFile : attFiles) {
					long attFileId = attFile.getLong("id");
					// A zero id is skipped and never added as a row.
					if (0L != attFileId) {
						if (ids.add(attFileId)) {
							TableValueSetter tableValueSetter = table.addRow();
							tableValueSetter.set("attfile", attFile.get("id"), addedRows[0]);
							tableValueSetter.set("empposorgrel", attFile.get("empposorgrel.id"), addedRows[0]);
							addedRows[0]++;
						}
					}
				}
			}
			dataModel.batchCreateNewEntryRow("personentity", table);
			dataModel.endInit();
			this.getView().updateView("personentity");
		} else if (closedCallBackEvent.getActionId().equals("taskCallBack")) {
			String taskIdStr = this.getPageCache().get("taskId");
			// An empty cache value means no task was started from this page, so there is no result
			// form to show.
			if (HRStringUtils.isEmpty(taskIdStr)) {
				return;
			}
			long taskId = Long.parseLong(taskIdStr);
			MatchTaskHelper.showTaskResultForm(this.getView(), this.getView(), taskId);
		}
	}

	/**
	 * 取匹配输入参数
	 *
	 * @param model     模型
	 * @param startDate 开始日期
	 * @param endDate   结束日期
	 * @return CardMatchReqVo 匹配请求参数
	 */
	private CardMatchReqVo getMatchData(IDataModel model, Date startDate, Date endDate) {
		// Only person ids are gathered here, and only when selectperson is ticked. When selectorg
		// is ticked, getAttDataByOrg fills the request's org ids and excluded ids directly.
		CardMatchReqVo reqVo = new CardMatchReqVo();
		reqVo.setCreateUserId(RequestContext.get().getCurrUserId());
		reqVo.setStartDate(startDate);
		reqVo.setEndDate(endDate);
		// attFileBoIds 集合可直接通过 考勤档案boid 查询档案
		Set<Long> attFileBoIds = new HashSet<>(16);
		// selectedAttFileIds 集合为已选人员的考勤档案id集合
		Set<Long> selectedAttFileIds = new HashSet<>(16);
		// 选人
		if (model.getDataEntity().getBoolean("selectperson")) {
			DynamicObjectCollection personEntity = this.getModel().getEntryEntity("personentity");
			if (!CollectionUtils.isEmpty(personEntity) && personEntity.size() >= 1) {
				for (DynamicObject attFile : personEntity) {
					selectedAttFileIds.add(attFile.getLong("attfile.id"));
				}
			}
		}
		if (selectedAttFileIds.size() > 0) {
			attFileBoIds.addAll(selectedAttFileIds);
		}
		// 选组织
		if (model.getDataEntity().getBoolean("selectorg")) {
			getAttDataByOrg(model, startDate, endDate, reqVo);
		}
		// Set even when empty, which lets startCardMatch test it together with the org ids.
		reqVo.setAttFileIds(attFileBoIds);
		return reqVo;
	}

	/**
	 * 组织取档案
	 *
	 * @param model     数据模型
	 * @param startDate 开始日期
	 * @param endDate   结束日期
	 */
	@SuppressWarnings("unchecked")
	private void getAttDataByOrg(IDataModel model, Date startDate, Date endDate, CardMatchReqVo reqVo) {
		// Only rows whose orgtype is "haos_adminorghr" contribute org ids. Excluded people are
		// still collected from every row, whatever its type.
		DynamicObjectCollection orgEntity = model.getEntryEntity("orgentity");
		if (CollectionUtils.isEmpty(orgEntity)) {
			return;
		}
		// 匹配的行政组织集合
		Set<Long> adminOrgSet = new HashSet<>(orgEntity.size());
		// 行政组织的下级组织
		List<Map<String, Object>> adminOrgAllSubList = new ArrayList<>(orgEntity.size());
		// 排除人员集合
		Set<Long> excludeSet = new HashSet<>(orgEntity.size());
		for (DynamicObject entity : orgEntity) {
			// 排除人员
			excludeSet.addAll(entity.getDynamicObjectCollection("excludeattperson").stream().map(
					dy -> dy.getLong("fbasedataid_id")).collect(Collectors.toList()));
			// excludeSet grows across rows and is merged into the request's set on each pass.
			// Because it is a set, ids merged again have no further effect.
			reqVo.getExAttFileIds().addAll(excludeSet);
			String orgType = entity.getString("orgtype");
			DynamicObject orgName = (DynamicObject)entity.get("orgname");
			if (HRStringUtils.equals(orgType, "haos_adminorghr")) {
				// 行政组织
				adminOrgSet.add(orgName.getLong("id"));
			}
		}
		// 根据服务接口获取组织下级
		if (!CollectionUtils.isEmpty(adminOrgSet)) {
			// Sub-orgs are asked for as of the match end date, once for all the selected admin
			// orgs together.
			adminOrgAllSubList = (List<Map<String, Object>>)WTCServiceHelper.invokeHRMPService(
					"haos",
					"IHAOSBatchAdminOrgInfoQueryService",
					"batchGetAllSubOrg",
					new Object[] {new ArrayList<>(adminOrgSet), endDate});
		}
		if (!CollectionUtils.isEmpty(adminOrgAllSubList)) {
			// 组装下级组织信息
			for (Map<String, Object> map : adminOrgAllSubList) {
				// Sub-org ids join the selected ones in the same set, so an org listed both ways
				// counts only once.
				adminOrgSet.add((Long)map.get("orgId"));
			}
		}
		// Appends to the request's own org-id set and does not replace it.
		reqVo.getOrgIds().addAll(adminOrgSet);
	}

	/**
	 * 页面顶部获取新增交互动作名称
	 *
	 * @return name
	 */
	protected String getAddSummaryName() {
		// The summary name is the display name of this form's main entity.
		return WtbsBusinessUtils.getMainEntityDisplayName(this.getView().getFormShowParameter().getFormId());
	}

	public void beforeF7Select(BeforeF7SelectEvent event) {
		String name = event.getProperty().getName();
		List<QFilter> qFilters = new ArrayList<>();
		if (HRStringUtils.equals("excludeattperson", name)) {
			// The row index identifies the orgentity row whose cell opened the picker. That row's
			// orgtype and org decide the filter.
			int index = event.getRow();
			DynamicObjectCollection orgEntity = this.getView().getModel().getEntryEntity("orgentity");
			DynamicObject orgDy = orgEntity.get(index);
			String orgType = orgDy.getString("orgtype");
			QFilter qFilter = null;
			// The excluded-person picker offers only people whose affiliated admin org is this
			// row's org or one of its sub-orgs, none while the row has no org. The hierarchy here is
			// taken as of today, not the match end date.
			List<Long> orgIdList = Lists.newArrayList(orgDy.getLong("orgname.id"));
			if (HRStringUtils.equals(orgType, "haos_adminorghr")) {
				List<Map<String, Object>> adminOrgAllSubList = (List<Map<String, Object>>)WTCServiceHelper.invokeHRMPService(
						"haos",
						"IHAOSBatchAdminOrgInfoQueryService",
						"batchGetAllSubOrg",
						new Object[] {orgIdList, new Date()});
				// The list holds every sub-org returned by the service, plus the row's own org
				// added just after it.
				List<Long> subOrgIdList = adminOrgAllSubList.stream()
						.map(item -> (Long)item.get("orgId")).collect(Collectors.toList());
				subOrgIdList.add(orgDy.getLong("orgname.id"));
				qFilter = new QFilter("affiliateadminorg.id", "in",subOrgIdList);

			}
			qFilters.add(qFilter);
			event.setCustomQFilters(qFilters);
		} else if (HRStringUtils.equals("orgname", name)) {
			int index = event.getRow();
			DynamicObjectCollection orgEntity = this.getView().getModel().getEntryEntity("orgentity");
			DynamicObject orgDy = orgEntity.get(index);
			String orgType = orgDy.getString("orgtype");
			// 该明细禁用的组织
			Set<Long> sameOrgIds = orgEntity.stream().filter(entity -> HRStringUtils.equals(entity.getString("orgtype"), orgType)
					&& !HRObjectUtils.isEmpty(entity.get("orgname"))).map(org -> org.getLong("orgname.id")).collect(Collectors.toSet());
			// No filter is added when no row of this type has an org name yet.
			if (!CollectionUtils.isEmpty(sameOrgIds)) {
				QFilter qFilter = new QFilter("id", "not in", sameOrgIds);
				qFilters.add(qFilter);
				event.setCustomQFilters(qFilters);
			}
		}
	}

	/**
	 * 关闭前调用，获取父视图对象，如果存在则刷新视图，实现列表数据刷新
	 *
	 * @param event 事件
	 */
	@Override
	public void beforeClosed(BeforeClosedEvent event) {
		super.beforeClosed(event);
		// Refreshes the parent view's "billlistap" list, if there is one, and sends the form
		// action to the parent so that the refresh reaches the client.
		if (this.getView().getParentView() != null) {
			BillList billlistap = this.getView().getParentView().getControl("billlistap");
			if (billlistap != null) {
				billlistap.refresh();
				this.getView().sendFormAction(this.getView().getParentView());
			}
		}

	}
}

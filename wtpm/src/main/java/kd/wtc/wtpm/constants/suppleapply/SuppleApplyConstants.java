/*
 * Collects shared string keys for the supplementary sign-in and card forms: field and control
 * identifiers, dotted property paths, callback and cache keys, and a few single-letter codes. As
 * interface fields they are implicitly public, static and final, so classes read them without an
 * instance. Dotted values such as "supsigninfo.signdate" name a field inside an entry or a
 * referenced entity. The two maps turn a batch operation key into a base operation, and then into
 * a bill status code.
 */
package kd.wtc.wtpm.constants.suppleapply;

import com.google.common.collect.ImmutableMap;

import java.util.Map;

import kd.wtc.wtbs.common.util.WTCStringUtils;

/**
 * Description: 补签补卡通用模板通用常量
 */
public interface SuppleApplyConstants {

    String PERSONID = "personid";
    String REASON = "reason";
    String RULE = "rule";
    String TIMESET = "timeset";
    String COUNTSET = "countset";
    String SUPPLEWORKTIME = "suppleworktime";
    String CARDSET = "cardset";
    String LIMITTYPE = "limittype";
    String COUNTSCO = "countsco";
    String COUNT = "count";
    String AUDITDATE = "auditdate";
    String LIMITSHIFT = "limitshift";
    String STARTWORK = "startwork";
    String ENDWORK = "endwork";
    String TIMESCOPE = "timescope";
    String ADVDAYSCO = "advdaysco";
    String BEHDAYSCO = "behdaysco";
    String ENTICOUNTSCO = "enticountsco";
    String ENTICOUNT = "enticount";
    String ISEXISTSWORKFLOW = "isexistsworkflow";
    String ISINWORKFLOW = "isinworkflow";
    String VIEWFLOWCHART = "viewflowchart";
    String AUDITPAGE = "auditpage";
    String ATTACHMENT_PANEL = "attachmentpanel";
    String LAB_SELECT_PERSON = "lab_selectperson";
    String ENTRYENTITY = "entryentity";
    String RULE_TYPE = "ruletype";
    String SUP_SIGN_COUNT_PANEL = "supsigncountpanel";
    String SUPSIGNINFO = "supsigninfo";
    String SUPSIGNINFO_SIGNDATE = "supsigninfo.signdate";
    String SUPSIGNINFO_APPLYREASON = "supsigninfo.applyreason";
    /**
     * Holds the same path as ATTP_PERSON_ID below, so either constant selects the same attendance
     * person id.
     */
    String PERSON_ID = "attperson.id";
    String SUPSIGNPERSON = "supsignperson.attperson";
    String ATTP_PERSON_ID = "attperson.id";
    String ATT_PERSON = "attperson";
    String SIGNDATE = "signdate";
    String SUP_SIGN_PERSON = "supsignperson";
    String COUNTEXPLAIN = "countexplain";
    String APPLY_REASON = "applyreason";
    String APPLY_REASON_NAME = "applyreason.name";
    String REASON_ID = "reason.id";
    String REASON_NAME = "reason.name";
    String POLICY = "attpolicy";
    String FIELD_CONTENT = "content";
    String SUPPLY_POLICY_RICHTEXT = "richtexteditorap";
    String LIMIT_TYPE_A = "A";
    String LIMIT_TYPE_B = "B";
    String POINT_TAG = "pointtag";
    String SHIFT_DATE = "shiftdate";
    String ACCESS_TAG = "accesstag";
    String FROZEN_START_DATE = "frozenstartdate";
    String FROZEN_END_DATE = "frozenenddate";
    String COMMA = ",";
    String DOT = ".";
    String BILL_ID = "billid";
    String BILL_STATUS = "billstatus";
    String QUERY_ATTFILE_FIELD = "";
    String FIELD_ISBATCH = "isbatch";
    /**
     * The field list is kept in one comma-separated string, so a new field must be appended with a
     * comma and no spaces to match the existing format.
     */
    String SUP_SIGN_DETAIL_QUERYFIELD = "billid,isbatch,billstatus,isexistsworkflow,isinworkflow,billno,attfile";
    String BATCHNEW = "batchnew";
    String SIGNPOINT = "signpoint";

    /**
     * Same values as RULE and REASON above, so both sets of names resolve to identical keys.
     */
    String FIELD_RULE = "rule";
    String FIELD_REASON = "reason";
    String IS_APPROVAL_OPEN = "is_approval_open";

    //移动端组织人员选择
    String TITLEPANEL = "titlepanel";
    String ORGTYPE = "orgtype";
    String ENTRYENTITYORG = "entryentityorg";
    String ORGCLASS = "orgclass";
    String EXCPERSON = "excperson";
    String FBASEDATAID = "fbasedataid";
    String FBASEDATAID_ID = "fbasedataid.id";
    String TOOBAREXTRAPERSON = "toobarextraperson";
    String ADDEXTRAPERSON = "addextraperson";
    String ENTRYENTITYPERSON = "entryentityperson";
    String EXTEAATTFILE = "exteaattfile";
    String EMPPOSORGREL = "empposorgrel";
    String SHIFTBOID = "shiftboid";
    String ENTRYENTITYSUPINFO = "entryentitysupinfo";
    String SUPSIGNINFO_SUPPLEWORKTIME = "supsigninfo.suppleworktime";
    String AD = "ad";
    String SUPSIGNINFO_SIGNPOINT = "supsigninfo.signpoint";

    /**
     * 人员id
     */
    String PERSONID_ID = WTCStringUtils.joinOnDot(PERSONID, "id");

    String POINT_TAG_E = "E";
    String POINT_TAG_F = "F";
    String CLOSE_ACTION_ID = "bill_list_closeactionid";
    // 人员选择模态弹窗事件标志
    String BILL_LIST_CONFIRM_CALLBACK_ID = "bill_list_confirm_callback_id";
    // 申请单号
    String APPLYNO = "applyno";

    String MSGFORMCLOSECLASSBACKID = "msg_form_close_callback_id";

    String CHECKDATACHANGE = "ischeckdatachange";

    // 实体，用于打开班次
    String ATT_DIM_TYPE = "26";

    //时区
    String TIMEZONE = "timezone";

    //消息id
    String MSGID = "msgid";

    //时间差
    String TIMEDIF = "timedif";

    //补卡时间戳
    String SIGNPOINTUTC = "signpointutc";

    //补签时区id
    String SUPSIGN_TIMEZONE_ID = "supsigninfo.timezone.id";
    /**
     * Unlike SUPSIGN_TIMEZONE_ID, this path has no supsigninfo prefix.
     */
    String TIMEZONE_ID = "timezone.id";

    //班次对象
    String OPENSHIFT = "openshift";
    //补卡时间
    String PUNCHCARDPOINT = "punchcardpoint";
    //排班
    String SHIFTTIME = "shifttime";
    //班次排班段
    String SHIFTRANGE = "shiftrange";
    //补卡方案
    String TAKECARDRULE = "takecardrule";

    /**
     * Maps each combined save-then-operate key to the operation that follows the save; for
     * example, saveofsubmit maps to submit. ImmutableMap.of keeps insertion order and rejects
     * duplicate keys when the class loads, so a repeated key here would make initialization fail.
     */
    Map<String, String> BATCH_SYNC_OP_MAP = ImmutableMap.of("saveofsave", "save",
            "saveofsubmit", "submit", "saveofsubmiteffect", "submiteffect");

    /**
     * Keyed by the values of BATCH_SYNC_OP_MAP, so the two lookups chain: saveofsubmiteffect gives
     * submiteffect, which gives status C. A value in the first map that is missing here makes the
     * second get return null.
     */
    Map<String, String> BATCH_SYNC_OP_BILL_STATUS_MAP = ImmutableMap.of("save", "A",
            "submit", "D", "submiteffect", "C");

    /**
     * 任务ID
     */
    String TASK_ID = "taskId";

    /**
     * 补签申请表
     */
    String WTPM_SUPSIGN = "wtpm_supsign";

    /**
     * 补卡申请表
     */
    String WTPM_SIGNCARD = "wtpm_signcard";

    //查看流水
    String VIEWLOG = "viewlog";

    String ISVALID = "isvalid";

    String TASKFINISHEDCALLBACK = "taskfinished";

    String PARENTVIEWPAGEID = "parentViewPageId";

    String WITHORG = "withorg";
    String WITHPERSON = "withperson";
    /**
     * A primitive compile-time constant, so it is inlined into every class that reads it, and
     * changing it requires recompiling those callers.
     */
    int PAGESIZE = 10000;
    //批量
    String CACHEBATCHBILLID = "batch_billid_cache";
    //非批量
    String CACHESINGLEBILLID = "single_billid_cache";
}

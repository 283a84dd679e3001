/*
 * Loads the localized message texts for supplementary sign-in (补签) requests: validation errors in
 * single, batch and apply variants, period labels, dialog texts, and titles and bodies of
 * background-task notifications. Each static method calls ResManager.loadKDString with a default
 * Chinese text, a key of the form SupSignKDString_n and the resource project wtc-wtpm-common. It
 * passes an empty argument array, so placeholders are left for the caller to fill. The %s and %1$s
 * texts take String.format-style arguments, while countExplain and mulCountExplain use {0}-style
 * MessageFormat placeholders. The class keeps no state, and each call repeats the lookup.
 */
package kd.wtc.wtpm.constants.suppleapply;

import kd.bos.dataentity.resource.ResManager;

/**
 * 补签申请错误信息常量
 */
public class SupSignKDString {

    /**
     * 本周
     * */
    public static String week(){
        // Built inside a method rather than stored in a static field, so the lookup runs on every
        // call and the text follows the language in effect at that moment; keys 86 to 90 make up
        // this group of period labels.
        return ResManager.loadKDString("本周","SupSignKDString_86","wtc-wtpm-common",new Object[0]);
    }

    /**
     * 本月
     * */
    public static String month(){
        return ResManager.loadKDString("本月","SupSignKDString_87","wtc-wtpm-common",new Object[0]);
    }

    /**
     * 考勤期间
     * */
    public static String attPeriod(){
        // Key 88 sits between the week/month labels and the quarter/year labels, so a new period
        // label needs a key of its own rather than a neighbouring number.
        return ResManager.loadKDString("考勤期间","SupSignKDString_88","wtc-wtpm-common",new Object[0]);
    }

    /**
     * 本季度
     * */
    public static String quarter(){
        return ResManager.loadKDString("本季度","SupSignKDString_89","wtc-wtpm-common",new Object[0]);
    }

    /**
     * 本年度
     * */
    public static String year(){
        return ResManager.loadKDString("本年度","SupSignKDString_90","wtc-wtpm-common",new Object[0]);
    }


    /**
     * 【补签日期】必须在考勤档案生效日期范围内，请修改
     */
    public static String outEff(){
        // The only argument is the single %s; the text around it is fixed, so the caller passes in
        // whatever field or value name the message should lead with.
        return ResManager.loadKDString("%s必须在考勤档案生效日期范围内，请修改",
                "SupSignKDString_1", "wtc-wtpm-common", new Object[0]);
    }

    /**
     * 【补签日期】%1$s不在当前考勤档案生效时间（%2$s至%3$s）内，不允许补签
     */
    public static String outEffBatch(){
        // Takes three positional arguments: the offending value, then the start and end of the
        // effective range, in that order. The numbered %1$s form lets a translation reorder them
        // without any change to the calling code.
        return ResManager.loadKDString("%1$s不在当前考勤档案生效时间（%2$s至%3$s）内，不允许补签",
                "SupSignKDString_2", "wtc-wtpm-common", new Object[0]);
    }

    /**
     * 【申请日期】%1$s不在当前考勤档案生效时间（%2$s至%3$s）内，不允许申请
     */
    public static String outEffApply(){
        // Same argument order as outEffBatch but under key 91; only the closing verb differs, so
        // the two must not share a key.
        return ResManager.loadKDString("%1$s不在当前考勤档案生效时间（%2$s至%3$s）内，不允许申请",
                "SupSignKDString_91", "wtc-wtpm-common", new Object[0]);
    }
    /**
     * %1$s在%2$s的考勤档案在您的控权之外，无法代为提单。
     */
    public static String outPerm() {
        // Key SupSignKDString_4 is shared with outPermBatch and outPermBatchApply, so all three
        // resolve to one translation; giving one of them different wording needs a new key, not an
        // edit to this literal.
        return ResManager.loadKDString("%1$s在%2$s的考勤档案在您的控权之外，无法代为提单。",
                "SupSignKDString_4", "wtc-wtpm-common", new Object[0]);
    }

    /**
     * %1$s在%2$s的考勤档案在您的控权之外，无法代为提单。
     */
    public static String outPermBatch() {
        // Two arguments, %1$s then %2$s, identical to outPerm because the key and default text are
        // the same.
        return ResManager.loadKDString("%1$s在%2$s的考勤档案在您的控权之外，无法代为提单。",
                "SupSignKDString_4", "wtc-wtpm-common", new Object[0]);
    }

    /**
     * %1$s在%2$s的考勤档案在您的控权之外，无法代为提单。
     */
    public static String outPermBatchApply() {
        return ResManager.loadKDString("%1$s在%2$s的考勤档案在您的控权之外，无法代为提单。",
                "SupSignKDString_4", "wtc-wtpm-common", new Object[0]);
    }

    /**
     * 此提单日期已冻结，在%1$s 至 %2$s内不可申请补签单。
     */
    public static String frozenDate() {
        // The two literals are joined at compile time into one text with a space before 至; the
        // resource key, not the split, decides the translated text.
        return ResManager.loadKDString("此提单日期已冻结，在%1$s " +
                        "至 %2$s内不可申请补签单。",
                "SupSignKDString_7", "wtc-wtpm-common", new Object[0]);
    }

    /**
     * 提单日期冻结，冻结日期%1$s 至 %2$s
     */
    public static String frozenDateBatch() {
        // Shares key SupSignKDString_8 with frozenDateApply, so both return the same translation;
        // the two %s slots take the frozen range's start and end.
        return ResManager.loadKDString("提单日期冻结，冻结日期%1$s " +
                        "至 %2$s",
                "SupSignKDString_8", "wtc-wtpm-common", new Object[0]);
    }

    /**
     * 提单日期冻结，冻结日期%1$s 至 %2$s
     */
    public static String frozenDateApply() {
        return ResManager.loadKDString("提单日期冻结，冻结日期%1$s " +
                        "至 %2$s",
                "SupSignKDString_8", "wtc-wtpm-common", new Object[0]);
    }

    /**
     * 未设置%s的排班，无法申请补签；
     */
    public static String noShift() {
        // Unlike noShiftBatch and noShiftApply, the single %s sits after 未设置 rather than at the
        // start, so arguments built for one variant read oddly in another.
        return ResManager.loadKDString("未设置%s的排班，无法申请补签。",
                "SupSignKDString_10", "wtc-wtpm-common", new Object[0]);
    }

    /**
     * %s未设置排班，无法申请补签
     */
    public static String noShiftBatch() {
        return ResManager.loadKDString("%s未设置排班，无法申请补签",
                "SupSignKDString_92", "wtc-wtpm-common", new Object[0]);
    }

    /**
     * %s未设置排班，无法申请
     */
    public static String noShiftApply() {
        return ResManager.loadKDString("%s未设置排班，无法申请",
                "SupSignKDString_93", "wtc-wtpm-common", new Object[0]);
    }

    /**
     * 人员%1$s 的班次为%2$s与申请所选班次%3$s不一致
     */
    public static String shiftNotMatch() {
        // Three ordered arguments: the person, that person's scheduled shift, then the shift
        // chosen on the request. Key SupSignKDString_13 is shared with shiftNotApply.
        return ResManager.loadKDString("人员%1$s的班次为%2$s与申请所选班次%3$s不一致",
                "SupSignKDString_13", "wtc-wtpm-common", new Object[0]);
    }

    /**
     * 人员%1$s 的班次为%2$s与申请所选班次%3$s不一致
     */
    public static String shiftNotApply() {
        return ResManager.loadKDString("人员%1$s的班次为%2$s与申请所选班次%3$s不一致",
                "SupSignKDString_13", "wtc-wtpm-common", new Object[0]);
    }

    /**
     * 与已添加补签时间重叠，请重新输入；
     */
    public static String overlapTime() {
        // Keys 15, 16 and 17 carry the single-bill, batch and apply wordings of the same overlap
        // check; none of them takes an argument.
        return ResManager.loadKDString("与已添加补签时间重叠，请重新输入。",
                "SupSignKDString_15", "wtc-wtpm-common", new Object[0]);
    }

    /**
     * 与已添加补签时间重叠；
     */
    public static String overlapTimeBatch() {
        return ResManager.loadKDString("与已添加补签时间重叠",
                "SupSignKDString_16", "wtc-wtpm-common", new Object[0]);
    }

    /**
     * 与已添加申请时间重叠；
     */
    public static String overlapTimeApply() {
        return ResManager.loadKDString("与已添加申请时间重叠",
                "SupSignKDString_17", "wtc-wtpm-common", new Object[0]);
    }

    /**
     * 与现有单据补签时间重叠，无法申请补签
     */
    public static String overlapTimeWith() {
        // Needs two arguments, the existing bill and the overlapping time. The batch and apply
        // variants take only one %s, so the argument lists are not interchangeable.
        return ResManager.loadKDString("与现有单据%1$s补签时间重叠，重叠补签时间为%2$s，无法申请补签。",
                "SupSignKDString_18", "wtc-wtpm-common", new Object[0]);
    }

    /**
     * 与现有单据%s补签时间重叠
     */
    public static String overlapTimeWithBatch() {
        return ResManager.loadKDString("与现有单据%s补签时间重叠",
                "SupSignKDString_19", "wtc-wtpm-common", new Object[0]);
    }

    /**
     * 与现有单据%s申请时间重叠
     */
    public static String overlapTimeWithApply() {
        return ResManager.loadKDString("与现有单据%s申请时间重叠",
                "SupSignKDString_20", "wtc-wtpm-common", new Object[0]);
    }

    /**
     * 未设置补签方案，无法申请补签；
     */
    public static String noPlan() {
        return ResManager.loadKDString("未设置补签方案，无法申请补签。",
                "SupSignKDString_21", "wtc-wtpm-common", new Object[0]);
    }

    /**
     * 没有生效的补签方案
     */
    public static String noPlanBatch() {
        // Takes one %s even though the doc comment above shows none; calling String.format without
        // an argument would throw MissingFormatArgumentException.
        return ResManager.loadKDString("%s没有生效的补签方案",
                "SupSignKDString_22", "wtc-wtpm-common", new Object[0]);
    }

    /**
     * %1$s至%2$s内补签次数为%3$s次，不允许补签，请更改。
     */
    public static String checkCountFail() {
        // Four placeholders, including the %1$s to %2$s period; the fourth is the allowed count.
        // For example, arguments of a start, an end and 3 give text ending in 补签次数为3次.
        return ResManager.loadKDString("%1$s至%2$s内补签次数为%3$s次，不允许补签，请更改",
                "SupSignKDString_23", "wtc-wtpm-common", new Object[0]);
    }

    /**
     * 【允许次数】%1$s至%2$s内可补签次数为%3$s次，已补签%4$s，剩余0次
     */
    public static String checkCountFailBatch() {
        // The remaining count is the literal 0, not a placeholder. With four arguments, for
        // example an allowed count of 3 and 3 already used, the text reads 可补签次数为3次，已补签3，剩余0次, so
        // it fits only when the quota is used up.
        return ResManager.loadKDString("%1$s至%2$s内可补签次数为%3$s次，已补签%4$s，剩余0次",
                "SupSignKDString_24", "wtc-wtpm-common", new Object[0]);
    }

    /**
     * 【次数类型】%1$s至%2$s内%3$s次数为%4$s次，不允许补签，请更改
     */
    public static String checkReasonCountFail() {
        // Adds a third placeholder for the count type between the period and the count, so it
        // takes four arguments where checkCountFail takes three.
        return ResManager.loadKDString("%1$s至%2$s内%3$s次数为%4$s次，不允许补签，请更改",
                "SupSignKDString_25", "wtc-wtpm-common", new Object[0]);
    }

    /**
     * 未设置补签规则，无法申请补签；
     */
    public static String noAdRule() {
        return ResManager.loadKDString("未设置补签规则，无法申请补签。",
                "SupSignKDString_26", "wtc-wtpm-common", new Object[0]);
    }

    /**
     * 没有生效的补签规则
     */
    public static String noAdRuleBatch() {
        // One %s ahead of the fixed text, matching noPlanBatch; the single-bill noAdRule takes no
        // argument.
        return ResManager.loadKDString("%s没有生效的补签规则",
                "SupSignKDString_27", "wtc-wtpm-common", new Object[0]);
    }

    /**
     * 不存在对应班次开始时间的有效卡
     */
    public static String noCardNotAllowSup() {
        return ResManager.loadKDString("不存在对应班次开始时间的有效卡",
                "SupSignKDString_28", "wtc-wtpm-common", new Object[0]);
    }

    /**
     * 迟到超过%s，不允许补签，请更改
     */
    public static String lateNotAllowSup() {
        // The single %s is the lateness limit as the caller formats it, including any unit;
        // earlyNotAllowSup uses the same pattern for leaving early.
        return ResManager.loadKDString("迟到超过%s，不允许补签，请更改",
                "SupSignKDString_29", "wtc-wtpm-common", new Object[0]);
    }

    /**
     * 【补签类型】超过补签卡点限制
     */
    public static String lateNotAllowSupBatch() {
        // No placeholder: the batch variant reports only that the clock-point limit was exceeded,
        // without the threshold shown by lateNotAllowSup.
        return ResManager.loadKDString("超过补签卡点限制",
                "SupSignKDString_30", "wtc-wtpm-common", new Object[0]);
    }
    /**
     * 早退超过%s，不允许补签，请更改
     */
    public static String earlyNotAllowSup() {
        return ResManager.loadKDString("早退超过%s，不允许补签，请更改",
                "SupSignKDString_31", "wtc-wtpm-common", new Object[0]);
    }

    /**
     * 补签时间不在时间限制范围内，不允许补签，请更改
     */
    public static String notInTimeRange() {
        return ResManager.loadKDString("补签时间不在时间限制范围内，不允许补签，请更改",
                "SupSignKDString_32", "wtc-wtpm-common", new Object[0]);
    }

    /**
     * 【补签类型】补签时间范围为%1$s至%2$s
     */
    public static String notInTimeRangeBatch() {
        // Two arguments, the start and end of the allowed sign-in window, where notInTimeRange
        // takes none.
        return ResManager.loadKDString("补签时间范围为%1$s至%2$s",
                "SupSignKDString_33", "wtc-wtpm-common", new Object[0]);
    }

    /**
     * 开始日期不能晚于结束日期，请重新填写。
     */
    public static String startCanNotAfterEnd() {
        return ResManager.loadKDString("开始日期不能晚于结束日期，请重新填写。",
                "SupSignKDString_34", "wtc-wtpm-common", new Object[0]);
    }

    /**
     * 请选择补签人员。
     */
    public static String selectPerson() {
        return ResManager.loadKDString("请选择补签人员。",
                "SupSignKDString_35", "wtc-wtpm-common", new Object[0]);
    }

    /**
     * 最少需要保留1条补签信息。
     */
    public static String mustOne() {
        return ResManager.loadKDString("最少需要保留1条补签信息。",
                "SupSignKDString_36", "wtc-wtpm-common", new Object[0]);
    }
    /**
     * 请填写“补签信息”第%s行:“进出标识”。
     */
    public static String mustInputAccessTag() {
        // The %s is the row number shown to the user, so the caller chooses whether that count is
        // zero-based or one-based.
        return ResManager.loadKDString("请填写“补签信息”第%s行:“进出标识”。",
                "SupSignKDString_37", "wtc-wtpm-common", new Object[0]);
    }

    /**
     * 新增
     */
    public static String newBill(){
        return ResManager.loadKDString("新增","SupSignKDString_40","wtc-wtpm-common",new Object[0]);
    }

    /**
     * 查看
     */
    public static String viewBill(){
        return ResManager.loadKDString("查看","SupSignKDString_41","wtc-wtpm-common",new Object[0]);
    }



    /**
     * 批量补签消息提醒标题
     */
    public static String messageTitle() {
        // Title for the batch-run notification; the one %s is filled by the caller. The body text
        // comes from messageContent.
        return ResManager.loadKDString("批量补签%s执行完毕",
                "SupSignKDString_42", "wtc-wtpm-common", new Object[0]);
    }

    /**
     * 原始卡录入消息提醒标题
     */
    public static String messageTitleSignCard() {
        return ResManager.loadKDString("原始卡新增%s执行完毕",
                "SupSignKDString_43", "wtc-wtpm-common", new Object[0]);
    }

    /**
     * 批量补签消息提醒内容
     */
    public static String messageContent() {
        // Takes the passed and failed counts in that order; for example 8 and 2 give
        // 校验通过：8，校验不通过：2. Key SupSignKDString_44 is shared with messageContentSignCard.
        return ResManager.loadKDString("校验通过：%1$s，校验不通过：%2$s。不通过原因可点击“快速处理”查看详情",
                "SupSignKDString_44", "wtc-wtpm-common", new Object[0]);
    }

    /**
     * 原始卡录入消息提醒内容
     */
    public static String messageContentSignCard() {
        // Same key and default text as messageContent, so batch and original-card notifications
        // show the same body; only their titles and tags differ.
        return ResManager.loadKDString("校验通过：%1$s，校验不通过：%2$s。不通过原因可点击“快速处理”查看详情",
                "SupSignKDString_44", "wtc-wtpm-common", new Object[0]);
    }

    /**
     * 批量补签消息标识
     */
    public static String infoTag() {
        return ResManager.loadKDString("批量补签",
                "SupSignKDString_46", "wtc-wtpm-common", new Object[0]);
    }

    /**
     * 原始卡录入消息标识
     */
    public static String infoTagSignCard() {
        return ResManager.loadKDString("原始卡新增",
                "SupSignKDString_47", "wtc-wtpm-common", new Object[0]);
    }

    /**
     * 请选择一个考勤组织。
     */
    public static String mustOneBatch() {
        return ResManager.loadKDString("请选择一个考勤组织。",
                "SupSignKDString_48", "wtc-wtpm-common", new Object[0]);
    }

    /**
     * 因数据量较大，后台运行中，系统在完成计算后将给您发送通知，请留意系统通知。
     */
    public static String syncSendInfo() {
        return ResManager.loadKDString("因数据量较大，后台运行中，系统在完成计算后将给您发送通知，请留意系统通知。",
                "SupSignKDString_49", "wtc-wtpm-common", new Object[0]);
    }

    /**
     * 应打上班卡_%1$s：（%2$s）:前范围：%3$s min，后范围：%4$s min，%5$s
     */
    public static String inCardDesc() {
        // Five ordered arguments; %3$s and %4$s are bare numbers because the literal already
        // appends min. For example 30 and 60 give 前范围：30 min，后范围：60 min.
        return ResManager.loadKDString("应打上班卡_%1$s：（%2$s）:前范围：%3$s min，后范围：%4$s min，%5$s",
                "SupSignKDString_50", "wtc-wtpm-common", new Object[0]);
    }

    /**
     * 应打下班卡_%1$s：（%2$s）:前范围：%3$s min，后范围：%4$s min，%5$s
     */
    public static String outCardDesc() {
        // Same five-argument layout as inCardDesc under key 51, so both can be formatted with one
        // argument list.
        return ResManager.loadKDString("应打下班卡_%1$s：（%2$s）:前范围：%3$s min，后范围：%4$s min，%5$s",
                "SupSignKDString_51", "wtc-wtpm-common", new Object[0]);
    }

    /**
     * 单据不在流程中,无法查看流程图。
     */
    public static String notInProc() {
        return ResManager.loadKDString("单据不在流程中,无法查看流程图。",
                "SupSignKDString_52", "wtc-wtpm-common", new Object[0]);
    }

    /**
     * %s是对整单进行操作，请确认。
     */
    public static String confimMsg() {
        return ResManager.loadKDString("%s是对整单进行操作，请确认。",
                "SupSignKDString_53", "wtc-wtpm-common", new Object[0]);
    }

    /**
     * {0}可补签次数：{1}次，已申请：{2}次，剩余：{3}次
     */
    public static String countExplain() {
        // Uses {0} to {3} instead of %s, so it must go through MessageFormat-style formatting;
        // String.format would return the braces unchanged. For example {0}=本月, 5, 2, 3 yields
        // 本月可补签次数：5次，已申请：2次，剩余：3次.
        return ResManager.loadKDString("{0}可补签次数：{1}次，已申请：{2}次，剩余：{3}次",
                "SupSignKDString_54", "wtc-wtpm-common", new Object[0]);
    }

    /**
     * 补签日期不在当前考勤档案生效日期范围内，无法申请补签
     */
    public static String notInEffDate() {
        // No argument, unlike outEff and outEffBatch, which take the date or field in their
        // placeholders.
        return ResManager.loadKDString("补签日期不在当前考勤档案生效日期范围内，无法申请补签",
                "SupSignKDString_55", "wtc-wtpm-common", new Object[0]);
    }

    /**
     * 员工的补签方案下未设置%s补签原因
     */
    public static String noHaveReason() {
        // The %s is placed inside the sentence, before 补签原因, so the argument should be a reason
        // name or qualifier that reads naturally in that position.
        return ResManager.loadKDString("员工的补签方案下未设置%s补签原因",
                "SupSignKDString_56", "wtc-wtpm-common", new Object[0]);
    }

    /**
     * 数据已发生变更，请刷新列表。
     */
    public static String dataHaveChange() {
        return ResManager.loadKDString("数据已发生变更，请刷新列表。",
                "SupSignKDString_57", "wtc-wtpm-common", new Object[0]);
    }

    /**
     * 消息提醒
     */
    public static String showMsgTitle() {
        return ResManager.loadKDString("消息提醒",
                "SupSignKDString_58", "wtc-wtpm-common", new Object[0]);
    }


    /**
     * %s 已停止考勤，无法申请
     */
    public static String stopAttend() {
        // The space after %s is part of the literal; stopAttendBatch differs in wording and
        // punctuation under key 60.
        return ResManager.loadKDString("%s 已停止考勤，无法申请",
                "SupSignKDString_59", "wtc-wtpm-common", new Object[0]);
    }

    /**
     * %s 已停止考勤,不允许补签
     */
    public static String stopAttendBatch() {
        return ResManager.loadKDString("%s 已停止考勤,不允许补签",
                "SupSignKDString_60", "wtc-wtpm-common", new Object[0]);
    }

    /**
     * 您未创建考勤档案，请先创建考勤档案。
     */
    public static String notHaveAttFile() {
        return ResManager.loadKDString("您未创建考勤档案，请先创建考勤档案。",
                "SupSignKDString_61", "wtc-wtpm-common", new Object[0]);
    }

    /**
     * 请选择一行数据。
     */
    public static String limitSelectOne() {
        return ResManager.loadKDString("请选择一行数据。",
                "SupSignKDString_62", "wtc-wtpm-common", new Object[0]);
    }

    /**
     * 您未完成入职，请先完成入职。
     */
    public static String notInduction() {
        return ResManager.loadKDString("您未完成入职，请先完成入职。",
                "SupSignKDString_63", "wtc-wtpm-common", new Object[0]);
    }

    /**
     * {0}至{1}可补签次数：{2}次，已申请：{3}次，剩余：{4}次
     */
    public static String mulCountExplain() {
        // Five MessageFormat indexes: period start and end, then allowed, applied and remaining
        // counts. It is the two-date form of countExplain.
        return ResManager.loadKDString("{0}至{1}可补签次数：{2}次，已申请：{3}次，剩余：{4}次",
                "SupSignKDString_64", "wtc-wtpm-common", new Object[0]);
    }

    /**
     * %s月
     */
    public static String monthY() {
        // Takes the month number, for example 3 gives 3月; yearN does the same for years.
        return ResManager.loadKDString("%s月",
                "SupSignKDString_65", "wtc-wtpm-common", new Object[0]);
    }

    /**
     * %s年
     */
    public static String yearN() {
        return ResManager.loadKDString("%s年",
                "SupSignKDString_66", "wtc-wtpm-common", new Object[0]);
    }

    /**
     * 一季度
     */
    public static String quarterOne() {
        // Keys 67 to 70 hold the four quarter names as fixed texts, separate from the quarter
        // label returned by quarter().
        return ResManager.loadKDString("一季度",
                "SupSignKDString_67", "wtc-wtpm-common", new Object[0]);
    }

    /**
     * 二季度
     */
    public static String quarterTwo() {
        return ResManager.loadKDString("二季度",
                "SupSignKDString_68", "wtc-wtpm-common", new Object[0]);
    }

    /**
     * 三季度
     */
    public static String quarterThree() {
        return ResManager.loadKDString("三季度",
                "SupSignKDString_69", "wtc-wtpm-common", new Object[0]);
    }

    /**
     * 四季度
     */
    public static String quarterFour() {
        return ResManager.loadKDString("四季度",
                "SupSignKDString_70", "wtc-wtpm-common", new Object[0]);
    }

    /**
     * %s成功。
     */
    public static String opSuccess() {
        // The %s is the operation name placed before 成功, for example the text returned by
        // newBill().
        return ResManager.loadKDString("%s成功。",
                "SupSignKDString_71", "wtc-wtpm-common", new Object[0]);
    }

    /**
     * 无“%1$s”的“%2$s”权限，请联系管理员。
     */
    public static String noPerm() {
        // Two ordered arguments: the object first, then the permission name, each inside the
        // literal’s quotation marks.
        return ResManager.loadKDString("无“%1$s”的“%2$s”权限，请联系管理员。",
                "SupSignKDString_72", "wtc-wtpm-common", new Object[0]);
    }

    /**
     * 只能同时操作一个批量补签单。
     */
    public static String onlyOneSupSignBill() {
        return ResManager.loadKDString("只能同时操作一个批量补签单。",
                "SupSignKDString_73", "wtc-wtpm-common", new Object[0]);
    }

    /**
     * 只能同时操作一个申请单。
     */
    public static String onlyOneApplyBill() {
        return ResManager.loadKDString("只能同时操作一个申请单。",
                "SupSignKDString_74", "wtc-wtpm-common", new Object[0]);
    }

    /**
     * 考勤组织只能存在一条数据。
     */
    public static String moreThanOneOrg() {
        return ResManager.loadKDString("考勤组织只能存在一条数据。",
                "SupSignKDString_94", "wtc-wtpm-common", new Object[0]);
    }

    /**
     * %1$s至%2$s内%3$s可补签次数为%4$s次，已补签%5$s，剩余0次
     */
    public static String checkBatchReasonCountFail() {
        // Five arguments: the period, the reason, the allowed count and the used count. As in
        // checkCountFailBatch, 剩余0次 is fixed text.
        return ResManager.loadKDString( "%1$s至%2$s内%3$s可补签次数为%4$s次，已补签%5$s，剩余0次",
                "SupSignKDString_75", "wtc-wtpm-common", new Object[0]);
    }


    /**
     * 考勤档案未设置时区，无法计算补签卡点限制；
     */
    public static String notHaveTimezone() {
        // Keys 76 and 77 separate the message that names the blocked clock-point calculation from
        // the shorter apply-side text.
        return ResManager.loadKDString("考勤档案未设置时区，无法计算补签卡点限制",
                "SupSignKDString_76", "wtc-wtpm-common", new Object[0]);
    }

    /**
     * 考勤档案未设置时区。
     */
    public static String notHaveTimezoneApply() {
        return ResManager.loadKDString("考勤档案未设置时区",
                "SupSignKDString_77", "wtc-wtpm-common", new Object[0]);
    }
    /**
     * 任务执行进度
     */
    public static String taskSpeedDesc() {
        return ResManager.loadKDString("任务执行进度",
                "SupSignKDString_78", "wtc-wtpm-common", new Object[0]);
    }
    /**
     * 单据：%s 在任务执行中，请稍后重试。
     */
    public static String billIsInTask() {
        // The single %s is the bill named in the task-in-progress message.
        return ResManager.loadKDString("单据：%s 在任务执行中，请稍后重试。",
                "SupSignKDString_79", "wtc-wtpm-common", new Object[0]);
    }
    /**
     * 请选择挂靠行政组织。
     */
    public static String inputAdminOrg() {
        return ResManager.loadKDString("请选择挂靠行政组织。",
                "SupSignKDString_80", "wtc-wtpm-common", new Object[0]);
    }

    /**
     * 异常原因
     */
    public static String exceptionReason() {
        return ResManager.loadKDString("异常原因",
                "SupSignKDString_81", "wtc-wtpm-common", new Object[0]);
    }

    /**
     * 第%s行，开始日期不能晚于结束日期，请重新填写。
     */
    public static String startCanNotAfterEndIndex() {
        // Row-indexed form of startCanNotAfterEnd under its own key 82; the %s takes the row
        // number.
        return ResManager.loadKDString("第%s行，开始日期不能晚于结束日期，请重新填写。",
                "SupSignKDString_82", "wtc-wtpm-common", new Object[0]);
    }

    /**
     * 不存在人员信息，请重新选择组织或者人员信息。
     */
    public static String noAttFile() {
        return ResManager.loadKDString("不存在人员信息，请重新选择组织或者人员信息。",
                "SupSignKDString_83", "wtc-wtpm-common", new Object[0]);
    }

    /**
     * 请选择主业务组织。
     */

    public static String emptyOrg() {
        // The blank line after the return does not affect the result; the method only returns the
        // looked-up text.
        return ResManager.loadKDString("请选择主业务组织。",
                "SupSignKDString_84", "wtc-wtpm-common", new Object[0]);

    }

    /**
     * 请选择人员。
     */

    public static String inputAttPerson() {
        return ResManager.loadKDString("请选择人员。",
                "SupSignKDString_85", "wtc-wtpm-common", new Object[0]);

    }

    /**
     * 请选择要执行的数据。
     */
    public static String pleaseSelectData() {
        // Key 95 is the highest number used here, so a new message can take the next unused key
        // without clashing with the shared keys 4, 8, 13 and 44.
        return ResManager.loadKDString("请选择要执行的数据。",
                "SupSignKDString_95", "wtc-wtpm-common", new Object[0]);
    }
}

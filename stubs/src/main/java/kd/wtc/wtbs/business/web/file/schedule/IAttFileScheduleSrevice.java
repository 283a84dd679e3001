// Stand-in for the host platform: written from this project's call sites.
package kd.wtc.wtbs.business.web.file.schedule;

import java.util.Date;
import java.util.List;
import java.util.Map;
import kd.bos.dataentity.entity.DynamicObject;
import kd.wtc.wtbs.common.enums.AttFileScheduleEnum;

public interface IAttFileScheduleSrevice {

    Map<Long, List<DynamicObject>> queryAttFileSchedule(List<Long> attFileBoIds, AttFileScheduleEnum scheduleEnum, boolean load);

    Map<Long, List<DynamicObject>> queryFileScheduleByFileBoidAndDate(List<Long> attFileBoIds, AttFileScheduleEnum scheduleEnum, Date beginDate, Date endDate);
}

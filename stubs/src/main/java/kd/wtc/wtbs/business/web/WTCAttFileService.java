// Stand-in for the host platform: written from this project's call sites.
package kd.wtc.wtbs.business.web;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;
import kd.wtc.wtbs.business.web.file.AttFileQueryServiceImpl;
import kd.wtc.wtbs.business.web.file.schedule.AttFileScheduleServiceImpl;
import kd.wtc.wtbs.common.enums.AttFileScheduleEnum;
import kd.wtc.wtbs.common.model.attfileauth.AttFile;
import kd.wtc.wtbs.common.model.attfileauth.AttFileAuthBase;
import kd.wtc.wtbs.common.model.attfileauth.AttFileInfo;

/** Attendance-file facts from wtp_attfilebase and its schedules (see AttFileQueryServiceImpl). */
public class WTCAttFileService {

    /** One AttFileInfo per stored file row with the given id: its version id and its org (boid of "org"). */
    public static List<AttFileInfo> queryAttFileInfoByIds(List<Long> attFileIds) {
        List<DynamicObject> rows = AttFileQueryServiceImpl.getInstance().queryAttFileByIds(null, attFileIds);
        List<AttFileInfo> infos = new ArrayList<>(rows.size());
        for (DynamicObject row : rows) {
            AttFileAuthBase org = new AttFileAuthBase();
            org.setBoid(row.getLong("org.id"));
            AttFile attFile = new AttFile();
            attFile.setVid(row.getLong("id"));
            attFile.setOrg(org);
            AttFileInfo info = new AttFileInfo();
            info.setAttFile(attFile);
            infos.add(info);
        }
        return infos;
    }

    /** The schedule whose key is the given one (AttFileScheduleEnum.getKey()), for all dates. */
    public static Map<Long, List<DynamicObject>> queryAttFileScheduleByFileId(List<Long> attFileBoIds, String key) {
        for (AttFileScheduleEnum scheduleEnum : AttFileScheduleEnum.values()) {
            if (scheduleEnum.getKey().equals(key)) {
                return AttFileScheduleServiceImpl.getInstance().queryAttFileSchedule(attFileBoIds, scheduleEnum, false);
            }
        }
        throw new IllegalArgumentException("no attendance-file schedule with key " + key);
    }
}

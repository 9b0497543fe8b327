/*
 * Looks up task-center records whose linked org message has the given title and reports whether
 * more than one exists, so a single matching task gives false.
 */
package kd.swc.hpdi.business.basedata;

import kd.bos.orm.query.QFilter;
import kd.swc.hsbp.business.servicehelper.SWCDataServiceHelper;

/**
 * 任务中心帮助类
 */
public class TaskCenterHelper {

    /**
     * 是否已有多个任务由同一标题的消息创建
     */
    public static boolean isSameMessageCreateTask(String msgtitle) {
        SWCDataServiceHelper taskCenterHelper = new SWCDataServiceHelper("hpdi_taskcenter");
        QFilter titleFilter = new QFilter("orgmsgrecvcenter.msgtitle", "=", msgtitle);
        return taskCenterHelper.query("id", new QFilter[] {titleFilter}).length > 1;
    }
}

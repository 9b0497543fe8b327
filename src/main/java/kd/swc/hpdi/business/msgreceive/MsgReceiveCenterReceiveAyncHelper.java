/*
 * Matches saved messages to their business unit on a background thread. For each message it builds
 * and saves an org-message record, passes that record to the task-creation helper, and marks the
 * message A; if any step throws, it marks the message C. All messages are written back in one
 * update after the loop.
 */
package kd.swc.hpdi.business.msgreceive;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.servicehelper.operation.SaveServiceHelper;
import kd.bos.threads.ThreadPools;

/**
 * 消息中心信息接收-异步业务单元关联
 */
public class MsgReceiveCenterReceiveAyncHelper {

    private static final Log log = LogFactory.getLog(MsgReceiveCenterReceiveAyncHelper.class);

    private static final MsgReceiveCenterReceiveAyncHelper INSTANCE = new MsgReceiveCenterReceiveAyncHelper();

    public static MsgReceiveCenterReceiveAyncHelper getInstance() {
        return INSTANCE;
    }

    /**
     * 异步执行业务单元关联并创建组织消息中心接收记录，成功置为 A-关联成功，失败置为 C-匹配失败
     */
    public void executeMapBUAndCreateOrgMsgReceiveCenter(DynamicObject[] msgReceiveCenterDyobjs) {
        ThreadPools.executeOnce("MsgReceiveCenterMapBU", () -> {
            for (DynamicObject msgReceiveCenterDyobj : msgReceiveCenterDyobjs) {
                // The try sits inside the loop, so one failing message is marked C while the rest
                // are still processed.
                try {
                    DynamicObject orgMsgReceiveCenterDyobj = MsgReceiveHelper.genOrgMsgReceiveCenter(
                            msgReceiveCenterDyobj, msgReceiveCenterDyobj.getLong("org.id"));
                    SaveServiceHelper.save(new DynamicObject[] {orgMsgReceiveCenterDyobj});
                    // Task creation is itself asynchronous, so status A here means only that the
                    // org record was saved and handed off, not that a task already exists.
                    TaskCenterCreateAsyncHelper.getInstance().createTaskCenter(orgMsgReceiveCenterDyobj);
                    msgReceiveCenterDyobj.set("bumapstatus", "A");
                } catch (Exception exception) {
                    log.error(exception);
                    msgReceiveCenterDyobj.set("bumapstatus", "C");
                }
            }
            SaveServiceHelper.update(msgReceiveCenterDyobjs);
        });
    }
}

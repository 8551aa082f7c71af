/*
 * Runs tax declaration jobs for a bill on a shared pool of four threads and lets them be cancelled
 * when the bill is deleted. startTask submits the strategy execution and records its Future in
 * taskMap under the bill id, and the task removes its own entry when it ends.
 * deleteBillAndCancelTask uses that entry to interrupt a running task or, when that does not
 * happen, deletes the generated data.
 */
package kd.hrgsc.hkd.hsas.business.salarytax;

import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Future;
import java.util.concurrent.atomic.AtomicReference;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.threads.ThreadPool;
import kd.bos.threads.ThreadPools;
import kd.hrgsc.hkd.hsas.common.salarytax.AbstractHkTaxDeclareStrategy;
import kd.hrgsc.hkd.hsas.common.salarytax.HkTaxDeclareStrategyFactory;
import kd.swc.hsbp.business.servicehelper.SWCDataServiceHelper;

/**
 * 预扣预缴申报异步任务
 * 1 开启任务/取消任务
 * 2 删除申报单取消任务
 **/
public class HkSalarTaxAsyncTask {
    private static final Log logger = LogFactory.getLog(HkSalarTaxAsyncTask.class);
    /**
     * Maps a bill id to its Future; pool threads remove entries while callers add and read them.
     * Starting a second task for the same bill replaces the stored Future.
     */
    private static final Map<Long, Future<?>> taskMap = new ConcurrentHashMap<>();
    private static final ThreadPool executorService = ThreadPools.getOrCreateFixedThreadPool("tax-task-pool", 4);

    /**
     * 开启任务
     *
     * @param billId
     */
    public static void startTask(Long billId, String newType) {
        AtomicReference<Future<?>> self = new AtomicReference<>();
        Callable<Void> task = () -> {
            try {
                HkTaxDeclareStrategyFactory.execute(billId, newType);
            } catch (InterruptedException e) {
                String msg = ResManager.loadKDString("任务被中断:{0}", "HkSalarTaxAsyncTask_0", "hrgsc.hkd.hsas.buisiness", billId);

                logger.warn(msg);
            } catch (Exception e) {
                String msg = ResManager.loadKDString("任务异常:id为:{0},异常信息:{1}", "HkSalarTaxAsyncTask_1", "hrgsc.hkd.hsas.buisiness", billId, e.getMessage());

                logger.error(msg, e);
                // 异常情况下,把业务状态置为失败,用于页面控制
                setFailedStatus(billId);
            } finally {
                // 任务结束之后,把当前任务从任务映射中移除
                // Only its own entry: a later start of the same bill may have put its own Future there.
                taskMap.remove(billId, self.get());
            }
            return null;
        };
        self.set(executorService.submit(task));
        taskMap.put(billId, self.get());
    }

    private static void setFailedStatus(Long billId) {
        SWCDataServiceHelper serviceHelper = new SWCDataServiceHelper("hsas_hktaxdecltask");
        // The bill is loaded by id, then businessstatus is set to error and saved so the page can
        // react to the failure.
        DynamicObject hkTaxDeclTaskObj = serviceHelper.loadSingle(billId);
        hkTaxDeclTaskObj.set("businessstatus", "error");
        serviceHelper.updateOne(hkTaxDeclTaskObj);
    }

    /**
     * 删除任务以及中断当前进行中的任务
     * 优先尝试中断,中断失败或者不存在任务时直接删除
     *
     * @param billId
     */
    public static void deleteBillAndCancelTask(Long billId) {
        logger.info("HkSalarTaxAsyncTask#deleteBillAndCancelTask 开始执行！");
        Future<?> future = taskMap.get(billId);
        if (future != null && !future.isDone()) {
            // cancel(true) interrupts the pool thread; when it succeeds, this method deletes no
            // generated data.
            boolean cancelled = future.cancel(true);
            // 可能会有中断不了的情况,如果中断失败,则直接删除申报单据
            if (!cancelled) {
                // cancel returns false when the task finished or could not be cancelled in the
                // meantime, so the generated data is deleted directly.
                AbstractHkTaxDeclareStrategy.deleteTaxGeneratedData(billId);
            }
        } else {
            // 任务不存在或已结束，直接删除申报单
            AbstractHkTaxDeclareStrategy.deleteTaxGeneratedData(billId);
        }
        // 从任务映射中移除当前任务
        taskMap.remove(billId);
    }
}

/*
 * Drives a progress percentage for a device's risk rule check on a background executor. A uuid
 * that ExtendedExecutor already contains is ignored. Otherwise a task repeatedly writes
 * GlobalVariables.RISK_RULE_PERCENTAGE as the mean of a loop counter and the shared
 * CHECK_DEVICE_PERCENTAGE, sleeping between steps. It ends at 100.00 once the node's stored check
 * status is 2 or 3, or after enough passes it sets the node to status 3 itself. Both percentages
 * are process-wide statics, so every task reads and writes the same values.
 */
package com.valnevo.totems.patrol.pc.service.impl;

import com.valnevo.totems.patrol.common.GlobalVariables;
import com.valnevo.totems.patrol.common.executor.AbstractExtendedRunnable;
import com.valnevo.totems.patrol.common.executor.ExecutorDto;
import com.valnevo.totems.patrol.common.executor.ExtendedExecutor;
import com.valnevo.totems.patrol.dao.NodeMapper;
import com.valnevo.totems.patrol.pc.service.PlanPercentageService;

import java.text.DecimalFormat;
import java.util.Date;
import java.util.concurrent.Executor;
import java.util.concurrent.atomic.AtomicInteger;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.scheduling.concurrent.ThreadPoolTaskExecutor;
import org.springframework.stereotype.Service;

@Service("planPercentageService")
public class PlanPercentageServiceImpl implements PlanPercentageService {
    private static final Logger LOGGER = LoggerFactory.getLogger(PlanPercentageServiceImpl.class);
    @Autowired
    NodeMapper nodeMapper;
    @Autowired
    @Qualifier("riskRuleCheckExecutor")
    private Executor riskRuleCheckExecutor;

    /**
     * 进度百分比
     * @param deviceUuid
     */
    @Override
    public void planCountPercentage(String deviceUuid){
        // A request for a uuid already held by ExtendedExecutor is logged and dropped without
        // submitting a second task.
        if(ExtendedExecutor.containsKey(deviceUuid)){
            LOGGER.info("deviceUuid:"+deviceUuid+"，已经存在！");
            return;
        }
        //发起任务  异步执行
        riskRuleCheckExecutor.execute(new AbstractExtendedRunnable(new ExecutorDto(deviceUuid, "风险检查","高危端口，策略检查，对象检查，宽松策略检查进度启动线程", new Date())) {
            @Override
            protected void start() throws Exception {
                // The cast requires the injected bean to be a ThreadPoolTaskExecutor; it is used
                // only to log the pool size.
                ThreadPoolTaskExecutor threadPoolTaskExecutor = (ThreadPoolTaskExecutor) riskRuleCheckExecutor;
                LOGGER.info("进度当前线程{},设备uuid{},线程数量{}",Thread.currentThread().getName(),deviceUuid, threadPoolTaskExecutor.getPoolSize());
                // Progress restarts from "0" each time a task begins.
                GlobalVariables.RISK_RULE_PERCENTAGE = "0";
                float percentageCheckTotal;
                DecimalFormat decimalFormat=new DecimalFormat("0.00");

                // Unlike i, which is stepped back near the top, this counter grows on every pass,
                // so the 120, 400 and 3000 thresholds below measure total passes.
                AtomicInteger countAtomic = new AtomicInteger(0);

                for (int i = 1; i <= 98; i++) {
                    LOGGER.info("记录{}",i);
                    countAtomic.addAndGet(1);
                    // Both operands are integral, so the mean is truncated before widening to
                    // float. For example, device progress 45 and i = 10 give 55 / 2 = 27, shown as
                    // "27.00".
                    percentageCheckTotal =(GlobalVariables.CHECK_DEVICE_PERCENTAGE.get()+i)/2;
                    GlobalVariables.RISK_RULE_PERCENTAGE = decimalFormat.format(percentageCheckTotal);
                    LOGGER.info("进度{}",GlobalVariables.RISK_RULE_PERCENTAGE);
                    if(GlobalVariables.CHECK_DEVICE_PERCENTAGE.get() == 100){
                        //判断是否检查完成
                        Integer checkStatus = nodeMapper.getCheckStatusByDeviceUuid(deviceUuid);
                        // Once the device check reports 100, status 2 or 3 ends the task at
                        // 100.00; any other status waits 600 ms before the next step.
                        if(checkStatus.intValue() == 3 || checkStatus.intValue() == 2){
                            LOGGER.info("当前进度{}，状态{}",GlobalVariables.RISK_RULE_PERCENTAGE,checkStatus);
                            GlobalVariables.RISK_RULE_PERCENTAGE = decimalFormat.format(100);
                            break;
                        }else {
                            Thread.sleep(600);
                        }
                    }else {
                        // While the device check is below 100, each step waits one second.
                        Thread.sleep(1000);
                    }


                    // At i = 97 with the device check unfinished, i is decremented and the loop's
                    // increment brings it back to 97, so the loop stays at 97. Each pass may also
                    // add 1 to the device percentage, up to 99. Extra waits grow with the pass
                    // count: 10 s above 120 passes, 15 s from 401 to 3000, and 20 s beyond 3000.
                    if(i == 97 && GlobalVariables.CHECK_DEVICE_PERCENTAGE.get() < 100){
                        //返回上一条的记录
                        i = i -1;
                        LOGGER.info("当前检查进度{}",GlobalVariables.CHECK_DEVICE_PERCENTAGE.get());
                        // Nudging the shared device percentage keeps the displayed value creeping
                        // while the real check runs.
                        if(!GlobalVariables.RISK_RULE_PERCENTAGE.equals("100.00") && GlobalVariables.CHECK_DEVICE_PERCENTAGE.get() < 99){
                            Thread.sleep(1000);
                            GlobalVariables.CHECK_DEVICE_PERCENTAGE.addAndGet(1);
                        }
                        if(countAtomic.get()>120 && countAtomic.get()<400){
                            //休眠
                            LOGGER.info("定义成120=={}",GlobalVariables.RISK_RULE_PERCENTAGE);
                            Thread.sleep(10000);
                        }else if(countAtomic.get()>400 && countAtomic.get()<=3000){
                            LOGGER.info("定义成400=={}",GlobalVariables.RISK_RULE_PERCENTAGE);
                            Thread.sleep(15000);
                        }else if(countAtomic.get()>3000){
                            // Past 3000 passes, one more 20 s wait follows. If the device check
                            // reached 100 in the meantime, progress ends at 100; otherwise the
                            // node is set to status 3 and progress is forced to 100.
                            LOGGER.info("超过时间=={}",GlobalVariables.RISK_RULE_PERCENTAGE);
                            //循环次数超过3000 认为检查错误
                            //休眠
                            Thread.sleep(20000);
                            //再次判断  主要是针对 百分比到达100%时 检查还没结束 再给20s休眠时间
                            if(GlobalVariables.CHECK_DEVICE_PERCENTAGE.get()==100){
                                GlobalVariables.RISK_RULE_PERCENTAGE = decimalFormat.format(100);
                                break;
                            }
                            //还是没有结束的情况下  直接修改状态为非正常状态
                            nodeMapper.updateCheckStatus(3, deviceUuid);
                            GlobalVariables.RISK_RULE_PERCENTAGE = decimalFormat.format(100);
                            break;
                        }
                    }else if(i >= 97 && GlobalVariables.CHECK_DEVICE_PERCENTAGE.get() == 100){
                        //检测限定时间
                        Integer checkStatus = nodeMapper.getCheckStatusByDeviceUuid(deviceUuid);
                        // Reached with i at 97 or more and the device check at 100. Status is
                        // polled again; if it is not 2 or 3, i is held in place and the loop
                        // repeats until it is, or until 3000 passes force status 3.
                        if(checkStatus.intValue() == 3 || checkStatus.intValue() == 2){
                            LOGGER.info("当前进度{}，状态{}",GlobalVariables.RISK_RULE_PERCENTAGE,checkStatus);
                            GlobalVariables.RISK_RULE_PERCENTAGE = decimalFormat.format(100);
                            break;
                        }
                        //返回上一条的记录
                        i = i -1;
                        LOGGER.info("没结束{}",GlobalVariables.RISK_RULE_PERCENTAGE);
                        if(countAtomic.get()>3000){
                            //循环次数超过3000 认为检查错误 直接修改状态为非正常状态
                            nodeMapper.updateCheckStatus(3, deviceUuid);
                            GlobalVariables.RISK_RULE_PERCENTAGE = decimalFormat.format(100);
                            break;
                        }
                    }else {
                        // Below 97 nothing else happens; the step ends after its sleep.
                        LOGGER.info("循环没结束{}",GlobalVariables.RISK_RULE_PERCENTAGE);
                    }
                }
            }
        });
    }
}

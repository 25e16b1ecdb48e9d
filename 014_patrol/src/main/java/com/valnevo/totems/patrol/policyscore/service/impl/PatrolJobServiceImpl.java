/*
 * Schedules PatrolJob on a ThreadPoolTaskScheduler from a cron expression kept in the database. At
 * startup run takes the first enabled Cron row, or a daily-midnight default, and stores the
 * returned handle in future. update builds a new expression from a CycleVO, inserts it as an
 * enabled row and reschedules through that handle, and cleanCron cancels it. getCron parses the
 * stored expression back into a CycleVO, and get reports the latest top-level record's times plus
 * the next fire time.
 */
package com.valnevo.totems.patrol.policyscore.service.impl;

import com.valnevo.totems.patrol.policyscore.dao.CronMapper;
import com.valnevo.totems.patrol.policyscore.dao.LoosePolicyStatusMapper;
import com.valnevo.totems.patrol.policyscore.entity.Cron;
import com.valnevo.totems.patrol.policyscore.entity.CronExample;
import com.valnevo.totems.patrol.policyscore.entity.LoosePolicyStatus;
import com.valnevo.totems.patrol.policyscore.job.PatrolJob;
import com.valnevo.totems.patrol.policyscore.service.PatrolJobService;
import com.valnevo.totems.patrol.policyscore.vo.CronDateVO;
import com.valnevo.totems.patrol.policyscore.vo.CycleVO;

import java.util.Date;
import java.util.List;
import java.util.concurrent.ScheduledFuture;
import java.util.stream.Collectors;

import org.apache.commons.collections.CollectionUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.CommandLineRunner;
import org.springframework.context.annotation.Configuration;
import org.springframework.scheduling.annotation.EnableScheduling;
import org.springframework.scheduling.concurrent.ThreadPoolTaskScheduler;
import org.springframework.scheduling.support.CronTrigger;
import org.springframework.scheduling.support.SimpleTriggerContext;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

/**
 * @Description 定时巡检job
 */
@Service
@Configuration      //任务类
@EnableScheduling   // 定时器
public class PatrolJobServiceImpl implements PatrolJobService, CommandLineRunner {
    private static final Logger log = LoggerFactory.getLogger(PatrolJobServiceImpl.class);

    @Autowired
    private ThreadPoolTaskScheduler scheduler;
    @Autowired
    private PatrolJob patrolJob;
    @Autowired
    private CronMapper cronMapper;

    @Autowired
    LoosePolicyStatusMapper looseStatusMapper;

    /**
     * Set by run, replaced by update and cancelled by cleanCron. It stays non-null after a cancel,
     * so a later update still reschedules.
     */
    private ScheduledFuture<?> future;

    @Override
    public void run(String... args) {
        // The scheduler is initialized here, before any task is scheduled.
        scheduler.initialize();
        CronExample cronExample = new CronExample();
        CronExample.Criteria criteria = cronExample.createCriteria();
        criteria.andEnabledEqualTo(1);
        List<Cron> cronList = cronMapper.selectByExample(cronExample);
        //数据库目前没有，就是定时晚上12点触发一次
        String cron = CollectionUtils.isNotEmpty(cronList) ? cronList.get(0).getCron() : "0 0 0 * * ? ";

        //调度任务
        future = scheduler.schedule(patrolJob, new CronTrigger(cron));
    }


    @Override
    @Transactional(rollbackFor = Exception.class)
    public Cron update(CycleVO cycleVO) {
        CronExample cronExample = new CronExample();
        CronExample.Criteria criteria = cronExample.createCriteria();
        criteria.andEnabledEqualTo(1);
        List<Cron> cronList = cronMapper.selectByExample(cronExample);
        if (CollectionUtils.isNotEmpty(cronList)) {
            List<Integer> collect = cronList.stream().map(Cron::getId).collect(Collectors.toList());
            cronMapper.updateByIds(collect);
        }
        // cycleType is unboxed in the comparisons below, so a null value throws
        // NullPointerException.
        Integer cycleType = cycleVO.getCycleType();
        String cron;
        // Type 0 is weekly, 1 daily, 3 monthly, and any other value hourly. For example, type 0
        // with minute 30, hour 2 and week "MON" gives "0 30 2 ? * MON", while type 2 with minute
        // 15 gives "0 15 * * * ?".
        if (0 == cycleType) {   //每周几点几分
            //次日凌晨3点执行  0 0 3 * * ? --秒 分 时 日 月 week
            cron = "0 " + cycleVO.getMinute() + " " + cycleVO.getHour() + " ? * " + cycleVO.getWeek();
        } else if (1 == cycleType) {    //一天一次，每日几点几分
            cron = "0 " + cycleVO.getMinute() + " " + cycleVO.getHour() + " * * ?";
        } else if (3 == cycleType) {  //一个月一次，每月几号几点几分
            cron = "0 " + cycleVO.getMinute() + " " + cycleVO.getHour() + " " + cycleVO.getDay() + " * ?";
        } else {         //每小时 ，几分执行
            cron = "0 " + cycleVO.getMinute() + " * * * ?";
        }
        Cron record = new Cron().setCron(cron).setEnabled(1).setCreateTime(new Date());
        cronMapper.insert(record);
        //更新定时执行时长
        if (future != null) {
            CronTrigger trigger = new CronTrigger(cron);
            future.cancel(true);
            future = scheduler.schedule(patrolJob, trigger);
        }
        return record;
    }

    @Override
    public void cleanCron() {
        cronMapper.cleanCron();
        if (future != null) {
            future.cancel(true);
        }
    }

    public static void main(String[] args) {
        String str = "0 25 3 * * ?";
        String[] strs = str.split(" ");
        if ("*".equals(strs[4])) {
            System.out.println("aaa");
        }


    }

    @Override
    public CycleVO getCron() {
        CronExample cronExample = new CronExample();
        CronExample.Criteria criteria = cronExample.createCriteria();
        criteria.andEnabledEqualTo(1);
        List<Cron> cronList = cronMapper.selectByExample(cronExample);
        if (CollectionUtils.isNotEmpty(cronList)) {
            Cron cron = cronList.get(0);
            String cron1 = cron.getCron();
            String[] split = cron1.split(" ");
            CycleVO vo = new CycleVO();
            if ("?".equals(split[3])) {   //每周执行
                vo.setCycleType(0).setHour(split[2]).setMinute(split[1]).setWeek(split[5]);
            } else if ("*".equals(split[2])) {    //每小时执行
                vo.setCycleType(2).setMinute(split[1]);
            } else if ("*".equals(split[3])) {    //每日执行
                vo.setCycleType(1).setHour(split[2]).setMinute(split[1]);
            } else {     //每月执行 ，在某天
                vo.setCycleType(3).setDay(split[3]).setHour(split[2]).setMinute(split[1]);
            }
            return vo;
        }
        // Null is returned when there is no enabled row, including when the startup default is in
        // use.
        return null;
    }

    @Override
    public CronDateVO get() {
        CronDateVO vo = new CronDateVO();
        //获取最新的一次定时巡检最早开始时间，最晚结束时间
        LoosePolicyStatus loosePolicyStatus = looseStatusMapper.getNowEnd(1, "00");
        if (loosePolicyStatus != null) {
            vo.setStartDate(loosePolicyStatus.getCreate_time());
            vo.setEndDate(loosePolicyStatus.getUpdate_time());
        }

        //获取最新一次cron
        CronExample cronExample = new CronExample();
        CronExample.Criteria criteria = cronExample.createCriteria();
        criteria.andEnabledEqualTo(1);
        List<Cron> cronList = cronMapper.selectByExample(cronExample);
        if (CollectionUtils.isNotEmpty(cronList)) {
            String cron = cronList.get(0).getCron();
            // A fresh SimpleTriggerContext has no previous execution, so the next fire time is
            // computed from the current time.
            vo.setNextDate(new CronTrigger(cron).nextExecutionTime(new SimpleTriggerContext()));
        }
        return vo;
    }
}

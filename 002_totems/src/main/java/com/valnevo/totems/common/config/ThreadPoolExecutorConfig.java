/*
 * Builds a set of named fixed-size thread pools as Spring beans: each method configures a
 * ThreadPoolTaskExecutor with core and maximum sizes, a keep-alive time, a bounded queue and a
 * thread-name prefix, then initializes it and returns it as an Executor. Some sizes are hard-coded
 * and others come from injected properties, which Spring sets on the fields before it calls these
 * bean methods. Every pool installs the same kind of rejection handler: instead of dropping a task
 * when all threads are busy and the queue is full, it blocks the submitting thread until the queue
 * has room, logging a generated id before and after the wait. The last three pools also expect
 * their tasks to be ExtendedRunnable so the handler can log each task's ExecutorDto.
 */
package com.valnevo.totems.common.config;

import com.valnevo.totems.common.executor.ExecutorDto;
import com.valnevo.totems.common.executor.ExtendedRunnable;
import com.valnevo.totems.discover.common.utils.DateUtils;
import com.valnevo.totems.discover.common.utils.IdGenerator;

import java.util.Date;
import java.util.HashMap;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executor;
import java.util.concurrent.RejectedExecutionException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;
import org.springframework.scheduling.annotation.EnableAsync;
import org.springframework.scheduling.concurrent.ThreadPoolTaskExecutor;

@Configuration
@EnableAsync
public class ThreadPoolExecutorConfig {

    /**
     * Sets the size of both the concurrency scan-basic and scan-link pools; the placeholder has no
     * default, so the application context fails to start if the property is absent.
     */
    @Value("${scan_device_notice_pool_size}")
    private Integer SCAN_DEVICE_NOTICE_POOL_SIZE;

    /**
     * Shared size for the scan-ping, scan-device and scan-link pools; like the field above it has
     * no default and must be configured.
     */
    @Value("${scan_device_pool_size}")
    private Integer SCAN_DEVICE_POOL_SIZE;

    /**
     * Shared by every rejection handler in this class, so all blocking warnings land in one
     * logger.
     */
    private static Logger logger = LoggerFactory.getLogger(ThreadPoolExecutorConfig.class);

    /**
     * Thread-safe map from a String key to a Thread, public and static so all code in the
     * application shares one instance.
     */
    public static ConcurrentHashMap<String, Thread> RUNNING_MAP = new ConcurrentHashMap<String, Thread>();

    /**
     * Map from a String key to an ExecutorDto; unlike RUNNING_MAP it is a plain HashMap, so
     * callers using it from several threads need their own synchronization.
     */
    public static HashMap<String,ExecutorDto> INFO_MAP = new HashMap<>();

    /**
     * Core size for the list-edge pool, 5 unless configured; this is the only pool whose core and
     * maximum sizes come from separate values.
     */
    @Value("${thread-pool-executor-config.list-edge.corePoolSize:5}")
    private Integer listEdgeCorePoolSize;
    /**
     * Maximum size for the list-edge pool, 10 by default; it must be at least the core size,
     * because the underlying ThreadPoolExecutor refuses a smaller maximum when the pool is
     * initialized.
     */
    @Value("${thread-pool-executor-config.list-edge.maxPoolSize:10}")
    private Integer listEdgeMaxPoolSize;
    /**
     * Queue capacity for the list-edge pool, 2000 by default; a ThreadPoolExecutor adds threads
     * past the core size only once its queue is full, so with the defaults threads 6 to 10 start
     * only after 2000 tasks are waiting.
     */
    @Value("${thread-pool-executor-config.list-edge.queueCapacity:2000}")
    private Integer listEdgeQueueCapacity;

    /**
     * Queue capacity for the concurrency scan-basic pool, 100 unless configured.
     */
    @Value("${thread-pool-executor-config.scan-basic.queueCapacity:100}")
    private Integer scanBasicQueueCapacity;

    /**
     * Queue capacity for the concurrency scan-link pool, 100 unless configured.
     */
    @Value("${thread-pool-executor-config.scan-link.queueCapacity:100}")
    private Integer scanLinkQueueCapacity;

    @Bean
    public Executor discoverPingExecutor() {
        // Thirty fixed threads and 200 queue slots: the first 30 submissions start threads, the
        // next 200 wait in the queue, and the 231st, if no task has finished, reaches the
        // rejection handler and blocks. Because core equals maximum, no thread is ever above the
        // core size, so the keep-alive setting retires no threads here.
        ThreadPoolTaskExecutor executor = new ThreadPoolTaskExecutor();
        // 核心线程数
        executor.setCorePoolSize(30);
        // 最大线程数
        executor.setMaxPoolSize(30);
        // 非核心线程的存活时间为30秒
        executor.setKeepAliveSeconds(30);
        // 线程队列的大小
        executor.setQueueCapacity(200);
        // 线程名前缀
        executor.setThreadNamePrefix("discover-ping-");

        // 队列已满时阻塞提交线程，直到队列有空位
        executor.setRejectedExecutionHandler((r, e) -> {
            // The handler runs on the thread that called execute, so the wait below stalls that
            // caller rather than a pool worker.
            try {
                // A 14-digit timestamp, a hyphen and six random base62 characters, used only to
                // pair this warning with the matching unblocked warning.
                String id = DateUtils.formatDate(new Date(), "yyyyMMddHHmmss") + "-" + IdGenerator.randomBase62(6);
                // The queue size is read at the moment of rejection, so it is normally the full
                // capacity of 200.
                logger.warn("任务id：" + id + "，线程池 discoverPingExecutor 已经超出最大线程数，队列阻塞，等待可用空间再继续！" + "目前队列数量：" + e.getQueue().size() + "个，线程信息：" + new Date());
                // put waits until a worker takes a task off the queue and then enqueues this task
                // directly, which turns rejection into back-pressure on the caller instead of an
                // exception or a dropped task.
                e.getQueue().put(r);

                logger.warn("任务id：" + id + "，线程池 discoverPingExecutor 阻塞已经解除！");
            } catch (InterruptedException ex) {
                // Reached only when the caller is interrupted while blocked in put.
                logger.error("线程池 discoverPingExecutor 超出最大线程数：", ex);
                // Restores the interrupt flag that catching InterruptedException cleared, so the
                // caller can still see it.
                Thread.currentThread().interrupt();
                // Tells the caller the task was not accepted, so it does not assume the task was
                // queued.
                throw new RejectedExecutionException("discoverPingExecutor interrupted while waiting for queue space", ex);
            }
        });

        // initialize builds the underlying ThreadPoolExecutor from the settings above, so every
        // setter must run before this call.
        executor.initialize();
        return executor;
    }

    @Bean
    public Executor discoverSnmpExecutor() {
        // Same 30 threads and 200 queue slots as the ping pool, with the same blocking rejection;
        // the 50-second keep-alive has no effect while core equals maximum.
        ThreadPoolTaskExecutor executor = new ThreadPoolTaskExecutor();
        // 核心线程数
        executor.setCorePoolSize(30);
        // 最大线程数
        executor.setMaxPoolSize(30);
        // 非核心线程的存活时间为50秒
        executor.setKeepAliveSeconds(50);
        // 线程队列的大小
        executor.setQueueCapacity(200);
        // 线程名前缀
        executor.setThreadNamePrefix("discover-snmp-");

        // 队列已满时阻塞提交线程，直到队列有空位
        executor.setRejectedExecutionHandler((r, e) -> {
            // Same back-pressure handler as the ping pool, logging under this pool's name.
            try {
                String id = DateUtils.formatDate(new Date(), "yyyyMMddHHmmss") + "-" + IdGenerator.randomBase62(6);
                logger.warn("任务id：" + id + "，线程池 discoverSnmpExecutor 已经超出最大线程数，队列阻塞，等待可用空间再继续！" + "目前队列数量：" + e.getQueue().size() + "个，线程信息：" + new Date());
                e.getQueue().put(r);

                logger.warn("任务id：" + id + "，线程池 discoverSnmpExecutor 阻塞已经解除！");
            } catch (InterruptedException ex) {
                logger.error("线程池 discoverSnmpExecutor 超出最大线程数：", ex);
                Thread.currentThread().interrupt();
                throw new RejectedExecutionException("discoverSnmpExecutor interrupted while waiting for queue space", ex);
            }
        });

        executor.initialize();
        return executor;
    }

    @Bean
    public Executor discoverSshExecutor() {
        // Only five threads with 200 queue slots, so the sixth task already waits in the queue and
        // the 206th outstanding submission blocks its caller until a slot frees.
        ThreadPoolTaskExecutor executor = new ThreadPoolTaskExecutor();
        // 核心线程数
        executor.setCorePoolSize(5);
        // 最大线程数
        executor.setMaxPoolSize(5);
        // 非核心线程的存活时间为30秒
        executor.setKeepAliveSeconds(30);
        // 线程队列的大小
        executor.setQueueCapacity(200);
        // 线程名前缀
        executor.setThreadNamePrefix("discover-ssh-");

        // 队列已满时阻塞提交线程，直到队列有空位
        executor.setRejectedExecutionHandler((r, e) -> {
            // Same blocking handler; with only five workers, callers here can wait longer for a
            // slot than on the 30-thread pools.
            try {
                String id = DateUtils.formatDate(new Date(), "yyyyMMddHHmmss") + "-" + IdGenerator.randomBase62(6);
                logger.warn("任务id：" + id + "，线程池 discoverSshExecutor 已经超出最大线程数，队列阻塞，等待可用空间再继续！" + "目前队列数量：" + e.getQueue().size() + "个，线程信息：" + new Date());
                e.getQueue().put(r);

                logger.warn("任务id：" + id + "，线程池 discoverSshExecutor 阻塞已经解除！");
            } catch (InterruptedException ex) {
                logger.error("线程池 discoverPingExecutor 超出最大线程数：", ex);
                Thread.currentThread().interrupt();
                throw new RejectedExecutionException("discoverSshExecutor interrupted while waiting for queue space", ex);
            }
        });

        executor.initialize();
        return executor;
    }

    @Bean
    public Executor discoverScanPingExecutor() {
        // Sized by SCAN_DEVICE_POOL_SIZE: a value of 8 gives 8 threads plus 200 queued tasks, so
        // the 209th outstanding submission blocks. A value below 1 makes initialize fail, since a
        // ThreadPoolExecutor needs a positive maximum size.
        ThreadPoolTaskExecutor executor = new ThreadPoolTaskExecutor();
        // 核心线程数
        executor.setCorePoolSize(SCAN_DEVICE_POOL_SIZE);
        // 最大线程数
        executor.setMaxPoolSize(SCAN_DEVICE_POOL_SIZE);
        // 非核心线程的存活时间为30秒
        executor.setKeepAliveSeconds(30);
        // 线程队列的大小
        executor.setQueueCapacity(200);
        // 线程名前缀
        executor.setThreadNamePrefix("discover-scan-ping-");

        // 队列已满时阻塞提交线程，直到队列有空位
        executor.setRejectedExecutionHandler((r, e) -> {
            // Same blocking handler as the other pools.
            try {
                String id = DateUtils.formatDate(new Date(), "yyyyMMddHHmmss") + "-" + IdGenerator.randomBase62(6);
                logger.warn("任务id：" + id + "，线程池 discoverScanPingExecutor 已经超出最大线程数，队列阻塞，等待可用空间再继续！" + "目前队列数量：" + e.getQueue().size() + "个，线程信息：" + new Date());
                e.getQueue().put(r);

                logger.warn("任务id：" + id + "，线程池 discoverScanPingExecutor 阻塞已经解除！");
            } catch (InterruptedException ex) {
                logger.error("线程池 discoverPingExecutor 超出最大线程数：", ex);
                Thread.currentThread().interrupt();
                throw new RejectedExecutionException("discoverScanPingExecutor interrupted while waiting for queue space", ex);
            }
        });

        executor.initialize();
        return executor;
    }

    @Bean
    public Executor discoverScanDeviceExecutor() {
        // Shares SCAN_DEVICE_POOL_SIZE with the scan-ping and scan-link pools but is a separate
        // pool, so each has its own threads and its own 200-slot queue.
        ThreadPoolTaskExecutor executor = new ThreadPoolTaskExecutor();
        // 核心线程数
        executor.setCorePoolSize(SCAN_DEVICE_POOL_SIZE);
        // 最大线程数
        executor.setMaxPoolSize(SCAN_DEVICE_POOL_SIZE);
        // 非核心线程的存活时间为200秒
        executor.setKeepAliveSeconds(200);
        // 线程队列的大小
        executor.setQueueCapacity(200);
        // 线程名前缀
        executor.setThreadNamePrefix("discover-scan-device-");

        // 队列已满时阻塞提交线程，直到队列有空位
        executor.setRejectedExecutionHandler((r, e) -> {
            // Same blocking handler; a full queue here stalls only callers of this pool.
            try {
                String id = DateUtils.formatDate(new Date(), "yyyyMMddHHmmss") + "-" + IdGenerator.randomBase62(6);
                logger.warn("任务id：" + id + "，线程池 discoverScanDeviceExecutor 已经超出最大线程数，队列阻塞，等待可用空间再继续！" + "目前队列数量：" + e.getQueue().size() + "个，线程信息：" + new Date());
                e.getQueue().put(r);

                logger.warn("任务id：" + id + "，线程池 discoverScanDeviceExecutor 阻塞已经解除！");
            } catch (InterruptedException ex) {
                logger.error("线程池 discoverPingExecutor 超出最大线程数：", ex);
                Thread.currentThread().interrupt();
                throw new RejectedExecutionException("discoverScanDeviceExecutor interrupted while waiting for queue space", ex);
            }
        });

        executor.initialize();
        return executor;
    }

    @Bean
    public Executor reGroupExecutor() {
        // Five threads and only 20 queue slots: with 25 tasks outstanding the 26th submission
        // blocks, so callers feel back-pressure far sooner than on the 200-slot pools.
        ThreadPoolTaskExecutor executor = new ThreadPoolTaskExecutor();
        // 核心线程数
        executor.setCorePoolSize(5);
        // 最大线程数
        executor.setMaxPoolSize(5);
        // 非核心线程的存活时间为100秒
        executor.setKeepAliveSeconds(100);
        // 线程队列的大小
        executor.setQueueCapacity(20);
        // 线程名前缀
        executor.setThreadNamePrefix("device-re-group-");

        // 队列已满时阻塞提交线程，直到队列有空位
        executor.setRejectedExecutionHandler((r, e) -> {
            // Same blocking handler, logging under this pool's name.
            try {
                String id = DateUtils.formatDate(new Date(), "yyyyMMddHHmmss") + "-" + IdGenerator.randomBase62(6);
                logger.warn("任务id：" + id + "，线程池 reGroupExecutor 已经超出最大线程数，队列阻塞，等待可用空间再继续！" + "目前队列数量：" + e.getQueue().size() + "个，线程信息：" + new Date());
                e.getQueue().put(r);

                logger.warn("任务id：" + id + "，线程池 reGroupExecutor 阻塞已经解除！");
            } catch (InterruptedException ex) {
                logger.error("线程池 reGroupExecutor 超出最大线程数：", ex);
                Thread.currentThread().interrupt();
                throw new RejectedExecutionException("reGroupExecutor interrupted while waiting for queue space", ex);
            }
        });

        executor.initialize();
        return executor;
    }

    @Bean
    public Executor reRegExecutor() {
        // Same shape as reGroupExecutor, five threads and 20 slots, but a separate pool whose
        // threads are named device-re-reg- followed by a counter.
        ThreadPoolTaskExecutor executor = new ThreadPoolTaskExecutor();
        // 核心线程数
        executor.setCorePoolSize(5);
        // 最大线程数
        executor.setMaxPoolSize(5);
        // 非核心线程的存活时间为100秒
        executor.setKeepAliveSeconds(100);
        // 线程队列的大小
        executor.setQueueCapacity(20);
        // 线程名前缀
        executor.setThreadNamePrefix("device-re-reg-");

        // 队列已满时阻塞提交线程，直到队列有空位
        executor.setRejectedExecutionHandler((r, e) -> {
            // Same blocking handler, logging under this pool's name.
            try {
                String id = DateUtils.formatDate(new Date(), "yyyyMMddHHmmss") + "-" + IdGenerator.randomBase62(6);
                logger.warn("任务id：" + id + "，线程池 reRegExecutor 已经超出最大线程数，队列阻塞，等待可用空间再继续！" + "目前队列数量：" + e.getQueue().size() + "个，线程信息：" + new Date());
                e.getQueue().put(r);

                logger.warn("任务id：" + id + "，线程池 reRegExecutor 阻塞已经解除！");
            } catch (InterruptedException ex) {
                logger.error("线程池 reRegExecutor 超出最大线程数：", ex);
                Thread.currentThread().interrupt();
                throw new RejectedExecutionException("reRegExecutor interrupted while waiting for queue space", ex);
            }
        });

        executor.initialize();
        return executor;
    }

    @Bean
    public Executor topoNodeEdgeExecutor() {
        // Twenty threads and 50 queue slots, so the 71st outstanding submission blocks; the
        // 3-second keep-alive retires no threads because core equals maximum.
        ThreadPoolTaskExecutor executor = new ThreadPoolTaskExecutor();
        // 核心线程数
        executor.setCorePoolSize(20);
        // 最大线程数
        executor.setMaxPoolSize(20);
        // 非核心线程的存活时间为3秒
        executor.setKeepAliveSeconds(3);
        // 线程队列的大小
        executor.setQueueCapacity(50);
        // 线程名前缀
        executor.setThreadNamePrefix("topo-node-edge-");

        // 队列已满时阻塞提交线程，直到队列有空位
        executor.setRejectedExecutionHandler((r, e) -> {
            // Same blocking handler, logging under this pool's name.
            try {
                String id = DateUtils.formatDate(new Date(), "yyyyMMddHHmmss") + "-" + IdGenerator.randomBase62(6);
                logger.warn("任务id：" + id + "，线程池 topoNodeEdgeExecutor 已经超出最大线程数，队列阻塞，等待可用空间再继续！" + "目前队列数量：" + e.getQueue().size() + "个，线程信息：" + new Date());
                e.getQueue().put(r);

                logger.warn("任务id：" + id + "，线程池 topoNodeEdgeExecutor 阻塞已经解除！");
            } catch (InterruptedException ex) {
                logger.error("线程池 topoNodeEdgeExecutor 超出最大线程数：", ex);
                Thread.currentThread().interrupt();
                throw new RejectedExecutionException("topoNodeEdgeExecutor interrupted while waiting for queue space", ex);
            }
        });

        executor.initialize();
        return executor;
    }

    @Bean
    public Executor scanLinkExecutor() {
        // Third pool sized by SCAN_DEVICE_POOL_SIZE, with its own 200-slot queue and threads named
        // scan-link- followed by a counter.
        ThreadPoolTaskExecutor executor = new ThreadPoolTaskExecutor();
        // 核心线程数
        executor.setCorePoolSize(SCAN_DEVICE_POOL_SIZE);
        // 最大线程数
        executor.setMaxPoolSize(SCAN_DEVICE_POOL_SIZE);
        // 非核心线程的存活时间为50秒
        executor.setKeepAliveSeconds(50);
        // 线程队列的大小
        executor.setQueueCapacity(200);
        // 线程名前缀
        executor.setThreadNamePrefix("scan-link-");

        // 队列已满时阻塞提交线程，直到队列有空位
        executor.setRejectedExecutionHandler((r, e) -> {
            // Same blocking handler as the other pools.
            try {
                String id = DateUtils.formatDate(new Date(), "yyyyMMddHHmmss") + "-" + IdGenerator.randomBase62(6);
                logger.warn("任务id：" + id + "，线程池 scanLinkExecutor 已经超出最大线程数，队列阻塞，等待可用空间再继续！" + "目前队列数量：" + e.getQueue().size() + "个，线程信息：" + new Date());
                e.getQueue().put(r);

                logger.warn("任务id：" + id + "，线程池 routeLinkExecutor 阻塞已经解除！");
            } catch (InterruptedException ex) {
                logger.error("线程池 scanLinkExecutor 超出最大线程数：", ex);
                Thread.currentThread().interrupt();
                throw new RejectedExecutionException("scanLinkExecutor interrupted while waiting for queue space", ex);
            }
        });

        executor.initialize();
        return executor;
    }

    @Bean
    public Executor interfaceAndRouteExecutor() {
        // Fifty fixed threads and 200 slots, the largest hard-coded pool here; the 251st
        // outstanding submission blocks.
        ThreadPoolTaskExecutor executor = new ThreadPoolTaskExecutor();
        // 核心线程数
        executor.setCorePoolSize(50);
        // 最大线程数
        executor.setMaxPoolSize(50);
        // 非核心线程的存活时间为100秒
        executor.setKeepAliveSeconds(100);
        // 线程队列的大小
        executor.setQueueCapacity(200);
        // 线程名前缀
        executor.setThreadNamePrefix("interface-route-");

        // 队列已满时阻塞提交线程，直到队列有空位
        executor.setRejectedExecutionHandler((r, e) -> {
            // Same blocking handler, logging under this pool's name.
            try {
                String id = DateUtils.formatDate(new Date(), "yyyyMMddHHmmss") + "-" + IdGenerator.randomBase62(6);
                logger.warn("任务id：" + id + "，线程池 interfaceAndRouteExecutor 已经超出最大线程数，队列阻塞，等待可用空间再继续！" + "目前队列数量：" + e.getQueue().size() + "个，线程信息：" + new Date());
                e.getQueue().put(r);

                logger.warn("任务id：" + id + "，线程池 interfaceAndRouteExecutor 阻塞已经解除！");
            } catch (InterruptedException ex) {
                logger.error("线程池 interfaceAndRouteExecutor 超出最大线程数：", ex);
                Thread.currentThread().interrupt();
                throw new RejectedExecutionException("interfaceAndRouteExecutor interrupted while waiting for queue space", ex);
            }
        });

        executor.initialize();
        return executor;
    }

    @Bean
    public Executor discoverConcurrencyListEdgeExecutor() {
        // With the defaults the pool runs 5 threads, queues up to 2000 tasks, then grows to 10
        // threads; the 2011th outstanding submission reaches the handler. Threads above the core
        // size that stay idle for 100 seconds are retired, the one pool where keep-alive matters
        // with its defaults.
        ThreadPoolTaskExecutor executor = new ThreadPoolTaskExecutor();
        // 核心线程数
        executor.setCorePoolSize(listEdgeCorePoolSize);
        // 最大线程数
        executor.setMaxPoolSize(listEdgeMaxPoolSize);
        // 非核心线程的存活时间为100秒
        executor.setKeepAliveSeconds(100);
        // 线程队列的大小
        executor.setQueueCapacity(listEdgeQueueCapacity);
        // 线程名前缀
        executor.setThreadNamePrefix("discover-concurrency-list-edge-");

        // 队列已满时阻塞提交线程，直到队列有空位
        executor.setRejectedExecutionHandler((r, e) -> {
            try {
                // The cast requires every task reaching this handler to be an ExtendedRunnable;
                // any other Runnable type makes it throw ClassCastException out of execute instead
                // of waiting.
                ExtendedRunnable runnable = (ExtendedRunnable)r;
                String id = DateUtils.formatDate(new Date(), "yyyyMMddHHmmss") + "-" + IdGenerator.randomBase62(6);
                // Logs the task's ExecutorDto in place of the current time the other pools print,
                // so the blocked task itself can be identified.
                logger.warn("任务id：" + id + "，线程池 discoverConcurrencyListEdgeExecutor 已经超出最大线程数，队列阻塞，等待可用空间再继续！" + "目前队列数量：" + e.getQueue().size() + "个，线程信息：" + runnable.getExecutorDto().toString());
                // Blocks the caller until a worker frees a slot, as in the other handlers.
                e.getQueue().put(r);

                logger.warn("任务id：" + id + "，线程池 discoverConcurrencyListEdgeExecutor 阻塞已经解除！");
            } catch (InterruptedException ex) {
                logger.error("线程池 discoverConcurrencyListEdgeExecutor 超出最大线程数：", ex);
                Thread.currentThread().interrupt();
                throw new RejectedExecutionException("discoverConcurrencyListEdgeExecutor interrupted while waiting for queue space", ex);
            }
        });

        // Builds the executor only after all sizes and the handler are set.
        executor.initialize();
        return executor;
    }

    @Bean
    public Executor discoverConcurrencyScanBasicExecutor() {
        // Logs the injected size when the bean is created, showing the resolved property value at
        // startup.
        logger.info("discoverConcurrencyScanBasicExecutor pool size: "+SCAN_DEVICE_NOTICE_POOL_SIZE);
        // Sized by SCAN_DEVICE_NOTICE_POOL_SIZE with queue capacity from scanBasicQueueCapacity:
        // with a size of 4 and the default 100 slots, the 105th outstanding submission blocks.
        ThreadPoolTaskExecutor executor = new ThreadPoolTaskExecutor();
        // 核心线程数
        executor.setCorePoolSize(SCAN_DEVICE_NOTICE_POOL_SIZE);
        // 最大线程数
        executor.setMaxPoolSize(SCAN_DEVICE_NOTICE_POOL_SIZE);
        // 非核心线程的存活时间为100秒
        executor.setKeepAliveSeconds(100);
        // 线程队列的大小
        executor.setQueueCapacity(scanBasicQueueCapacity);
        // 线程名前缀
        executor.setThreadNamePrefix("discover-concurrency-scan-basic-");

        // 队列已满时阻塞提交线程，直到队列有空位
        executor.setRejectedExecutionHandler((r, e) -> {
            try {
                // Same ExtendedRunnable requirement as the list-edge handler; a task of another
                // type makes the cast fail.
                ExtendedRunnable runnable = (ExtendedRunnable)r;
                String id = DateUtils.formatDate(new Date(), "yyyyMMddHHmmss") + "-" + IdGenerator.randomBase62(6);
                logger.warn("任务id：" + id + "，线程池 discoverConcurrencyScanBasicExecutor 已经超出最大线程数，队列阻塞，等待可用空间再继续！" + "目前队列数量：" + e.getQueue().size() + "个，线程信息：" + runnable.getExecutorDto().toString());
                // Blocks the caller until the queue has room.
                e.getQueue().put(r);

                logger.warn("任务id：" + id + "，线程池 discoverConcurrencyScanBasicExecutor 阻塞已经解除！");
            } catch (InterruptedException ex) {
                logger.error("线程池 discoverConcurrencyScanBasicExecutor 超出最大线程数：", ex);
                Thread.currentThread().interrupt();
                throw new RejectedExecutionException("discoverConcurrencyScanBasicExecutor interrupted while waiting for queue space", ex);
            }
        });

        executor.initialize();
        return executor;
    }

    /**
     * Shares SCAN_DEVICE_NOTICE_POOL_SIZE with the scan-basic pool but takes its queue capacity
     * from scanLinkQueueCapacity, so the two queues can be tuned apart.
     */
    @Bean
    public Executor discoverConcurrencyScanLinkExecutor() {
        logger.info("discoverConcurrencyScanLinkExecutor pool size: "+SCAN_DEVICE_NOTICE_POOL_SIZE);
        ThreadPoolTaskExecutor executor = new ThreadPoolTaskExecutor();
        // 核心线程数
        executor.setCorePoolSize(SCAN_DEVICE_NOTICE_POOL_SIZE);
        // 最大线程数
        executor.setMaxPoolSize(SCAN_DEVICE_NOTICE_POOL_SIZE);
        // 非核心线程的存活时间为100秒
        executor.setKeepAliveSeconds(100);
        // 线程队列的大小
        executor.setQueueCapacity(scanLinkQueueCapacity);
        // 线程名前缀
        executor.setThreadNamePrefix("discover-concurrency-scan-link-");

        // 队列已满时阻塞提交线程，直到队列有空位
        executor.setRejectedExecutionHandler((r, e) -> {
            try {
                // Same ExtendedRunnable requirement as the other concurrency handlers.
                ExtendedRunnable runnable = (ExtendedRunnable)r;
                String id = DateUtils.formatDate(new Date(), "yyyyMMddHHmmss") + "-" + IdGenerator.randomBase62(6);
                logger.warn("任务id：" + id + "，线程池 discoverConcurrencyScanLinkExecutor 已经超出最大线程数，队列阻塞，等待可用空间再继续！" + "目前队列数量：" + e.getQueue().size() + "个，线程信息：" + runnable.getExecutorDto().toString());
                // Blocks the caller until a worker takes a queued task.
                e.getQueue().put(r);

                logger.warn("任务id：" + id + "，线程池 discoverConcurrencyScanLinkExecutor 阻塞已经解除！");
            } catch (InterruptedException ex) {
                logger.error("线程池 discoverConcurrencyScanLinkExecutor 超出最大线程数：", ex);
                Thread.currentThread().interrupt();
                throw new RejectedExecutionException("discoverConcurrencyScanLinkExecutor interrupted while waiting for queue space", ex);
            }
        });

        // Creates the underlying executor from the settings above before Spring hands the bean
        // out.
        executor.initialize();
        return executor;
    }
}

/*
 * Implements the command-set jobs. Sending delegates to NspCommandSetManager and rethrows any
 * failure after logging it. Upload queues one asynchronous task per node on pushExecutor; each
 * task opens its own SFTP channel through connect and hands that channel and the node to the
 * manager's cmdSetReceive. connect builds a JSch session that uses password authentication and
 * strict host-key checking against the current user's known_hosts file.
 */
package com.valnevo.totems.nsp.service.impl;

import com.valnevo.totems.common.executor.ExecutorDto;
import com.valnevo.totems.common.executor.ExtendedExecutor;
import com.valnevo.totems.common.executor.ExtendedRunnable;
import com.valnevo.totems.nsp.manager.NspCommandSetManager;
import com.valnevo.totems.nsp.service.CmdSetTaskService;
import com.valnevo.totems.zhongxin.entity.NodeEntity;
import com.jcraft.jsch.Channel;
import com.jcraft.jsch.ChannelSftp;
import com.jcraft.jsch.JSch;
import com.jcraft.jsch.JSchException;
import com.jcraft.jsch.Session;

import java.util.Date;
import java.util.List;
import java.util.Properties;
import java.util.concurrent.Executor;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Service;

@Service
public class CmdSetTaskServiceImpl implements CmdSetTaskService {

    private static Logger logger = LoggerFactory.getLogger(CmdSetTaskServiceImpl.class);

    @Autowired
    private NspCommandSetManager nspCommandSetManager;

    @Autowired
    @Qualifier("pushExecutor")
    private Executor pushExecutor;

    @Value("${cmd-set.sftp-ip}")
    private String sftpIp;

    /**
     * The port is kept as a String and parsed inside each queued task, so a non-numeric value
     * fails there with NumberFormatException rather than in upload.
     */
    @Value("${cmd-set.sftp-port}")
    private String sftpPort;

    @Value("${cmd-set.sftp-username}")
    private String sftpUserName;

    @Value("${cmd-set.sftp-password}")
    private String sftpPassword;




    /**
     * @Description 命令集下发接口
     */
    @Override
    public void cmdSetSend() throws Exception {
        try {
            nspCommandSetManager.cmdSetSend();
        } catch (Exception e) {
            logger.error("命令集下发任务异常，异常原因：", e);
            // After logging, the exception is rethrown so the scheduled caller also logs it and
            // still clears its started flag.
            throw e;
        }
    }


    /**
     * @Description 连接FTP,将执行命令的结果上传到FTP，供后面获取
     */

    @Override
    public int upload(List<NodeEntity> nodeList) {
        try {
            for (NodeEntity task : nodeList) {
                // For example, a node with id 42 gets the task id "NSP_42"; this id is what the
                // duplicate check below looks up.
                String id = "NSP_" + task.getId();
                // A node whose id is already registered with ExtendedExecutor is skipped with a
                // warning, so repeated runs do not queue the same node twice.
                if (ExtendedExecutor.containsKey(id)) {
                    logger.warn("当前数据任务：{}已经存在，不重复添加！", id);
                    continue;
                }
                // The runnable runs later on the executor's thread, so upload returns before any
                // transfer finishes, and exceptions thrown in start never reach upload's catch
                // block.
                pushExecutor.execute(new ExtendedRunnable(new ExecutorDto(id, "", "", new Date())) {
                    @Override
                    protected void start() throws Exception {
                        // 建立sftp连接
                        try {
                            logger.info("开始连接sftp...");
                            // Every node opens a separate session and channel with the same
                            // configured credentials.
                            ChannelSftp sftp = connect(sftpIp, Integer.parseInt(sftpPort), sftpUserName, sftpPassword);
                            if (sftp.isConnected()) {
                                logger.info("厂商：{}，设备IP:{} 开始执行命令集结果文件上传...", task.getVendorName(), task.getIp());
                                // 根据接入的设备信息，上传对应的执行命令结果到FTP服务器
                                nspCommandSetManager.cmdSetReceive(task, sftp);
                            } else {
                                logger.error("sftp连接失败，请检查用户名密码，IP端口是否正确");
                            }
                        } catch (Exception e) {
                            logger.error("执行命令集结果文件上传异常，异常原因：", e);
                            throw e;
                        }
                    }
                });
            }
            // Returns 0 no matter how many nodes were queued or skipped.
            return 0;
        } catch (Exception e) {
            // Only failures raised while looping and queuing reach this point, such as a
            // RejectedExecutionException from the executor.
            logger.error("连接sftp异常，异常原因：", e);
            throw e;
        }
    }


    /**
     * @Description 通过ssh获取sftp连接，远程连接SFTP主机
     */
    public ChannelSftp connect(String hostName, int port, String userName, String password) throws Exception {
        ChannelSftp sftp = null;
        try {
            JSch jSch = new JSch();
            // Combined with StrictHostKeyChecking set to yes, a server whose key is not listed in
            // this file makes session.connect fail with a JSchException.
            jSch.setKnownHosts(System.getProperty("user.home") + "/.ssh/known_hosts");
            Session session = jSch.getSession(userName, hostName, port);
            session.setPassword(password);
            Properties sshConfig = getSshConfig();
            session.setConfig(sshConfig);
            // Authentication and the host-key check both happen in this call.
            session.connect();
            try {
                Channel channel = session.openChannel("sftp");
                channel.connect();
                sftp = (ChannelSftp) channel;
                logger.info("登陆成功:" + sftp.getHome());
            } catch (Exception e) {
                // If opening the channel fails, the already-connected session is closed before the
                // exception is rethrown.
                session.disconnect();
                throw e;
            }
        } catch (JSchException e) {
            // JSchException is logged without its stack trace; any other exception is logged with
            // one. Both are rethrown.
            logger.error("SSH方式连接FTP服务器时有JSchException异常!");
            throw e;
        } catch (Exception e) {
            logger.error("连接远程服务器异常", e);
            throw e;
        }
        return sftp;
    }

    /**
     * @Description 获取ssh配置
     */
    private Properties getSshConfig() throws Exception {
        try {
            Properties sshConfig = new Properties();
            // "yes" makes JSch reject unknown or changed host keys instead of adding them to
            // known_hosts.
            sshConfig.put("StrictHostKeyChecking", "yes");
            return sshConfig;
        } catch (Exception e) {
            throw e;
        }
    }



}

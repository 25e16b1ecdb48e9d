/*
 * Sends command sets to an NSP service for the nodes returned by NodeMapper, then later pulls each
 * device's result files back over SFTP and forwards them to a topology service. cmdSetSend splits
 * the nodes into batches of five, fetches a fresh token for each batch through getToken and posts
 * each batch through cmdSetSendPost, which picks a configured alias per node with getCmdSetAlias.
 * cmdSetReceive works on an already connected ChannelSftp; it finds the directory named
 * deviceName-ip under rootDirectory and downloads its files into two local files. It then uploads
 * both files with the OAuth2 rest template, deletes them and disconnects the channel. The channel
 * is disconnected after a matching directory is processed and on any exception, so callers cannot
 * reuse it after a call.
 */
package com.valnevo.totems.nsp.manager;

import com.valnevo.totems.common.utils.FileUtils;
import com.valnevo.totems.common.utils.HttpClientUtils;
import com.valnevo.totems.telecom.enums.NodeType;
import com.valnevo.totems.zhongxin.dao.mysql.NodeMapper;
import com.valnevo.totems.zhongxin.entity.NodeEntity;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.jcraft.jsch.ChannelSftp;
import com.jcraft.jsch.JSchException;
import com.jcraft.jsch.SftpException;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import org.apache.commons.lang3.ObjectUtils;
import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.core.io.FileSystemResource;
import org.springframework.security.oauth2.client.OAuth2RestTemplate;
import org.springframework.stereotype.Service;
import org.springframework.util.CollectionUtils;
import org.springframework.util.LinkedMultiValueMap;
import org.springframework.util.MultiValueMap;

/**
 * @Desc 命令集通信Service
 */
@Service
public class NspCommandSetManager {

    private static Logger logger = LoggerFactory.getLogger(NspCommandSetManager.class);

    /**
     * Source of the nodes that cmdSetSend sends command sets for.
     */
    @Autowired
    private NodeMapper nodeMapper;

    /**
     * The username and password below are posted as a JSON body to tokenUrl by getToken on every
     * batch.
     */
    @Value("${nsp-token-config.username}")
    private String username;
    @Value("${nsp-token-config.url}")
    private String tokenUrl;
    @Value("${nsp-token-config.password}")
    private String password;

    /**
     * Aliases used when a node's type equals the firewall code of NodeType; getCmdSetAlias picks
     * one of these by vendor.
     */
    @Value("${cmd-set-alias.firewall.Array}")
    private String arrayFirewallAlias;
    @Value("${cmd-set-alias.firewall.Bluecoat}")
    private String bluecoatFirewallAlias;
    @Value("${cmd-set-alias.firewall.Cisco}")
    private String ciscoFirewallAlias;
    @Value("${cmd-set-alias.firewall.F5}")
    private String f5FirewallAlias;
    @Value("${cmd-set-alias.firewall.Infoblox}")
    private String infobloxFirewallAlias;
    @Value("${cmd-set-alias.firewall.Juniper}")
    private String juniperFirewallAlias;
    @Value("${cmd-set-alias.firewall.Dipu}")
    private String dipuFirewallAlias;
    @Value("${cmd-set-alias.firewall.Huasan}")
    private String huasanFirewallAlias;
    @Value("${cmd-set-alias.firewall.Huawei}")
    private String huaweiFirewallAlias;
    @Value("${cmd-set-alias.firewall.Shenxinfu}")
    private String shenxinfuFirewallAlias;
    @Value("${cmd-set-alias.firewall.Xinanshiji}")
    private String xinanshijiFirewallAlias;

    /**
     * Aliases used when a node's type equals the route code of NodeType.
     */
    @Value("${cmd-set-alias.router.Array}")
    private String arrayRouterAlias;
    @Value("${cmd-set-alias.router.Bluecoat}")
    private String bluecoatRouterAlias;
    @Value("${cmd-set-alias.router.Cisco}")
    private String ciscoRouterAlias;
    @Value("${cmd-set-alias.router.F5}")
    private String f5RouterAlias;
    @Value("${cmd-set-alias.router.Infoblox}")
    private String infobloxRouterAlias;
    @Value("${cmd-set-alias.router.Juniper}")
    private String juniperRouterAlias;
    @Value("${cmd-set-alias.router.Dipu}")
    private String dipuRouterAlias;
    @Value("${cmd-set-alias.router.Huasan}")
    private String huasanRouterAlias;
    @Value("${cmd-set-alias.router.Huawei}")
    private String huaweiRouterAlias;
    @Value("${cmd-set-alias.router.Shenxinfu}")
    private String shenxinfuRouterAlias;
    @Value("${cmd-set-alias.router.Xinanshiji}")
    private String xinanshijiRouterAlias;

    /**
     * Aliases used for every other type, null included, so an unrecognised type still gets the
     * vendor's controller alias.
     */
    @Value("${cmd-set-alias.controller.Array}")
    private String arrayControllerAlias;
    @Value("${cmd-set-alias.controller.Bluecoat}")
    private String bluecoatControllerAlias;
    @Value("${cmd-set-alias.controller.Cisco}")
    private String ciscoControllerAlias;
    @Value("${cmd-set-alias.controller.F5}")
    private String f5ControllerAlias;
    @Value("${cmd-set-alias.controller.Infoblox}")
    private String infobloxControllerAlias;
    @Value("${cmd-set-alias.controller.Juniper}")
    private String juniperControllerAlias;
    @Value("${cmd-set-alias.controller.Dipu}")
    private String dipuControllerAlias;
    @Value("${cmd-set-alias.controller.Huasan}")
    private String huasanControllerAlias;
    @Value("${cmd-set-alias.controller.Huawei}")
    private String huaweiControllerAlias;
    @Value("${cmd-set-alias.controller.Shenxinfu}")
    private String shenxinfuControllerAlias;
    @Value("${cmd-set-alias.controller.Xinanshiji}")
    private String xinanshijiControllerAlias;

    /**
     * Endpoint that cmdSetSendPost posts each batch to, with the token in the X-Auth-Token header.
     */
    @Value("${cmd-set.send-url}")
    private String cmdSetSendUrl;

    /**
     * Remote SFTP directory holding one subdirectory per device, named deviceName-ip.
     */
    @Value("${cmd-set.root-directory}")
    private String rootDirectory;

    /**
     * Joined directly to "topology/node/..." paths, so it has to end with a slash to give a well
     * formed URL.
     */
    @Value("${topology.topology-server-prefix}")
    private String topologyPrefix;

    /**
     * Local base directory; downloaded results are written under its nspUpload subdirectory.
     */
    @Value("${push.download-file}")
    private String downloadFileDir;

    /**
     * Sent unchanged as the processor field of every command set request.
     */
    @Value("${cmd-set.processor}")
    private String processor;

    /**
     * Client credentials template used only by the two upload methods to call the topology
     * service.
     */
    @Qualifier("clientCredentialsOAuth2RestTemplate")
    @Autowired
    private OAuth2RestTemplate clientCredentialsOAuth2RestTemplate;

    /**
     * 向NSP下发命令集
     * @throws Exception
     */
    public void cmdSetSend() throws Exception {
        // Any exception from the mapper, the token call or a batch post ends the whole run;
        // batches already posted are not undone.
        try {
            // 获取需要下发命令集的设备集合
            List<NodeEntity> nodeList = nodeMapper.getNodeList();
            // An empty or null node list sends nothing and requests no token.
            if (!CollectionUtils.isEmpty(nodeList)) {
                // 设备群分割，每次下发5个设备，每批重新获取token
                List<List<NodeEntity>> dataList = split(nodeList, 5);
                for (List<NodeEntity> list : dataList) {
                    // 获取接口通信token
                    String token = getToken();
                    // getToken throws when the response has no res object, but returns null when
                    // res lacks accessToken; that case ends here with a log and no exception, and
                    // later batches are skipped.
                    if (ObjectUtils.isNotEmpty(token)) {
                        // 调用NSP接口下发命令集
                        cmdSetSendPost(token, list);
                    } else {
                        logger.error("获取token失败");
                        return;
                    }
                }
            }
        } catch (Exception e) {
            logger.error("下发命令集异常，异常原因：{}", e);
            // Rethrown so the caller sees the failure after it has been logged.
            throw e;
        }
    }

    /**
     * 获取token
     * @return
     * @throws Exception
     */
    private String getToken() throws Exception {
        // token
        String accessToken = "";
        try {
            // Only used for the elapsed time logged below.
            long startTime = System.currentTimeMillis();
            // 请求参数
            Map<String, Object> map = new HashMap<>();
            map.put("username", username);
            map.put("password", password);
            // 将请求参数转化为json数据格式
            String data = JSON.toJSONString(map);
            logger.info("开始请求获取token，请求用户：{}", username);
            // 调用NSP接口
            JSONObject result = HttpClientUtils.httpPost(tokenUrl, data);
            // A null response or one without a res key is turned into an exception instead of a
            // blank token.
            if (!ObjectUtils.isNotEmpty(result) || !result.containsKey("res")) {
                logger.error("获取token失败,响应数据:{}", result);
                throw new Exception("请求获取token异常");
            }
            JSONObject res = result.getJSONObject("res");
            if (res == null) {
                logger.error("获取token失败,响应数据:{}", result);
                throw new Exception("获取token失败");
            }
            // May be null if res has no accessToken key; cmdSetSend checks for that.
            accessToken = res.getString("accessToken");
            long endTime = System.currentTimeMillis();
            // Integer division truncates, so a call of 1999 ms is logged as 1 second.
            long time = (endTime - startTime) / 1000;
            logger.info("获取token结束,耗时：{}秒", time);
        } catch (Exception e) {
            logger.error("请求获取token异常，异常原因：{}", e);
            throw e;
        }
        return accessToken;
    }

    /**
     * 下发命令集
     * @param token
     * @throws Exception
     */
    private void cmdSetSendPost(String token, List<NodeEntity> list) throws Exception {
        // Builds one request for the whole batch and fails with an exception unless the response
        // reports success true.
        try {
            // 请求头参数
            Map<String, String> headerMap = new HashMap<>();
            // 类型
            headerMap.put("Content-Type", "application/json");
            // 身份认证信息
            headerMap.put("X-Auth-Token", token);

            long startTime = System.currentTimeMillis();
            // 请求参数
            Map<String, Object> map = new HashMap<>();
            // 处理器
            map.put("processor", processor);
            // 执行命令集的日期
            map.put("execDate", System.currentTimeMillis());
            // 设备列表
            List<Map<String, Object>> devList = new ArrayList<>();
            // 遍历下发命令集设备集合
            for (NodeEntity node : list) {
                // Each node becomes one entry with name, ip and cmdSetAlias.
                Map<String, Object> dev = new HashMap<>();
                // 设备名
                dev.put("name", node.getDeviceName());
                // 设备ip
                dev.put("ip", node.getIp());
                // 获取命令集别名
                String alias = getCmdSetAlias(node.getType(), node.getVendorName());
                // A blank alias means the vendor is not one of the listed ones or its property is
                // blank. The node is only logged and left out of devList.
                if (StringUtils.isBlank(alias)) {
                    logger.warn("未找到当前厂商：{}的命令集别名配置，请检查配置文件", node.getVendorName());
                    continue;
                }
                dev.put("cmdSetAlias", alias);
                devList.add(dev);
            }
            // devList can be empty if no node had an alias; the request is still posted.
            map.put("devList", devList);
            // 将请求参数转化为json数据格式
            String data = JSON.toJSONString(map);
            // list.size() counts every node in the batch, including any skipped for a missing
            // alias.
            logger.info("开始下发命令集，共：{}条，请求参数: {}", list.size(), data);
            // 调用NSP接口
            String result = HttpClientUtils.httpPost(cmdSetSendUrl, data, headerMap);
            long endTime = System.currentTimeMillis();
            long time = (endTime - startTime) / 1000;
            logger.info("下发命令集请求结束，响应数据：{}，耗时：{}", result, time);
            // 抛出异常
            if (StringUtils.isEmpty(result)) {
                logger.error("下发命令集请求失败，返回结果为空");
                throw new Exception("下发命令集请求失败，返回结果为空");
            }
            String resultCode = "success";
            // Trimmed first so surrounding whitespace in the body does not affect parsing.
            JSONObject jsonObject = JSONObject.parseObject(result.trim());
            // 结果状态判断
            if (!jsonObject.containsKey(resultCode) || !jsonObject.getBoolean(resultCode)) {
                String errorMsg = "";
                errorMsg = jsonObject.containsKey("error") ? jsonObject.getString("error") : errorMsg;
                logger.error("下发命令集请求失败，失败原因：{}", errorMsg);
                throw new Exception("下发命令集请求失败，失败原因：" + errorMsg);
            }
        } catch (Exception e) {
            // Logged and rethrown so cmdSetSend stops and propagates the failure.
            logger.error("下发命令集请求异常，异常原因：", e);
            throw e;
        }
    }

    /**
     * 获取命令集别名
     * @param type
     * @param vendorName
     * @return
     */
    private String getCmdSetAlias(String type, String vendorName) {
        // The vendor is compared ignoring case, for example "cisco" matches Cisco, while the type
        // must equal a NodeType code exactly. A Cisco node whose type is the route code gets
        // ciscoRouterAlias. A vendor outside these eleven gives null, and cmdSetSendPost then
        // skips the node.
        if (StringUtils.equalsIgnoreCase(vendorName, "Array")) {
            if (StringUtils.equals(type, NodeType.FIREWALL.getCode())) {
                return arrayFirewallAlias;
            }else if(StringUtils.equals(type, NodeType.ROUTE.getCode())) {
                return arrayRouterAlias;
            }else {
                return arrayControllerAlias;
            }
        } else if (StringUtils.equalsIgnoreCase(vendorName, "Bluecoat")) {
            if (StringUtils.equals(type, NodeType.FIREWALL.getCode())) {
                return bluecoatFirewallAlias;
            }else if(StringUtils.equals(type, NodeType.ROUTE.getCode())) {
                return bluecoatRouterAlias;
            }else {
                return bluecoatControllerAlias;
            }
        } else if (StringUtils.equalsIgnoreCase(vendorName, "Cisco")) {
            if (StringUtils.equals(type, NodeType.FIREWALL.getCode())) {
                return ciscoFirewallAlias;
            }else if(StringUtils.equals(type, NodeType.ROUTE.getCode())) {
                return ciscoRouterAlias;
            }else {
                return ciscoControllerAlias;
            }
        } else if (StringUtils.equalsIgnoreCase(vendorName, "F5")) {
            if (StringUtils.equals(type, NodeType.FIREWALL.getCode())) {
                return f5FirewallAlias;
            }else if(StringUtils.equals(type, NodeType.ROUTE.getCode())) {
                return f5RouterAlias;
            }else {
                return f5ControllerAlias;
            }
        } else if (StringUtils.equalsIgnoreCase(vendorName, "Infoblox")) {
            if (StringUtils.equals(type, NodeType.FIREWALL.getCode())) {
                return infobloxFirewallAlias;
            }else if(StringUtils.equals(type, NodeType.ROUTE.getCode())) {
                return infobloxRouterAlias;
            }else {
                return infobloxControllerAlias;
            }
        } else if (StringUtils.equalsIgnoreCase(vendorName, "Juniper")) {
            if (StringUtils.equals(type, NodeType.FIREWALL.getCode())) {
                return juniperFirewallAlias;
            }else if(StringUtils.equals(type, NodeType.ROUTE.getCode())) {
                return juniperRouterAlias;
            }else {
                return juniperControllerAlias;
            }
        } else if (StringUtils.equalsIgnoreCase(vendorName, "迪普")) {
            if (StringUtils.equals(type, NodeType.FIREWALL.getCode())) {
                return dipuFirewallAlias;
            }else if(StringUtils.equals(type, NodeType.ROUTE.getCode())) {
                return dipuRouterAlias;
            }else {
                return dipuControllerAlias;
            }
        } else if (StringUtils.equalsIgnoreCase(vendorName, "华三")) {
            if (StringUtils.equals(type, NodeType.FIREWALL.getCode())) {
                return huasanFirewallAlias;
            }else if(StringUtils.equals(type, NodeType.ROUTE.getCode())) {
                return huasanRouterAlias;
            }else {
                return huasanControllerAlias;
            }
        } else if (StringUtils.equalsIgnoreCase(vendorName, "华为")) {
            if (StringUtils.equals(type, NodeType.FIREWALL.getCode())) {
                return huaweiFirewallAlias;
            }else if(StringUtils.equals(type, NodeType.ROUTE.getCode())) {
                return huaweiRouterAlias;
            }else {
                return huaweiControllerAlias;
            }
        } else if (StringUtils.equalsIgnoreCase(vendorName, "深信服")) {
            if (StringUtils.equals(type, NodeType.FIREWALL.getCode())) {
                return shenxinfuFirewallAlias;
            }else if(StringUtils.equals(type, NodeType.ROUTE.getCode())) {
                return shenxinfuRouterAlias;
            }else {
                return shenxinfuControllerAlias;
            }
        } else if (StringUtils.equalsIgnoreCase(vendorName, "信安世纪")) {
            if (StringUtils.equals(type, NodeType.FIREWALL.getCode())) {
                return xinanshijiFirewallAlias;
            }else if(StringUtils.equals(type, NodeType.ROUTE.getCode())) {
                return xinanshijiRouterAlias;
            }else {
                return xinanshijiControllerAlias;
            }
        }
        // Reached only when no vendor branch matched.
        return null;
    }

    /**
     * Splits a list into consecutive chunks of count elements, keeping their order, with the
     * remainder in a final shorter chunk.
     */
    public static <T> List<List<T>> split(List<T> oldList, int count) {
        // Returns null rather than an empty list for a null list or a count below one.
        if (oldList == null || count < 1) {
            return null;
        }
        List<List<T>> newList = new ArrayList<>();
        int size = oldList.size();
        // A list no larger than count is returned as the only chunk, as the same list object; an
        // empty list gives one empty chunk.
        if (size <= count) {
            newList.add(oldList);
        } else {
            // For 12 items and count 5, pre is 2 and last is 2: chunks take indices 0 to 4, 5 to
            // 9, then 10 and 11.
            int pre = size / count;
            int last = size % count;
            for (int i = 0; i < pre; i++) {
                List<T> itemList = new ArrayList<>();
                for (int j = 0; j < count; j++) {
                    itemList.add(oldList.get(i * count + j));
                }
                newList.add(itemList);
            }
            // The remainder chunk starts at index pre * count, right after the last full chunk.
            if (last > 0) {
                List<T> itemList = new ArrayList<>();
                for (int i = 0; i < last; i++) {
                    itemList.add(oldList.get(pre * count + i));
                }
                newList.add(itemList);
            }
        }
        return newList;
    }

    /**
     * 获取命令集结果文件
     * @param entity
     * @throws Exception
     */
    public void cmdSetReceive(NodeEntity entity, ChannelSftp sftp) throws Exception {
        // Expects sftp to be connected already; entity supplies the directory name and the
        // metadata for both uploads.
        try {
            // 改变命令集结果存放的根目录
            sftp.cd(rootDirectory);
            // 文件夹/文件
            Vector dirs = sftp.ls("*");
            String tempName = entity.getDeviceName() + "-" + entity.getIp();
            // 遍历
            for (int i = 0; i < dirs.size(); i++) {
                // 对象
                Object obj = dirs.elementAt(i);
                // Entries that are not LsEntry objects are passed over without a log.
                if (obj instanceof ChannelSftp.LsEntry) {
                    ChannelSftp.LsEntry entry = (ChannelSftp.LsEntry) obj;
                    if (entry.getAttrs().isDir()) {
                        String dirName = entry.getFilename();
                        // Exact, case-sensitive match.
                        if (StringUtils.equals(dirName, tempName)) {
                            String dirPath = rootDirectory + "/" + dirName;
                            // 切换至设备的目录下
                            sftp.cd(dirPath);
                            String nspUpload = "nspUpload";
                            String syncDir = downloadFileDir + "/" + nspUpload;
                            //目录不存在则创建
                            if (!new File(syncDir).exists()) {
                                FileUtils.createDir(syncDir);
                            }
                            //保存成本地归档文件
                            String deviceFilePath = syncDir + "/" + tempName + "-deviceFile";
                            String routFilePath = syncDir + "/" + tempName + "-routFile";
                            //创建本地文件
                            createFile(deviceFilePath);
                            createFile(routFilePath);
                            // 设备目录下的第一个子目录
                            Vector dateDirs = sftp.ls("*");
                            Object object = dateDirs.elementAt(0);
                            if (object instanceof ChannelSftp.LsEntry) {
                                ChannelSftp.LsEntry entry1 = (ChannelSftp.LsEntry) object;
                                if (entry1.getAttrs().isDir()) {
                                    String dateName = entry1.getFilename();
                                    // Built from rootDirectory rather than relative to the current
                                    // directory, so it does not depend on earlier cd calls.
                                    String datePath = rootDirectory + "/" + dirName + "/" + dateName;
                                    // 切换至子目录下
                                    sftp.cd(datePath);
                                    // 目录下的文件列表
                                    Vector files = sftp.ls("*");
                                    // 循环文件列表，将文件下载到本地
                                    for (int k = 0; k < files.size(); k++) {
                                        // Directories inside the date directory are logged and not
                                        // downloaded.
                                        Object fileObj = files.elementAt(k);
                                        if (fileObj instanceof ChannelSftp.LsEntry) {
                                            ChannelSftp.LsEntry entry2 = (ChannelSftp.LsEntry) fileObj;
                                            if (!entry2.getAttrs().isDir()) {
                                                String fileName = entry2.getFilename();
                                                //最后一个序号的文件为路由表
                                                if (fileName.startsWith((files.size() - 1) + "_")) {
                                                    // Several matching files are appended one after
                                                    // another into the same local file, in listing
                                                    // order.
                                                    downloadFile(datePath, fileName, routFilePath, sftp);
                                                } else {
                                                    downloadFile(datePath, fileName, deviceFilePath, sftp);
                                                }
                                            } else {
                                                logger.warn("当前对象为目录，不符合对接文档描述");
                                            }
                                        }
                                    }
                                    // Both uploads run even if one of the local files is still
                                    // empty.
                                    JSONObject deviceResult = uploadDevice(deviceFilePath, entity.getVendorName(), entity.getVendorId(), entity.getDeviceName(), entity.getType(), entity.getIp(), entity.getPluginId(), entity.getModelNumber());
                                    logger.info("上传手工采集响应数据：{}", deviceResult);
                                    JSONObject routResult = uploadRout(routFilePath, entity.getIp(), entity.getDeviceName(), entity.getPluginId());
                                    logger.info("上传路由表响应数据：{}", routResult);
                                    // Success needs result true from the device upload and result
                                    // "ok" from the route upload, ignoring case; a failure is only
                                    // logged, not thrown.
                                    if (deviceResult != null && routResult != null) {
                                        Boolean deviceResultCode = deviceResult.getBoolean("result");
                                        String routResultCode = routResult.getString("result");
                                        if (deviceResultCode != null && deviceResultCode && StringUtils.isNotBlank(routResultCode) && StringUtils.equalsIgnoreCase(routResultCode, "ok")) {
                                            logger.info("nsp对接上传命令集结果文件至手工采集或路由表成功，数据：{}", JSON.toJSONString(entity));
                                        } else {
                                            logger.error("nsp对接上传命令集结果文件至手工采集或路由表失败，异常数据:{}", JSON.toJSONString(entity));
                                        }
                                    } else {
                                        logger.error("上传命令集结果文件至手工采集或路由表失败，异常数据:{}", JSON.toJSONString(entity));
                                    }
                                    // Local files are removed whatever the upload outcome, then
                                    // removeNullFile is run on the nspUpload directory.
                                    FileUtils.deleteFileByPath(deviceFilePath);
                                    FileUtils.deleteFileByPath(routFilePath);
                                    FileUtils.removeNullFile(syncDir);
                                    logger.info("--------临时文件已删除，当前任务结束-------");
                                    // 关闭连接
                                    sftp.disconnect();
                                } else {
                                    // The first entry under the device directory was a file, so
                                    // nothing is downloaded or uploaded and the channel stays
                                    // open.
                                    logger.warn("当前对象为文件，不符合对接文档描述");
                                }
                            }
                        }
                    } else {
                        logger.warn("当前对象为文件，不符合对接文档描述");
                    }
                }
            }
        } catch (JSchException e) {
            logger.error("SSH方式连接FTP服务器时有JSchException异常!", e);
            // 关闭连接
            sftp.disconnect();
            throw e;
        } catch (Exception e) {
            logger.error("获取命令集结果文件异常", e);
            // 关闭连接
            sftp.disconnect();
            throw e;
        }
    }

    /**
     * 上传手工采集数据
     *
     * @param filePath
     * @param vendorName
     * @param vendorId
     * @param deviceName
     * @param typeCode
     * @param ip
     * @param pluginId
     * @param modelNumber
     * @return
     */
    private JSONObject uploadDevice(String filePath, String vendorName, String vendorId, String deviceName,
                                    String typeCode, String ip, String pluginId, String modelNumber) {
        // 返回结果
        JSONObject uploadResult = null;
        // Sends the device metadata plus the downloaded file as one form post to the topology node
        // upload endpoint.
        try {
            MultiValueMap<String, Object> map = new LinkedMultiValueMap<>();
            map.add("cmbDeviceVendor", vendorName);
            map.add("cmbDeviceType", vendorId);
            map.add("deviceName", deviceName);
            map.add("deviceType", typeCode);
            map.add("ip", ip);
            map.add("pluginId", pluginId);
            // Sent as a fixed value on every upload, not taken from the entity.
            map.add("nodeGroup", -1);
            map.add("modelNumber", modelNumber);
            // The device name is sent again as the description.
            map.add("description", deviceName);
            // Logged before the file part is added, so the log shows only the text fields.
            logger.info("上传设备传递的参数,map:{}", JSONObject.toJSONString(map));
            //文件
            FileSystemResource fileResource = new FileSystemResource(new File(filePath));
            // Because a value is a Resource, Spring's form converter sends the body as
            // multipart/form-data.
            map.add("file", fileResource);

            String url = topologyPrefix + "topology/node/upload.action";
            // Any RestClientException is logged below and rethrown to cmdSetReceive.
            uploadResult = clientCredentialsOAuth2RestTemplate.postForObject(url, map, JSONObject.class);
            logger.info("上传设备，返回json:{}", uploadResult);
        } catch (Exception e) {
            logger.error("上传手工采集数据异常，异常原因：{}", e);
            throw e;
        }
        return uploadResult;
    }

    /**
     * 上传路由表数据
     *
     * @param filePath
     * @param ip
     * @param deviceName
     * @param pluginId
     * @return
     */
    private JSONObject uploadRout(String filePath, String ip, String deviceName, String pluginId) {
        // Same multipart pattern as uploadDevice, but with no catch, so exceptions reach
        // cmdSetReceive directly.
        MultiValueMap<String, Object> map = new LinkedMultiValueMap<>();
        map.add("deviceIp", ip);
        map.add("deviceName", deviceName);
        map.add("pluginId", pluginId);
        logger.info("上传路由表传递的参数,map:{}", JSONObject.toJSONString(map));
        //文件
        FileSystemResource fileResource = new FileSystemResource(new File(filePath));
        map.add("file", fileResource);
        //上传路由表
        String url = topologyPrefix + "topology/node/uploadRouteTable.action";
        JSONObject uploadResult = clientCredentialsOAuth2RestTemplate.postForObject(url, map, JSONObject.class);
        logger.info("上传路由表，返回json:{}", uploadResult);
        return uploadResult;
    }

    /**
     * 文件存在则进行删除，然后进行创建
     *
     * @param path
     * @return File
     * @throws Exception
     */
    private static File createFile(String path) throws Exception {
        // Guarantees an empty file at the path; the results of delete and createNewFile are not
        // checked.
        File existsFile = new File(path);
        try {
            if (existsFile.exists()) {
                logger.warn("文件在服务器中已存在，即将进行删除操作");
                existsFile.delete();
                logger.warn("文件删除成功, path:{}", path);
            }
            // Throws IOException if the parent directory is missing, which is why cmdSetReceive
            // creates syncDir first.
            existsFile.createNewFile();
            return existsFile;
        } catch (Exception e) {
            logger.error("创建新文件异常，异常原因：", e);
            throw e;
        }
    }

    /**
     * Copies one remote file into a local file through the given channel, appending to any
     * existing content.
     */
    public void downloadFile(String remotePath, String remoteFilename,
                             String localFilename, ChannelSftp sftp) throws Exception {
        FileOutputStream output = null;
        try {
            // A null or blank remotePath keeps the channel's current directory, so remoteFilename
            // is resolved relative to it.
            if (null != remotePath && !"".equals(remotePath.trim())) {
                sftp.cd(remotePath);
            }
            File localFile = new File(localFilename);
            // Append mode true lets several remote files build up in one local file, as
            // cmdSetReceive needs.
            output = new FileOutputStream(localFile, true);
            // Streams the remote file into output; the stream is closed in finally, not by this
            // call.
            sftp.get(remoteFilename, output);
            logger.info("成功接收文件,本地路径：{}", localFilename);
        } catch (SftpException e) {
            logger.error("接收文件时有SftpException异常!", e);
            throw e;
        } catch (IOException e) {
            logger.error("接收文件时有I/O异常!", e);
            throw e;
        } finally {
            // If close fails, its IOException replaces any exception already thrown by the try
            // block.
            try {
                if (null != output)
                    output.close();
            } catch (IOException e) {
                logger.error("关闭文件时出错!");
                throw e;
            }
        }
    }
}

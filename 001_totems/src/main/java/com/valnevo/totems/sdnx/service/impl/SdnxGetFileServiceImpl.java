/*
 * Fetches each listed SDNX file by id over the client-credentials OAuth2 template and writes it to
 * a local sdnx directory. It then posts it as a multipart upload to the topology server's node
 * upload action and deletes the local copy. A bad item is recorded and the loop goes on, so one
 * failure does not stop the rest; the result is -1 with every failed entry joined by commas, or 0
 * with the count of requested files.
 */
package com.valnevo.totems.sdnx.service.impl;

import com.valnevo.totems.common.ReturnT;
import com.valnevo.totems.common.utils.FileUtils;
import com.valnevo.totems.sdnx.dto.IdAndNameDTO;
import com.valnevo.totems.sdnx.service.SdnxGetFileService;
import com.alibaba.fastjson.JSONObject;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.core.io.FileSystemResource;
import org.springframework.security.oauth2.client.OAuth2RestTemplate;
import org.springframework.stereotype.Service;
import org.springframework.util.LinkedMultiValueMap;
import org.springframework.util.MultiValueMap;

/**
 * For each id and name: fetches the file from the SDNX file server (GET ${sdnx.file-url}?id=),
 * keeps it under ${push.download-file}/sdnx and uploads it to the simulation list (topology
 * upload.action, device name = file name without extension).
 */
@Service
public class SdnxGetFileServiceImpl implements SdnxGetFileService {

    private static final Logger logger = LoggerFactory.getLogger(SdnxGetFileServiceImpl.class);

    @Qualifier("clientCredentialsOAuth2RestTemplate")
    @Autowired
    private OAuth2RestTemplate clientCredentialsOAuth2RestTemplate;

    @Value("${sdnx.file-url}")
    private String fileUrl;

    @Value("${topology.topology-server-prefix}")
    private String topologyPrefix;

    @Value("${push.download-file}")
    private String downloadFileDir;

    @Override
    public ReturnT<String> getFileAndUpload(List<IdAndNameDTO> idAndNameList) {
        // Each call writes into the same directory under the download root, so the per-file delete
        // in finally keeps it from filling up.
        String dir = downloadFileDir + "/sdnx";
        FileUtils.createDir(dir);
        List<String> failed = new ArrayList<>();
        for (IdAndNameDTO dto : idAndNameList) {
            // An item with a blank id or name is recorded as "id:name", so a null shows as "null".
            // It is skipped without any request.
            if (StringUtils.isAnyBlank(dto.getId(), dto.getName())) {
                failed.add(dto.getId() + ":" + dto.getName());
                continue;
            }
            // Only the last path element of the name is kept, so a name such as "a/b/x.conf" is
            // written as dir/x.conf and not under a subfolder.
            File file = new File(dir, new File(dto.getName()).getName());
            try {
                // The id fills the {id} template variable, so the template encodes it into the
                // query string.
                byte[] bytes = clientCredentialsOAuth2RestTemplate.getForObject(fileUrl + "?id={id}", byte[].class, dto.getId());
                // A response without a body counts as a failure; nothing is written or uploaded
                // for it.
                if (bytes == null) {
                    failed.add(dto.getName());
                    continue;
                }
                Files.write(file.toPath(), bytes);
                MultiValueMap<String, Object> map = new LinkedMultiValueMap<>();
                // The device name is the file name up to its last dot: "sdnx-7clzi.conf" gives
                // "sdnx-7clzi". A name with no dot is used whole.
                String deviceName = StringUtils.substringBeforeLast(file.getName(), ".");
                map.add("deviceName", deviceName);
                map.add("description", dto.getId());
                // The description carries the SDNX id, so the uploaded node can be traced back to
                // its source file.
                map.add("nodeGroup", -1);
                map.add("file", new FileSystemResource(file));
                JSONObject result = clientCredentialsOAuth2RestTemplate.postForObject(topologyPrefix + "topology/node/upload.action", map, JSONObject.class);
                logger.info("sdnx文件{}上传仿真列表，返回：{}", dto.getName(), result);
                // Only an explicit boolean true in the "result" field is success; a null body, a
                // missing field or false all mark the file failed.
                if (result == null || !Boolean.TRUE.equals(result.getBoolean("result"))) {
                    failed.add(dto.getName());
                }
            } catch (Exception e) {
                // Catches both fetch and upload errors, including IO errors from writing the file,
                // so the loop continues with the next item.
                logger.error("sdnx文件{}获取或上传失败", dto.getName(), e);
                failed.add(dto.getName());
            } finally {
                // Runs after success, failure and the early continue on a null body alike, so no
                // fetched file is left behind.
                FileUtils.deleteFileByPath(file.getPath());
            }
        }
        if (!failed.isEmpty()) {
            // Any failure makes the whole call -1, even when other files were uploaded.
            return new ReturnT<>(-1, "获取或上传失败：" + String.join(",", failed));
        }
        // The count is the size of the request list, which on this path equals the number
        // uploaded, since no item failed.
        return new ReturnT<>(0, "成功上传" + idAndNameList.size() + "个文件");
    }
}

// Stand-in for the whale engine client library's topology folder (logic zone) client (calls the whale server over HTTP).
package com.valnevo.totems.whale.baseapi.service;

import com.alibaba.fastjson.TypeReference;
import com.valnevo.totems.common.ro.ResultRO;
import com.valnevo.totems.whale.common.BaseWhaleClient;
import org.springframework.stereotype.Service;

import java.util.List;
import com.valnevo.totems.whale.baseapi.dto.FolderAddDto;
import com.valnevo.totems.whale.baseapi.dto.FolderUpdateDto;
import com.valnevo.totems.whale.baseapi.ro.FolderRO;
import org.springframework.http.HttpMethod;

@Service
public class WhaleFolderClient extends BaseWhaleClient {

    public FolderRO addWhaleFolder(FolderAddDto dto) {
        return post("folder", dto, new TypeReference<FolderRO>() {});
    }

    public FolderRO updateWhaleFolder(FolderUpdateDto dto) {
        return send(HttpMethod.PUT, "folder", dto, new TypeReference<FolderRO>() {});
    }

    public ResultRO<Boolean> deleteWhaleFolder(String id) {
        return send(HttpMethod.DELETE, "folder", null, new TypeReference<ResultRO<Boolean>>() {}, "id", id);
    }
}

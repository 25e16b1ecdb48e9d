// Stand-in for the whale engine client library's access analysis client (calls the whale server over HTTP).
package com.valnevo.totems.whale.policy.service;

import com.alibaba.fastjson.TypeReference;
import com.valnevo.totems.common.ro.ResultRO;
import com.valnevo.totems.whale.common.BaseWhaleClient;
import org.springframework.stereotype.Service;

import java.util.List;
import com.valnevo.totems.whale.policy.dto.AccessQueryDTO;
import com.valnevo.totems.whale.policy.dto.AccessQueryIdsDTO;
import com.valnevo.totems.whale.policy.ro.AccessQueryAllRO;
import com.valnevo.totems.whale.policy.ro.AccessQueryIdRO;
import com.valnevo.totems.whale.policy.ro.AccessQueryRO;

@Service
public class WhaleAccessAnalyzeClient extends BaseWhaleClient {

    /** Flows from the source item (zone/subnet) to the destination item that the last access analysis found open. */
    public AccessQueryRO getAccessQueryObject(AccessQueryDTO dto) throws InterruptedException {
        return post("analyze/access/query", dto, new TypeReference<AccessQueryRO>() {});
    }

    /** Same query, with the begin, path and end flows of each access. */
    public AccessQueryAllRO getAccessQueryAllObject(AccessQueryDTO dto) {
        return post("analyze/access/query-all", dto, new TypeReference<AccessQueryAllRO>() {});
    }

    /** Same query, answering only the ids of the flows (paged). */
    public AccessQueryIdRO getAccessQueryId(AccessQueryDTO dto) {
        return post("analyze/access/query-ids", dto, new TypeReference<AccessQueryIdRO>() {});
    }

    public AccessQueryRO getAccessQueryObjectByListId(AccessQueryIdsDTO dto) {
        return post("analyze/access/query-by-ids", dto, new TypeReference<AccessQueryRO>() {});
    }
}

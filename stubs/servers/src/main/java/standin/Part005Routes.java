package standin;

import com.alibaba.fastjson.JSONObject;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/**
 * Stands in for the outside server part 005 (risk service) calls, under /part005:
 * <ul>
 * <li>the topology server's device delete, GET /part005/topology-server/topology/node/nodeDelete.action?id=3,7:
 * the comma-joined node ids are kept as deleted (GET /part005/topology-server/deleted lists them) and the
 * answer tells which ids were new and how many the server now holds as deleted.</li>
 * </ul>
 */
@RestController
@RequestMapping(value = "/part005", produces = "application/json;charset=UTF-8")
public class Part005Routes {

    private final Set<String> deletedNodeIds = Collections.synchronizedSet(new LinkedHashSet<>());

    @GetMapping("/topology-server/topology/node/nodeDelete.action")
    public JSONObject nodeDelete(@RequestParam("id") String id) {
        List<String> removed = new ArrayList<>();
        for (String nodeId : Arrays.asList(id.split(","))) {
            String trimmed = nodeId.trim();
            if (!trimmed.isEmpty() && deletedNodeIds.add(trimmed)) {
                removed.add(trimmed);
            }
        }
        JSONObject result = new JSONObject();
        result.put("success", !removed.isEmpty());
        result.put("deleted", removed);
        result.put("total", deletedNodeIds.size());
        return result;
    }

    @GetMapping("/topology-server/deleted")
    public List<String> deleted() {
        synchronized (deletedNodeIds) {
            return new ArrayList<>(deletedNodeIds);
        }
    }
}

package standin;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.RestController;

/**
 * Stands in for the whale engine's rule-check run item of a device, the one whale path part 014 (patrol)
 * calls directly (WhalePolicyCheckClientCommonService, whale.server-url + "/rulecheck/run/item/device/{uuid}"):
 * the engine has finished the device's rule check once it holds the device (WhaleStore: seeded or uploaded),
 * so the item's status is FINISHED for a held device and ERROR for any other.
 */
@RestController
public class Part014WhaleRoutes {

    private final WhaleStore store;

    public Part014WhaleRoutes(WhaleStore store) {
        this.store = store;
    }

    @GetMapping("/whale/rulecheck/run/item/device/{deviceUuid}")
    public JSONObject runItem(@PathVariable String deviceUuid) {
        JSONObject item = new JSONObject();
        item.put("deviceUuid", deviceUuid);
        item.put("status", store.device(deviceUuid) != null ? "FINISHED" : "ERROR");
        JSONArray data = new JSONArray();
        data.add(item);
        JSONObject reply = new JSONObject();
        reply.put("success", true);
        reply.put("data", data);
        return reply;
    }
}

/*
 * Exercises the layer endpoints through the shared request helpers. A layer saved with the fixed
 * base shape is read back and its layout, links and relation queries checked. It is then renamed,
 * copied and deleted, and finally made the overall default and one branch's default. Each test
 * instance tags names and keys with its own run suffix. Name filters on the list endpoint
 * therefore see only that test's layers.
 */
package com.valnevo.totems.layer;

import static org.assertj.core.api.Assertions.assertThat;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import org.junit.jupiter.api.Test;

/**
 * Viewing, editing and default choice of layers.
 */
class LayerInfoTest extends LayerTestBase {

    @Test
    void savedContentReadsBackAsElementsAndLinks() throws Exception {
        // The arguments are the zone, a firewall inside it, a host outside it and a subnet inside
        // it; the returned uuid keys every later query.
        String layer = saveLayer("L-" + run, "z-" + run, "n1-" + run, "n2-" + run, "s1-" + run);

        JSONObject vo = get(BASE + "/GET/getLayerByUuid", "layerUuid", layer);
        assertThat(vo.getString("name")).isEqualTo("L-" + run);
        JSONObject layout = vo.getJSONObject("content").getJSONObject("layout");
        // The layout was saved as an array of elements but comes back as an object keyed by each
        // element's uuid.
        assertThat(layout.keySet()).containsExactlyInAnyOrder("z-" + run, "n1-" + run, "n2-" + run, "s1-" + run);
        assertThat(layout.getJSONObject("n1-" + run).getString("group")).isEqualTo("z-" + run);
        assertThat(layout.getJSONObject("s1-" + run).getString("group")).isEqualTo("z-" + run);
        // The host was saved without a group, so it reads back with no group rather than an empty
        // one.
        assertThat(layout.getJSONObject("n2-" + run).getString("group")).isNull();
        JSONArray links = vo.getJSONObject("content").getJSONArray("links");
        // Three links were saved: firewall to subnet, firewall to host, and host to zone.
        assertThat(links).hasSize(3);

        // Only the firewall-to-subnet link joins a node to a subnet, so each side lists exactly
        // the other.
        assertThat(get(BASE + "/GET/layer/node/subnets", "layerUuid", layer, "nodeUuid", "n1-" + run).getJSONArray("rows"))
                .containsExactly("s1-" + run);
        assertThat(get(BASE + "/GET/layer/subnet/nodes", "layerUuid", layer, "subnetUuid", "s1-" + run).getJSONArray("rows"))
                .containsExactly("n1-" + run);
        assertThat(get(BASE + "/GET/layerUuid/zones", "layerUuid", layer).getJSONArray("rows"))
                .extracting(o -> ((JSONObject) o).getString("zoneUuid")).containsExactly("z-" + run);
        // Filtering by the run suffix matches only this test's layer name, so the total is exactly
        // one.
        assertThat(get(BASE + "/GET/listLayers", "layerName", run, "pageNum", "1", "pageSize", "10", "sort", "layer_id")
                .getLongValue("total")).isEqualTo(1L);
    }

    @Test
    void renameCopyAndDelete() throws Exception {
        String layer = saveLayer("R-" + run, "rz-" + run, "rn1-" + run, "rn2-" + run, "rs1-" + run);
        // A sixty-character name is refused with a message, and the layer keeps its old name.
        assertThat(post(BASE + "/POST/editLayer", "layerUuid", layer, "layerName", "x".repeat(60)).getString("msg")).isEqualTo("图层名称过长");
        assertThat(post(BASE + "/POST/editLayer", "layerUuid", layer, "layerName", "R2-" + run).getIntValue("code")).isZero();
        // The copy is created under branch level 0001 with a new name and a new uuid.
        assertThat(post(BASE + "/POST/copyLayer", "layerUuid", layer, "layerName", "C-" + run, "branchLevel", "0001").getIntValue("code")).isZero();

        JSONArray rows = get(BASE + "/GET/listLayers", "layerName", run).getJSONArray("rows");
        // Both names carry the suffix; the original name no longer appears because the rename
        // replaced it.
        assertThat(rows).extracting(o -> ((JSONObject) o).getString("layerName")).containsExactlyInAnyOrder("R2-" + run, "C-" + run);
        String copy = rows.stream().map(o -> (JSONObject) o).filter(o -> o.getString("layerName").startsWith("C-"))
                .findFirst().get().getString("layerUuid");
        // The copy carries over the source layer's content, including all three links.
        assertThat(get(BASE + "/GET/getLayerByUuid", "layerUuid", copy).getJSONObject("content").getJSONArray("links")).hasSize(3);

        // Several layers are deleted in one call by joining their uuids with commas.
        assertThat(post(BASE + "/DELETE/layers", "layerUuids", layer + "," + copy).getIntValue("code")).isZero();
        assertThat(get(BASE + "/GET/listLayers", "layerName", run).getJSONArray("rows")).isEmpty();
        // nothing left to delete
        assertThat(post(BASE + "/DELETE/layers", "layerUuids", layer).getIntValue("code")).isEqualTo(-1);
    }

    @Test
    void defaultLayersOverallAndPerBranch() throws Exception {
        String branch = "b" + run;
        String a = saveLayer("DA-" + run, "da-z-" + run, "da-n1-" + run, "da-n2-" + run, "da-s1-" + run);
        String b = saveLayer("DB-" + run, "db-z-" + run, "db-n1-" + run, "db-n2-" + run, "db-s1-" + run);
        // Both layers are moved into a branch named after the run so each branch default can be
        // checked in isolation; the reply is not checked.
        post(BASE + "/POST/editLayerBranch", "layerUuids", a + "," + b, "branchLevel", branch);

        assertThat(post(BASE + "/PUT/defaultLayer", "layerUuid", a).getIntValue("code")).isZero();
        // The overall default is read back without naming a branch.
        assertThat(get(BASE + "/GET/defaultLayer").getString("layerUuid")).isEqualTo(a);

        assertThat(post(BASE + "/PUT/branchDefaultLayer", "layerUuid", b, "branchLevel", branch).getIntValue("code")).isZero();
        // The branch default is kept apart from the overall default: layer b is returned here
        // while a stays the overall one.
        assertThat(get(BASE + "/GET/defaultLayer/" + branch).getString("layerUuid")).isEqualTo(b);
        // a branch without layers keeps no default
        assertThat(post(BASE + "/PUT/branchDefaultLayer", "layerUuid", b, "branchLevel", "none-" + run).getIntValue("code")).isEqualTo(-1);
    }
}

/*
 * A weighted connection from one discovered node to another, used as input by both graph builders.
 */
package com.valnevo.totems.business.link.topo;

import com.valnevo.totems.business.link.dto.DiscoverNodeDTO;

import lombok.AllArgsConstructor;
import lombok.Data;

@Data
@AllArgsConstructor
public class Edge {
    DiscoverNodeDTO beginPort;
    DiscoverNodeDTO endPort;
    int cost;

}

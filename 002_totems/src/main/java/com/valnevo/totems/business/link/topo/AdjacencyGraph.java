/*
 * Builds an adjacency-list graph over discovered nodes, with one Node per DTO kept in the same
 * order as the DTO array. Each edge is appended to its begin node's list, and also to its end
 * node's list when the graph is undirected. Positions in the array come from GraphUtils.findIndex,
 * where nodeType decides which fields identify a node.
 */
package com.valnevo.totems.business.link.topo;

import com.valnevo.totems.business.link.dto.DiscoverNodeDTO;

import lombok.AllArgsConstructor;
import lombok.Data;

@Data
@AllArgsConstructor
public class AdjacencyGraph {
    DiscoverNodeDTO[] dtoArray;
    Node[] nodeArray;
    /**
     * Equals the number of DTOs, and stays 0 when the array is null or empty.
     */
    int size;

    public AdjacencyGraph(DiscoverNodeDTO[] dtoArray, Edge[] edges, boolean direction, int nodeType) {
        if (dtoArray != null && dtoArray.length > 0) {
            this.dtoArray = dtoArray;
            size = dtoArray.length;
            nodeArray = new Node[size];

            for (int i = 0; i < nodeArray.length; i++) {
                //初始化数组
                nodeArray[i] = new Node(dtoArray[i], null);
            }
        }
        if (edges != null && edges.length > 0) {
            for (Edge e : edges) {
                // Edges that are null or lack either endpoint are ignored.
                if (null != e && e.beginPort != null && e.endPort != null) {
                    int index = GraphUtils.findIndex(e.beginPort, dtoArray, nodeType);
                    Node node = nodeArray[index]; //在起始节点下，添加终止节点
                    node.addNode(e.endPort, e.cost);
                    // A false direction means undirected, so an edge A–B with cost 5 puts B (cost
                    // 5) in A's list and A (cost 5) in B's list.
                    if (!direction) {
                        index = GraphUtils.findIndex(e.endPort, dtoArray, nodeType);
                        node = nodeArray[index]; // 如果是双向边，则再把起始节点也保存
                        node.addNode(e.beginPort, e.cost);
                    }
                }

            }
        }

    }



    /**
     * Prints each node through its toString, one per line, and prints nothing when no nodes were
     * built.
     */
    public void print() {
        if (nodeArray != null && nodeArray.length > 0) {
            for (Node node : nodeArray) {
                System.out.println(node);
            }
        }
    }
}

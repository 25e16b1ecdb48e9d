/*
 * Builds an adjacency-matrix graph in which row and column i both stand for dtoArray[i]. Each cell
 * holds the cost of the edge between two nodes, 0 on the diagonal, or Integer.MAX_VALUE when the
 * nodes are not connected. Edge endpoints are located with GraphUtils.findIndex using nodeType,
 * and undirected graphs mirror every cost across the diagonal. The print method renders the matrix
 * as a table labelled with node names.
 */
package com.valnevo.totems.business.link.topo;

import com.valnevo.totems.business.link.dto.DiscoverNodeDTO;

import lombok.Data;

/**
 * @Description: 描述图的结构的类
 */
@Data
public class MatrixGraph {
    //图中的节点个数
    int size;
    //邻接矩阵描述图的数据
    int[][] matrix;
    // 图中的节点信息
    DiscoverNodeDTO[] dtoArray;

    public MatrixGraph(DiscoverNodeDTO[] dtoArray, Edge[] edges, boolean direction, int nodeType) {
        //初始化赋值
        this.dtoArray = dtoArray;
        size = dtoArray.length;
        matrix = new int[size][size];
        //初始化数组值，已知节点与节点之间未连通，默认值设为正无穷
        for (int i = 0; i < size; i++) {
            for (int j = 0; j < size; j++) {
                if (i == j) {
                    matrix[i][j] = 0; //对角线的都是0
                } else {
                    // MAX_VALUE stands for infinity here, so code that sums path costs must test
                    // for it first, because MAX_VALUE plus 1 wraps to a negative number.
                    matrix[i][j] = Integer.MAX_VALUE;
                }
            }
        }
        //依据传入的边信息，修改矩阵节点之间的距离信息，如果是有向无权图，则代表节点之间是否连通
        for (Edge e : edges) {
            // 查找到节点在数组中的顺序
            int begin = GraphUtils.findIndex(e.beginPort, dtoArray,nodeType);
            int end = GraphUtils.findIndex(e.endPort, dtoArray,nodeType);
            // A later edge between the same pair overwrites the earlier cost. For example, an
            // undirected edge A→B with cost 3 sets both matrix[a][b] and matrix[b][a] to 3.
            matrix[begin][end] = e.cost;
            if (!direction) {
                matrix[end][begin] = e.cost;
            }

        }

    }

    public void print() {
        if (null != dtoArray && dtoArray.length > 0) {
            // 打印的表格第一行（节点名称）
            System.out.printf("%-24s", " ");
            for (DiscoverNodeDTO nodeDTO : dtoArray) {
                System.out.printf("%-24s", nodeDTO.getNodeName());
            }
            System.out.println();
            // 打印的具体内容（带设备名称的邻接矩阵）
            for (int i = 0; i < matrix.length; i++) {
                int[] ii = matrix[i];
                //打印第一列的节点名称
                System.out.printf("%-24s", dtoArray[i].getNodeName());
                for (int j : ii) {
                    // Unconnected cells print as the raw MAX_VALUE number, not as an infinity
                    // symbol.
                    System.out.printf("%-24d", j);
                }
                System.out.println();
            }
        }
    }
}

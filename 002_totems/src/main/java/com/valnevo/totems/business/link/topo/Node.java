package com.valnevo.totems.business.link.topo;

import com.valnevo.totems.business.link.dto.DiscoverNodeDTO;

/**
 * Entry of an adjacency list: a node, the cost of the edge that leads to it and the next entry.
 * The head entry of a list is the vertex itself; addNode appends a neighbour at the end.
 */
public class Node {

    private DiscoverNodeDTO data;

    private int cost;

    private Node next;

    public Node(DiscoverNodeDTO data, Node next) {
        this.data = data;
        this.next = next;
    }

    public void addNode(DiscoverNodeDTO neighbour, int cost) {
        Node last = this;
        while (last.next != null) {
            last = last.next;
        }
        Node node = new Node(neighbour, null);
        node.cost = cost;
        last.next = node;
    }

    public DiscoverNodeDTO getData() {
        return data;
    }

    public int getCost() {
        return cost;
    }

    public Node getNext() {
        return next;
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder(String.valueOf(data == null ? null : data.getNodeName()));
        for (Node node = next; node != null; node = node.next) {
            sb.append(" -> ").append(node.data == null ? null : node.data.getNodeName()).append('(').append(node.cost).append(')');
        }
        return sb.toString();
    }
}
